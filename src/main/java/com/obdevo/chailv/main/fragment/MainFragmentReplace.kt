/*
 * Home screen fragment. It shows two lists of records, a timeout-order card, a notice, a company
 * switcher in the host activity's title and a floating action menu. The first list holds the
 * user's own applications and reimbursements, and the second holds items returned by the check
 * request. onResume drives the flow: it refreshes the message icons, then checkGuide either shows
 * a first-run highlight tour over fake content or calls loadData, which starts several Rx requests
 * whose handlers fill the two MainTodoAdapter instances. One adapter observer, shared by both
 * lists, switches the cards and the empty text, and the refresh spinner is started and stopped
 * through the base fragment's request callbacks. Scroll events drive the collapsed title bar and
 * the fab slides, each guarded by its own in-animation flag.
 */
package com.obdevo.chailv.main.fragment

import android.animation.Animator
import android.animation.FloatEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.res.ResourcesCompat
import android.support.v4.graphics.drawable.RoundedBitmapDrawable
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory
import android.support.v4.view.ViewCompat
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.CardView
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.ListPopupWindow
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.obdevo.chailv.R
import com.obdevo.chailv.account.activity.AccountCalculatorActivityReplace
import com.obdevo.chailv.account.entity.PayAccount
import com.obdevo.chailv.applyFor.activity.ApplyForDetailActivity
import com.obdevo.chailv.applyFor.entity.Apply
import com.obdevo.chailv.companyProject.activity.ProjectSearchActivity
import com.obdevo.chailv.base.BaseActivity
import com.obdevo.chailv.base.BaseArrayAdapter
import com.obdevo.chailv.base.BaseFragment
import com.obdevo.chailv.booking.fragment.BookingFragment
import com.obdevo.chailv.company.entity.Company
import com.obdevo.chailv.staff.entity.Staff
import com.obdevo.chailv.db.CacheDB
import com.obdevo.chailv.reimburse.activity.ReimburseDetailActivityReplace
import com.obdevo.chailv.reimburse.entity.Reimburse
import com.obdevo.chailv.main.HomeService
import com.obdevo.chailv.main.MainActivity
import com.obdevo.chailv.main.adapter.MainTodoAdapter
import com.obdevo.chailv.message.activity.MessageCenterActivity
import com.obdevo.chailv.message.MessageService
import com.obdevo.chailv.message.event.CompanyJoinEvent
import com.obdevo.chailv.net.CommonBean
import com.obdevo.chailv.net.NetUtils
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber
import com.obdevo.chailv.order.fragment.OrderListFragment
import com.obdevo.chailv.order.OrderService
import com.obdevo.chailv.order.TimeoutOrderActivity
import com.obdevo.chailv.order.entity.Order
import com.obdevo.chailv.service.UpdateService
import com.obdevo.chailv.setting.event.ForceEvent
import com.obdevo.chailv.toolkit.ToolkitFragment
import com.obdevo.chailv.utils.CommonUtils
import com.obdevo.chailv.utils.DateUtils
import com.obdevo.chailv.utils.OrderDeserialize
import com.obdevo.chailv.utils.PreferenceUtils
import com.obdevo.chailv.view.ColoredSwipe
import com.obdevo.chailv.view.StickyScrollView
import com.obdevo.chailv.view.adapter.RoundAdapter
import com.obdevo.chailv.view.decoration.CustomDividerDecoration
import com.obdevo.chailv.view.decoration.CustomSpacingDecoration
import com.obdevo.chailv.zxing.DisplayUtil

import java.io.Serializable
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.HashSet

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import zhy.com.highlight.HighLight
import zhy.com.highlight.position.OnBottomPosCallback
import zhy.com.highlight.position.OnLeftPosCallback
import zhy.com.highlight.position.OnTopPosCallback
import zhy.com.highlight.shape.OvalLightShape
import zhy.com.highlight.shape.RectLightShape

/**
 * Acts as the click listener for each view registered with setOnClickListener(this) in
 * onViewCreated, and onClick dispatches on the view id. Choosing another company in initDropDown
 * replaces this fragment with a fresh instance, so none of these fields carry over a company
 * switch.
 */
class MainFragmentReplace : BaseFragment(), View.OnClickListener {
    /**
     * Height in pixels of the collapsed bar plus the title row, computed once in onViewCreated. It
     * is both the threshold the scroll listener compares against and the distance the collapse
     * animations translate by.
     */
    private var cHeight: Int = 0
    /**
     * True while a show or hide animation of the collapsed bar runs. Both showCollapsed and
     * hideCollapsed do nothing while it is set, so a reversal requested mid-animation is dropped
     * until a later scroll event.
     */
    private var inAnimation = false
    /**
     * Guide overlay built in checkGuide; kept in a field because its own layout and click
     * callbacks call back into it to add highlights and to step forward.
     */
    private var highLight: HighLight? = null
    private var adapter: MainTodoAdapter? = null
    /**
     * Applications and reimbursements returned by queryCheck for the current company, shown in the
     * check card; it is the adapter marked inTodo in onViewCreated.
     */
    private var checkAdapter: MainTodoAdapter? = null
    /**
     * Full-screen popup of checkGuideNew; lateinit, assigned only inside that method's guarded
     * branch, so reading it elsewhere before that throws.
     */
    private lateinit var pop: PopupWindow
    /**
     * Orders from the last successful queryOrder, passed whole to TimeoutOrderActivity when the
     * order card is clicked; null until a success arrives.
     */
    private var timeoutOrder: ArrayList<Order>? = null
    /**
     * Shared by fabIn and fabOut: while either slide runs, both methods ignore new requests.
     */
    private var fabInAnimation = false
    private var normalInRequest = false
    /**
     * Set when the getTodo request starts and cleared on its first onNext or on either error path,
     * so onNoMore and onEndRequest keep the spinner running while that request is pending.
     */
    private var checkInRequest = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Gives the response handlers a gson that parses Order through OrderDeserialize, which the
        // timeout order list in queryOrder relies on; this runs in onCreate, before any request is
        // started from the view callbacks.
        gson = GsonBuilder()
                .registerTypeAdapter(Order::class.java, OrderDeserialize())
                .create()
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        // With the options menu disabled, the framework does not call onCreateOptionsMenu or
        // onOptionsItemSelected for this fragment, so the dial menu below stays inactive unless
        // this becomes true.
        setHasOptionsMenu(false)
        rootView = inflater.inflate(R.layout.fragment_main_replace, container, false)

        (activity as BaseActivity).setTitle("", false)

