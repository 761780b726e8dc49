/*
 * Shows a company's check-in records for one chosen day, with a drop-down calendar for picking
 * that day. onCreate wires the title, the calendar and the month arrows, fixes the time zone to
 * GMT+08 and loads today through applyDate. applyDate fetches the day's check-ins, chains a second
 * request for the staff in them, and passes both lists to the adapter on the main thread.
 * showDropdown slides the calendar panel in or out with a 300 ms animator, while inAnimation
 * blocks a second slide and dropShown records the wanted state.
 */
package com.obdevo.chailv.toolkit.companycheckin

import android.animation.Animator
import android.animation.FloatEvaluator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.obdevo.chailv.R
import com.obdevo.chailv.base.BaseActivity
import com.obdevo.chailv.net.NetUtils
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber
import com.obdevo.chailv.staff.StaffService
import com.obdevo.chailv.staff.entity.Staff
import com.obdevo.chailv.toolkit.checkin.CheckIn
import com.obdevo.chailv.utils.DateUtils
import com.obdevo.chailv.utils.PreferenceUtils
import com.obdevo.chailv.view.calendar.OnCalendarClickListener
import com.obdevo.chailv.view.decoration.CustomSpacingDecoration

import kotlinx.android.synthetic.main.activity_check_in_overview.*

