/*
 * Shows FileRepertory attachments as thumbnails in a RecyclerView, loading each one from its url
 * with Glide. Unless dispalyAll is set, the last row is drawn as an add icon instead of its item.
 * When toDelete is set, each image row shows a delete icon. Clicking it first passes the row
 * position to onItemDeleteListener, then removes that item from the list and updates the rows
 * after it. setDisplayAll and setToDelete rebind every row, so a change shows at once.
 */
package com.obdevo.chailv.reimburse.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.obdevo.chailv.R
import com.obdevo.chailv.base.BaseArrayAdapter
import com.obdevo.chailv.reimburse.entity.FileRepertory
import java.util.ArrayList

class ReimburseAttachmentAdapter(context: Context, list: ArrayList<FileRepertory>)
    : BaseArrayAdapter<FileRepertory, ReimburseAttachmentAdapter.ViewHolder>(context, list, true, false) {
    private var dispalyAll = false

    //是否可删除
    private var toDelete = true

    protected var onItemDeleteListener: OnItemDeleteLisenter? = null

    fun setOnItemDeleteLisenter(onItemDeleteLisenter: OnItemDeleteLisenter) {
        this.onItemDeleteListener = onItemDeleteLisenter
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivAttachmentImg: ImageView
        var ivDelete: ImageView

        init {
            ivAttachmentImg = itemView.findViewById<View>(R.id.iv_item_comment_attachment_img) as ImageView
            ivDelete = itemView.findViewById<View>(R.id.iv_item_comment_attachment_delete) as ImageView
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.item_comment_attachment_edit, parent, false)
        return ViewHolder(v)
    }

    @SuppressLint("NewApi")
    override fun onLayout(holder: ViewHolder, position: Int, item: FileRepertory) {
        // With dispalyAll false, the item at the last position is never shown. For example, with
        // four rows, position 3 gets the add icon and no delete icon, whatever its FileRepertory
        // holds.
        if (!dispalyAll && itemCount - 1 == position) {//最后一项显示添加按钮
            Glide.with(context)
                    .load(R.drawable.icon_expense_attachment_add)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存原图和加载后的图
                    .skipMemoryCache(true)//skip cache
                    .into(holder.ivAttachmentImg)
            holder.ivAttachmentImg.background = null//设置背景为空
            holder.ivDelete.visibility = View.GONE
        } else {
            Glide.with(context)
                    .load(item.url)
                    .placeholder(R.drawable.oil_failed)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)//不做磁盘缓存
                    .skipMemoryCache(true)//skip cache
                    .into(holder.ivAttachmentImg)
            if (toDelete) {
                if (holder.ivDelete.visibility == View.GONE) {
                    holder.ivDelete.visibility = View.VISIBLE
                }
                // The click handler keeps the position it was bound with, so rows after a removal
                // would hold stale positions until notifyItemRangeChanged rebinds them. For
                // example, deleting at position 1 when itemCount then reads 4 rebinds positions 1
                // to 3.
                holder.ivDelete.setOnClickListener{
                    onItemDeleteListener?.onClick(position)
                    list.removeAt(position)
                    //更新数据，刷新列表
                    notifyItemRemoved(position)
                    // When the removed row was the last one, position equals itemCount and there
                    // are no later rows to rebind.
                    if (position != itemCount) {
                        notifyItemRangeChanged(position, itemCount - position)
                    }
                }
            } else {
                if (holder.ivDelete.visibility == View.VISIBLE) {
                    holder.ivDelete.visibility = View.GONE
                }
            }
        }
    }

    fun setDisplayAll(dispalyAll : Boolean){
        this.dispalyAll = dispalyAll
        // A full refresh is needed because the last row switches between the add icon and its own
        // image.
        notifyDataSetChanged()
    }

    fun getDisplayAll(): Boolean {
        return dispalyAll
    }

    /**
     * 删除附件
     */
    interface OnItemDeleteLisenter {
        fun onClick(position: Int)
    }

    fun setToDelete(bl: Boolean) {
        this.toDelete = bl
        // Every image row must be rebound so that its delete icon appears or hides.
        notifyDataSetChanged()
    }

    fun getToDelete(): Boolean {
        return toDelete
    }

}
