/*
 * Binds a list of plane, hotel, car and train orders to RecyclerView rows, one item_order_list2
 * layout per order. onBindViewHolder wires the row click to the listener and passes the order to
 * onLayout. onLayout clears every text and visibility, then fills the route, carrier or train
 * line, status and icon by order type. It then lets the package id replace the icon and sets the
 * name, time, total and account marker. The backing list is a nullable ArrayList: setData replaces
 * it by reference, addData merges without duplicates, and clear and remove change it in place,
 * each followed by a notify call so the RecyclerView rebinds.
 */
package com.obdevo.chailv.order.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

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
import com.obdevo.chailv.utils.PreferenceUtils
import kotlinx.android.synthetic.main.item_order_list2.view.*

class OrderListItem2Adapter<T : Order>(private val context: Context, private var list: ArrayList<T>?) : RecyclerView.Adapter<OrderListItem2Adapter.ViewHolder>() {
    // Null until setOnItemClickListener is called, so row clicks before that do nothing.
    private var onItemClickListener: BaseArrayAdapter.OnItemClickListener? = null


    // Every view is blanked and made visible first because RecyclerView reuses holders, so a row
    // that last showed a hotel, with its carrier line GONE, must not keep that state when it shows
    // a plane. The type branch sets the icon, and only afterwards may the package id replace it,
    // so the order of the two when blocks matters. position is not used here.
    private fun onLayout(holder: ViewHolder, position: Int, order: Order) {
        val orderType = order.orderType

        val nameText = holder.itemView.tv_item_order_list_name
        nameText.text = ""

        val fromToCityView = holder.itemView.tv_item_order_list_from_tocity
        fromToCityView.text = ""

        val orderStatusView = holder.itemView.tv_item_order_list_airline
        orderStatusView.text = ""
        orderStatusView.visibility = View.VISIBLE

        val orderStatusTextView = holder.itemView.tv_item_order_list_state
        orderStatusTextView.text = ""

        val orderTimeTextView = holder.itemView.tv_item_order_list_date
        orderTimeTextView.text = ""
        orderTimeTextView.visibility = View.VISIBLE

        val orderTotalTextView = holder.itemView.tv_item_order_list_money
        orderTotalTextView.text = ""

        // Dispatch is on the orderType code, and each branch casts to the matching subclass. Any
        // code other than plane, hotel or car is handled as a train order.
        when (orderType) {
            Order.TYPE_PLANE -> {
                fromToCityView.text = "${(order as PlaneOrder).fromPlace} - ${order.toPlace}"

                order.flight?.let {
                    // Builds the carrier line: airline name "X" and flight number "123" give "X
                    // 123"; with only the number it is "123"; with neither, the text is empty
                    // while the view stays visible.
                    val buffer = StringBuffer("")
                    if (!TextUtils.isEmpty(it.airlineName)) {
                        buffer.append(it.airlineName)
                        buffer.append("  ")
                    }
                    if (!TextUtils.isEmpty(it.flightNum)) {
                        buffer.append(it.flightNum)
                    }
                    orderStatusView.text = buffer.toString()
                } ?: let {
                    // Views hidden with GONE here are made VISIBLE again by the reset at the top
                    // of this method when the row is rebound.
                    orderStatusView.visibility = View.GONE
                }

                holder.itemView.iv_item_order_list.setImageResource(R.drawable.icon_order_plane)

                // With an accounts id and source 1, the status is left blank. Otherwise
                // ORDER_TICKET_OUT, ORDER_TICKET_BACKING and ORDER_TICKET_CHANGING are drawn in
                // the price colour and all other states in the default colour.
                if (!CommonUtils.isTextEmpty(order.accountsId) && order.source == 1) {
                    orderStatusTextView.text = ""
                } else if (order.orderState == Order.ORDER_TICKET_OUT || order.orderState == Order.ORDER_TICKET_BACKING || order.orderState == Order.ORDER_TICKET_CHANGING) {
                    val spannable = SpannableString(CommonUtils.getOrderState(order.orderState))
                    spannable.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.flight_price_color)), 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    orderStatusTextView.text = spannable
                } else {
                    orderStatusTextView.text = CommonUtils.getOrderState(order.orderState)
                }
            }
            Order.TYPE_HOTEL -> {
                fromToCityView.text = (order as HotelOrder).hotelName

                orderStatusView.visibility = View.GONE
                holder.itemView.iv_item_order_list.setImageResource(R.drawable.icon_order_hotel)

                // Hotel status is shown, in the price colour, only for a platform order when the
                // stored isOrderFilerSource preference is false, and then the time line is hidden.
                // Otherwise the status stays empty and the time line stays visible. The preference
                // is read on every bind.
                val mPreferenceUtils = PreferenceUtils.getInstance(context)
                val isOrderFilerSource = mPreferenceUtils.isOrderFilerSource
                if (order.orderPlatform && order.orderType == Order.TYPE_HOTEL && !isOrderFilerSource) {
                    val spannable = SpannableString(CommonUtils.getHotelOrderState(order.orderState))
                    spannable.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.flight_price_color)), 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    orderStatusTextView.text = spannable

