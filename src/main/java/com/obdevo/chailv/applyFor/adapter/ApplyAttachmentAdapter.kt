/*
 * Lists file attachments as thumbnails, each with a small delete icon that shows only while
 * toDelete is true. Glide loads each image from its FileRepertory url, and onBindViewHolder fixes
 * the view sizes after the base binding. A delete tap first passes the position to the registered
 * OnItemDeleteLisenter. Only then does it remove the item from the adapter's list and notify
 * RecyclerView, so the listener sees the position before the list shrinks.
 */
package com.obdevo.chailv.applyFor.adapter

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
import com.obdevo.chailv.zxing.DisplayUtil

import java.util.ArrayList

class ApplyAttachmentAdapter(context: Context, list: ArrayList<FileRepertory>) : BaseArrayAdapter<FileRepertory, ApplyAttachmentAdapter.ViewHolder>(context, list, true, false) {

    //是否可编辑状态
    var toDelete: Boolean = true
        set(toDelete) {
            field = toDelete
            // Rebinding every row makes the delete icons appear or hide at once.
            notifyDataSetChanged()

        }
    //删除的监听器
    protected var onItemDeleteListener: OnItemDeleteLisenter? = null


    fun setOnItemDeleteLisenter(onItemDeleteListener: OnItemDeleteLisenter) {
        this.onItemDeleteListener = onItemDeleteListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ApplyAttachmentAdapter.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_apply_attachment_edit, null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ApplyAttachmentAdapter.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // On every bind, the thumbnail is forced to 48dp square and the delete icon to 12dp
        // square, whatever the layout file says.
        var layoutParams = holder.ivAttachmentImg.layoutParams
        layoutParams.width = DisplayUtil.dip2px(context, 48f)
        layoutParams.height = DisplayUtil.dip2px(context, 48f)
        holder.ivAttachmentImg.layoutParams = layoutParams
        layoutParams = holder.ivDelete.layoutParams
        layoutParams.width = DisplayUtil.dip2px(context, 12f)
        layoutParams.height = DisplayUtil.dip2px(context, 12f)
        holder.ivDelete.layoutParams = layoutParams
    }

    override fun onLayout(holder: ViewHolder, position: Int, item: FileRepertory) {
        // A failed load shows oil_failed. Skipping the memory cache means each bind reloads from
        // the disk cache or the source.
        Glide.with(context).load(item.url)
            .error(R.drawable.oil_failed)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .skipMemoryCache(true)
            .into(holder.ivAttachmentImg)
        if (!toDelete) {
            if (holder.ivDelete.visibility == View.VISIBLE) {
                holder.ivDelete.visibility = View.GONE
            }
        } else {
            if (holder.ivDelete.visibility == View.GONE) {
                holder.ivDelete.visibility = View.VISIBLE
            }

            //删除处理
            holder.ivDelete.setOnClickListener { view ->
                onItemDeleteListener?.onClick(position)

                // The listener has already run at this point, so it got the index of an item that
                // was still in the list.
                list.removeAt(position)
                notifyItemRemoved(position)
                // Later rows hold the old positions in their click lambdas, so they are rebound.
                // This is skipped when the removed row was last, because then position equals the
                // new itemCount.
                if (position != itemCount) {
                    // 如果移除的是最后一个，忽略
                    notifyItemRangeChanged(position, itemCount - position)
                }
            }
        }
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivAttachmentImg: ImageView = itemView.findViewById(R.id.iv_item_comment_attachment_img) as ImageView
        var ivDelete: ImageView = itemView.findViewById(R.id.iv_item_comment_attachment_delete) as ImageView
    }


    interface OnItemDeleteLisenter {
        fun onClick(position: Int)
    }
}
