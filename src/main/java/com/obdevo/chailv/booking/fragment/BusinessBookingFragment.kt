/*
 * Lists the booking channels that a travel application may use, and sends a tap on a channel to
 * the matching booking screen. initView reads the booking type and the application from the
 * arguments, then calls queryData. queryData refetches the application, and loadData fetches the
 * project's pay-account limits and then the company's pay accounts. Each enabled account becomes
 * one Contract row per allowed type. The apply field is shared state: the tap handler reads it,
 * while queryData, queryApply and onActivityResult replace or clear it. onResume refetches the
 * application each time the fragment resumes.
 */
package com.obdevo.chailv.booking.fragment

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast
import com.google.gson.JsonElement
import com.obdevo.chailv.R
import com.obdevo.chailv.account.entity.PayAccount
import com.obdevo.chailv.applyFor.ApplyForActivityReplace
import com.obdevo.chailv.applyFor.ApplyForService
import com.obdevo.chailv.applyFor.activity.ApplyForDetailActivity
import com.obdevo.chailv.applyFor.entity.Apply
import com.obdevo.chailv.applyFor.entity.Project
import com.obdevo.chailv.applyFor.event.ApplyEvent
import com.obdevo.chailv.base.BaseArrayAdapter
import com.obdevo.chailv.base.BaseFragment
import com.obdevo.chailv.booking.Contract
import com.obdevo.chailv.booking.activity.h5Booking.AirzxActivity
import com.obdevo.chailv.booking.activity.h5Booking.CTripActivity
import com.obdevo.chailv.booking.activity.h5Booking.CTripBizActivity
import com.obdevo.chailv.booking.activity.h5Booking.ShenZhouCar
import com.obdevo.chailv.booking.activity.h5Booking.XingLuTongActivity
import com.obdevo.chailv.booking.activity.sscl.hotel.BookingHotelActivity
import com.obdevo.chailv.booking.activity.sscl.plane.BookingPlaneTicketActivity
import com.obdevo.chailv.booking.activity.sscl.train.BookingTrainTicketActivity
import com.obdevo.chailv.booking.adapter.BusinessBookingAdapter
import com.obdevo.chailv.company.CompanyService
import com.obdevo.chailv.companyProject.ProjectService
import com.obdevo.chailv.net.NetUtils
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber
import com.obdevo.chailv.order.entity.Order
import com.obdevo.chailv.utils.CommonUtils
import com.obdevo.chailv.utils.DateUtils
import com.obdevo.chailv.utils.PreferenceUtils
import com.obdevo.chailv.utils.RepeatedlyClickUtils
import com.obdevo.chailv.view.LoadMoreRecyclerView
import com.obdevo.chailv.view.decoration.DividerDecoration
import org.greenrobot.eventbus.EventBus
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

class BusinessBookingFragment : BaseFragment() {
    /**
     * Read from the "BOOK_TYPE" argument, and 0 when the argument is absent. At 0, loadData lists
     * every available type of an account; any other value keeps only types equal to it.
     */
    private var bookType: Int = 0
    /**
     * Set first from the "delivery_entity" argument. It is then overwritten by each successful
     * fetch in queryData and queryApply, and set to null after a successful result for request
     * code 207.
     */
    private var apply: Apply? = null
    /**
     * The current project's limits, keyed by the lower-case access string ("train", "plane",
     * "hotel", "taxi"), with the allowed packageIds as values. Null means loadData applies no
     * project filtering.
     */
    private var projectLimit: HashMap<String, ArrayList<String>>? = null
    /**
     * Written by applyTravelersVerify and read right after it by the tap handler, which passes it
     * to checkApplyTravellerOldData as the dialog message.
     */
    private var alertTips: String = ""
    /**
     * Assigned in initView before the list gets its adapter, so every click and network callback
     * sees it initialized.
     */
    private lateinit var adapter: BusinessBookingAdapter

    private var rv: LoadMoreRecyclerView? = null

