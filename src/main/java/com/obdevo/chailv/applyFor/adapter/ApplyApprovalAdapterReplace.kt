/*
 * Shows an approval timeline that mixes two kinds of row: ApplyProcess items are drawn as approval
 * steps, and DocumentChangeHistory items are drawn as collapsible change records. getItemViewType
 * picks the kind from the item's runtime class. onCreateViewHolder inflates the matching layout,
 * and onLayout casts the holder and item back and fills the row. The displayAll flag trims the
 * reported row count and forces change records closed. It is a plain var, so a change shows only
 * after the adapter is refreshed.
 */
package com.obdevo.chailv.applyFor.adapter

import android.content.Context
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.obdevo.chailv.R
import com.obdevo.chailv.applyFor.entity.ApplyProcess
import com.obdevo.chailv.applyFor.entity.DocumentChangeHistory
import com.obdevo.chailv.base.BaseArrayAdapter
import com.obdevo.chailv.utils.CommonUtils
import com.obdevo.chailv.view.CheckAdviceDialog

import java.io.Serializable
import java.util.ArrayList

/**
 * 替换后的审批进度展示
 */
class ApplyApprovalAdapterReplace<T : Serializable>(context: Context, list: ArrayList<T>?) : BaseArrayAdapter<T, RecyclerView.ViewHolder>(context, list) {

    //显示折叠的内容
    var displayAll: Boolean = false

    /**
     * When displayAll is false and there are more than four items, only the first three are
     * reported. For example, 6 items give 3, while exactly 4 items all stay visible because the
     * check is count > 4.
     */
    override fun getItemCount(): Int {
        var count = super.getItemCount()
        if (!displayAll && count > 4) {
            count = 3
        }
        return count
    }

    /**
     * onCreateViewHolder and onLayout branch on these same numbers, 1 and 2, so all three must
     * change together.
     */
    override fun getItemViewType(position: Int): Int {
        val data = getItem(position)
        when (data) {
            is ApplyProcess -> {
                return 1
            }
            is DocumentChangeHistory -> {
                return 2
            }
            else -> {
                return super.getItemViewType(position)
            }
        }
    }

