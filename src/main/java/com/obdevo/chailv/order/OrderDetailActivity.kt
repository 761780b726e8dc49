/*
 * Shows one travel order (hotel, plane, car or train) received through the intent and drives the
 * actions a user can take on it. onCreate reads the order into the shared `order` field, wires the
 * clicks and calls initData, which calls updateFabs and then fills the views. refresh and the
 * AccountFinishEvent handler replace `order` with data from the network. Taps on the floating
 * buttons go through onClick to one of several flows: hotel cancel, reserve or refund requests, a
 * withdraw screen started for result 231, conversion into an Account, or a renewal flow. The
 * renewal flow checks the apply date range, opens a date picker for CHOOSE_DATE, and on its result
 * opens hotel booking via cc. Every request subscribes on the io scheduler, observes on the main
 * thread, and adds its subscription to `subscriptions`.
 */
package com.obdevo.chailv.order

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.obdevo.chailv.R
import com.obdevo.chailv.account.activity.AccountCalculatorActivityReplace
import com.obdevo.chailv.account.entity.Account
import com.obdevo.chailv.account.event.AccountFinishEvent
import com.obdevo.chailv.applyFor.ApplyForService
import com.obdevo.chailv.applyFor.entity.Apply
import com.obdevo.chailv.base.BaseActivity
import com.obdevo.chailv.booking.HotelService
import com.obdevo.chailv.booking.activity.h5Booking.CTripActivity
import com.obdevo.chailv.booking.activity.h5Booking.CTripBizActivity
import com.obdevo.chailv.booking.activity.h5Booking.XingLuTongActivity
import com.obdevo.chailv.booking.activity.sscl.hotel.BookingHotelDateSelectActivity
import com.obdevo.chailv.booking.activity.sscl.hotel.BookingHotelDetailActivity
import com.obdevo.chailv.city.CityDBHelper
import com.obdevo.chailv.net.CommonBean
import com.obdevo.chailv.net.NetUtils
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber
import com.obdevo.chailv.order.activity.SimpleTextActivity
import com.obdevo.chailv.order.entity.CarOrder
import com.obdevo.chailv.order.entity.HotelOrder
import com.obdevo.chailv.order.entity.Order
import com.obdevo.chailv.order.entity.PlaneOrder
import com.obdevo.chailv.order.entity.TrainOrder
import com.obdevo.chailv.setting.activity.SupportActivity
import com.obdevo.chailv.utils.AccountUtils
import com.obdevo.chailv.utils.CommonUtils
import com.obdevo.chailv.utils.DateUtils
import com.obdevo.chailv.utils.PreferenceUtils
import com.obdevo.chailv.utils.RepeatedlyClickUtils
import com.obdevo.chailv.view.rangedate.RangeDateUtils
import com.obdevo.chailv.view.rangedate.model.SelectDateInfo
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Implements View.OnClickListener itself, so all six floating buttons share the single onClick
 * dispatcher at the bottom, while the left/right texts and the background layout use their own
 * listeners.
 */
@SuppressLint("Registered")
class OrderDetailActivity : BaseActivity(), View.OnClickListener {
    /**
     * Must be assigned in onCreate before initData, updateFabs or onPrepareOptionsMenu read it; a
     * lateinit read before that throws. refresh and onEvent later swap in a freshly parsed
     * subclass instance.
     */
    private lateinit var order: Order
    /**
     * Set by initData for each order type and read only by the left/right click listeners, which
     * open SimpleTextActivity with the full text.
     */
    private var leftStr: String? = null
    private var rightStr: String? = null
    /**
     * Request code used by hotelRenewal when starting the date picker and matched again in
     * onActivityResult.
     */
    private val CHOOSE_DATE = 2