    /*是否有出行人缺少证件信息字段
     */
    private fun applyTravelersVerify(apply: Apply?): Boolean {
        // Returns true at the first traveller whose idList is null, after storing a message that
        // names that traveller, the application code and its period in alertTips. It returns false
        // when every traveller has an idList, including when there are no travellers. The caller
        // must pass a non-null apply.
        var errMsg: String
        //申请单时间
        val applyTime = DateUtils.getApplyDate(apply!!.applyStartDate, apply.applyEndDate)
        for (traveller in apply.travellers) {
            if (traveller.idList == null) {
                errMsg = "近期系统根据航信对于实名制与证件的要求进行了更新，您的出行人信息来自旧版App,请您去申请单号:${apply.txm},申请单时间:${applyTime},补全出行人${traveller.name}信息"
                alertTips = errMsg
                return true
            }
        }
        return false
    }

    /**
     * Passes when the application has a travel entry whose type equals the argument, or has any
     * destinations. On failure it shows a dialog and returns false at once, without waiting for
     * the user. The only caller passes 10. For example, travels of types [20] with no destinations
     * gives false.
     */
    private fun checkApply(type: Int): Boolean {
        println("检查类型是：$type")
        // Stays false when apply is null or its travels list is empty, unless the destinations
        // check below sets it.
        var pass = false
        if (apply != null) {
            if (!CommonUtils.isListEmpty(apply!!.travels)) {
                for (salesOrder in apply!!.travels) {
                    if (salesOrder.type == type) {
                        pass = true
                        break
                    }
                }
            }
        }
        // A null apply fails this check as well. Any non-empty destination list passes
        // regardless of the travel type asked for.
        if (apply != null && apply!!.destinations != null && !apply!!.destinations.isEmpty()) {
            pass = true
        }
        if (!pass) {
            AlertDialog.Builder(activity)
                    .setTitle(R.string.tips)
                    .setMessage(R.string.apply_no_plane_travel_for_booking)
                    .setPositiveButton(R.string.sure) { dialog, which ->
                        val intent = Intent(activity, ApplyForActivityReplace::class.java)
                        // The edit screen gets the current application and request code 207.
                        // onActivityResult answers a successful 207 result by clearing the
                        // application and its cached copy.
                        intent.putExtra("start_type", 1)
                        intent.putExtra("delivery_entity", apply)
                        startActivityForResult(intent, 207)
                    }
                    .setNegativeButton(R.string.cancel, null)
                    .show()

            return false
        }
        return true
    }

    /**
     * The list is built once per view. The refresh gesture and load-more are both disabled,
     * because loadData delivers every contract in one response. Data is only requested when an
     * application with a companyId was passed.
     */
    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        if (arguments != null) {
            bookType = arguments!!.getInt("BOOK_TYPE")
            apply = arguments!!.getSerializable("delivery_entity") as Apply?
        }
        rootView = inflater.inflate(R.layout.layout_refresh_common, container, false)
        (rootView.findViewById(R.id.sr_refresh_common) as SwipeRefreshLayout).isEnabled = false
        rv = rootView.findViewById(R.id.refresh_rv) as LoadMoreRecyclerView?
        rv?.addItemDecoration(DividerDecoration(activity, 1, resources.getDimensionPixelSize(R.dimen.common_layout_size_large), 0))
        rv?.layoutManager = LinearLayoutManager(activity)
        rv?.setEnableLoad(false)
        // Starts with no data; loadData fills it later through addAll.
        adapter = BusinessBookingAdapter(activity, null)