        // Gives the host's root the raised elevation of the expanded state; showCollapsed drops it
        // to 0 and hideCollapsed restores this same dimension.
        ViewCompat.setElevation((activity as MainActivity).root, resources.getDimension(R.dimen.corner_login))
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both lists start with null data, which the observer below treats like an empty list.
        adapter = MainTodoAdapter(activity, null)
        checkAdapter = MainTodoAdapter(activity, null)
        //观察适配器变化
        val ob = object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                adapter?.data?.apply {
                    if (!isNullOrEmpty()) {
                        requireView().findViewById<CardView>(R.id.card_main_todo).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<CardView>(R.id.card_main_todo).visibility = View.GONE
                    }
                } ?: run {
                    requireView().findViewById<CardView>(R.id.card_main_todo).visibility = View.GONE
                }
                checkAdapter?.data?.apply {
                    if (!isNullOrEmpty()) {
                        requireView().findViewById<CardView>(R.id.card_main_check).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<CardView>(R.id.card_main_check).visibility = View.GONE
                    }
                } ?: run {
                    requireView().findViewById<CardView>(R.id.card_main_check).visibility = View.GONE
                }
                // When both cards are hidden, the empty text is shown and the return leaves
                // onChanged, skipping the let; otherwise the let runs and hides the empty text.
                requireView().findViewById<CardView>(R.id.card_main_check).also {
                    if (it.visibility != View.VISIBLE && requireView().findViewById<CardView>(R.id.card_main_todo).visibility != View.VISIBLE) {
                        requireView().findViewById<TextView>(R.id.tv_main_empty).visibility = View.VISIBLE
                        return
                    }
                }.let {
                    requireView().findViewById<TextView>(R.id.tv_main_empty).visibility = View.GONE
                }
            }

            // Every range callback falls back to a full recompute, since visibility depends only
            // on whether each list is empty.
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                super.onItemRangeChanged(positionStart, itemCount)
                onChanged()
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
                super.onItemRangeChanged(positionStart, itemCount, payload)
                onChanged()
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeInserted(positionStart, itemCount)
                onChanged()
            }

            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount)
                onChanged()
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                super.onItemRangeRemoved(positionStart, itemCount)
                onChanged()
            }
        }
        adapter?.registerAdapterDataObserver(ob)
        checkAdapter?.registerAdapterDataObserver(ob)
        checkAdapter?.inTodo = true
        requireView().findViewById<RecyclerView>(R.id.rv_main_check).adapter = checkAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_main_check).layoutManager = LinearLayoutManager(activity)
        // The same divider and spacing decoration objects are added to both lists, so any setting
        // changed on d or s applies to both.
        val d = CustomDividerDecoration(DividerItemDecoration.VERTICAL)
        val s = CustomSpacingDecoration()
        s.extraBottom = resources.getDimensionPixelSize(R.dimen.common_padding)
        s.extraPosition = -1
        val dm = DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getMetrics(dm)
        // Divider thickness is the display density truncated to an int. For example, density 2.75
        // gives 2 px and density 3 gives 3 px.
        d.setSize(dm.density.toInt())
        d.setStart(resources.getDimensionPixelSize(R.dimen.common_padding))
        d.setEnd(resources.getDimensionPixelSize(R.dimen.common_padding))
        // First and last dividers are switched off, so dividers appear only between rows.
        d.setEnableFirst(false)
        d.setEnableLast(false)
        requireView().findViewById<RecyclerView>(R.id.rv_main_check).addItemDecoration(d)
        requireView().findViewById<RecyclerView>(R.id.rv_main_check).addItemDecoration(s)
        requireView().findViewById<RecyclerView>(R.id.rv_main_todo).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rv_main_todo).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rv_main_todo).addItemDecoration(d)
        requireView().findViewById<RecyclerView>(R.id.rv_main_todo).addItemDecoration(s)
        // Nested scrolling is disabled so both lists scroll together with the outer
        // StickyScrollView instead of on their own.
        ViewCompat.setNestedScrollingEnabled(requireView().findViewById<RecyclerView>(R.id.rv_main_todo), false)
        ViewCompat.setNestedScrollingEnabled(requireView().findViewById<RecyclerView>(R.id.rv_main_check), false)
        // Builds the company switcher before any data loads; the first loadData comes later from
        // onResume through checkGuide.
        initDropDown()
        //获取公告
        queryNotice()
        //更新
        if (!PreferenceUtils.getInstance(activity).isUpdateShowed) {
            activity!!.startService(Intent(activity, UpdateService::class.java))
            PreferenceUtils.getInstance(activity).setUpdateShowed(true)
        }
        //计算高度
        requireView().findViewById<LinearLayout>(R.id.layout_main_collapsed).measure(0, 0)
        cHeight = requireView().findViewById<LinearLayout>(R.id.layout_main_collapsed).measuredHeight + requireView().findViewById<LinearLayout>(R.id.layout_main_title).measuredHeight
        //滑动监听
        requireView().findViewById<StickyScrollView>(R.id.layout_main_scroll).setOnScrollChangeListener { _: NestedScrollView?, _: Int, scrollY: Int, _: Int, oldScrollY: Int ->
            val r = Rect()
            requireView().findViewById<CardView>(R.id.layout_main_expanded).getGlobalVisibleRect(r)
            //收起标题
            if (r.bottom - r.top > cHeight && r.bottom > 0) {
                hideCollapsed()
            } else {
                showCollapsed()
            }
            //隐藏fab
            if (oldScrollY < scrollY) {
                fabOut()
            } else {
                fabIn()
            }
        }
        //设置adapter监听
        adapter?.setOnItemClickListener(object : BaseArrayAdapter.OnItemClickListener {
            override fun onClick(pos: Int) {
                if (adapter == null || adapter!!.getItem(pos) == null)
                    return
                val entity: Serializable? = adapter!!.getItem(pos)
                //判断是否是当前公司
                val cid = PreferenceUtils.getInstance(activity).currentCompanyId
                // Anything that is not an Apply is cast to Reimburse, so the adapter may hold only
                // these two types.
                val cCid = if (entity is Apply) {
                    (entity as Apply).companyId
                } else {
                    (entity as Reimburse).companyId
                }
                // The refusal needs both company ids present and different; if either is empty,
                // the record opens anyway.
                if (!TextUtils.isEmpty(cCid) && !TextUtils.isEmpty(cid) && cCid != cid) {
                    if (entity is Apply) {
                        Toast.makeText(activity, "不是当前公司的出差申请", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(activity, "不是当前公司的报销单", Toast.LENGTH_SHORT).show()
                    }
                    return
                }
                val intent = Intent(activity, if (entity is Apply) ApplyForDetailActivity::class.java else ReimburseDetailActivityReplace::class.java)
                intent.putExtra("delivery_entity", entity)
                // These extras and request code 207 differ from those of the check list below
                // (start_type 5, request code 213 or 224 by type), which lets the detail screen
                // and any result handling tell the two lists apart.
                intent.putExtra("start_type", 2)
                startActivityForResult(intent, 207)
            }
        })
        // Same flow as the own-records handler, but for the check list, with start_type 5 and a
        // request code picked by record type.
        checkAdapter?.setOnItemClickListener(object : BaseArrayAdapter.OnItemClickListener {
            override fun onClick(pos: Int) {
                if (checkAdapter == null || checkAdapter!!.getItem(pos) == null)
                    return
                val entity: Serializable? = checkAdapter!!.getItem(pos)
                //判断是否是当前公司
                val cid = PreferenceUtils.getInstance(activity).currentCompanyId
                val cCid = if (entity is Apply) {
                    (entity as Apply).companyId
                } else {
                    (entity as Reimburse).companyId
                }
                if (!TextUtils.isEmpty(cCid) && !TextUtils.isEmpty(cid) && cCid != cid) {
                    if (entity is Apply) {
                        Toast.makeText(activity, "不是当前公司的出差申请", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(activity, "不是当前公司的报销单", Toast.LENGTH_SHORT).show()
                    }
                    return
                }
                val intent = Intent(activity, if (entity is Apply) ApplyForDetailActivity::class.java else ReimburseDetailActivityReplace::class.java)
                intent.putExtra("delivery_entity", entity)
                intent.putExtra("start_type", 5)
                startActivityForResult(intent, if (entity is Apply) 213 else 224)
            }
        })
        //设置刷新监听
        requireView().findViewById<ColoredSwipe>(R.id.sr_main).setOnRefreshListener { loadData() }
        //添加fab监听
        requireView().findViewById<FloatingActionButton>(R.id.fab_account).setOnClickListener(this)
        requireView().findViewById<FloatingActionButton>(R.id.fab_expense).setOnClickListener(this)
        requireView().findViewById<FloatingActionButton>(R.id.fab_apply).setOnClickListener(this)
        // the menu's own round button, the one child the library adds without an id, is named by the menu's label
        requireView().findViewById<FloatingActionMenu>(R.id.fam_main).let { fam ->
            for (i in 0 until fam.childCount) fam.getChildAt(i).let { if (it is FloatingActionButton && it.id == View.NO_ID) it.contentDescription = fam.menuButtonLabelText }
        }
        //添加可见点击事件
        requireView().findViewById<TextView>(R.id.tv_main_booking).setOnClickListener(this)
        // Each text label and its image icon share one case in onClick, so either view of a pair
        // triggers the same action.
        requireView().findViewById<TextView>(R.id.tv_main_weather).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_main_scan).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_main_message).setOnClickListener(this)
        //添加不可见点击事件
        requireView().findViewById<ImageView>(R.id.iv_main_booking).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_main_weather).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_main_scan).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_main_message).setOnClickListener(this)
        //点击事件
        requireView().findViewById<CardView>(R.id.layout_main_order).setOnClickListener(this)
    }

    /**
     * Alternative first-run guide that shows one image in a full-screen popup. The popup is shown
     * from the decor view's layout listener, so it appears after the window lays out. Tapping the
     * image marks the guide as shown, dismisses the popup and removes the listener, so later
     * layouts do not reopen it.
     */
    private fun checkGuideNew() {
        if (PreferenceUtils.getInstance(activity).isMainGuideShowed.not()) {
            val iv = ImageView(activity)
            iv.setImageResource(R.drawable.guide_home)
            val lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
            iv.scaleType = ImageView.ScaleType.CENTER_INSIDE
            iv.layoutParams = lp
            iv.setBackgroundColor(Color.BLACK)
            val l = View.OnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
                pop.showAtLocation(v, Gravity.CENTER, 0, 0)
            }
            iv.setOnClickListener {
                PreferenceUtils.getInstance(activity).setMainGuideShowed()
                pop.dismiss()
                requireActivity().window.decorView.removeOnLayoutChangeListener(l)
            }
            pop = PopupWindow()
            pop.contentView = iv
            val dm = DisplayMetrics()
            activity!!.windowManager.defaultDisplay.getMetrics(dm)
            pop.width = dm.widthPixels
            // Popup height is the screen height less 18 dp, converted to pixels through
            // DisplayUtil.dip2px.
            pop.height = dm.heightPixels - DisplayUtil.dip2px(activity, 18f)
            // Registered after pop is assigned, because the listener reads pop when it fires.
            requireActivity().window.decorView.addOnLayoutChangeListener(l)
        }
    }

    /*
    * 显示fab
    * */
    private fun fabIn() {
        // Slides the fab menu back to translation 0 over 200 ms. The listener is set on the view's
        // animator and replaces the one fabOut set; both flip fabInAnimation, so while either
        // slide runs, this call is skipped.
        if (!fabInAnimation)
            requireView().findViewById<FloatingActionMenu>(R.id.fam_main).animate().setListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {

                }

                override fun onAnimationEnd(animation: Animator?) {
                    fabInAnimation = false
                }

                override fun onAnimationCancel(animation: Animator?) {
                    fabInAnimation = false
                }

                override fun onAnimationStart(animation: Animator?) {
                    fabInAnimation = true
                }

            }).translationY(0f).setDuration(200).start()
    }

    /**
     * Slides the fab menu down by its own height over 200 ms; for example, a 168 px tall menu ends
     * at translationY 168. It uses the same guard and flag as fabIn.
     */
    private fun fabOut() {
        if (!fabInAnimation)
            requireView().findViewById<FloatingActionMenu>(R.id.fam_main).animate().setListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {

                }

                override fun onAnimationEnd(animation: Animator?) {
                    fabInAnimation = false
                }

                override fun onAnimationCancel(animation: Animator?) {
                    fabInAnimation = false
                }

                override fun onAnimationStart(animation: Animator?) {
                    fabInAnimation = true
                }

            }).translationY(requireView().findViewById<FloatingActionMenu>(R.id.fam_main).height.toFloat()).setDuration(200).start()
    }

    /**
     * Stops the refresh spinner so it is not left spinning when the fragment returns, and resets
     * the custom title's left padding to 0; onResume puts back 14 dp.
     */
    override fun onPause() {
        super.onPause()
        //取消刷新
        if (requireView().findViewById<ColoredSwipe>(R.id.sr_main) != null) {
            requireView().findViewById<ColoredSwipe>(R.id.sr_main).isRefreshing = false
            requireView().findViewById<ColoredSwipe>(R.id.sr_main).destroyDrawingCache()
            requireView().findViewById<ColoredSwipe>(R.id.sr_main).clearAnimation()
        }
        if (activity != null)
            (activity as MainActivity).customTitle.setPadding(DisplayUtil.dip2px(activity, 0f), 0, 0, 0)
    }

    /**
     * 加载数据
     */
    fun loadData() {
        //清除缓存
        adapter?.data?.clear()
        checkAdapter?.data?.clear()
        // The requests below are started one after another without waiting, so their responses can
        // arrive in any order.
        queryRecord()
        queryCheck()
        //拉取消息
        pullMessage()
        //查询延迟审核
        queryOrder()
        //查询支付账户
        queryPayAccount()
    }

    /**
     * Fetches the current company's pay accounts and stores them in preferences; nothing is
     * requested when no company id is stored.
     */
    private fun queryPayAccount() {
        val cid = PreferenceUtils.getInstance(activity).currentCompanyId
        if (!CommonUtils.isTextEmpty(cid)) {
            subscriptions.add(NetUtils.getInstance(activity).getPayAccount(cid, object : NetHandleSubscriber(actionHandler, activity, false) {
                override fun onSuccess(data: JsonElement?) {
                    val payAccounts = gson.fromJson<ArrayList<PayAccount>>(data, MainFragmentReplaceQueryPayAccountOnSuccessPayAccountsClosure1x1().type)
                    // The accounts are stored under the companyId of the first returned entry, or
                    // under the queried company when none are returned.
                    PreferenceUtils.getInstance(activity).setPayAccount(payAccounts.firstOrNull()?.companyId ?: cid, payAccounts)
                }
            }))
        }
    }

    /**
     * Asks for up to 100 unsubmitted orders of the current company whose time range ends at a
     * cut-off date, and shows their count on the order card.
     */
    private fun queryOrder() {
        // Nothing is requested without a current company, or when its timeout days setting is zero
        // or negative.
        val company = PreferenceUtils.getInstance(activity).currentCompany ?: return
        if (company.companyBasicConfig.orderSubmitTimeoutDays <= 0) return
        val d = -(company.companyBasicConfig.orderSubmitTimeoutDays)
        val c = Calendar.getInstance()
        // The cut-off starts from today cut down to the day by DateUtils.keepDayOnly and moves
        // back by the timeout days. For example, a setting of 3 yields the day three days before
        // today, which DateUtils.getAccountDate formats as endDate.
        c.timeInMillis = DateUtils.keepDayOnly(System.currentTimeMillis())
        c.add(Calendar.DAY_OF_YEAR, d)
        val endDate = DateUtils.getAccountDate(c.timeInMillis)
        val timeRangeList = JsonArray()
        val timeRange = JsonObject()
        timeRange.addProperty("endDate", endDate)
        timeRangeList.add(timeRange)
        val map = HashMap<String, Any>()
        map["companyId"] = company.companyId
        map["hasSubmitted"] = false
        map["isCorpAccounts"] = true
        map["page"] = 0
        // Only the first page of up to 100 orders is requested, so the count shown never exceeds
        // 100.
        map["size"] = 100
        map["source"] = 1
        map["timeRangeList"] = timeRangeList
        subscriptions.add(NetUtils.getInstance(activity)
                .retrofit
                .create(OrderService::class.java)
                .rangeOrder(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : NetHandleSubscriber(actionHandler, activity, false) {
                    override fun onSuccess(data: JsonElement?) {
                        // The card is shown on any success, even an empty one; the text then
                        // reports the size of the parsed list.
                        requireView().findViewById<CardView>(R.id.layout_main_order).visibility = View.VISIBLE
                        // The list comes from the content member of the response object; with null
                        // data, Gson returns null and the formatted count receives null.
                        timeoutOrder = gson.fromJson(data?.takeIf { data != null && it.asJsonObject != null }?.asJsonObject?.get("content"), MainFragmentReplaceQueryOrderOnSuccessClosure1x1().type)
                        requireView().findViewById<TextView>(R.id.tv_main_order_sub).text = resources.getString(R.string.format_main_order_timeout, timeoutOrder?.size)
                    }

                    override fun onLogicError(rc: Int, msg: String?, data: JsonElement?) {
                        // Logic error 2007 hides the order card; every logic error, 2007 included,
                        // still goes on to the base handling.
                        if (rc == 2007) requireView().findViewById<CardView>(R.id.layout_main_order).visibility = View.GONE
                        super.onLogicError(rc, msg, data)
                    }
                })
        )
    }

    /**
     * Loads the user's own applications and reimbursements for the current company and shows them
     * as one list: applications first, then reimbursements, each group sorted descending by its
     * natural order.
     */
    private fun queryRecord() {
        subscriptions.add(NetUtils.getInstance(activity).retrofit.create(HomeService::class.java)
                .recordList(companyId = PreferenceUtils.getInstance(activity).currentCompanyId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : NetHandleSubscriber(actionHandler, activity) {
                    override fun onSuccess(data: JsonElement?) {
                        val json = data?.asJsonObject
                        val appliesL = ArrayList<Apply>()
                        val expensesL = ArrayList<Reimburse>()
                        val datas = ArrayList<Serializable>()
                        // A page is read only when it exists, has totalElements and that count is
                        // above zero; for example, totalElements 0 leaves that group out entirely.
                        if (json!!.has("applyForPage") && json.get("applyForPage").asJsonObject.has("totalElements") && json.get("applyForPage").asJsonObject["totalElements"].asInt > 0) {
                            val applies = gson.fromJson<List<Apply>>(json.get("applyForPage")?.takeIf { it != null && it.asJsonObject != null }?.asJsonObject?.get("content"), MainFragmentReplaceQueryRecordOnSuccessAppliesClosure1x1().type) as ArrayList
                            // sortedDescending needs Apply and Reimburse to be Comparable, so
                            // their compareTo decides the order shown.
                            appliesL.addAll(applies.sortedDescending())
                            datas.addAll(appliesL)
                        }
                        if (json.has("reimbursePage") && json.get("reimbursePage").asJsonObject.has("totalElements") && json.get("reimbursePage").asJsonObject["totalElements"].asInt > 0) {
                            val expenses = gson.fromJson<List<Reimburse>>(json.get("reimbursePage")?.takeIf { it != null && it.asJsonObject != null }?.asJsonObject?.get("content"), MainFragmentReplaceQueryRecordOnSuccessExpenseClosure1x1().type) as ArrayList
                            expensesL.addAll(expenses.sortedDescending())
                            datas.addAll(expensesL)
                        }
                        // An empty list results when both pages are missing or empty.
                        adapter?.setData(datas)
                    }

                    override fun onLogicError(rc: Int, msg: String?, data: JsonElement?) {
                        // Code 2007 posts message 1001 to actionHandler and clears the list with
                        // null instead of the base handling; all other codes use the base
                        // handling.
                        if (rc == 2007) {
                            actionHandler.sendEmptyMessage(1001)
                            adapter?.setData(null)
                        } else {
                            super.onLogicError(rc, msg, data)
                        }
                    }
                }))
    }

    /**
     * Read on every animation frame by the collapse animators, so a value set through setCHeight
     * takes effect even in a running animation.
     */
    fun getCHeight(): Int {
        return cHeight
    }

    fun setCHeight(cHeight: Int) {
        this.cHeight = cHeight
    }

    fun getInAnimation(): Boolean {
        return inAnimation
    }

    /**
     * Setting true blocks showCollapsed and hideCollapsed until the flag is false again.
     */
    fun setInAnimation(inAnimation: Boolean) {
        this.inAnimation = inAnimation
    }

    /* 显示收起状态 */
    private fun showCollapsed() {
        // Runs only when no collapse animation is in progress and the bar is not already visible;
        // the bar is made visible first so the slide can be seen.
        if (!inAnimation && requireView().findViewById<LinearLayout>(R.id.layout_main_collapsed).visibility != View.VISIBLE) {
            requireView().findViewById<LinearLayout>(R.id.layout_main_collapsed).visibility = View.VISIBLE
            val animator = ValueAnimator()
            // The animated value goes from -1 to 0 over 400 ms and is multiplied by cHeight, so
            // the bar slides down from fully above its place. For example, cHeight 104 at value
            // -0.5 gives translationY -52.
            animator.setObjectValues(-1f, 0f)
            animator.duration = 400
            animator.setEvaluator(FloatEvaluator())
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {

                }

                override fun onAnimationEnd(animation: Animator?) {
                    inAnimation = false
                }

                override fun onAnimationCancel(animation: Animator?) {
                    inAnimation = false
                }

                override fun onAnimationStart(animation: Animator?) {
                    inAnimation = true
                    // Elevation drops to 0 as the bar starts to appear; hideCollapsed restores it.
                    ViewCompat.setElevation((activity as MainActivity).root, 0f)
                }
            })
            // The listener object also extends ValueAnimator, but only its onAnimationUpdate is
            // used.
            animator.addUpdateListener(object : ValueAnimator(), ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animation: ValueAnimator?) {
                    requireView().findViewById<LinearLayout>(R.id.layout_main_collapsed).translationY = getCHeight() * (animation?.animatedValue as Float)
                }
            })
            animator.start()
        }
    }

    /*隐藏标题收起状态*/
    private fun hideCollapsed() {
        // Runs only when idle and the bar is not already gone. The slide goes from 0 to minus
        // cHeight, and the bar is set GONE only when the animation ends.
        if (!inAnimation && requireView().findViewById<LinearLayout>(R.id.layout_main_collapsed).visibility != View.GONE) {
            val animator = ValueAnimator()
            animator.setObjectValues(0f, -1f)
            animator.duration = 400
            animator.setEvaluator(FloatEvaluator())
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {

                }

                override fun onAnimationEnd(animation: Animator?) {
                    inAnimation = false
                    requireView().findViewById<LinearLayout>(R.id.layout_main_collapsed).visibility = View.GONE
                    ViewCompat.setElevation((activity as MainActivity).root, resources.getDimension(R.dimen.corner_login))
                }

                override fun onAnimationCancel(animation: Animator?) {
                    inAnimation = false
                    // A cancelled hide restores the elevation but leaves the bar visible at its
                    // partial offset.
                    ViewCompat.setElevation((activity as MainActivity).root, resources.getDimension(R.dimen.corner_login))
                }

                override fun onAnimationStart(animation: Animator?) {
                    inAnimation = true
                }

            })
            animator.addUpdateListener(object : ValueAnimator(), ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animation: ValueAnimator?) {
                    requireView().findViewById<LinearLayout>(R.id.layout_main_collapsed).translationY = getCHeight() * (animation?.animatedValue as Float)
                }
            })

            animator.start()
        }
    }

    /**
     * Reads the online key "notice" and hands the result to MainFragmentReplaceQueryNoticeClosure,
     * which receives this fragment and its handler.
     */
    private fun queryNotice() {
        subscriptions.add(NetUtils.getInstance(activity).onlineKeyValue("notice", MainFragmentReplaceQueryNoticeClosure(this, actionHandler, activity, false, false)))
    }

    private fun queryCheck() {
        //只有当前公司信息才可查询
        val cid = PreferenceUtils.getInstance(activity).currentCompanyId
        // Without a current company nothing is requested, so checkInRequest stays false and does
        // not hold the spinner.
        if (cid.isNullOrEmpty()) return
        subscriptions.add(NetUtils.getInstance(activity).retrofit.create(HomeService::class.java)
                .getTodo(cid, 150, 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : NetHandleSubscriber(actionHandler, activity, false) {
                    // checkInRequest brackets the request: true at subscription start, then false
                    // at the first onNext and on either error path.
                    override fun onStart() {
                        checkInRequest = true
                        super.onStart()
                    }

                    override fun onNext(commonBean: CommonBean?) {
                        checkInRequest = false
                        super.onNext(commonBean)
                    }

                    override fun onSuccess(data: JsonElement?) {
                        // Message 1001 is posted before parsing, as queryRecord does on its 2007
                        // error.
                        actionHandler.sendEmptyMessage(1001)
                        val json = data?.asJsonObject
                        val appliesL = ArrayList<Apply>()
                        val expensesL = ArrayList<Reimburse>()
                        //合并两个list
                        val datas = ArrayList<Serializable>()
                        val staffs = HashSet<Staff>()
                        val hasReimburse = json != null && json.has("reimburse")
                        val hasApply = json != null && json.has("applyFor")
                        if (hasReimburse) {
                            // Entries are kept only when their company equals the current company
                            // id, and never when that id is empty; for example, with current
                            // company A, entries of A stay and entries of B are dropped.
                            val expenses = gson.fromJson<List<Reimburse>>(json?.get("reimburse"), MainFragmentReplaceQueryCheckOnSuccessExpensesClosure1x1().type)
                                    .filter {
                                val company = PreferenceUtils.getInstance(activity).currentCompanyId
                                !TextUtils.isEmpty(company) && company == it.companyId
                            }
                            expensesL.addAll(expenses)
                            datas.addAll(expensesL)
                            // Staff of kept entries with a non-empty staffId are collected; the
                            // HashSet merges duplicates by Staff equality.
                            val uids = expenses.filterNot { TextUtils.isEmpty(it.staffId) }.map { it.staff }
                            staffs.addAll(uids)
                        }
                        if (hasApply) {
                            val applies = gson.fromJson<List<Apply>>(json?.get("applyFor"), MainFragmentReplaceQueryCheckOnSuccessAppliesClosure1x1().type)
                                    .filter {
                                        val company = PreferenceUtils.getInstance(activity).currentCompanyId
                                        !TextUtils.isEmpty(company) && company == it.companyId
                                    }
                            appliesL.addAll(applies)
                            datas.addAll(appliesL)
                            val uids = appliesL.filterNot { TextUtils.isEmpty(it.staffId) }.map { it.staff }
                            staffs.addAll(uids)
                        }
                        // The user's own staff from the current company is added as well, so the
                        // adapter has it even when no entries are returned.
                        val myStaff = PreferenceUtils.getInstance(activity).currentCompany.staff
                        staffs.add(myStaff)
                        checkAdapter?.addStaffs(ArrayList(staffs))
                        // Staff are handed over before the data. Applications come after
                        // reimbursements here, the reverse of queryRecord's order, and neither
                        // group is sorted.
                        checkAdapter?.data = datas
                    }

                    override fun onNetworkError(e: Throwable?) {
                        checkInRequest = false
                        super.onNetworkError(e)
                    }

                    override fun onLogicError(rc: Int, msg: String?, data: JsonElement?) {
                        checkInRequest = false
                        super.onLogicError(rc, msg, data)
                    }
                }))
    }

    /**
     * When stored companies exist, sets up the host activity's title as a company switcher;
     * otherwise it shows a plain app title with the user's nickname. Choosing a company stores it
     * as current and replaces this fragment with a fresh instance, so all lists reload for that
     * company.
     */
    private fun initDropDown() {
        val companies = PreferenceUtils.getInstance(activity).companies
        //设置公司弹窗
        val tv = (activity as MainActivity).customTitle
        val dm = DisplayMetrics()
        val wm = activity!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.defaultDisplay.getMetrics(dm)
        // The title may take the screen width minus 120 dp; for example, 1080 px at density 3
        // leaves 1080 - 360 = 720 px.
        var max = (dm.widthPixels - 120 * dm.density).toInt()
        tv.maxWidth = max
        tv.visibility = View.VISIBLE
        val tvName = (activity as MainActivity).tvName
        if (companies != null && companies.isNotEmpty()) {
            //设置有下拉的图标
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_down_white_18dp, 0)
            val companyNames = ArrayList<String>()

            var width = 0F
            val paint = tv.paint
            // Tracks the widest company name, measured with the title's own paint, so the popup
            // can fit the longest entry.
            for (i in 0 until companies.size) {
                val company = companies[i]
                companyNames.add(company.companyName)
                val cWidth = paint.measureText(company.companyName)
                width = if (width > cWidth) width else cWidth
            }
            var company = PreferenceUtils.getInstance(activity).currentCompany
            // Without a stored current company, the first company is displayed, though not saved
            // as current.
            if (company == null) {
                company = companies[0]
            }
            tv.text = company.companyName
            tvName.text = company.staff.staffUserName
            val url = company.staff.staffImage
            // A non-empty staff image path is loaded as a centre-cropped bitmap and shown as a
            // circle; otherwise the default head image is used.
            if (!TextUtils.isEmpty(url)) {
                Glide.with(activity).asBitmap().load("https://images.example/$url").centerCrop()
                        .into(object : BitmapImageViewTarget((activity as MainActivity).iv) {
                            override fun setResource(resource: Bitmap) {
                                val circularBitmapDrawable: RoundedBitmapDrawable = RoundedBitmapDrawableFactory.create(requireActivity().resources, resource)
                                circularBitmapDrawable.isCircular = true
                                (activity as MainActivity).iv.setImageDrawable(circularBitmapDrawable)
                            }
                        })
            } else {
                (activity as MainActivity).iv.setImageResource(R.drawable.default_head)
            }
            // 自定义下拉Adapter
            val adapter = RoundAdapter(activity, companyNames.toTypedArray())
            val drawables = tv.compoundDrawables
            // The drop-down arrow's width is added when present; for example, a 300 px name plus a
            // 54 px arrow gives 354 px.
            if (drawables[2] != null) {
                val drawable = drawables[2]
                val rect = drawable.bounds
                width += (rect.right - rect.left).toFloat()
            }
            val popupWindow = ListPopupWindow(activity)
            popupWindow.anchorView = tv
            popupWindow.setAdapter(adapter)
            popupWindow.verticalOffset = -resources.getDimensionPixelOffset(R.dimen.common_layout_size_with_padding)
            // Content width is the smaller of that total and max, so a very long name is limited
            // to the title's maximum width.
            popupWindow.setContentWidth(if (width > max) max else width.toInt())
            popupWindow.setBackgroundDrawable(ResourcesCompat.getDrawable(resources, R.drawable.shape_white_dropdown, null))

            popupWindow.setOnItemClickListener(AdapterView.OnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
                tv.text = adapter.getItem(position)

                // The popup position indexes companies directly, which matches because
                // companyNames was built in the same order.
                PreferenceUtils.getInstance(activity).setCurrentCompanyId(companies[position].companyId)
                tvName.text = PreferenceUtils.getInstance(activity).currentCompany.staff.staffUserName

                popupWindow.dismiss()

                // A new instance reruns the whole setup and loading against the newly chosen
                // company.
                replace(MainFragmentReplace(), R.id.layout_replace)
            })
            // Tapping the title is handled by MainFragmentReplaceInitDropDownClosure3, which
            // receives the popup.
            tv.setOnClickListener(MainFragmentReplaceInitDropDownClosure3(popupWindow))
        } else {
            //设置没有下拉
            tvName.text = if (TextUtils.isEmpty(if (PreferenceUtils.getInstance(activity).userinfo == null) "" else PreferenceUtils.getInstance(activity).userinfo.nickname)) "随身差旅" else PreferenceUtils.getInstance(activity).userinfo.nickname
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            tv.setOnClickListener(null)
            tv.setText(R.string.app_name)
        }
    }

    /**
     * Fetches messages and hands them to MainFragmentReplacePullMessageClosure. Both subscribeOn
     * and observeOn use the io scheduler, so the subscriber runs off the main thread and must not
     * touch views directly.
     */
    private fun pullMessage() {
        subscriptions.add(NetUtils.getInstance(activity).retrofit.create(MessageService::class.java)
                .message
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(MainFragmentReplacePullMessageClosure(this)))
    }

    /**
     * Shows the dotted message icons, in both the expanded text and the collapsed image, when
     * message notify is set in preferences or the cache holds unread messages; otherwise it shows
     * the plain icons.
     */
    fun changeMessageState() {
        if (PreferenceUtils.getInstance(activity).isMessageNotify || CacheDB.getInstance(activity).hasUnReadMessage()) {
            requireView().findViewById<TextView>(R.id.tv_main_message).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_main_message_dot_expanded, 0, 0)
            requireView().findViewById<ImageView>(R.id.iv_main_message).setImageResource(R.drawable.icon_main_message_dot_collapsed)
        } else {
            requireView().findViewById<TextView>(R.id.tv_main_message).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_main_message_expanded, 0, 0)
            requireView().findViewById<ImageView>(R.id.iv_main_message).setImageResource(R.drawable.icon_main_message_collapsed)
        }
    }

    /**
     * On the first run, fills the screen with fake data and shows a step-by-step highlight tour;
     * the real loadData runs only after the tour is removed. On later runs it calls loadData
     * directly, so every onResume reloads everything.
     */
    private fun checkGuide() {
        if (PreferenceUtils.getInstance(activity).isMainGuideShowed.not()) {
            loadFakeData()
            highLight = HighLight(activity)
                    .autoRemove(false)
                    .enableNext()
                    .maskColor(ResourcesCompat.getColor(resources, R.color.black_54, null))
                    .setOnLayoutCallback {
                        // Highlights are added in the overlay's layout callback, using the display
                        // metrics; steps appear in the order added, and each click moves to the
                        // next.
                        val dm = DisplayMetrics()
                        requireActivity().windowManager.defaultDisplay.getMetrics(dm)
                        //创建自定义导航图层
                        highLight?.addHighLight(buildNavigation(), R.layout.layout_mask_main1, 3+66, OnBottomPosCallback(), OvalLightShape())
                                ?.addHighLight(R.id.tv_title, R.layout.layout_mask_main2, 8+64, OnBottomPosCallback(), RectLightShape())
                                //消息队列
                                ?.addHighLight(buildNotification(dm), R.layout.layout_mask_main5, 7+64, OnBottomPosCallback(), RectLightShape())
                                //超时订单
                                ?.addHighLight(buildOrder(dm), R.layout.layout_mask_main6, 7+64, OnBottomPosCallback(), RectLightShape())
                                //未审核
                                ?.addHighLight(buildUnCheck(dm), R.layout.layout_mask_main7, 7+64, OnBottomPosCallback(), RectLightShape())
                                //我的申请和报销单
                                ?.addHighLight(buildMine(dm), R.layout.layout_mask_main8, 7+64, OnTopPosCallback(), RectLightShape())
                                //高亮fab菜单按钮
                                ?.addHighLight(requireView().findViewById<FloatingActionMenu>(R.id.fam_main).menuIconView, R.layout.layout_mask_main4, 8+64, OnLeftPosCallback(), OvalLightShape())
                                ?.setExitInfo(RectF(DisplayUtil.dip2px(activity, 16f).toFloat(), dm.heightPixels - DisplayUtil.dip2px(activity, 48f).toFloat(), 0f, 0f), R.layout.layout_mask_exit)
                                ?.show()
                    }
                    .setOnRemoveCallback {
                        // Removing the overlay marks the guide as shown, empties the fake content
                        // and loads real data, so the tour does not return while the preference
                        // stays set.
                        PreferenceUtils.getInstance(activity).setMainGuideShowed()
                        clearFakeData()
                        loadData()
                    }.setClickCallback {
                        highLight?.next()
                    }
        } else {
            loadData()
        }
    }

    /**
     * Undoes loadFakeData: hides the sample notice and order card and sets both lists to null.
     */
    private fun clearFakeData() {
        requireView().findViewById<TextView>(R.id.tv_main_notice).visibility = View.GONE
        requireView().findViewById<CardView>(R.id.layout_main_order).visibility = View.GONE
        checkAdapter?.data = null
        adapter?.data = null
    }

    /**
     * Fills the screen with sample content for the tour: a notice, the order card with a count of
     * 5, one application in the check list and one reimbursement in the own list. All of them are
     * tied to one sample staff entry added to both adapters.
     */
    private fun loadFakeData() {
        requireView().findViewById<TextView>(R.id.tv_main_notice).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_main_notice).text = "服务器停机维护将在14:30进行"
        requireView().findViewById<CardView>(R.id.layout_main_order).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_main_order_sub).text = resources.getString(R.string.format_main_order_timeout, 5)
        val staff = Staff()
        staff.companyId = "随身差旅"
        staff.staffUserName = "出差人员"
        staff.staffId = "出差人员"
        checkAdapter?.addStaff(staff)
        adapter?.addStaff(staff)
        val apply = Apply()
        apply.staffId = "出差人员"
        apply.updatedAt = "2018-04-03 10:30:00"
        apply.approvalState = 0
        apply.actionType = "市场开拓"
        checkAdapter?.data = arrayListOf(apply)
        val expense = Reimburse()
        expense.staffId = "出差人员"
        expense.createdAt = "2018-04-03 10:30:00"
        expense.approvalState = -1
        expense.actionType = "市场开拓"
        expense.reimburseMoney = 50000.0
        adapter?.data = arrayListOf(expense)
    }

    /**
     * Fixed rectangle for the check-list step: 12 dp in from both sides, from 320 dp to 450 dp
     * down. It does not follow the real card position, so layout changes need matching edits here.
     */
    private fun buildUnCheck(dm: DisplayMetrics): RectF {
        return RectF(DisplayUtil.dip2px(activity, 12f).toFloat(),
                DisplayUtil.dip2px(activity, 320f).toFloat(),
                dm.widthPixels - DisplayUtil.dip2px(activity, 12f).toFloat(), DisplayUtil.dip2px(activity, 450f).toFloat())
    }

    /**
     * Same side insets, from 238 dp to 310 dp, for the order card step.
     */
    private fun buildOrder(dm: DisplayMetrics): RectF {
        return RectF(DisplayUtil.dip2px(activity, 12f).toFloat(),
                DisplayUtil.dip2px(activity, 238f).toFloat(),
                dm.widthPixels - DisplayUtil.dip2px(activity, 12f).toFloat(), DisplayUtil.dip2px(activity, 310f).toFloat())
    }

    /**
     * Same side insets, from 90 dp to 130 dp, for the notice step.
     */
    private fun buildNotification(dm: DisplayMetrics): RectF {
        return RectF(DisplayUtil.dip2px(activity, 12f).toFloat(),
                DisplayUtil.dip2px(activity, 90f).toFloat(),
                dm.widthPixels - DisplayUtil.dip2px(activity, 12f).toFloat(), DisplayUtil.dip2px(activity, 130f).toFloat())
    }

    /**
     * Spans from 460 dp down to 590 dp, capped at the screen height. For example, if 590 dp
     * converts to 1180 px, a 1280 px screen keeps 1180 and a 1100 px screen uses 1100.
     */
    private fun buildMine(dm: DisplayMetrics): RectF {
        return RectF(DisplayUtil.dip2px(activity, 12f).toFloat(),
                DisplayUtil.dip2px(activity, 460f).toFloat(),
                dm.widthPixels - DisplayUtil.dip2px(activity, 12f).toFloat(),
                if (dm.heightPixels > DisplayUtil.dip2px(activity, 590f).toFloat()) DisplayUtil.dip2px(activity, 590f).toFloat() else dm.heightPixels.toFloat())
    }

    /**
     * Fixed 34 by 32 dp box near the top left for the first, oval highlight step.
     */
    private fun buildNavigation() =
            RectF(DisplayUtil.dip2px(activity, 11f).toFloat(),
                    DisplayUtil.dip2px(activity, 35f).toFloat(),
                    DisplayUtil.dip2px(activity, 45f).toFloat(),
                    DisplayUtil.dip2px(activity, 67f).toFloat())

    private fun getBackgroundRes(): Int = R.drawable.guide_sample

    /**
     * Joining a company refetches the company list and rebuilds the title switcher; delivery
     * depends on the EventBus registration made in onAttach.
     */
    @Subscribe
    fun onEvent(event: CompanyJoinEvent) {
        queryCompany()
    }

    /**
     * Finishes the host activity, immediately when one is attached, otherwise after 2000 ms
     * through actionHandler.
     */
    @Subscribe
    fun onEvent(event: ForceEvent) {
        if (activity != null) activity?.finish() else actionHandler.postDelayed({ activity!!.finish() }, 2000)
    }

    /**
     * Stores the returned companies in preferences and rebuilds initDropDown from them.
     */
    private fun queryCompany() {
        subscriptions.add(NetUtils.getInstance(activity).getCompanies(object : NetHandleSubscriber(actionHandler, activity, false) {
            override fun onSuccess(data: JsonElement?) {
                val companies = gson.fromJson<ArrayList<Company>>(data, MainFragmentReplaceQueryCompanyOnSuccessCompaniesClosure1x1().type)
                PreferenceUtils.getInstance(activity).setCompanies(companies)
                initDropDown()
            }
        }))
    }

    override fun onDetach() {
        super.onDetach()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Registering here and unregistering in onDetach limits EventBus delivery to the time the
     * fragment is attached.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        EventBus.getDefault().register(this)
    }

    /**
     * Booking, toolkit and order list replace this fragment inside layout_replace, and booking and
     * order list first drop the host's elevation to 0. Messages and timeout orders open
     * activities, and each fab option closes the menu with animation before opening its screen.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            //预定
            R.id.tv_main_booking, R.id.iv_main_booking -> {
                ViewCompat.setElevation((activity as MainActivity).root, 0f)
                replace(BookingFragment(), R.id.layout_replace)
            }
            //工具
            R.id.tv_main_weather, R.id.iv_main_weather -> {
                replace(ToolkitFragment(), R.id.layout_replace)
            }
            R.id.tv_main_scan, R.id.iv_main_scan -> {
                ViewCompat.setElevation((activity as MainActivity).root, 0f)
                replace(OrderListFragment(), R.id.layout_replace)
            }
            //消息
            R.id.iv_main_message, R.id.tv_main_message -> {
                startActivity(Intent(activity, MessageCenterActivity::class.java))
            }
            //点击fab
            //记账
            R.id.fab_account -> {
                val fab = requireView().findViewById<FloatingActionMenu>(R.id.fam_main)
                fab.toggle(true)
                startActivity(Intent(activity, AccountCalculatorActivityReplace::class.java))
            }
            //到差出差单
            R.id.fab_expense -> {
                //到差
                val fab = requireView().findViewById<FloatingActionMenu>(R.id.fam_main)
                fab.toggle(true)
                val intent = Intent(activity, ProjectSearchActivity::class.java)
                // The expense and apply options open the same search screen, told apart by
                // start_type 1 or 0; apply also sets not_simple_data.
                intent.putExtra("start_type", 1)
                startActivity(intent)
            }
            R.id.fab_apply -> {
                val fab = requireView().findViewById<FloatingActionMenu>(R.id.fam_main)
                fab.toggle(true)
                val intent = Intent(activity, ProjectSearchActivity::class.java)
                intent.putExtra("start_type", 0)
                intent.putExtra("not_simple_data", true)
                startActivity(intent)
            }
            R.id.layout_main_order -> {
                val intent = Intent(activity, TimeoutOrderActivity::class.java)
                // timeoutOrder is still null here if queryOrder has not succeeded yet.
                intent.putExtra("simple_data", timeoutOrder)
                startActivity(intent)
            }
            else -> {
            }
        }
    }

    /**
     * Order of steps: message icons first, then the guide or a full reload, then the 14 dp title
     * padding that onPause removes.
     */
    override fun onResume() {
        super.onResume()
        changeMessageState()
        checkGuide()
        if (activity != null)
            (activity as MainActivity).customTitle.setPadding(DisplayUtil.dip2px(activity, 14f), 0, 0, 0)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        // Inflates the main menu; called only while the options menu is enabled, which initView
        // turns off.
        inflater!!.inflate(R.menu.main, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            R.id.tel_support -> {
                val intent = Intent()
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call itself.
                intent.action = Intent.ACTION_DIAL
                intent.data = Uri.parse("tel:01000000000")
                startActivity(intent)
            }
        }

        return super.onOptionsItemSelected(item)
    }


    /**
     * Turns the spinner on when a request starts, unless it is already on.
     */
    override fun onStartRequest(message: String?) {
        if (requireView().findViewById<ColoredSwipe>(R.id.sr_main) != null && !requireView().findViewById<ColoredSwipe>(R.id.sr_main).isRefreshing)
            requireView().findViewById<ColoredSwipe>(R.id.sr_main).isRefreshing = true
    }

    override fun onNoMore() {
        // Stops the spinner only when no tracked request is pending; while checkInRequest is true,
        // the spinner keeps running until getTodo answers.
        if (requireView().findViewById<ColoredSwipe>(R.id.sr_main) != null && requireView().findViewById<ColoredSwipe>(R.id.sr_main).isRefreshing && !normalInRequest && !checkInRequest)
            requireView().findViewById<ColoredSwipe>(R.id.sr_main).isRefreshing = false
    }

    override fun onEndRequest() {
        // Same rule as onNoMore, applied when a request ends.
        if (requireView().findViewById<ColoredSwipe>(R.id.sr_main) != null && requireView().findViewById<ColoredSwipe>(R.id.sr_main).isRefreshing && !normalInRequest && !checkInRequest)
            requireView().findViewById<ColoredSwipe>(R.id.sr_main).isRefreshing = false
    }
}