                    orderTimeTextView.visibility = View.GONE
                }

            }
            Order.TYPE_CAR -> {
                fromToCityView.text = "${(order as CarOrder).fromPlace} - ${order.toPlace}"

                orderStatusView.visibility = View.GONE

                holder.itemView.iv_item_order_list.setImageResource(R.drawable.icon_order_car)
            }
            else -> {
                fromToCityView.text = "${(order as TrainOrder).fromPlace} - ${order.toPlace}"

                order.train?.let {
                    // Same layout as the flight line: train number "G1" and type name "Z" give "G1
                    // Z".
                    val buffer = StringBuffer("")
                    if (!TextUtils.isEmpty(it.trainNo)) {
                        buffer.append(it.trainNo)
                        buffer.append("  ")
                    }
                    if (!TextUtils.isEmpty(it.trainTypeName)) {
                        buffer.append(it.trainTypeName)
                    }

                    orderStatusView.text = buffer.toString()
                } ?: let {
                    orderStatusView.visibility = View.GONE
                }

                holder.itemView.iv_item_order_list.setImageResource(R.drawable.ic_order_train)

                // Same blanking rule as plane orders, but train status is the raw status string,
                // and only the three listed strings get the price colour.
                if (!CommonUtils.isTextEmpty(order.accountsId) && order.source == 1) {
                    orderStatusTextView.text = ""
                } else {
                    when (order.status) {
                        "出票中", "改签中", "退票中" -> {
                            val spannable = SpannableString(order.status)
                            spannable.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.flight_price_color)), 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            orderStatusTextView.text = spannable
                        }
                        else -> {
                            orderStatusTextView.text = order.status
                        }
                    }
                }
            }
        }

        // A supplier-specific icon replaces the order type icon
        when (order.packageId) {
            // There is no else branch, so a package id not listed keeps the type icon chosen
            // above.
            Order.PACKAGE_CTRIP, Order.PACKAGE_CTRIP_BIZ -> holder.itemView.iv_item_order_list.setImageResource(R.drawable.icon_order_ctrip)

            Order.PACKAGE_XLTKJ -> holder.itemView.iv_item_order_list.setImageResource(R.drawable.icon_order_xinglutong)

            Order.PACKAGE_SGGL -> holder.itemView.iv_item_order_list.setImageResource(R.drawable.icon_order_sggl)

            Order.PACKAGE_NIDING -> holder.itemView.iv_item_order_list.setImageResource(R.drawable.icon_order_niding)

            Order.PACKAGE_SZZC -> holder.itemView.iv_item_order_list.setImageResource(R.drawable.icon_order_szzc)

            Order.PACKAGE_YGCX -> holder.itemView.iv_item_order_list.setImageResource(R.drawable.icon_order_ygcx)

            Order.PACKAGE_ANTU -> holder.itemView.iv_item_order_list.setImageResource(R.drawable.icon_order_antu)

            Order.PACKAGE_ZIRU -> holder.itemView.iv_item_order_list.setImageResource(R.drawable.icon_order_ziru)

            Order.PACKAGE_HZ -> holder.itemView.iv_item_order_list.setImageResource(R.drawable.icon_order_hz)

            Order.PACKAGE_MU -> holder.itemView.iv_item_order_list.setImageResource(R.drawable.icon__order_eastern)

            Order.PACKAGE_CA -> holder.itemView.iv_item_order_list.setImageResource(R.drawable.air_china)

            Order.PACKAGE_AIRHN -> holder.itemView.iv_item_order_list.setImageResource(R.drawable.airhn)

            Order.PACKAGE_TC -> holder.itemView.iv_item_order_list.setImageResource(R.drawable.icon_order_tc)
        }

        nameText.text = order.userName

        val orderTime: Long
        // Dispatch here is on the runtime class, not orderType. Plane and train orders show their
        // departure time, and every other order shows its orderTime; all use the yyyy-MM-dd HH:mm
        // format under the same label.
        when (order) {
            is PlaneOrder -> {
                orderTime = DateUtils.getLongTime((order as PlaneOrder).depatureTime)
                orderTimeTextView.text = "出发时间：${DateUtils.getCustomDate(orderTime, "yyyy-MM-dd HH:mm")}"
            }
            is TrainOrder -> {
                orderTime = DateUtils.getLongTime((order as TrainOrder).depatureTime)
                orderTimeTextView.text = "出发时间：${DateUtils.getCustomDate(orderTime, "yyyy-MM-dd HH:mm")}"
            }
            else -> {
                orderTime = DateUtils.getLongTime(order.orderTime)
                orderTimeTextView.text = "出发时间：${DateUtils.getCustomDate(orderTime, "yyyy-MM-dd HH:mm")}"
            }
        }

        orderTotalTextView.text = "合计：${AccountUtils.getSymbolMoney(order.total)}"

        holder.itemView.view_item_order_list_divider2.setLayerType(View.LAYER_TYPE_SOFTWARE, null)

        // The account marker shows for source 1 orders with an empty accounts id, the opposite of
        // the case where plane and train status is blanked.
        holder.itemView.iv_item_order_list_account.visibility = if (CommonUtils.isTextEmpty(order.accountsId) && order.source == 1) View.VISIBLE else View.GONE
    }

    /**
     * 添加数据
     */
    fun addData(list: ArrayList<T>?) {
        // A null current list becomes empty before the null check, so addData(null) leaves a
        // non-null list but notifies nothing.
        if (this.list == null)
            this.list = ArrayList()
        if (list == null)
            return
        // LinkedHashSet keeps existing rows first in their order and appends new items, dropping
        // any equal to one already held, so [A, B] plus [B, C] gives [A, B, C]. The result is a
        // fresh ArrayList, so a list passed earlier to setData is no longer the one held.
        val newList = LinkedHashSet<T>(this.list!!)
        newList.addAll(list)
        this.list = ArrayList(newList)
        // The whole merged list is rebound, including rows that were not present before this
        // call.
        notifyDataSetChanged()
    }

    fun clear() {
        // Clears in place, so after setData this also empties the caller's list, which is held by
        // reference.
        list?.clear()
        notifyDataSetChanged()
    }

    fun getItem(i: Int): T {
        // Requires a non-null list and an index in range. Binding goes through this method.
        return list!![i]
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so no rows are bound.
        return if (list == null) 0 else list!!.size
    }

    fun remove(t: T) {
        list?.let {
            // The index is taken before removal and passed to notifyItemRemoved so that only that
            // row animates out. t is expected to be present in the list.
            val index = it.indexOf(t)
            it.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    fun setData(list: ArrayList<T>) {
        // Keeps the caller's list itself, not a copy, so clear and remove also change the caller's
        // list until addData replaces it.
        this.list = list
        notifyDataSetChanged()
    }

    /**
     * 设置点击监听
     */
    fun setOnItemClickListener(onItemClickListener: BaseArrayAdapter.OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A new listener is set on each bind. It reads holder.adapterPosition at click time rather
        // than the bound position, so the reported index stays current after remove shifts rows
        // without rebinding them.
        holder.itemView.setOnClickListener {
            onItemClickListener?.onClick(holder.adapterPosition)
        }

        onLayout(holder, position, getItem(position))
    }

    // Inflated with attachToRoot false so RecyclerView adds the view itself. viewType is unused
    // because every row uses one layout.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_order_list2, parent, false))

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
