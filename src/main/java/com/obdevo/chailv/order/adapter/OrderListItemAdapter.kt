/*
 * Binds a list of Order subclasses into rows of the item_order_list layout and reports row clicks
 * through a listener. The backing list is nullable and is replaced by setData, merged by addData,
 * emptied by clear or shrunk by remove; each of these notifies the RecyclerView so rows are
 * rebound. On each bind, onBindViewHolder attaches the click handler and calls onLayout. onLayout
 * sets the route views and the icon by order type, then may replace the icon by package, then
 * fills the name, date, amount and account hint shared by every order type.
 */
package com.obdevo.chailv.order.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.obdevo.chailv.R
import com.obdevo.chailv.base.BaseArrayAdapter
import com.obdevo.chailv.order.entity.CarOrder
import com.obdevo.chailv.order.entity.HotelOrder
import com.obdevo.chailv.order.entity.Order
import com.obdevo.chailv.order.entity.PlaneOrder
import com.obdevo.chailv.order.entity.TrainOrder
import com.obdevo.chailv.utils.AccountUtils
import com.obdevo.chailv.utils.CommonUtils
import com.obdevo.chailv.utils.DateUtils

/**
 * The list starts as whatever the caller passes, possibly null; every reader treats null as an
 * empty list except getItem.
 */
class OrderListItemAdapter<T : Order>(private val context: Context, private var list: ArrayList<T>?) : RecyclerView.Adapter<OrderListItemAdapter.ViewHolder>() {
    /**
     * Stays null until setOnItemClickListener is called, and clicks are ignored until then; the
     * click lambda reads this field when the click happens, so a listener set after binding still
     * takes effect.
     */
    private var onItemClickListener: BaseArrayAdapter.OnItemClickListener? = null

    /**
     * Keeps the caller's list object itself, so changes the caller makes to it later show up here,
     * and clear() will empty the caller's list as well.
     */
    fun setData(list: ArrayList<T>) {
        this.list = list
        notifyDataSetChanged()
    }

    /**
     * 添加请求下来的数据
     * 为什么不直接用addAll？可能会存在重复，这种方式可以去重
     */
    fun addData(list: ArrayList<T>?) {
        // Runs before the null check, so even addData(null) leaves a non-null empty list; it
        // returns without notifying in that case.
        if (this.list == null) {
            this.list = ArrayList<T>()
        }
        if (list == null) {
            return
        }
        // LinkedHashSet keeps first-seen order and drops items that are equal by equals/hashCode:
        // existing [A, B] plus incoming [B, C] gives [A, B, C], and duplicates already inside the
        // old list are collapsed too.
        val collection = LinkedHashSet(this.list!!)
        collection.addAll(list)
        // Builds a new ArrayList, so from here on the adapter no longer shares the list object
        // handed to setData.
        this.list = ArrayList(collection)
        // The list is rebuilt, so the whole merged list is rebound.
        notifyDataSetChanged()
    }

    /**
     * Empties the current list in place rather than dropping it, then rebinds so every row
     * disappears.
     */
    fun clear() {
        if (list != null) {
            list!!.clear()
        }
        notifyDataSetChanged()
    }

    /**
     * Throws if the list is null or the position is outside 0 until getItemCount().
     */
    fun getItem(position: Int): T {
        return list!![position]
    }

    override fun getItemCount(): Int {
        return if (list == null) 0 else list!!.size
    }

