/*
 * Lists orders in a RecyclerView, starting from the "simple_data" intent extra and then replacing
 * them with orders fetched for the current company. onCreate sets up the adapter, spacing and
 * click handling, disables pull-to-refresh, and finally calls getNeedSubmitOrder. That method
 * builds a filtered query URL and enqueues it on its own OkHttp client, and the response is parsed
 * into typed Order subclasses off the main thread. The main thread then swaps those results into
 * orders. Tapping an item opens OrderDetailActivity with request code 212, and a RESULT_OK reply
 * removes that order and updates the count in the title.
 */
package com.obdevo.chailv.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.widget.LinearLayoutManager
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.obdevo.chailv.R
import com.obdevo.chailv.base.BaseActivity
import com.obdevo.chailv.base.BaseArrayAdapter
import com.obdevo.chailv.net.CommonBean
import com.obdevo.chailv.net.NetUtils
import com.obdevo.chailv.net.interceptor.RequestAuthInterceptor
import com.obdevo.chailv.net.interceptor.ServerRedirectInterceptor
import com.obdevo.chailv.order.adapter.OrderListItemAdapter
import com.obdevo.chailv.order.entity.CarOrder
import com.obdevo.chailv.order.entity.HotelOrder
import com.obdevo.chailv.order.entity.Order
import com.obdevo.chailv.order.entity.PlaneOrder
import com.obdevo.chailv.order.entity.TrainOrder
import com.obdevo.chailv.utils.DateUtils
import com.obdevo.chailv.utils.PreferenceUtils
import com.obdevo.chailv.view.decoration.CustomSpacingDecoration
import kotlinx.android.synthetic.main.activity_simple.*
import java.io.IOException
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class TimeoutOrderActivity : BaseActivity() {

    /**
     * onCreate may reassign this from the intent extra before the adapter is built, while the
     * response callback clears and refills it in place instead of reassigning it.
     */
    var orders: ArrayList<Order> = arrayListOf()
    /**
     * Stays null until onCreate assigns it, which is why every use goes through ?.
     */
    var adapter: OrderListItemAdapter<Order>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple)

        // Without the extra the list stays empty, so the title shows a count of 0 until a fetch
        // succeeds.
        if (intent.hasExtra("simple_data")) {
            // The suppression is needed because a cast to a generic ArrayList cannot be checked at
            // runtime.
            @Suppress("UNCHECKED_CAST")
            orders = intent.getSerializableExtra("simple_data") as ArrayList<Order>
        }

        // 设置title
        title = "未报销订单（${orders.size}）"
        // Created after orders may have been reassigned, so it is given the list from the extra.
        adapter = OrderListItemAdapter(this, orders)

        adapter?.setOnItemClickListener(object : BaseArrayAdapter.OnItemClickListener {
            override fun onClick(position: Int) {
                val intent = Intent(this@TimeoutOrderActivity, OrderDetailActivity::class.java)
                // The clicked order is sent under "delivery_entity", the same key onActivityResult
                // reads back to know which order to remove.
                intent.putExtra("delivery_entity", adapter?.getItem(position))
                startActivityForResult(intent, 212)
            }
        })

        rv_refresh_common.adapter = adapter
        rv_refresh_common.layoutManager = LinearLayoutManager(this)
        val spacingDecoration = CustomSpacingDecoration().apply {
            setTop(resources.getDimensionPixelOffset(R.dimen.common_padding_small))
            setLeft(resources.getDimensionPixelOffset(R.dimen.common_padding_middle))
            setRight(resources.getDimensionPixelOffset(R.dimen.common_padding_middle))
            setExtraBottom(resources.getDimensionPixelOffset(R.dimen.common_padding_small))
            setExtraPosition(-1)
        }

        rv_refresh_common.addItemDecoration(spacingDecoration)
        rv_refresh_common.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.background_check_in, null))
        // Swipe refresh is turned off because the list is loaded once, here, and never reloaded by
        // gesture.
        sr_refresh_common.isEnabled = false

        // Called last, so the adapter is already attached when results arrive.
        getNeedSubmitOrder()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 212 && resultCode == Activity.RESULT_OK && data != null) {
            // The order returned under "delivery_entity" is removed through the adapter, and the
            // title count is then recomputed from orders.
            adapter?.remove(data.getSerializableExtra("delivery_entity") as Order)
            title = "未报销订单（${orders.size}）"
        }
    }

    private fun getNeedSubmitOrder() {
        val retrofit = NetUtils.getInstance(this).retrofit
        val preferences = PreferenceUtils.getInstance(this)
        val company = preferences.getCurrentCompany()

        val url = HttpUrl.get("https://api.service.example/rest/orderInfo").newBuilder()

        if (company != null) {
            val config = company.companyBasicConfig
            // With no company, no config, or a timeout of 0 days, no filters can be added, so no
            // request is made and the passed-in orders stay on screen.
            if (config != null && config.orderSubmitTimeoutDays != 0) {
                // A one-element array holding a single range that has only an endDate, produced by
                // DateUtils.getDateReduce from the current time, the yyyy-MM-dd pattern and the
                // configured timeout days.
                val rangeArray = JsonArray(1)
                val rangeObj = JsonObject()
                rangeObj.addProperty("endDate", DateUtils.getDateReduce(System.currentTimeMillis(), "yyyy-MM-dd", config.orderSubmitTimeoutDays))
                rangeArray.add(rangeObj)

                // The JSON is percent-encoded here and then added with addEncodedQueryParameter,
                // so OkHttp does not encode it a second time.
                val ranges = URLEncoder.encode(rangeArray.toString())

                // Filters by company, with hasSubmitted 0, isCorpAccounts 1 and source 1, and
                // requests page 0 with a size of 2333.
                url.addQueryParameter("companyId", company.companyId)
                url.addQueryParameter("hasSubmitted", "0")
                url.addQueryParameter("isCorpAccounts", "1")
                url.addQueryParameter("page", "0")
                url.addQueryParameter("size", "2333")
                url.addQueryParameter("source", "1")
                url.addEncodedQueryParameter("timeRangeList", ranges)
            } else return
        } else return

        val request = Request.Builder()
                .url(url.build())
                .get()
                .build()

        // A fresh client is built on each call, with a 30 s connect and 60 s read timeout, and the
        // auth interceptor is added before the redirect one.
        val okClient = OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(RequestAuthInterceptor(this))
                .addInterceptor(ServerRedirectInterceptor())
                .build()

        okClient.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                if (response.body() != null) {
                    // The body string is read once and parsed into CommonBean.
                    val result = gson.fromJson(response.body()!!.string(), CommonBean::class.java)
                    if (result != null && result.data != null) {
                        val loaded = arrayListOf<Order>()

                        // 获取data里的内容，JsonObject
                        val contentArray = result.data.asJsonObject.get("content").asJsonArray
                        contentArray.forEach {
                            // Each element is parsed on its own, so a malformed one is logged and
                            // skipped while the rest still load.
                            try {
                                val obj = it.asJsonObject
                                val t = obj.get("orderType").asInt

                                // Any orderType that matches none of the four constants is dropped
                                // without notice.
                                when {
                                    t == Order.TYPE_PLANE -> loaded.add(gson.fromJson(obj, PlaneOrder::class.java))
                                    t == Order.TYPE_TRAIN -> loaded.add(gson.fromJson(obj, TrainOrder::class.java))
                                    t == Order.TYPE_CAR -> loaded.add(gson.fromJson(obj, CarOrder::class.java))
                                    t == Order.TYPE_HOTEL -> loaded.add(gson.fromJson(obj, HotelOrder::class.java))
                                }

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                        // 回调在后台线程，界面更新需回到主线程
                        runOnUiThread {
                            // Replaces the list rather than appending to it, so the orders from
                            // the intent are discarded once a fetch succeeds.
                            orders.clear()
                            orders.addAll(loaded)
                            title = "未报销订单（${orders.size}）"

                            adapter?.notifyDataSetChanged()
                        }
                    }
                }
            }

            // On failure the list and title stay as they were.
            override fun onFailure(call: Call, e: IOException) {}

        })
    }

}