    /**
     * Posts orderId and an empty cancelDesc to the hotel platform's getOrderCancel. The outcome is
     * judged only from the CommonBean's rc in onNext. Called from onClick with order.code.
     */
    private fun cancelHotelOrder(orderId: String) {
        val objectCancel = JsonObject()
        objectCancel.addProperty("orderId", orderId)
        objectCancel.addProperty("cancelDesc", "")

        subscriptions.add(NetUtils.getInstance(this).hotelPlatformRetrofit.create(HotelService::class.java)
                .getOrderCancel(objectCancel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NetHandleSubscriber(actionHandler, this) {
                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        Log.i("OrderDetailActivity", "cancelHotelOrder onError  ${e!!.cause}")
                    }

                    // Left empty; this call's result is handled from the bean in onNext rather
                    // than from a parsed element.
                    override fun onSuccess(element: JsonElement?) {}

                    override fun onNext(bean: CommonBean?) {
                        super.onNext(bean)
                        Log.i("OrderDetailActivity", "cancelHotelOrder onNext toString $bean")

                        // A non-zero rc shows the server message and keeps the screen open. A zero
                        // rc shows the message as well, then finishes the activity so the stale
                        // detail is not left on screen.
                        if (bean!!.rc != 0) {
                            Toast.makeText(this@OrderDetailActivity, bean.msg, Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@OrderDetailActivity, bean.msg, Toast.LENGTH_SHORT).show()
                            this@OrderDetailActivity.finish()
                        }
                    }
                }))
    }

    /**
     * Loads the Apply record linked to order.applyId. If today falls inside its date range, it
     * builds a one-night default selection and starts BookingHotelDateSelectActivity for
     * CHOOSE_DATE; otherwise it only shows a toast.
     */
    private fun hotelRenewal() {
        val applyId = order.applyId
        println("$applyId")

        val applyForService = NetUtils.getInstance(this).retrofit.create(ApplyForService::class.java)
        // doOnNext sends message 1000 to actionHandler as soon as a response is emitted, before
        // the subscriber's callbacks run.
        subscriptions.add(applyForService.getByApplyId(order.applyId)
                .doOnNext { actionHandler.sendEmptyMessage(1000) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NetHandleSubscriber(actionHandler, this) {
                    // Codes 1001 and 2007 each send 1001 to actionHandler and show their own
                    // toast; every other code falls through to the base subscriber's handling.
                    override fun onLogicError(responseCode: Int, message: String?, element: JsonElement?) {
                        when (responseCode) {
                            1001 -> {
                                actionHandler.sendEmptyMessage(1001)
                                Toast.makeText(this@OrderDetailActivity, R.string.no_permission_get_apply, Toast.LENGTH_SHORT).show()
                            }
                            2007 -> {
                                actionHandler.sendEmptyMessage(1001)
                                Toast.makeText(this@OrderDetailActivity, R.string.apply_not_found, Toast.LENGTH_SHORT).show()
                            }
                            else -> super.onLogicError(responseCode, message, element)
                        }
                    }

                    override fun onSuccess(element: JsonElement?) {
                        val asJsonObject = element!!.asJsonObject
                        val result = gson.fromJson<Apply>(asJsonObject, Apply::class.java)

                        // Each timestamp goes through DateUtils.getAccountDate and is parsed back
                        // with a yyyy-MM-dd pattern, so only the day part of each string takes
                        // part in the comparison below.
                        val df = SimpleDateFormat("yyyy-MM-dd")
                        val nowTime = df.parse(DateUtils.getAccountDate(System.currentTimeMillis()))
                        val startTime = df.parse(DateUtils.getAccountDate(result.applyStartDate))
                        val endTime = df.parse(DateUtils.getAccountDate(result.applyEndDate))

                        // The start day counts, but the end day does not. For an apply running
                        // from the 1st to the 5th, today being the 1st through the 4th passes,
                        // while the 5th is rejected with the toast.
                        if ((nowTime.after(startTime) || nowTime == startTime) && nowTime.before(endTime)) {

                            // 日历初始化
                            val _calendar = Calendar.getInstance()
                            val info = RangeDateUtils.getDefaultSelectDate()!!
                            // This compares today's day-truncated time against the raw
                            // applyStartDate millis. If the apply started earlier, the stay starts
                            // today; otherwise it starts at applyStartDate. Either way the end is
                            // one calendar day later. For example, start 1st 09:00 and today the
                            // 3rd gives the 3rd to the 4th.
                            if (nowTime.time > result.applyStartDate) {
                                _calendar.timeInMillis = nowTime.time
                                _calendar.add(Calendar.DATE, 1)
                                info.endDate = _calendar.time.time
                                info.startDate = nowTime.time
                                info.hourDate = nowTime.time
                            } else {
                                _calendar.timeInMillis = result.applyStartDate
                                _calendar.add(Calendar.DATE, 1)
                                info.endDate = _calendar.time.time
                                info.startDate = result.applyStartDate
                                info.hourDate = result.applyStartDate
                            }


                            // The picker receives the selection under "simple_data" and the Apply
                            // under "START_TYPE_LIMIT_DAYS". onActivityResult reads the same two
                            // keys back from the bundle returned under "simple_data".
                            var intent = Intent(this@OrderDetailActivity, BookingHotelDateSelectActivity::class.java)
                            var bundel = Bundle()
                            bundel.putParcelable("simple_data", info)
                            bundel.putSerializable("START_TYPE_LIMIT_DAYS", result)
                            intent.putExtras(bundel)
                            intent.putExtra("START_TYPE", 0)
                            this@OrderDetailActivity.startActivityForResult(intent, CHOOSE_DATE)
                        } else {
                            Toast.makeText(this@OrderDetailActivity, "请选择的时间不在出差申请范围内", Toast.LENGTH_SHORT).show()
                        }
                    }
                }))
    }

    /**
     * Refreshes the button visibility first, then fills the fields shared by every order, then the
     * type-specific views. Called from onCreate and again after refresh replaces `order`.
     */
    @SuppressLint("SetTextI18n")
    override fun initData() {
        updateFabs()

        findViewById<TextView>(R.id.tv_order_money).text = AccountUtils.getFormatMoney(order.total)

        // Orders whose source is SOURCE_ORDER show customId as their number; all others show code.
        val number = if (order.source == Order.SOURCE_ORDER) order.customId else order.code
        findViewById<TextView>(R.id.tv_order_number).text = number

        findViewById<TextView>(R.id.tv_order_supplier).text = getString(R.string.format_supply_by, CommonUtils.getSupplier(order.packageId))

        findViewById<TextView>(R.id.tv_order_remark).text = order.remark

        findViewById<TextView>(R.id.tv_order_date).text = getString(R.string.format_order_time, order.orderTime)

        // Each branch sets leftStr and rightStr instead of writing the views directly, so the
        // final two assignments and the click listeners use the same values. Any orderType not
        // matched above is cast to TrainOrder.
        when (order.orderType) {
            Order.TYPE_HOTEL -> {
                val hotelOrder = order as HotelOrder
                findViewById<TextView>(R.id.tv_order_time_show).setText(R.string.check_in_time)
                // Falls back to the order time when the check-in time is empty.
                findViewById<TextView>(R.id.tv_order_time).text = if (TextUtils.isEmpty(hotelOrder.startTime)) hotelOrder.orderTime else hotelOrder.startTime

                // Hotel orders size the left/right texts from the large dimension in pixels, cars
                // use the small dimension, and plane and train use 20 via setTextSize(float),
                // which Android reads as sp.
                findViewById<TextView>(R.id.tv_order_left).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_large))
                findViewById<TextView>(R.id.tv_order_right).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_large))
                findViewById<TextView>(R.id.tv_order_title).text = hotelOrder.hotelName
                leftStr = CommonUtils.roomType(hotelOrder.roomType)
                rightStr = CommonUtils.hotelNights(hotelOrder)

                findViewById<ImageView>(R.id.iv_order).setImageResource(R.drawable.order_hotel)
                findViewById<TextView>(R.id.tv_order_sub).text = getString(R.string.format_hotel_detail, hotelOrder.userName, hotelOrder.roomCount)
                findViewById<TextView>(R.id.tv_order_sub).gravity = Gravity.CENTER
                findViewById<TextView>(R.id.tv_order_third).visibility = View.GONE
            }
            Order.TYPE_PLANE -> {
                val planeOrder = order as PlaneOrder
                findViewById<TextView>(R.id.tv_order_time_show).setText(R.string.departure_time)
                // Time preference for planes: depatureTime2 if present, else depatureTime, else
                // orderTime.
                findViewById<TextView>(R.id.tv_order_time).text = if (TextUtils.isEmpty(planeOrder.depatureTime2)) {
                    if (TextUtils.isEmpty(planeOrder.depatureTime)) {
                        planeOrder.orderTime
                    } else {
                        planeOrder.depatureTime
                    }
                } else {
                    planeOrder.depatureTime2
                }

                findViewById<TextView>(R.id.tv_order_title).text = planeOrder.number
                findViewById<TextView>(R.id.tv_order_left).setTextSize(20f)
                findViewById<TextView>(R.id.tv_order_right).setTextSize(20f)
                leftStr = planeOrder.fromPlace
                rightStr = planeOrder.toPlace

                findViewById<ImageView>(R.id.iv_order).setImageResource(R.drawable.order_plane)
                // Shows the seat class name when present, otherwise the raw shippingClass value.
                val usedSeat = if (TextUtils.isEmpty(planeOrder.shippingClassName)) {
                    planeOrder.shippingClass
                } else {
                    planeOrder.shippingClassName
                }
                findViewById<TextView>(R.id.tv_order_sub).text = getString(R.string.format_plane_detail, planeOrder.userName, usedSeat)

                // The third line is shown only for planes that have a ticket number; every other
                // branch hides it.
                if (!TextUtils.isEmpty(planeOrder.ticketNum)) {
                    findViewById<TextView>(R.id.tv_order_third).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_order_third).text = CommonUtils.getString(planeOrder.ticketNum)
                } else {
                    findViewById<TextView>(R.id.tv_order_third).visibility = View.GONE
                }
            }
            Order.TYPE_CAR -> {
                val carOrder = order as CarOrder
                findViewById<TextView>(R.id.tv_order_time_show).setText(R.string.board_time)
                findViewById<TextView>(R.id.tv_order_time).text = if (TextUtils.isEmpty(carOrder.startTime)) carOrder.orderTime else carOrder.startTime

                // When similarStart returns a non-empty string, it becomes the title and both
                // place strings are cut by its length plus one. For example, a 10-character
                // fromPlace with a 3-character shared part keeps its first 6 characters. When it
                // is empty, the title is the city and both places show in full.
                val similarStart = CommonUtils.similarStart(carOrder.fromPlace, carOrder.toPlace)
                findViewById<TextView>(R.id.tv_order_title).text = if (TextUtils.isEmpty(similarStart)) carOrder.city else similarStart
                findViewById<TextView>(R.id.tv_order_left).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_small))
                findViewById<TextView>(R.id.tv_order_right).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_small))
                leftStr = if (TextUtils.isEmpty(similarStart)) carOrder.fromPlace else carOrder.fromPlace.substring(0, carOrder.fromPlace.length - 1 - similarStart.length)
                rightStr = if (TextUtils.isEmpty(similarStart)) carOrder.toPlace else carOrder.toPlace.substring(0, carOrder.toPlace.length - 1 - similarStart.length)

                findViewById<ImageView>(R.id.iv_order).setImageResource(R.drawable.order_taxi)
                findViewById<TextView>(R.id.tv_order_sub).text = carOrder.userName
                findViewById<TextView>(R.id.tv_order_third).visibility = View.GONE
            }
            else -> {
                val trainOrder = order as TrainOrder
                findViewById<TextView>(R.id.tv_order_time_show).setText(R.string.car_start_time)
                findViewById<TextView>(R.id.tv_order_time).text = if (TextUtils.isEmpty(trainOrder.depatureTime)) trainOrder.orderTime else trainOrder.depatureTime

                findViewById<TextView>(R.id.tv_order_title).text = trainOrder.number
                findViewById<TextView>(R.id.tv_order_left).setTextSize(20f)
                findViewById<TextView>(R.id.tv_order_right).setTextSize(20f)
                leftStr = trainOrder.fromPlace
                rightStr = trainOrder.toPlace

                findViewById<ImageView>(R.id.iv_order).setImageResource(R.drawable.order_train)
                findViewById<TextView>(R.id.tv_order_sub).text = getString(R.string.format_plane_detail, trainOrder.userName, trainOrder.seat)
                findViewById<TextView>(R.id.tv_order_third).visibility = View.GONE
            }
        }

        // Written once after the when, so all four branches go through the same two assignments.
        findViewById<TextView>(R.id.tv_order_left).text = leftStr
        findViewById<TextView>(R.id.tv_order_right).text = rightStr
    }

    /**
     * Decides which floating buttons and the menu itself are shown. A button not assigned in the
     * chosen branch keeps whatever visibility the layout or an earlier call gave it, which matters
     * because initData, and so this method, runs again after refresh.
     */
    private fun updateFabs() {

        // For SOURCE_BILLING orders all hotel buttons are hidden. Without an accountsId only the
        // account button (inside a visible menu) remains; with one, the whole menu is hidden.
        if (order.source == Order.SOURCE_BILLING) {
            findViewById<FloatingActionButton>(R.id.fab_order_detail_hotel_cancellation).visibility = View.GONE//热定取消
            findViewById<FloatingActionButton>(R.id.fab_order_detail_hotel_reserve).visibility = View.GONE//酒店预定
            findViewById<FloatingActionButton>(R.id.fab_order_detail_hotel_unsubscribe).visibility = View.GONE//退订
            findViewById<FloatingActionButton>(R.id.fab_order_detail_hotel_renewal).visibility = View.GONE//酒店续住
            if (TextUtils.isEmpty(order.accountsId)) {
                findViewById<FloatingActionButton>(R.id.fab_order_detail_account).visibility = View.VISIBLE
                findViewById<FloatingActionButton>(R.id.fab_order_detail_withdraw).visibility = View.GONE
                findViewById<FloatingActionMenu>(R.id.fam_order_list).visibility = View.VISIBLE
            } else {
                findViewById<FloatingActionMenu>(R.id.fam_order_list).visibility = View.GONE
            }
        } else {
            // Hotel orders with orderPlatform set are chosen by state. APPLY_SUCCESS offers
            // reserve and cancellation, BOOKING_SUCCESS offers unsubscribe, and any other state
            // offers renewal only.
            if (order.orderPlatform && order.orderType == Order.TYPE_HOTEL) {//热定
                findViewById<FloatingActionButton>(R.id.fab_order_detail_account).visibility = View.GONE
                findViewById<FloatingActionButton>(R.id.fab_order_detail_withdraw).visibility = View.GONE
                if (order.orderState == Order.HOTEL_ORDER_STATE_APPLY_SUCCESS) {
                    findViewById<FloatingActionButton>(R.id.fab_order_detail_hotel_unsubscribe).visibility = View.GONE//退订
                    findViewById<FloatingActionButton>(R.id.fab_order_detail_hotel_reserve).visibility = View.VISIBLE//酒店预定
                    findViewById<FloatingActionButton>(R.id.fab_order_detail_hotel_cancellation).visibility = View.VISIBLE //热定取消
                    findViewById<FloatingActionButton>(R.id.fab_order_detail_hotel_renewal).visibility = View.GONE //酒店续住
                } else if (order.orderState == Order.HOTEL_ORDER_STATE_BOOKING_SUCCESS) {
                    findViewById<FloatingActionButton>(R.id.fab_order_detail_hotel_cancellation).visibility = View.GONE //热定取消
                    findViewById<FloatingActionButton>(R.id.fab_order_detail_hotel_reserve).visibility = View.GONE//酒店预定
                    findViewById<FloatingActionButton>(R.id.fab_order_detail_hotel_unsubscribe).visibility = View.VISIBLE//退订
                } else {
                    findViewById<FloatingActionMenu>(R.id.fam_order_list).visibility = View.VISIBLE
                    findViewById<FloatingActionButton>(R.id.fab_order_detail_hotel_reserve).visibility = View.GONE//酒店预定
                    findViewById<FloatingActionButton>(R.id.fab_order_detail_hotel_cancellation).visibility = View.GONE //热定取消
                    findViewById<FloatingActionButton>(R.id.fab_order_detail_hotel_unsubscribe).visibility = View.GONE //退订
                    findViewById<FloatingActionButton>(R.id.fab_order_detail_withdraw).visibility = View.GONE
                    findViewById<FloatingActionButton>(R.id.fab_order_detail_account).visibility = View.GONE
                    findViewById<FloatingActionButton>(R.id.fab_order_detail_hotel_renewal).visibility = View.VISIBLE//酒店续住
                }
            } else if (order.orderType == Order.TYPE_CAR) {
                findViewById<FloatingActionMenu>(R.id.fam_order_list).visibility = View.GONE
            } else if (order.packageId!!.startsWith(Order.PACKAGE_SGGL)) {
                findViewById<FloatingActionMenu>(R.id.fam_order_list).visibility = View.GONE
            } else {
                findViewById<FloatingActionButton>(R.id.fab_order_detail_hotel_cancellation).visibility = View.GONE //热定取消
                findViewById<FloatingActionButton>(R.id.fab_order_detail_hotel_reserve).visibility = View.GONE//酒店预定
                findViewById<FloatingActionButton>(R.id.fab_order_detail_hotel_unsubscribe).visibility = View.GONE//退订
                findViewById<FloatingActionMenu>(R.id.fam_order_list).visibility = View.VISIBLE
                findViewById<FloatingActionButton>(R.id.fab_order_detail_account).visibility = View.GONE
                findViewById<FloatingActionButton>(R.id.fab_order_detail_withdraw).visibility = View.VISIBLE
                findViewById<FloatingActionButton>(R.id.fab_order_detail_hotel_renewal).visibility = View.GONE //酒店续住
            }
        }
    }

    /**
     * Returns the text before the first "/": "A/B" gives "A". Empty input, or input without a
     * slash, comes back unchanged. An input that starts with "/" yields an empty string.
     */
    private fun parseCity(value: String): String {
        if (TextUtils.isEmpty(value) || !value.contains("/")) return value
        val split = value.split("/".toRegex())
        val list = split.dropLastWhile { it.isEmpty() }
        return list.toTypedArray()[0]
    }

    /**
     * Collapses a longer seat description to one of three class names it contains. The checks run
     * in the order shown and the first match wins; any other text, or empty text, is returned as
     * is.
     */
    private fun parseSeat(seat: String): String {
        if (TextUtils.isEmpty(seat)) return seat
        return when {
            seat.contains("经济舱") -> "经济舱"
            seat.contains("公务舱") -> "公务舱"
            seat.contains("头等舱") -> "头等舱"
            else -> seat
        }
    }

    /**
     * Reloads the order through refreshCtrip for order.oid. The menu item that calls this is
     * visible only for non-billing, non-car PACKAGE_CTRIP orders, as set in onPrepareOptionsMenu.
     */
    private fun refresh() {
        val subscriber = object : NetHandleSubscriber(actionHandler, this@OrderDetailActivity) {
            // Four known codes each send 1001 to actionHandler and show their own toast; other
            // codes go to the base handling.
            override fun onLogicError(responseCode: Int, message: String, element: JsonElement?) {
                when (responseCode) {
                    1001 -> {
                        actionHandler.sendEmptyMessage(1001)
                        Toast.makeText(this@OrderDetailActivity, R.string.no_booking_permission, Toast.LENGTH_SHORT).show()
                    }
                    2007 -> {
                        actionHandler.sendEmptyMessage(1001)
                        Toast.makeText(this@OrderDetailActivity, R.string.related_order_not_found, Toast.LENGTH_SHORT).show()
                    }
                    2015 -> {
                        actionHandler.sendEmptyMessage(1001)
                        Toast.makeText(this@OrderDetailActivity, R.string.settlement_already_exist, Toast.LENGTH_SHORT).show()
                    }
                    10003 -> {
                        actionHandler.sendEmptyMessage(1001)
                        Toast.makeText(this@OrderDetailActivity, R.string.company_no_ticket_contract, Toast.LENGTH_SHORT).show()
                    }
                    else -> super.onLogicError(responseCode, message, element)
                }
            }

            override fun onSuccess(element: JsonElement?) {
                actionHandler.sendEmptyMessage(1001)
                // The class is chosen from the current order's type, not from the response. The
                // first element of the returned array replaces `order`, and initData then redraws
                // the screen from it.
                order = when (order.orderType) {
                    Order.TYPE_PLANE -> {
                        gson.fromJson(element!!.asJsonArray.get(0), PlaneOrder::class.java)
                    }
                    Order.TYPE_HOTEL -> {
                        gson.fromJson(element!!.asJsonArray.get(0), HotelOrder::class.java)
                    }
                    Order.TYPE_CAR -> {
                        gson.fromJson(element!!.asJsonArray.get(0), CarOrder::class.java)
                    }
                    else -> {
                        gson.fromJson(element!!.asJsonArray.get(0), TrainOrder::class.java)
                    }
                }
                initData()
            }
        }
        subscriptions.add(NetUtils.getInstance(this).refreshCtrip(order.oid, subscriber))
    }

    /**
     * Posts orderId and totalAmount to getOrderReserve. The rc handling in onNext matches
     * cancelHotelOrder: the message is always shown, and the activity finishes only on rc 0.
     */
    private fun reserveHotelOrder(orderId: String, totalAmount: Double) {
        val objectReserve = JsonObject()
        objectReserve.addProperty("orderId", orderId)
        objectReserve.addProperty("totalAmount", totalAmount)

        subscriptions.add(NetUtils.getInstance(this).hotelPlatformRetrofit.create(HotelService::class.java)
                .getOrderReserve(objectReserve)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NetHandleSubscriber(actionHandler, this) {
                    override fun onSuccess(element: JsonElement?) {}

                    override fun onNext(bean: CommonBean?) {
                        super.onNext(bean)
                        Log.i("OrderDetailActivity", "reserveHotelOrder onSuccess toString $bean")

                        if (bean!!.rc != 0) {
                            Toast.makeText(this@OrderDetailActivity, bean.msg, Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@OrderDetailActivity, bean.msg, Toast.LENGTH_SHORT).show()
                            this@OrderDetailActivity.finish()
                        }
                    }
                }))
    }

    /**
     * Turns a billing order into an Account and opens AccountCalculatorActivityReplace with it.
     * Each of the three guards below shows a toast and returns before anything is built.
     */
    private fun turnToAccount() {
        // Source 0 is rejected here. The next guard rejects orders that already carry an
        // accountsId, and the one after rejects orders from a company other than the current one,
        // checked only when a current company id is stored.
        if (order.source.toInt() == 0) {
            Toast.makeText(this, R.string.only_billing_order_can_convert_to_account, Toast.LENGTH_SHORT).show()
            return
        }
        if (!TextUtils.isEmpty(order.accountsId)) {
            Toast.makeText(this, R.string.order_already_accounted, Toast.LENGTH_SHORT).show()
            return
        }
        if (!TextUtils.isEmpty(PreferenceUtils.getInstance(this).currentCompanyId) && order.companyId != PreferenceUtils.getInstance(this).currentCompanyId) {
            Toast.makeText(this, R.string.order_not_belongs_to_current_company, Toast.LENGTH_SHORT).show()
            return
        }
        val entityImpl = Account()
        entityImpl.oid = order.oid
        entityImpl.accountsSumMoney = order.total

        // Only the four listed types get type-specific fields. An order of any other type reaches
        // the common fields below with just oid and the total set.
        when (order.orderType) {
            Order.TYPE_PLANE -> {
                val planeOrder = order as PlaneOrder
                entityImpl.accountsRemarks = getString(R.string.format_plane_passenger, planeOrder.number, planeOrder.packageId, planeOrder.userName)
                entityImpl.accountsType = 10
                // Start and end places keep only the text before any "/". The date uses
                // depatureTime2 when present, otherwise depatureTime.
                entityImpl.accountsStartData = parseCity(planeOrder.fromPlace)
                entityImpl.accountsEndData = parseCity(planeOrder.toPlace)
                entityImpl.accountDate = if (TextUtils.isEmpty(planeOrder.depatureTime2)) {
                    planeOrder.depatureTime
                } else {
                    planeOrder.depatureTime2
                }
                entityImpl.auditInfo = parseSeat(planeOrder.shippingClassName)

                // The city lookup for planes uses the destination with a fixed literal stripped by
                // replace before the query.
                entityImpl.depthPath = CityDBHelper.getInstance(this).getCityDepthPath(entityImpl.accountsType, entityImpl.accountsEndData.replace("机场", ""))
                entityImpl.netPrice = planeOrder.netPrice

                entityImpl.flightOilTax = planeOrder.oilTax
                entityImpl.flightTax = planeOrder.tax
                // otherPrice is the sum of premium and service, so both reach the calculator as
                // one figure.
                entityImpl.otherPrice = planeOrder.premium + planeOrder.service
                entityImpl.alteration = planeOrder.alteration
            }
            Order.TYPE_HOTEL -> {
                val hotelOrder = order as HotelOrder
                entityImpl.accountsRemarks = getString(R.string.format_hotel_passenger, hotelOrder.packageId, hotelOrder.userName)
                entityImpl.accountsType = 16
                // Hotel start and end are stored as millisecond strings from
                // DateUtils.getLongTime, not as the original time text.
                entityImpl.accountsStartData = DateUtils.getLongTime(hotelOrder.startTime).toString()
                entityImpl.accountsEndData = DateUtils.getLongTime(hotelOrder.endTime).toString()
                entityImpl.city = parseCity(hotelOrder.hotelCity)
                entityImpl.accountsDescription = hotelOrder.hotelName

                entityImpl.depthPath = CityDBHelper.getInstance(this).getCityDepthPath(entityImpl.accountsType, entityImpl.city)
            }
            Order.TYPE_TRAIN -> {
                val trainOrder = order as TrainOrder
                entityImpl.accountsRemarks = getString(R.string.format_plane_passenger, trainOrder.number, trainOrder.packageId, trainOrder.userName)
                entityImpl.accountsType = 11
                entityImpl.accountsStartData = trainOrder.fromPlace
                entityImpl.accountsEndData = trainOrder.toPlace
                entityImpl.accountDate = trainOrder.depatureTime
                entityImpl.auditInfo = trainOrder.seat

                entityImpl.depthPath = CityDBHelper.getInstance(this).getCityDepthPath(entityImpl.accountsType, entityImpl.accountsEndData)
                // For trains, the face value fills netPrice and refund fills alteration.
                entityImpl.netPrice = trainOrder.face
                entityImpl.service = trainOrder.service
                entityImpl.alteration = trainOrder.refund
            }
            Order.TYPE_CAR -> {
                val taxiOrder = order as CarOrder
                entityImpl.accountsRemarks = getString(R.string.format_hotel_passenger, taxiOrder.packageId, taxiOrder.userName)
                entityImpl.accountsType = 22
                entityImpl.accountsStartData = taxiOrder.fromPlace
                entityImpl.accountsEndData = taxiOrder.toPlace
                entityImpl.accountDate = taxiOrder.startTime
                entityImpl.city = taxiOrder.city
                entityImpl.auditInfo = taxiOrder.remark

                entityImpl.depthPath = CityDBHelper.getInstance(this).getCityDepthPath(entityImpl.accountsType, entityImpl.city)
            }
        }

        entityImpl.packageId = order.packageId
        // Company and corpAccountsNum are copied only for corporate-account orders; otherwise only
        // the flag is set to false.
        if (order.corpAccounts) {
            entityImpl.isCorpAccounts = true
            entityImpl.companyId = order.companyId
            entityImpl.corpAccountsNum = order.corpAccountsNum
        } else {
            entityImpl.isCorpAccounts = false
        }
        entityImpl.change = "change"
        entityImpl.tax = order.tax
        entityImpl.taxRate = order.taxRate
        entityImpl.preTaxTotal = order.preTaxTotal
        entityImpl.staffId = order.customStaffId

        entityImpl.costDesc = order.orderTypeCodeName
        entityImpl.corpAccountsName = order.corpAccountsName
        entityImpl.taxDeduct = true

        // True only when orderTypeCode equals "S", ignoring case; a null code gives false.
        entityImpl.serviceAccount = "S".equals(order.orderTypeCode, ignoreCase = true)
        // The calculator receives start_type 0, the built Account and the original order. This
        // screen listens for AccountFinishEvent in onEvent.
        val intent = Intent(this, AccountCalculatorActivityReplace::class.java)
        intent.putExtra("start_type", 0)
        intent.putExtra("delivery_entity", entityImpl)
        intent.putExtra("delivery_entity_sub", order)
        startActivity(intent)
    }

    /**
     * Posts oid and an empty refundDesc to getOrderRefund, keyed by oid rather than by code like
     * cancel and reserve. Result handling in onNext follows the same rc rule as the other hotel
     * calls.
     */
    private fun unsubscribeHotelOrder(oid: String) {
        val objectRefund = JsonObject()
        objectRefund.addProperty("oid", oid)
        objectRefund.addProperty("refundDesc", "")

        subscriptions.add(NetUtils.getInstance(this).hotelPlatformRetrofit.create(HotelService::class.java)
                .getOrderRefund(objectRefund)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NetHandleSubscriber(actionHandler, this) {
                    override fun onSuccess(element: JsonElement?) {}

                    override fun onNext(bean: CommonBean?) {
                        super.onNext(bean)
                        Log.i("OrderDetailActivity", "unsubscribeHotelOrder onNext toString ${bean!!.toString()}")

                        if (bean.rc != 0) {
                            Toast.makeText(this@OrderDetailActivity, bean.msg, Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@OrderDetailActivity, bean.msg, Toast.LENGTH_SHORT).show()
                            this@OrderDetailActivity.finish()
                        }
                    }
                }))
    }

    /**
     * Opens a withdraw screen chosen by packageId, always with request code 231, whose result
     * reaches onActivityResult.
     */
    private fun withdraw() {
        val packageId = order.packageId
        // PACKAGE_CTRIP and PACKAGE_CTRIP_BIZ both pass companyId and oid, and map train, plane
        // and hotel to start_type 4, 3 and 5. Any other type only shows a toast.
        if (packageId == Order.PACKAGE_CTRIP) {
            val intent = Intent(this, CTripActivity::class.java)
            intent.putExtra("simple_data", order.companyId)
            intent.putExtra("not_simple_data", order.oid)
            when (order.orderType) {
                Order.TYPE_TRAIN -> {
                    intent.putExtra("start_type", 4)
                    startActivityForResult(intent, 231)
                }
                Order.TYPE_PLANE -> {
                    intent.putExtra("start_type", 3)
                    startActivityForResult(intent, 231)
                }
                Order.TYPE_HOTEL -> {
                    intent.putExtra("start_type", 5)
                    startActivityForResult(intent, 231)
                }
                else -> {
                    Toast.makeText(this, R.string.order_type_withdraw_not_support, Toast.LENGTH_SHORT).show()
                }
            }
        } else if (packageId == Order.PACKAGE_CTRIP_BIZ) {
            val intent = Intent(this, CTripBizActivity::class.java)
            intent.putExtra("simple_data", order.companyId)
            intent.putExtra("not_simple_data", order.oid)
            when (order.orderType) {
                Order.TYPE_TRAIN -> {
                    intent.putExtra("start_type", 4)
                    startActivityForResult(intent, 231)
                }
                Order.TYPE_PLANE -> {
                    intent.putExtra("start_type", 3)
                    startActivityForResult(intent, 231)
                }
                Order.TYPE_HOTEL -> {
                    intent.putExtra("start_type", 5)
                    startActivityForResult(intent, 231)
                }
                else -> {
                    Toast.makeText(this, R.string.order_type_withdraw_not_support, Toast.LENGTH_SHORT).show()
                }
            }
        } else if (packageId == Order.PACKAGE_XLTKJ) {
            // PACKAGE_XLTKJ passes only companyId, and uses the orderType value itself as
            // start_type. For packages matching none of the three branches, this method does
            // nothing and shows no toast.
            val intent = Intent(this, XingLuTongActivity::class.java)
            intent.putExtra("simple_data", order.companyId)
            when (order.orderType) {
                Order.TYPE_TRAIN, Order.TYPE_HOTEL, Order.TYPE_PLANE -> {
                    intent.putExtra("start_type", order.orderType)
                    startActivityForResult(intent, 231)
                }
                else -> {
                    Toast.makeText(this, R.string.order_type_withdraw_not_support, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * The steps keep this order: register with EventBus, set the layout before any findViewById,
     * and read the order before initData uses it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_order_detail)
        // the menu's own round button, the one child the library adds without an id, is named by the menu's label
        val menu = findViewById<FloatingActionMenu>(R.id.fam_order_list)
        for (i in 0 until menu.childCount) {
            val child = menu.getChildAt(i)
            if (child is FloatingActionButton && child.id == View.NO_ID) child.contentDescription = menu.menuButtonLabelText
        }
        // The cast throws if the extra is missing or is not an Order, so callers must always
        // supply "delivery_entity".
        order = intent.getSerializableExtra("delivery_entity") as Order

        // Each side text opens SimpleTextActivity with the stored string, guarded by
        // isNotFastClick against repeated taps.
        findViewById<TextView>(R.id.tv_order_left).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (RepeatedlyClickUtils.isNotFastClick()) {
                    val intent = Intent(this@OrderDetailActivity, SimpleTextActivity::class.java)
                    intent.putExtra("simple_data", leftStr)
                    startActivity(intent)
                }
            }
        })

        findViewById<TextView>(R.id.tv_order_right).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (RepeatedlyClickUtils.isNotFastClick()) {
                    val intent = Intent(this@OrderDetailActivity, SimpleTextActivity::class.java)
                    intent.putExtra("simple_data", rightStr)
                    startActivity(intent)
                }
            }
        })
        //绑定浮动点击事件
        findViewById<FloatingActionButton>(R.id.fab_order_detail_hotel_reserve).setOnClickListener(this)
        findViewById<FloatingActionButton>(R.id.fab_order_detail_hotel_cancellation).setOnClickListener(this)
        findViewById<FloatingActionButton>(R.id.fab_order_detail_hotel_unsubscribe).setOnClickListener(this)
        findViewById<FloatingActionButton>(R.id.fab_order_detail_withdraw).setOnClickListener(this)
        findViewById<FloatingActionButton>(R.id.fab_order_detail_account).setOnClickListener(this)
        findViewById<FloatingActionButton>(R.id.fab_order_detail_hotel_renewal).setOnClickListener(this)

        //浮动点点击事件
        findViewById<LinearLayout>(R.id.llt).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Tapping the background closes the menu with animation, but only when it is open.
                if (findViewById<FloatingActionMenu>(R.id.fam_order_list).isOpened) {
                    findViewById<FloatingActionMenu>(R.id.fam_order_list).close(true)
                }
            }
        })

        initData()
    }

    /**
     * Unregisters before super.onDestroy, pairing with the register call in onCreate so the
     * finished activity stops receiving events.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * When the account flow reports action 0, hides the whole floating menu. In every case it then
     * reloads the order by oid through orderInfo.
     */
    @Subscribe
    fun onEvent(event: AccountFinishEvent) {
        if (event.action == 0) {
            findViewById<FloatingActionMenu>(R.id.fam_order_list).visibility = View.GONE
        }
        val subscriber = object : NetHandleSubscriber(actionHandler, this@OrderDetailActivity) {
            override fun onLogicError(responseCode: Int, message: String, element: JsonElement?) {
                when (responseCode) {
                    1001 -> {
                        actionHandler.sendEmptyMessage(1001)
                        Toast.makeText(this@OrderDetailActivity, R.string.no_permission_search_order, Toast.LENGTH_SHORT).show()
                    }
                    2007 -> {
                        actionHandler.sendEmptyMessage(1001)
                        Toast.makeText(this@OrderDetailActivity, R.string.order_not_found, Toast.LENGTH_SHORT).show()
                    }
                    else -> super.onLogicError(responseCode, message, element)
                }
            }

            override fun onSuccess(element: JsonElement?) {
                // Unlike refresh, this reads the class from the response's own "orderType" field.
                // The parsed object replaces `order`.
                when (element!!.asJsonObject.get("orderType").asInt) {
                    Order.TYPE_PLANE -> {
                        order = gson.fromJson(element, PlaneOrder::class.java)
                    }
                    Order.TYPE_HOTEL -> {
                        order = gson.fromJson(element, HotelOrder::class.java)
                    }
                    Order.TYPE_CAR -> {
                        order = gson.fromJson(element, CarOrder::class.java)
                    }
                    else -> {
                        order = gson.fromJson(element, TrainOrder::class.java)
                    }
                }
            }
        }
        subscriptions.add(NetUtils.getInstance(this).orderInfo(order.oid, subscriber))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.order_detail, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Both actions pass through the fast-click guard, and the call always returns the superclass
     * result, whether or not an item matched.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (RepeatedlyClickUtils.isNotFastClick()) {
            when (item.itemId) {
                R.id.order_detail_refresh -> refresh()
                R.id.order_detail_customer_service -> {
                    startActivity(Intent(this@OrderDetailActivity, SupportActivity::class.java))
                }
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * The refresh item stays visible only for orders that are not SOURCE_BILLING, not TYPE_CAR,
     * and whose packageId equals PACKAGE_CTRIP.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val item = menu.findItem(R.id.order_detail_refresh)
        if (order.source == Order.SOURCE_BILLING) {
            item?.isVisible = false
        } else if (order.orderType == Order.TYPE_CAR) {
            item?.isVisible = false
        } else if (Order.PACKAGE_CTRIP != order.packageId) {
            item!!.isVisible = false
        }
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Acts only when `order` is a HotelOrder. The Apply is posted as a sticky EventBus event so a
     * later subscriber can still receive it. The stay dates go into the intent only when both are
     * non-zero, and the hotel id is always passed.
     */
    fun cc(info: SelectDateInfo, apply: Apply) {
        val hotelOrder = order
        if (hotelOrder is HotelOrder) {
            EventBus.getDefault().postSticky(apply)
            val intent = Intent(this, BookingHotelDetailActivity::class.java)
            val bundle = Bundle()
            if (info.startDate != 0L && info.endDate != 0L) {
                bundle.putLong("indate", info.startDate)
                bundle.putLong("outdate", info.endDate)
            }
            intent.putExtra("BookingHotelDateId", hotelOrder.hotel.id)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    /**
     * Results that are not RESULT_OK, or that carry no data, are ignored for both request codes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            231 -> {
                run {
                    // Passes the withdraw screen's int extra, defaulting to -1, and its two string
                    // extras to onFatal.
                    onFatal(data.getIntExtra("simple_data", -1), data.getStringExtra("not_simple_data"), data.getStringExtra("just_complex_data"))
                }
            }
            // Closes the menu, then unpacks the date selection and Apply from the keys
            // hotelRenewal sent, and hands them to cc.
            CHOOSE_DATE -> {
                findViewById<FloatingActionMenu>(R.id.fam_order_list).close(true)
                val bundle = data.getBundleExtra("simple_data")!!
                val info = bundle.getParcelable<SelectDateInfo>("simple_data") as SelectDateInfo
                val apply = bundle.getSerializable("START_TYPE_LIMIT_DAYS") as Apply
                cc(info, apply)
            }

        }

    }

    /**
     * Every floating button routes here through one fast-click guard. Cancel and reserve send
     * order.code, unsubscribe sends order.oid, and the other three call their own flows.
     */
    override fun onClick(v: View) {
        if (RepeatedlyClickUtils.isNotFastClick()) {
            when (v.id) {
                R.id.fab_order_detail_hotel_cancellation -> {
                    cancelHotelOrder(order.code!!)
                }
                R.id.fab_order_detail_hotel_reserve -> {
                    reserveHotelOrder(order.code!!, order.total)
                }
                R.id.fab_order_detail_hotel_unsubscribe -> {
                    unsubscribeHotelOrder(order.oid!!)
                }
                R.id.fab_order_detail_withdraw -> {
                    withdraw()
                }
                R.id.fab_order_detail_account -> {
                    turnToAccount()
                }
                R.id.fab_order_detail_hotel_renewal -> {
                    hotelRenewal()
                }
            }
        }

    }
}
