/*
 * Shows why a payment failed and offers two ways on: the order list or booking again. onCreate
 * reads the failure text and an order type from the launching intent, then initView fills in the
 * reason and wires both buttons. Rebooking is reached from its button or from the toolbar home
 * item. It resets the task to MainReplaceActivity and reuses this screen's own intent to open the
 * hotel or train booking page for that order type; any other type does nothing.
 */
package com.obdevo.chailv.booking.activity.sscl.hotel

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.text.TextUtils
import android.view.MenuItem

import androidx.databinding.DataBindingUtil

import com.coder.zzq.smartshow.a.c_2
import com.obdevo.chailv.R
import com.obdevo.chailv.base.BaseActivity
import com.obdevo.chailv.booking.activity.sscl.train.BookingTrainTicketActivity
import com.obdevo.chailv.databinding.ActivityBookingHotelPaymentFailBinding
import com.obdevo.chailv.main.activity.MainReplaceActivity
import com.obdevo.chailv.order.activity.OrderActivity
import com.obdevo.chailv.order.entity.Order
import com.obdevo.chailv.utils.PreferenceUtils

import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TimeZone

import org.greenrobot.eventbus.EventBus

class BookingHotelPaymentFail : BaseActivity() {

    /**
     * Set in onCreate before initView runs, so the !! uses depend on that order.
     */
    private var bind: ActivityBookingHotelPaymentFailBinding? = null
    private var mFailMessage: String? = ""
    /**
     * Order type from the TYPE extra; getIntExtra gives 0 when the extra is absent.
     */
    private var mCompanion: Int? = 0

    @RequiresApi(Build.VERSION_CODES.O)
    override fun initView() {
        // A null or empty MSG extra is formatted as an empty reason instead of the text null.
        bind!!.tvDepartmentFragmentMine.text = String.format(getString(R.string.failure_reason_format), if (!TextUtils.isEmpty(mFailMessage)) mFailMessage.toString() else "")
        bind!!.btnOrderList.setOnClickListener {
            // CLEAR_TASK together with NEW_TASK empties the task and makes MainReplaceActivity its
            // root, so OrderActivity, started next, sits on top of it.
            val intent = Intent(this@BookingHotelPaymentFail, MainReplaceActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            startActivity(intent)
            val i = Intent(this@BookingHotelPaymentFail, OrderActivity::class.java)
            // Posted sticky, so a subscriber that registers after this post still receives the
            // true value.
            EventBus.getDefault().postSticky(true)
            startActivity(i)
            finish()
        }
        bind!!.btnReschedule.setOnClickListener { showBookingPage() }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun showBookingPage() {
        val applyCached = PreferenceUtils.getInstance(baseContext).getApplyCached(PreferenceUtils.getInstance(baseContext).currentCompanyId)
        if (mCompanion != null && mCompanion == Order.TYPE_HOTEL) {
            val intent = Intent(this@BookingHotelPaymentFail, MainReplaceActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            startActivity(intent)
            this.intent.setClass(this, BookingHotelActivity::class.java)
            this.intent.putExtra("delivery_entity", applyCached)
            startActivityForResult(this.intent, 231)
            finish()
        } else if (mCompanion != null && mCompanion == Order.TYPE_TRAIN) {
            val intent = Intent(this@BookingHotelPaymentFail, MainReplaceActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // Started before the time check, so the task is reset even when the train page is not
            // opened.
            startActivity(intent)
            if (!timeRange()) {//是否在晚上23:30到早上06点内
                this.intent.setClass(this, BookingTrainTicketActivity::class.java)
                this.intent.putExtra("delivery_entity", applyCached)
                this.intent.putExtra("START_TYPE", Order.TYPE_TRAIN)
                startActivityForResult(this.intent, 231)
                finish()
            } else {
                c_2.i("北京时间23:30-06:00为12306系统维护时间，在此期间，如需办理购票、改签、或退票，请到铁路车站窗口办理，谢谢！")
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun timeRange(): Boolean {
        val time = GregorianCalendar(TimeZone.getTimeZone("Asia/Shanghai"))
        var hour = time.get(Calendar.HOUR_OF_DAY)
        val minute = time.get(Calendar.MINUTE)
        return hour == 23 && minute > 30 || hour < 6
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mFailMessage = intent.getStringExtra(ERROR_CONTEXT_TAG)
        mCompanion = intent.getIntExtra(ERROR_TYPE_TAG, 0)
        bind = DataBindingUtil.setContentView(this, R.layout.activity_booking_hotel_payment_fail)
        setTitle(" ", false)
        initView()
    }

    /**
     * Extra keys under which callers pass the order type and the failure text.
     */
    companion object {
        const val ERROR_TYPE_TAG = "TYPE"
        const val ERROR_CONTEXT_TAG = "MSG"
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            showBookingPage()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