    /**
     * Any view type other than 1 gets the change layout, including a fallback type from the base
     * class.
     */
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == 1) {
            val inflate = LayoutInflater.from(context).inflate(R.layout.item_expense_approval, parent, false)
            // Step rows get fixed side margins and a fixed height here, overriding the layout
            // file.
            val layoutParams = inflate.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.leftMargin = context.resources.getDimensionPixelSize(R.dimen.common_padding_small)
            layoutParams.rightMargin = context.resources.getDimensionPixelSize(R.dimen.common_padding_smaller)
            layoutParams.height = context.resources.getDimensionPixelSize(R.dimen.common_layout_size)
            inflate.layoutParams = layoutParams
            inflate.findViewById<TextView>(R.id.tv_item_approval_sub).setTextColor(ResourcesCompat.getColor(context.resources, R.color.text_enable, null))
            holder = ProgressViewHolder(inflate)
        } else {
            val inflate = LayoutInflater.from(context).inflate(R.layout.item_approval_changed, parent, false)
            holder = ChangedViewHolder(inflate)
        }
        return holder
    }

    override fun onLayout(holder: RecyclerView.ViewHolder, position: Int, item: T) {
        when (getItemViewType(position)) {
            1 -> {
                holder as ProgressViewHolder
                holder.apply {
                    // State -1 and state 2 both show the denied icon, 1 shows the passed icon, and
                    // any other value shows the waiting icon.
                    val realItem = item as ApplyProcess
                    //图标显示
                    when (realItem.state) {
                        -1 -> {
                            //这里是被驳回处理中的显示
                            itemView.findViewById<ImageView>(R.id.iv_item_approval).setImageResource(R.drawable.apply_status_denied)
                        }
                        1 -> {
                            itemView.findViewById<ImageView>(R.id.iv_item_approval).setImageResource(R.drawable.apply_status_pass)
                        }
                        2 -> {
                            itemView.findViewById<ImageView>(R.id.iv_item_approval).setImageResource(R.drawable.apply_status_denied)
                        }
                        else -> {
                            itemView.findViewById<ImageView>(R.id.iv_item_approval).setImageResource(R.drawable.apply_status_wait)
                        }
                    }
                    //处理是否显示批注及点击事件
                    if (realItem.content != null) {
                        itemView.findViewById<ImageView>(R.id.iv_item_approval_comment).visibility = View.VISIBLE
                        itemView.setOnClickListener {
                            CheckAdviceDialog(context, true, realItem.content).show()
                        }
                    } else {
                        itemView.findViewById<ImageView>(R.id.iv_item_approval_comment).visibility = View.GONE
                        // The listener is cleared because a recycled row would otherwise still
                        // open the previous item's comment.
                        itemView.setOnClickListener(null)
                    }
                    //文本显示
                    itemView.findViewById<TextView>(R.id.tv_item_approval).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tv_item_approval_main).text = realItem.realName
                    // Uses endTime, then startTime, and shows 无 when both are null.
                    itemView.findViewById<TextView>(R.id.tv_item_approval_sub).text = realItem.endTime ?: (realItem.startTime ?: "无")
                }
            }
            2 -> {
                holder as ChangedViewHolder
                holder.apply {
                    val history = item as DocumentChangeHistory
                    // For an empty list, the title and nested adapter are cleared so a recycled
                    // row shows nothing stale.
                    if (!CommonUtils.isListEmpty(history.contentList)) {
                        //将它进行分类
                        val classify = history.contentList.map {
                            // Keywords are checked in a fixed order and the first match wins:
                            // 结束时间, 行程时间, 预算, 出行城市, 说明. A line matching none gets the general
                            // 出差申请信息已变更. For example, a line containing both 结束时间 and 预算 counts as
                            // a travel-time change.
                            when {
                                it.contains("结束时间") -> "出行时间已变更"
                                it.contains("行程时间") -> "行程已变更"
                                else -> {
                                    null
                                }
                            }.run {
                                if (this == null && it.contains("预算")) {
                                    "预算已变更"
                                } else {
                                    this
                                }
                            }.run {
                                when {
                                    this == null && it.contains("出行城市") -> "出行城市已变更"
                                    this == null && it.contains("说明") -> "详细说明已变更"
                                    else -> this
                                }
                            } ?: "出差申请信息已变更"
                        }
                        //用于显示
                        var title = ""
                        //多类变更时显示通用标题
                        val hasMulti = classify.distinct().size > 1
                        // Two or more distinct categories give the general title. Otherwise
                        // classify[0] is the single category, and it exists because the list was
                        // checked non-empty. For example, two budget lines give 预算已变更, while one
                        // budget line plus one city line give the general title.
                        if (hasMulti) {
                            title = "出差申请信息已变更"
                        } else {
                            title = classify[0]
                        }
                        itemView.findViewById<TextView>(R.id.tv_item_approval_change_title).text = title
                        itemView.findViewById<RecyclerView>(R.id.rv_item_approval_change_changed).apply {
                            adapter = ChangeHistoryAdapter(this@ApplyApprovalAdapterReplace.context, history.contentList)
                            layoutManager = LinearLayoutManager(this@ApplyApprovalAdapterReplace.context)
                        }
                    } else {
                        itemView.findViewById<TextView>(R.id.tv_item_approval_change_title).text = ""
                        itemView.findViewById<RecyclerView>(R.id.rv_item_approval_change_changed).adapter = null
                    }
                    itemView.findViewById<TextView>(R.id.tv_item_approval_change_date).text = history.time
                    // The arrow's rotation is the only open/closed state. At 90 the row is closed,
                    // so a click turns the arrow to 270 and shows the nested list. Any other angle
                    // closes the row, turning the arrow back to 90 and hiding the list.
                    itemView.setOnClickListener {
                        if (itemView.findViewById<ImageView>(R.id.iv_item_approval_changed).rotation == 90.0F) {
                            itemView.findViewById<ImageView>(R.id.iv_item_approval_changed).rotation = 270F
                            itemView.findViewById<RecyclerView>(R.id.rv_item_approval_change_changed).visibility = View.VISIBLE
                        } else {
                            itemView.findViewById<ImageView>(R.id.iv_item_approval_changed).rotation = 90F
                            itemView.findViewById<RecyclerView>(R.id.rv_item_approval_change_changed).visibility = View.GONE
                        }
                    }
                    //折叠的时候处理处理
                    if (!displayAll && itemView.findViewById<ImageView>(R.id.iv_item_approval_changed).rotation != 90F) {
                        // A recycled view may still be open from an earlier item, so while
                        // displayAll is false the simulated click closes it. When displayAll is
                        // true, the row keeps whatever state its view had.
                        itemView.performClick()

                    }
                }
            }
        }
    }

    class ProgressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class ChangedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