import java.util.Calendar
import java.util.TimeZone

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class CheckInOverviewActivity : BaseActivity() {

    private lateinit var adapter: CheckOverviewAdapter
    private lateinit var calendar: Calendar
    /**
     * Stays -1 only until onCreate sets it to the current time.
     */
    private var date: Long = -1

    private var dropShown = false
    private var inAnimation = false
    /**
     * Kept so a date click can cancel a running slide before starting the hide.
     */
    private var dropAnimator: ValueAnimator? = null
    /**
     * Held apart from subscriptions so the next applyDate can drop a pending request, and an older
     * day's reply cannot overwrite a newer one.
     */
    private var historySubscription: Subscription? = null

    /**
     * The same date string is sent as start and end, so the query covers one day only.
     */
    private fun applyDate(date: Long) {
        tv_calendar.text = DateUtils.getCustomDate(date, "yyyy年M月")
        customTitle.text = DateUtils.getCustomDate(date, "yyyy年MM月dd日")
        val dateStr = DateUtils.getAccountDate(date)
        val companyId = PreferenceUtils.getInstance(this).currentCompanyId
        historySubscription?.unsubscribe()
        var checkIns = ArrayList<CheckIn>()
        subscriptions.add(NetUtils.getInstance(this).retrofit.create(StaffService::class.java)
                .companyCheckInHistory(companyId, dateStr, dateStr)
                .flatMap {
                    val data = gson.fromJson<ArrayList<CheckIn>>(it.data.asJsonObject.get("content"),
                            object : TypeToken<ArrayList<CheckIn>>() {}.type)
                    // The check-in rows are kept here and stored without a redraw in onSuccess;
                    // the list refreshes once the staff list is assigned, so rows and staff names
                    // appear together.
                    checkIns = data
                    // Sends every row's staffId, repeats included when one person has several
                    // rows.
                    NetUtils.getInstance(this).retrofit.create(StaffService::class.java)
                            .getStaffs(companyId, NetUtils.simpleBatchParam("select", data.map { it.staffId }.toList()))
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : NetHandleSubscriber(actionHandler, this) {
                    // element is the reply to the second (staff) request; the check-ins come from
                    // the captured checkIns.
                    override fun onSuccess(element: JsonElement) {
                        adapter.slientSetData(checkIns)
                        adapter.setStaffs(gson.fromJson(element,
                         object : TypeToken<ArrayList<Staff>>() {}.type))
                    }
                }).also { historySubscription = it })
    }

    @SuppressLint("ObjectAnimatorBinding")
    private fun showDropdown(show: Boolean) {
        // A call made while a slide runs is dropped, not queued.
        if (inAnimation) {
            return
        }
        layout_calendar.visibility = View.VISIBLE
        var originHeight = layout_calendar.height
        // Not laid out yet: measure it and start the drop from above
        if (show && layout_calendar.translationY == 0f) {
            // A measure with zero specs gives the panel's natural height, e.g. 600 px, so the
            // panel starts at translationY -600, fully above its place.
            layout_calendar.measure(0, 0)
            originHeight = layout_calendar.measuredHeight
            layout_calendar.translationY = -originHeight.toFloat()
        }
        val animator = ValueAnimator()
        dropAnimator = animator
        if (show) {
            // 0 means hidden and 1 means shown, so hiding runs the same path backwards.
            animator.setObjectValues(0f, 1f)
        } else {
            animator.setObjectValues(1f, 0f)
        }
        animator.duration = 300
        animator.setEvaluator(FloatEvaluator())
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            // After a hide, the mask and panel are removed so they no longer take touches; after a
            // show, both stay visible.
            override fun onAnimationEnd(animation: Animator?) {
                inAnimation = false
                if (show) {
                    layout_calendar.visibility = View.VISIBLE
                } else {
                    mask_check_overview.visibility = View.GONE
                    layout_calendar.visibility = View.GONE
                }
            }

            // Clearing the flag here lets a showDropdown call made right after cancel() go ahead.
            override fun onAnimationCancel(animation: Animator?) {
                inAnimation = false
            }

            override fun onAnimationStart(animation: Animator?) {
                inAnimation = true
                if (show) {
                    mask_check_overview.visibility = View.VISIBLE
                }
            }
        })
        // At value 0 the arrow is at 180° and the panel at -originHeight; at 1 the arrow is at
        // 360° and the panel at 0. With originHeight 600, value 0.5 gives 270° and -300.
        animator.addUpdateListener { animation ->
            iv_title.rotation = 180f + 180f * (animation?.animatedValue as Float)
            layout_calendar.translationY = originHeight * (animation.animatedValue as Float) - originHeight
        }
        animator.start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_in_overview)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        customTitle.visibility = View.VISIBLE
        customTitle.compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.common_padding_small)
        customTitle.text = "请选择查询日期"
        iv_title.visibility = View.VISIBLE
        iv_title.setImageResource(R.drawable.arrow_bottom)
        // Matches the arrow angle the animator uses for the hidden state (value 0).
        iv_title.rotation = 180f
        // Taps during a running animation are ignored, so the flag and the panel stay in step.
        layout_title.setOnClickListener { if (!inAnimation) { dropShown = !dropShown;showDropdown(dropShown) } }
        calendar_check_overview.setOnCalendarClickListener(object : OnCalendarClickListener {
            override fun onPageChange(firstMonthYear: Int, firstMonthMonth: Int, firstMonthDay: Int) {
            }

            // Any running slide is cancelled first so the hide is not skipped by the inAnimation
            // guard, then the chosen day is loaded.
            override fun onClickDate(year: Int, month: Int, day: Int) {
                calendar.set(year, month, day)
                date = calendar.timeInMillis
                dropShown = false
                dropAnimator?.cancel()
                showDropdown(dropShown)
                applyDate(date)

            }
        })
        // The arrows only move the calendar page and its label; no data loads until a day is
        // clicked. Calendar.add rolls the year, so January minus one month gives December of the
        // year before.
        iv_check_overview_left.setOnClickListener {
            calendar.add(Calendar.MONTH, -1)
            calendar_check_overview.currentMonthView.jumpToDate(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE))
            tv_calendar.text = DateUtils.getCustomDate(calendar.timeInMillis, "yyyy年M月")
        }
        iv_check_overview_right.setOnClickListener {
            calendar.add(Calendar.MONTH, 1)
            calendar_check_overview.currentMonthView.jumpToDate(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE))
            tv_calendar.text = DateUtils.getCustomDate(calendar.timeInMillis, "yyyy年M月")
        }

        // This changes the default zone for the whole process, not just this screen.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"))
        // The click listeners above read calendar only when tapped, after onCreate has set it
        // here.
        calendar = Calendar.getInstance()
        calendar.timeZone = TimeZone.getTimeZone("GMT+08")
        date = calendar.timeInMillis

        adapter = CheckOverviewAdapter(this, null)
        val decoration = CustomSpacingDecoration()
        decoration.extraTop = resources.getDimensionPixelSize(R.dimen.strange_padding)
        decoration.extraPosition = 0
        decoration.bottom = resources.getDimensionPixelSize(R.dimen.common_padding_small)
        rv_refresh_common.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.background_check_in, null))
        rv_refresh_common.setEmptyView(R.layout.layout_empty_check_in_overview)
        rv_refresh_common.adapter = adapter
        rv_refresh_common.layoutManager = LinearLayoutManager(this)
        rv_refresh_common.addItemDecoration(decoration)
        // Loading more and pull-to-refresh are both off, so the refresh spinner only shows while a
        // request runs.
        rv_refresh_common.setEnableLoad(false)
        sr_refresh_common.isEnabled = false

        applyDate(date)
    }

    override fun onEndRequest() {
        sr_refresh_common.isRefreshing = false
    }

    override fun onNoMore() {
        super.onNoMore()
        // Clears the list when the base class reports no more data.
        adapter.data = null
    }

    override fun onStartRequest(requestId: String?) {
        sr_refresh_common.isRefreshing = true
    }
}
