/*
 * A PagerAdapter that shows company notices as an endless carousel: it reports Int.MAX_VALUE pages
 * and maps each pager position onto the notice list. Each page is inflated fresh, added to the
 * container and styled by its notice id, and a click on it is handed to the listener. Both data
 * and listener must be set before pages are built.
 */
package com.obdevo.chailv.main.adapter

import android.content.Context
import android.graphics.Color
import android.support.v4.content.res.ResourcesCompat
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obdevo.chailv.R
import com.obdevo.chailv.companyNotice.CompanyNotice

class CompanyNoticeAdapter : PagerAdapter {

    var data: ArrayList<CompanyNotice>? = null
    /**
     * Zero when data is null; createItemView divides by this, so it needs at least one notice.
     */
    val dataSize: Int
        get() = if (data != null) data!!.size else 0
    private val mContext: Context
    var listener: OnNoticeClickListener? = null

    constructor(context: Context){
        mContext = context
    }

    interface OnNoticeClickListener {
        fun onNoticeClick(notice: CompanyNotice)
    }

    override fun getCount(): Int {
        return Int.MAX_VALUE
    }

    /**
     * instantiateItem returns the page view itself, so the key and the view are the same object.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return createItemView(container, position)
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Pages are dropped here rather than reused; instantiateItem inflates a new one each time.
        container.removeView(`object` as View)
    }

    fun createItemView(container: ViewGroup?, position: Int): View {
        // the pager reports an endless count, so wrap the position onto the data
        val index = position % dataSize
        val notice = data!![index]
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_company_notice, container, false)
        // The listener is read when the page is built, so pages created before it was set get no
        // click handler.
        if (listener != null) {
            itemView.setOnClickListener { listener?.onNoticeClick(notice) }
        }
        container?.addView(itemView)
        val id = notice.companyNoticeId
        // The "_system" id gets its own label text, white label text, and system colours and
        // background.
        if ("_system" == id) {
            itemView.findViewById<TextView>(R.id.tv_company_notice_type).text = "系统"
            itemView.findViewById<TextView>(R.id.tv_company_notice_type)
                    .setTextColor(Color.WHITE)
            itemView.findViewById<TextView>(R.id.tv_company_notice_content)
                    .setTextColor(ResourcesCompat.getColor(mContext.resources,R.color.system_notice,null))
            itemView.findViewById<TextView>(R.id.tv_company_notice_type)
                    .setBackgroundResource(R.drawable.shape_system_notice)

        } else {
            // "_order" and every other id share the same colours and background and differ only in
            // label text.
            val type = if ("_order" == id)
                "订单"
            else
                "公司"
            itemView.findViewById<TextView>(R.id.tv_company_notice_type).text = type
            itemView.findViewById<TextView>(R.id.tv_company_notice_type)
                    .setTextColor(ResourcesCompat.getColor(mContext.resources,R.color.colorPrimary_DE,null))
            itemView.findViewById<TextView>(R.id.tv_company_notice_content)
                    .setTextColor(ResourcesCompat.getColor(mContext.resources,R.color.black_457,null))
            itemView.findViewById<TextView>(R.id.tv_company_notice_type)
                    .setBackgroundResource(R.drawable.shape_order_notice)
        }
        itemView.findViewById<TextView>(R.id.tv_company_notice_content).text = notice.title
        return itemView
    }
}