    /**
     * Inflates against the parent for layout params but does not attach; the RecyclerView attaches
     * the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_order_list, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Reassigned on every bind because holders are recycled; it passes adapterPosition at
        // click time rather than the bound position, so rows shifted by remove() still report
        // their current index.
        holder.itemView.setOnClickListener {
            onItemClickListener?.onClick(holder.adapterPosition)
        }
        /*订单数据*/
        val t = getItem(position)
        onLayout(holder, position, t)
    }

    /**
     * Rows are recycled, so every branch sets the visibility of all six route views; without that,
     * a hotel row reusing a plane row's views would still show the old from/to cities.
     */
    private fun onLayout(holder: ViewHolder, position: Int, t: Order) {
        /*根据类型设置图标与行程*/
        when (t.orderType) {
            // Plane orders show a from–to route joined by the dash view.
            Order.TYPE_PLANE -> {//机票
                holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_start).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_end).visibility = View.VISIBLE
                holder.itemView.findViewById<View>(R.id.dash_item_order_list).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_city).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_arrive).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_city_name).visibility = View.GONE

                // After the explicit cast, t is smart-cast to PlaneOrder, so the next line reads
                // toPlace without a second cast.
                holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_start).text = (t as PlaneOrder).fromPlace
                holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_end).text = t.toPlace
                holder.itemView.findViewById<ImageView>(R.id.iv_item_order_list).setImageResource(R.drawable.icon_order_plane)
            }
            // Car orders show only the destination in the city view, together with the arrive
            // view.
            Order.TYPE_CAR -> {//车
                holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_start).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_end).visibility = View.GONE
                holder.itemView.findViewById<View>(R.id.dash_item_order_list).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_city).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_arrive).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_city_name).visibility = View.GONE

                holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_city).text = (t as CarOrder).toPlace
                holder.itemView.findViewById<ImageView>(R.id.iv_item_order_list).setImageResource(R.drawable.icon_order_car)
            }
            // Hotel orders show only the hotel name, in the city-name view.
            Order.TYPE_HOTEL -> {//酒店
                holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_start).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_end).visibility = View.GONE
                holder.itemView.findViewById<View>(R.id.dash_item_order_list).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_city).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_arrive).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_city_name).visibility = View.VISIBLE

                holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_city_name).text = (t as HotelOrder).hotelName
                holder.itemView.findViewById<ImageView>(R.id.iv_item_order_list).setImageResource(R.drawable.icon_order_hotel)
            }
            else -> {//火车
                // Every order type not matched above lands here and is cast to TrainOrder, so any
                // such order must actually be a TrainOrder or the cast throws ClassCastException.
                holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_start).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_end).visibility = View.VISIBLE
                holder.itemView.findViewById<View>(R.id.dash_item_order_list).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_city).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_arrive).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_city_name).visibility = View.GONE

                holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_start).text = (t as TrainOrder).fromPlace
                holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_end).text = t.toPlace
                holder.itemView.findViewById<ImageView>(R.id.iv_item_order_list).setImageResource(R.drawable.icon_order_train)
            }
        }

        /*根据调用的套餐设置图标*/
        when (t.packageId) {
            // Runs after the type switch, so a matching package id replaces the type icon; a
            // package id not listed here keeps the type icon. Both Ctrip package ids map to the
            // same drawable.
            Order.PACKAGE_CTRIP -> {
                holder.itemView.findViewById<ImageView>(R.id.iv_item_order_list).setImageResource(R.drawable.icon_order_ctrip)
            }
            Order.PACKAGE_CTRIP_BIZ -> {
                holder.itemView.findViewById<ImageView>(R.id.iv_item_order_list).setImageResource(R.drawable.icon_order_ctrip)
            }
            Order.PACKAGE_XLTKJ -> {
                holder.itemView.findViewById<ImageView>(R.id.iv_item_order_list).setImageResource(R.drawable.icon_order_xinglutong)
            }
            Order.PACKAGE_SGGL -> {
                holder.itemView.findViewById<ImageView>(R.id.iv_item_order_list).setImageResource(R.drawable.icon_order_sggl)
            }
            Order.PACKAGE_NIDING -> {
                holder.itemView.findViewById<ImageView>(R.id.iv_item_order_list).setImageResource(R.drawable.icon_order_niding)
            }
            Order.PACKAGE_SZZC -> {
                holder.itemView.findViewById<ImageView>(R.id.iv_item_order_list).setImageResource(R.drawable.icon_order_szzc)
            }
            Order.PACKAGE_YGCX -> {
                holder.itemView.findViewById<ImageView>(R.id.iv_item_order_list).setImageResource(R.drawable.icon_order_ygcx)
            }
            Order.PACKAGE_TC -> {
                holder.itemView.findViewById<ImageView>(R.id.iv_item_order_list).setImageResource(R.drawable.icon_order_tc)
            }
            Order.PACKAGE_HZ -> {
                holder.itemView.findViewById<ImageView>(R.id.iv_item_order_list).setImageResource(R.drawable.icon_order_hz)
            }
            Order.PACKAGE_ZIRU -> {
                holder.itemView.findViewById<ImageView>(R.id.iv_item_order_list).setImageResource(R.drawable.icon_order_ziru)
            }
        }

        /*姓名*/
        holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_name).text = t.userName
        /*日期*/
        holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_date).text = DateUtils.getCustomDate(DateUtils.getLongTime(t.orderTime), "yy-MM-dd HH:mm")
        /*金额*/
        holder.itemView.findViewById<TextView>(R.id.tv_item_order_list_money).text = AccountUtils.getSymbolMoney(t.total)

        /*未绑定账目且来源为1时显示提示图标*/
        holder.itemView.findViewById<ImageView>(R.id.iv_item_order_list_account).visibility =
                if(CommonUtils.isTextEmpty(t.accountsId)&&t.source==1) View.VISIBLE
                else View.GONE
    }

    /**
     * The item must be in the list, since indexOf returns -1 for a missing item and removeAt(-1)
     * throws; notifyItemRemoved rebinds only around that row instead of the whole list.
     */
    fun remove(t: T) {
        if (list != null) {
            val position = list!!.indexOf(t)
            list!!.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * May be called before or after binding; see the click lambda in onBindViewHolder.
     */
    fun setOnItemClickListener(onItemClickListener: BaseArrayAdapter.OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    /**
     * Keeps no child view references, so onLayout calls findViewById for each child view on every
     * bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