        adapter.setOnItemClickListener(object : BaseArrayAdapter.OnItemClickListener {
            override fun onClick(position: Int) {
                // Drops rapid repeat taps, so one tap cannot launch the same booking screen twice.
                if (RepeatedlyClickUtils.isNotFastClick()) {
                    val content = adapter.getItem(position)
                    val intent = Intent()
                    // The access value comes from getAccessByType in loadData. Rows whose access
                    // matches none of the four branches do nothing when tapped.
                    when (content!!.access.toUpperCase()) {
                        "TAXI" -> {
                            //适配神州租车单独处理流程
                            if (content.packageId == Order.PACKAGE_SZZC) {
                                // Looks up the application's company from preferences. The screen
                                // opens only when that company's staff entry has a non-empty
                                // phone, which is passed as "simple_data".
                                val company = PreferenceUtils.getInstance(activity).getCompany(apply!!.companyId)
                                val staff = company!!.staff
                                val phone = staff.staffUserPhone
                                if (!TextUtils.isEmpty(phone)) {
                                    intent.setClass(activity, ShenZhouCar::class.java)
                                    intent.putExtra("simple_data", company.staff.staffUserPhone)
                                    startActivity(intent)
                                } else {
                                    Toast.makeText(activity, R.string.complete_apply_company_staff_phone, Toast.LENGTH_SHORT).show()
                                }
                            }
                        }
                        "HOTEL" -> {
                            // Every hotel launch uses request code 231, so its result goes to
                            // onFatal through onActivityResult. The first two packages use
                            // start_type 2, while the third package uses the Order hotel constant.
                            if (content.packageId == Order.PACKAGE_CTRIP) {
                                intent.setClass(activity, CTripActivity::class.java)
                                intent.putExtra("delivery_entity", apply)
                                intent.putExtra("start_type", 2)
                                startActivityForResult(intent, 231)

                            }else if (content.packageId == Order.PACKAGE_CTRIP_BIZ) {
                                intent.setClass(activity, CTripBizActivity::class.java)
                                intent.putExtra("delivery_entity", apply)
                                intent.putExtra("start_type", 2)
                                startActivityForResult(intent, 231)
                            } else if (content.packageId == Order.PACKAGE_XLTKJ) {
                                intent.setClass(activity, XingLuTongActivity::class.java)
                                intent.putExtra("delivery_entity", apply)
                                intent.putExtra("start_type", Order.TYPE_HOTEL)
                                startActivityForResult(intent, 231)
                            } else if (content.packageId == Order.PACKAGE_SSCL) {
                                // The in-app hotel screen opens only when all travellers have ID
                                // data. Otherwise the user gets the dialog that leads to the
                                // application detail screen.
                                if (!applyTravelersVerify(apply)) {
                                    intent.setClass(activity, BookingHotelActivity::class.java)
                                    intent.putExtra("delivery_entity", apply)
                                    startActivityForResult(intent, 231)
                                } else {
                                    checkApplyTravellerOldData(alertTips)
                                }
                            }
                        }

                        "PLANE" -> {
                            // Only plane rows are gated by checkApply; hotel, train and taxi rows
                            // skip that check.
                            if (checkApply(10)) {
                                if (content.packageId == Order.PACKAGE_CTRIP) {
                                    intent.setClass(activity, CTripActivity::class.java)
                                    intent.putExtra("delivery_entity", apply)
                                    intent.putExtra("start_type", 0)
                                    startActivityForResult(intent, 231)

                                }else if (content.packageId == Order.PACKAGE_CTRIP_BIZ) {
                                    intent.setClass(activity, CTripBizActivity::class.java)
                                    intent.putExtra("delivery_entity", apply)
                                    intent.putExtra("start_type", 0)
                                    startActivityForResult(intent, 231)
                                } else if (content.packageId == Order.PACKAGE_XLTKJ) {
                                    intent.setClass(activity, XingLuTongActivity::class.java)
                                    intent.putExtra("delivery_entity", apply)
                                    intent.putExtra("start_type", Order.TYPE_PLANE)
                                    startActivityForResult(intent, 231)
                                } else if (content.packageId == Order.PACKAGE_AIRZX) {
                                    intent.setClass(activity, AirzxActivity::class.java)
                                    intent.putExtra("delivery_entity", apply)
                                    intent.putExtra("start_type", Order.TYPE_PLANE)
                                    startActivityForResult(intent, 231)
                                } else if (content.packageId == Order.PACKAGE_SSCL) {
                                    if (!applyTravelersVerify(apply)) {
                                        intent.setClass(activity, BookingPlaneTicketActivity::class.java)
                                        intent.putExtra("delivery_entity", apply)
                                        // This branch uses the upper-case "START_TYPE" key, unlike
                                        // the lower-case "start_type" used by the other packages.
                                        intent.putExtra("START_TYPE", Order.TYPE_PLANE)
                                        println("测试...")
                                        startActivityForResult(intent, 231)
                                    } else {
                                        checkApplyTravellerOldData(alertTips)
                                    }
                                }
                            }
                        }

                        "TRAIN" -> {
                            // Train launches mirror the plane ones. The first two packages use
                            // start_type 1, the third uses the Order train constant, and the
                            // in-app package uses the "START_TYPE" key after the traveller ID
                            // check.
                            if (content.packageId == Order.PACKAGE_CTRIP) {
                                println("cccc")
                                intent.setClass(activity, CTripActivity::class.java)
                                intent.putExtra("delivery_entity", apply)
                                intent.putExtra("start_type", 1)
                                startActivityForResult(intent, 231)

                            }else if (content.packageId == Order.PACKAGE_CTRIP_BIZ) {
                                intent.setClass(activity, CTripBizActivity::class.java)
                                intent.putExtra("delivery_entity", apply)
                                intent.putExtra("start_type", 1)
                                startActivityForResult(intent, 231)
                            } else if (content.packageId == Order.PACKAGE_XLTKJ) {
                                intent.setClass(activity, XingLuTongActivity::class.java)
                                intent.putExtra("delivery_entity", apply)
                                intent.putExtra("start_type", Order.TYPE_TRAIN)
                                startActivityForResult(intent, 231)
                            } else if (content.packageId == Order.PACKAGE_SSCL) {
                                if (!applyTravelersVerify(apply)) {
                                    intent.setClass(activity, BookingTrainTicketActivity::class.java)
                                    intent.putExtra("delivery_entity", apply)
                                    intent.putExtra("START_TYPE", Order.TYPE_TRAIN)
                                    println("测试111...")
                                    startActivityForResult(intent, 231)
                                } else {
                                    checkApplyTravellerOldData(alertTips)
                                }
                            }
                        }
                    }
                }
            }
        })
        rv?.adapter = adapter
        // Without an application or companyId, no request is made here and the list stays empty.
        // onResume may still refresh apply.
        if (apply != null && !TextUtils.isEmpty(apply?.companyId)) {
            queryData()
        }
    }

    /**
     * Shows the given message. Confirming opens the application detail screen, unless both the
     * application's companyId and the current company id are non-empty and differ; in that case a
     * toast is shown instead. If either id is empty, the detail screen opens anyway.
     */
    private fun checkApplyTravellerOldData(message: String) {
        AlertDialog.Builder(activity)
                .setTitle(R.string.tips)
                .setMessage(message)
                .setPositiveButton(R.string.sure) { dialog, which ->
                    val currentCompanyId = PreferenceUtils.getInstance(context).getCurrentCompanyId()
                    if (!TextUtils.isEmpty(apply!!.companyId) && !TextUtils.isEmpty(currentCompanyId)) {
                        if (apply!!.companyId != currentCompanyId) {
                            Toast.makeText(context, "不是当前公司的出差申请", Toast.LENGTH_SHORT).show()
                            // Returns only from the button lambda; the dialog still closes as
                            // usual.
                            return@setPositiveButton
                        }
                    }
                    // Starts the detail screen without a request code, so onActivityResult gets no
                    // result from it.
                    val intent = Intent(context, ApplyForDetailActivity::class.java)
                    intent.putExtra("delivery_entity", apply)
                    intent.putExtra("start_type", 2)
                    intent.putExtra("document_type", 0)
                    startActivity(intent)
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
    }

    /**
     * Maps Order type constants to the strings that the tap handler switches on. Lower-cased, the
     * same strings are the projectLimit keys. Any other type gives null.
     */
    private fun getAccessByType(type: Int): String? {
        if (type == Order.TYPE_TRAIN) {
            return "TRAIN"
        } else if (type == Order.TYPE_PLANE) {
            return "PLANE"
        } else if (type == Order.TYPE_HOTEL) {
            return "HOTEL"
        } else if (type == Order.TYPE_CAR) {
            return "TAXI"
        }
        return null
    }

    /**
     * Runs two requests in a chain: the project for the application's company and project id, then
     * the company's pay accounts. It is only called from queryData after apply has been assigned,
     * which the apply!! calls here need.
     */
    private fun loadData() {

        val retrofit = NetUtils.getInstance(activity).retrofit
        val service = retrofit.create(ProjectService::class.java)
        subscriptions.add(service.getProjectByCompanyIdAndProjectId(apply!!.companyId, apply!!.projectId)
                .flatMap { stringCommonBean ->
                    val projectList = gson.fromJson<ArrayList<Project>>(stringCommonBean.data, BusinessBookingFragmentLoadDataProjectsClosure1x1().type)
                    // Only the first project is used. An empty list makes this index throw inside
                    // flatMap, and the subscriber receives that as an error rather than a result.
                    val project = projectList[0]
                    //记录当前项目的帐套
                    projectLimit = project.payAccountLimit
                    NetUtils.getInstance(activity).retrofit.create(CompanyService::class.java).getPayAccounts(apply!!.companyId)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : NetHandleSubscriber(actionHandler, activity) {
                    override fun onStart() {
                        showLoadingDialog()
                    }

                    override fun onSuccess(result: JsonElement?) {
                        val payAccountList = gson.fromJson<ArrayList<PayAccount>>(result, BusinessBookingFragmentLoadDataOnSuccessPayAccountsClosure2x1().type)
                        val ticketContractList = ArrayList<Contract>()
                        // Disabled accounts, and accounts with no availableType entries, add no
                        // rows. Each remaining type of an account produces its own Contract.
                        // Example: bookType 0, an account with plane and hotel types, and
                        // projectLimit {"plane": [that packageId]} gives a plane row only, because
                        // there is no "hotel" key.
                        for (account in payAccountList) {
                            if (account.isEnable) {
                                // 账号项没设置可再跳过
                                val typeArray = account.availableType
                                if (typeArray != null && typeArray.size() > 0) {
                                    for (j in 0 until typeArray.size()) {
                                        val type = typeArray.get(j).asInt
                                        //当前的使用场景是指定对应的使用
                                        if (bookType != 0 && type != bookType) {
                                            continue
                                        }

                                        val ticketContract = Contract()
                                        ticketContract.companyId = (account.companyId)
                                        ticketContract.packageId=(account.packageId)
                                        ticketContract.type = (type)
                                        ticketContract.access = (getAccessByType(type))
                                        ticketContract.name = (account.name)
                                        // 在不为空的情况下，需要判断账套权限
                                        if (projectLimit != null) {
                                            // getAccessByType returns null for types other than
                                            // train, plane, hotel and car, so an unmapped type
                                            // is skipped here.
                                            val key = ticketContract.access?.toLowerCase() ?: continue
                                            val limitList = projectLimit!![key]
                                            // A missing key for this access and a packageId absent
                                            // from its list both drop the row.
                                            if (limitList == null || !limitList.contains(account.packageId)) {
                                                continue
                                            }
                                        }
                                        ticketContractList.add(ticketContract)
                                    }
                                }
                            }
                        }
                        dismissDialog()
                        // An empty result goes through onLogicError with code 2007, so it gets the
                        // same empty text and toast as a server-side 2007.
                        if (CommonUtils.isListEmpty(ticketContractList)) {
                            onLogicError(2007, "", null)
                        } else {
                            Collections.sort(ticketContractList, BusinessBookingFragmentLoadDataOnSuccessClosure2x2)
                            var newTicketContractList = ArrayList<Contract>()
                            //将 com.sscl 合同放在第一项
                            for (i in ticketContractList.indices) {
                                if (ticketContractList[i].packageId.equals("com.sscl")) {
                                    Collections.swap(ticketContractList, 0, i)
                                }
                            }
                            // Appends the rows to whatever the adapter already holds.
                            adapter.addAll(ticketContractList)
                        }
                    }

                    // Any logic error first sets the default empty text. Code 2007 also sends
                    // message 1001 to actionHandler, shows a toast, and replaces the empty text.
                    // Other codes go to the base handling.
                    override fun onLogicError(code: Int, msg: String, fullResult: JsonElement?) {
                        dismissDialog()
                        rv?.setEmpty(getString(R.string.default_response))
                        if (code == 2007) {
                            actionHandler.sendEmptyMessage(1001)
                            Toast.makeText(activity, R.string.company_no_ticket_contract, Toast.LENGTH_SHORT).show()
                            rv?.setEmpty(getString(R.string.company_no_ticket_contract))
                        } else {
                            super.onLogicError(code, msg, fullResult)
                        }
                    }
                }))
    }

    //加载人员的出差出行帐套/合同以及项目权限
    private fun queryData() {

        // Fetches the application by applyId and replaces apply with the response before loadData
        // runs, so loadData uses the server's companyId and projectId. The loading dialog stays up
        // on success; loadData's success and logic-error paths dismiss it.
        subscriptions.add(NetUtils.getInstance(activity).getApply(apply!!.applyId, object : NetHandleSubscriber(actionHandler, activity) {
            override fun onStart() {
                rv?.setEmpty(getString(R.string.message_loading))
                showLoadingDialog()
            }

            // A failed fetch ends the chain here, and loadData never runs.
            override fun onError(e: Throwable?) {
                dismissDialog()
                rv?.setEmpty(getString(R.string.default_response))
            }

            override fun onSuccess(result: JsonElement?) {
                apply = gson.fromJson<Apply>(result, Apply::class.java)
                loadData()
            }
        }))

    }

    /**
     * Only RESULT_OK results are handled. Request code 207 clears the application, clears the
     * cached application for the current company, and posts ApplyEvent(6, null). Request code 231
     * passes the three result extras to onFatal, with -1 when "simple_data" is absent. This
     * requires the result to carry an Intent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                207 -> {
                    //需要删除立即缓存
                    apply = null
                    //刷新本地缓存同步
                    PreferenceUtils.getInstance(activity).setApplyCached(PreferenceUtils.getInstance(activity).currentCompanyId, null)
                    EventBus.getDefault().post(ApplyEvent(6, null))
                }
                231 -> {
                    onFatal(data!!.getIntExtra("simple_data", -1),
                            data!!.getStringExtra("not_simple_data"),
                            data!!.getStringExtra("just_complex_data"))
                }
            }
        }
    }

    /**
     * Runs on every resume, including the first. So right after initView, both queryData and
     * queryApply fetch the same application.
     */
    override fun onResume() {
        super.onResume()
        queryApply()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    //查询当前申请单
    private fun queryApply() {
        // Does nothing when there is no application or its applyId is empty, for example after the
        // 207 result cleared it.
        val applyId = apply?.applyId

        if (!TextUtils.isEmpty(applyId)) {
            // Sends message 1000 to actionHandler when the response arrives, before the
            // subscriber's callbacks run.
            subscriptions.add(NetUtils.getInstance(context).retrofit.create(ApplyForService::class.java).getByApplyId(applyId)
                    .doOnNext { actionHandler.sendEmptyMessage(1000) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : NetHandleSubscriber(actionHandler, context) {
                        @RequiresApi(api = Build.VERSION_CODES.N)
                        override fun onSuccess(result: JsonElement?) {
                            val obj = result!!.asJsonObject
                            // Only replaces apply; the listed contracts are not reloaded.
                            apply = gson.fromJson(obj, Apply::class.java)
                        }

                        // Codes 1001 and 2007 each send message 1001 to actionHandler and show
                        // their own toast. Any other code goes to the base handling.
                        override fun onLogicError(code: Int, msg: String, data: JsonElement?) {
                            if (code == 1001) {
                                actionHandler.sendEmptyMessage(1001)
                                Toast.makeText(context, R.string.no_permission_get_apply, Toast.LENGTH_SHORT).show()
                            } else if (code == 2007) {
                                actionHandler.sendEmptyMessage(1001)
                                Toast.makeText(context, R.string.apply_not_found, Toast.LENGTH_SHORT).show()
                            } else {
                                super.onLogicError(code, msg, data)
                            }
                        }
                    }))
        }
    }
}
