/*
 * Shows the result of an invoice check and lets the user book it as an account entry or share it.
 * onCreate reads the invoice code and number from the intent, and a JSON object of checked fields
 * from the "simple_data" extra. It copies each field three ways: into a view, into the results
 * list of label and value rows, and into the invoice entity. The account button runs
 * turnToAccount, which fetches the stored invoice by code and number, swaps it into invoice and
 * hands the outcome to TurnToAccountSubscriber; addedInvoice and intentAccount then work on that
 * same invoice. invoice is lateinit, so onCreate must assign it before any other method reads it.
 */
package com.obdevo.chailv.toolkit.invoice

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.view.ViewCompat
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.obdevo.chailv.R
import com.obdevo.chailv.account.activity.AccountCalculatorActivityReplace
import com.obdevo.chailv.account.entity.Account
import com.obdevo.chailv.base.BaseActivity
import com.obdevo.chailv.net.CommonBean
import com.obdevo.chailv.net.NetUtils
import com.obdevo.chailv.net.RestErrorResume
import com.obdevo.chailv.thirdPart.ThirdPartService
import com.obdevo.chailv.toolkit.invoice.entity.InvoiceDetailEntity
import com.obdevo.chailv.toolkit.invoice.entity.InvoiceEntity
import com.obdevo.chailv.main.workbox.verification.invoices.bean.InvoiceResult
import com.obdevo.chailv.utils.CommonUtils
import com.obdevo.chailv.utils.DateUtils
import com.obdevo.chailv.utils.MoneyUtils
import com.obdevo.chailv.view.layoutmanager.FullyLinearLayoutManager
import java.text.DecimalFormat
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class InvoiceResultActivity : BaseActivity() {
    /**
     * Set only when the invoice has detail rows; the share handler uses null here to mean there
     * are no detail rows to append.
     */
    private var adapter: InvoiceDetailAdapter? = null

    /**
     * Ordered label and value rows. The share text lists them in this order, with labels as keys,
     * and rows with an empty value are left out there.
     */
    private val results: ArrayList<InvoiceResult> = ArrayList()

    /**
     * Built from the intent in onCreate, then replaced by the server copy inside turnToAccount.
     * Both addedInvoice and intentAccount read whichever copy is current.
     */
    lateinit var invoice: InvoiceEntity
    /**
     * 保存向发票录入
     */
    fun addedInvoice(from: String?) {
        // A service is created on each call; the save runs on the IO scheduler and the result is
        // delivered on the main thread.
        val service = NetUtils.getInstance(this).retrofit.create(ThirdPartService::class.java)
        // The subscription is kept in subscriptions with the activity's other requests, and from
        // and actionHandler go on to the subscriber.
        subscriptions.add(
                service.saveInvoice(invoice)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                AddedInvoiceSubscriber(this, from, actionHandler, this)
                        )
        )
    }

    /**
     * 跳转到录入界面
     */
    fun intentAccount(from:String?){
        // Only an invoice with no linked account builds an entry; if accountId is set, the method
        // does nothing and the screen stays open.
        if(CommonUtils.isTextEmpty(invoice.accountId)) {
            var account = Account()
            account.invoiceId = invoice.invoiceId
            // All three sums take the tax-inclusive total, so they start equal.
            account.accountsSumMoney = invoice.totalTaxSum
            account.accountsSumMoney2 = invoice.totalTaxSum
            account.accountsSumMoney3 = invoice.totalTaxSum
            account.preTaxTotal = invoice!!.totalAmount
            // Tax is the tax-inclusive total minus the pre-tax amount; for totalTaxSum 106.0 and
            // totalAmount 100.0 this gives 6.0.
            account.tax = account!!.accountsSumMoney3 - account!!.preTaxTotal
            account.invoiceTypeCode = invoice!!.invoiceTypeCode
            account.accountsDescription = invoice.salesName

            // When the flow came from the calculator, the rate is tax over the pre-tax part: 6.0 /
            // (106.0 - 6.0) = 0.06, which is then passed through MoneyUtils.formate.
            if (from == "account_calculator") {
                account.taxRate = MoneyUtils.formate(account.tax / (account.accountsSumMoney3 - account.tax))
            } else {
                // A zero total sets the rate to 0 instead of dividing by it.
                if (account.accountsSumMoney3 == 0.toDouble()) {
                    account.taxRate = 0.toDouble()
                } else {
                    account.taxRate = MoneyUtils.formate(account.tax / (account.accountsSumMoney3 - account.tax))
                }
            }
            val intent = Intent(this, AccountCalculatorActivityReplace::class.java)
            // Here "delivery_entity" and "delivery_entity_sub" carry the Account and InvoiceEntity
            // objects, whereas this activity receives strings under the same keys.
            intent.putExtra("delivery_entity", account)
            // The origin is forwarded only when it is non-empty, because the button handler passes
            // "" when the extra was missing.
            if (from != null && !android.text.TextUtils.isEmpty(from)) {
                intent.putExtra("account_calculator", from)
            }
            intent.putExtra("delivery_entity_sub", invoice)
            startActivity(intent)
            // Finishing means Back from the calculator does not return to this result screen.
            finish()
        }
    }

    /**
     * 记账按钮的点击事件
     */
    private fun turnToAccount( from: String?){
        // Triggered by the account button; it looks the invoice up by the code and number that
        // onCreate stored.
        val service = NetUtils.getInstance(this).retrofit.create(ThirdPartService::class.java)
        subscriptions.add(
                service.selectInvoice(invoice!!.invoiceDataCode, invoice!!.invoiceNumber)
                        .onErrorResumeNext(RestErrorResume<CommonBean>())
                        .flatMap { commonBean ->
                            val common = CommonBean()
                            // Every branch emits exactly one new CommonBean, so the subscriber
                            // always receives one item, and in the matched cases its data holds
                            // the invoice JSON.
                            if (commonBean.data != null) {
                                // The server copy replaces invoice before any branch is chosen, so
                                // later calls such as intentAccount see the server's accountId and
                                // amounts.
                                invoice = gson.fromJson(commonBean.data, InvoiceEntity::class.java)
                                //rc 为 0 且未关联账目,可以添加.
                                if (commonBean.rc == 0 && invoice!!.accountId == null) {
                                    common.data = gson.toJsonTree(invoice)
                                    return@flatMap Observable.just(common)
                                    //1001 或已关联账目代表记过账了
                                }else if(commonBean.rc == 1001 || invoice!!.accountId != null){
                                    invoice = gson.fromJson(commonBean.data, InvoiceEntity::class.java)
                                    val element = gson.toJsonTree(invoice)
                                    runOnUiThread { Toast.makeText(this,"此发票已经记过账了",Toast.LENGTH_LONG).show() }
                                    common.data = element
                                    return@flatMap Observable.just(common)
                                }
                            }else if(commonBean.rc == 2007){
                                common.data = commonBean.data
                                return@flatMap Observable.just(common)
                            }
                            // Any other combination emits a bean that this method has left
                            // untouched.
                            Observable.just(common)

                        }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                TurnToAccountSubscriber(this,from,actionHandler,this)
                        )
        )
    }

    override  fun onCreate(savedInstanceState:  Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invoice_result)
        // The toolbar is restyled to a white background with a black title and a dark back icon.
        toolbar.setBackgroundColor(Color.WHITE)
        toolbar.setTitleTextColor(Color.BLACK)
        toolbar.setNavigationIcon(R.drawable.icon_check_in_back)

        // Parsed from the "simple_data" extra. Every field below checks has() first, so a missing
        // key is skipped, but a key that is present is read with asString.
        val simpleJson = gson.fromJson(
                intent.getStringExtra("simple_data"),
                JsonObject::class.java
        )

        //显示查验成功的布局
        (findViewById<View>(R.id.layout_invoice_result_success) as NestedScrollView).visibility = View.VISIBLE
        // Nested scrolling is turned off on the page, the inner layout and the detail list, so the
        // list does not scroll on its own inside the page.
        ViewCompat.setNestedScrollingEnabled(
                findViewById<View>(R.id.layout_invoice_result_success) as NestedScrollView,
                false
        )
        ViewCompat.setNestedScrollingEnabled(
                findViewById<View>(R.id.layout_sub_invoice_result_success) as android.widget.LinearLayout,
                false
        )
        ViewCompat.setNestedScrollingEnabled(
                findViewById<View>(R.id.rv_invoice_result) as android.support.v7.widget.RecyclerView,
                false
        )

        //不显示查验失败的布局
        (findViewById<View>(R.id.layout_invoice_result_empty) as android.widget.LinearLayout).visibility = View.GONE

        // A fresh entity is filled field by field below; fields absent from simpleJson keep the
        // entity's defaults.
        invoice = InvoiceEntity()
        // In this direction the two extras are plain strings: the invoice code and the invoice
        // number.
        var DataCode = intent.getStringExtra("delivery_entity")
        var Number = intent.getStringExtra("delivery_entity_sub")
        // May be null; the button handler substitutes "" for it.
        var from = intent.getStringExtra("account_calculator")

        //存储发票代码和号码
        results.add(InvoiceResult("", "发票代码", DataCode))
        results.add(InvoiceResult("", "发票号码", Number))

        (findViewById<View>(R.id.tv_invoice_result_code) as TextView).text = DataCode
        (findViewById<View>(R.id.tv_invoice_result_num) as TextView).text = Number
        invoice!!.invoiceDataCode = DataCode
        invoice!!.invoiceNumber = Number

        (findViewById<View>(R.id.btn_invoice_account) as Button).setOnClickListener {
            // The handler reads from at click time, so it passes whatever origin was given when
            // the screen was opened.
            turnToAccount(from?:"")
        }

        // The type row is added even when its value is empty, but the title and invoiceTypeName
        // change only for a non-empty value; the share step later skips the empty row.
        if (simpleJson.has("invoiceTypeName")) {
            val item = InvoiceResult()
            item.name2 =  "票种"
            if (!TextUtils.isEmpty(simpleJson.get("invoiceTypeName").asString)) {
                item.value = simpleJson.get("invoiceTypeName").asString
                title = item.value
                invoice!!.invoiceTypeName=item.value
            }
            results.add(item)
        }
        if (simpleJson.has("billingTime")) {   //开票日期
            val item = InvoiceResult()
            item.name2 =  "开票日期"
            item.value = simpleJson.get("billingTime").asString
            results.add(item);
            (findViewById<View>(R.id.tv_invoice_result_date) as TextView).text = item.value;
            // The displayed date string goes through DateUtils.getAccountTime and then
            // getLongDate, which turns it into a long for the entity.
            invoice.billingTime = DateUtils.getLongDate(DateUtils.getAccountTime(item.value))
        }

        // The check count is shown and shared but never stored on the invoice.
        if (simpleJson.has("checkNum")) {
            val item = InvoiceResult()
            item.name2 = "查询次数"
            item.value = simpleJson.get("checkNum").asString
            results.add(item)
            (findViewById<View>(R.id.tv_invoice_result_times) as TextView).text = item.value
        }

        if (simpleJson.has("totalTaxSum")) {    //价税合计
            val item = InvoiceResult()
            item.name2 =  "价税合计"
            item.value = simpleJson.get("totalTaxSum").asString
            results.add(item)
            (findViewById<View>(R.id.tv_invoice_result_money) as TextView).text = item.value
            // A value that does not parse as a number is stored as 0.0; for example "106.00"
            // becomes 106.0 and "" becomes 0.0.
            invoice!!.totalTaxSum = item.value.toDoubleOrNull() ?: 0.0
        }

        // Seller fields all follow one pattern: a blank value hides its row and is left out of
        // results, but it is still copied onto the invoice.
        if (simpleJson.has("salesName")) {    //销售方名称
            val item = InvoiceResult(null, "(销售方)名称",
                    simpleJson.get("salesName").asString
            )
            // trim { it <= ' ' } strips spaces and control characters, so a value of only
            // whitespace counts as empty.
            if (TextUtils.isEmpty(item.value.trim { it <= ' ' })) {
                (findViewById<View>(R.id.layout_invoice_result_seller_name) as android.widget.LinearLayout).visibility = View.GONE
            } else {
                (findViewById<View>(R.id.layout_invoice_result_seller_name) as android.widget.LinearLayout).visibility = View.VISIBLE
                (findViewById<View>(R.id.tv_invoice_result_seller_name) as TextView).text = item.value;
                results.add(item)
            }
            invoice!!.salesName = item.value
        }
        if (simpleJson.has("salesTaxpayerNum")) {    //销售方纳税人识别号
            val item = InvoiceResult(null, "(销售方)纳税人识别号",
                    simpleJson.get("salesTaxpayerNum").asString
            )
            if (TextUtils.isEmpty(item.value.trim { it <= ' ' })) {
                (findViewById<View>(R.id.layout_invoice_result_seller_tax_code) as android.widget.LinearLayout).visibility = View.GONE
            } else {
                (findViewById<View>(R.id.layout_invoice_result_seller_tax_code) as android.widget.LinearLayout).visibility = View.VISIBLE
                (findViewById<View>(R.id.tv_invoice_result_seller_tax_code) as TextView).text = item.value
                results.add(item)
            }
            invoice!!.salesTaxpayerNum = item.value;
        }

        if (simpleJson.has("salesTaxpayerAddress")) {    //销售方地址.电话
            val item = InvoiceResult(null, "(销售方)地址.电话",
                    simpleJson.get("salesTaxpayerAddress").asString
            )
            if (TextUtils.isEmpty(item.value.trim { it <= ' ' })) {
                (findViewById<View>(R.id.layout_invoice_result_seller_addr) as android.widget.LinearLayout).visibility = View.GONE
            } else {
                (findViewById<View>(R.id.layout_invoice_result_seller_addr) as android.widget.LinearLayout).visibility = View.VISIBLE
                (findViewById<View>(R.id.tv_invoice_result_seller_addr) as TextView).text = item.value;
                results.add(item)
            }
            invoice!!.salesTaxpayerAddress=  item.value;
        }
        if (simpleJson.has("salesTaxpayerBankAccount")) {    //销售方开户行及账号
            val item = InvoiceResult(null, "(销售方)开户行及账号",
                    simpleJson.get("salesTaxpayerBankAccount").asString
            )
            if (TextUtils.isEmpty(item.value.trim { it <= ' ' })) {
                (findViewById<View>(R.id.layout_invoice_result_seller_bank) as android.widget.LinearLayout).visibility = View.GONE
            } else {
                (findViewById<View>(R.id.layout_invoice_result_seller_bank) as android.widget.LinearLayout).visibility = View.VISIBLE
                (findViewById<View>(R.id.tv_invoice_result_seller_bank) as TextView).text = item.value;
                results.add(item)
            }
            invoice!!.salesTaxpayerBankAccount = item.value;
        }

        // The seller divider and title show when any of the four seller rows is visible. A row
        // whose key was absent keeps the visibility set in the layout.
        if ((findViewById<View>(R.id.layout_invoice_result_seller_name) as android.widget.LinearLayout).visibility == View.VISIBLE
                || (findViewById<View>(R.id.layout_invoice_result_seller_tax_code) as android.widget.LinearLayout).visibility == View.VISIBLE
                || (findViewById<View>(R.id.layout_invoice_result_seller_addr) as android.widget.LinearLayout).visibility == View.VISIBLE
                || (findViewById<View>(R.id.layout_invoice_result_seller_bank) as android.widget.LinearLayout).visibility == View.VISIBLE) {
            findViewById<View>(R.id.line_invoice_result_seller).visibility = View.VISIBLE
            (findViewById<View>(R.id.tv_invoice_result_seller_title) as TextView).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.line_invoice_result_seller).visibility = View.GONE
            (findViewById<View>(R.id.tv_invoice_result_seller_title) as TextView).visibility = View.GONE
        }

        // Buyer fields use the same hide-if-blank pattern as the seller fields above.
        if (simpleJson.has("purchaserName")) {    //购买方名称
            val item = InvoiceResult(null, "(购买方)名称",
                    simpleJson.get("purchaserName").asString
            )
            if (TextUtils.isEmpty(item.value.trim { it <= ' ' })) {
                (findViewById<View>(R.id.layout_invoice_result_buyer_name) as android.widget.LinearLayout).visibility = View.GONE
            } else {
                (findViewById<View>(R.id.layout_invoice_result_buyer_name) as android.widget.LinearLayout).visibility = View.VISIBLE
                (findViewById<View>(R.id.tv_invoice_result_buyer_name) as TextView).text = item.value;
                results.add(item)
            }
            invoice!!.purchaserName = item.value;
        }

        if (simpleJson.has("taxpayerNumber")) {    //购买方纳税人识别号
            val item = InvoiceResult(null, "(购买方)纳税人识别号",
                    simpleJson.get("taxpayerNumber").asString
            )
            if (TextUtils.isEmpty(item.value.trim { it <= ' ' })) {
                (findViewById<View>(R.id.layout_invoice_result_buyer_tax_code) as android.widget.LinearLayout).visibility = View.GONE
            } else {
                (findViewById<View>(R.id.layout_invoice_result_buyer_tax_code) as android.widget.LinearLayout).visibility = View.VISIBLE
                (findViewById<View>(R.id.tv_invoice_result_buyer_tax_code) as TextView).text = item.value;
                results.add(item)
            }
            invoice!!.taxpayerNumber = item.value;
        }

        if (simpleJson.has("taxpayerAddressOrId")) {    //购买方地址.电话
            val item = InvoiceResult(null, "(购买方)地址.电话",
                    simpleJson.get("taxpayerAddressOrId").asString
            )
            if (TextUtils.isEmpty(item.value.trim { it <= ' ' })) {
                (findViewById<View>(R.id.layout_invoice_result_buyer_addr) as android.widget.LinearLayout).visibility = View.GONE
            } else {
                (findViewById<View>(R.id.layout_invoice_result_buyer_addr) as android.widget.LinearLayout).visibility = View.VISIBLE
                (findViewById<View>(R.id.tv_invoice_result_buyer_addr) as TextView).text = item.value;
                results.add(item)
            }
            invoice!!.taxpayerAddressOrId = item.value;
        }

        if (simpleJson.has("taxpayerBankAccount")) {    //购买方开户行及账号
            val item = InvoiceResult(null, "(购买方)开户行及账号",
                    simpleJson.get("taxpayerBankAccount").asString
            )
            if (TextUtils.isEmpty(item.value.trim { it <= ' ' })) {
                (findViewById<View>(R.id.layout_invoice_result_buyer_bank) as android.widget.LinearLayout).visibility = View.GONE
            } else {
                (findViewById<View>(R.id.layout_invoice_result_buyer_bank) as android.widget.LinearLayout).visibility = View.VISIBLE
                (findViewById<View>(R.id.tv_invoice_result_buyer_bank) as TextView).text = item.value;
                results.add(item)
            }
            invoice!!.taxpayerBankAccount = item.value;
        }
        // The buyer divider and title follow the same any-row-visible rule as the seller section.
        if ((findViewById<View>(R.id.layout_invoice_result_buyer_name) as android.widget.LinearLayout).visibility == View.VISIBLE
                || (findViewById<View>(R.id.layout_invoice_result_buyer_tax_code) as android.widget.LinearLayout).visibility == View.VISIBLE
                || (findViewById<View>(R.id.layout_invoice_result_buyer_addr) as android.widget.LinearLayout).visibility == View.VISIBLE
                || (findViewById<View>(R.id.layout_invoice_result_buyer_bank) as android.widget.LinearLayout).visibility == View.VISIBLE) {
            findViewById<View>(R.id.line_invoice_result_buyer).visibility = View.VISIBLE
            (findViewById<View>(R.id.tv_invoice_result_buyer_title) as TextView).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.line_invoice_result_buyer).visibility = View.GONE
            (findViewById<View>(R.id.tv_invoice_result_buyer_title) as TextView).visibility = View.GONE
        }


        // Starts empty, so when the key is missing the size check below leaves the list hidden and
        // adapter null.
        var detailArray = JsonArray()
        if (simpleJson.has("invoiceDetailData")) { //明细
            detailArray = simpleJson.get("invoiceDetailData").asJsonArray;

            // Each detail object must contain all nine keys, because get returns null for a
            // missing key. Numeric fields become 0 when their string is blank.
            val invoiceDetailDataList = detailArray.map {
                val jsonObject = it.asJsonObject
                // The tax rate is parsed as a percentage with DecimalFormat("##%"), so "6%"
                // becomes 0.06; lineNum, number, price, sum and tax use Gson's numeric getters.
                InvoiceDetailEntity(lineNum = if (CommonUtils.isNotBlank(jsonObject.get("lineNum").asString)) jsonObject.get("lineNum").asInt else 0,
                        goodserviceName = jsonObject.get("goodserviceName").asString,
                        model = jsonObject.get("model").asString,
                        unit = jsonObject.get("unit").asString,
                        number = if (CommonUtils.isNotBlank(jsonObject.get("number").asString)) jsonObject.get("number").asDouble else 0.0,
                        price = if (CommonUtils.isNotBlank(jsonObject.get("price").asString)) jsonObject.get("price").asDouble else 0.0,
                        sum = if (CommonUtils.isNotBlank(jsonObject.get("sum").asString)) jsonObject.get("sum").asDouble else 0.0,
                        taxRate = if (CommonUtils.isNotBlank(jsonObject.get("taxRate").asString)) DecimalFormat("##%").parse(jsonObject.get("taxRate").asString).toDouble() else 0.0,
                        tax = if (CommonUtils.isNotBlank(jsonObject.get("tax").asString)) jsonObject.get("tax").asDouble else 0.0)
            }
            // The adapter later receives this same list, so the shared detail rows match what is
            // stored on the invoice.
            invoice!!.invoiceDetailDataList = ArrayList(invoiceDetailDataList)
        }
        // The list is set up only when rows exist, and this is the only place adapter is assigned.
        if (detailArray.size() != 0) {
            (findViewById<View>(R.id.rv_invoice_result) as android.support.v7.widget.RecyclerView).visibility = View.VISIBLE;
            (findViewById<View>(R.id.rv_invoice_result) as android.support.v7.widget.RecyclerView).layoutManager =
                    FullyLinearLayoutManager(this!!, RecyclerView.VERTICAL, false);
            // The adapter is built from the list on the invoice rather than from the raw JSON
            // array.
            adapter = InvoiceDetailAdapter(this, invoice!!.invoiceDetailDataList);
            (findViewById<View>(R.id.rv_invoice_result) as android.support.v7.widget.RecyclerView).adapter = adapter;
        }

        // The fields from here on are stored on the invoice only; they are neither displayed nor
        // added to results.
        if (simpleJson.has("invoiceTypeCode")) {
            invoice!!.invoiceTypeCode = simpleJson.get("invoiceTypeCode").asString;
        }
        if (simpleJson.has("checkCode")) {
            invoice!!.checkCode = simpleJson.get("checkCode").asString;
        }
        if (simpleJson.has("taxDiskCode")) {
            invoice!!.taxDiskCode = simpleJson.get("taxDiskCode").asString;
        }
        if (simpleJson.has("totalTaxNum")) {
            invoice!!.totalTaxNum = simpleJson.get("totalTaxNum").asString.toDoubleOrNull() ?: 0.0;
        }
        if (simpleJson.has("totalAmount")) {
            invoice!!.totalAmount = simpleJson.get("totalAmount").asString.toDoubleOrNull() ?: 0.0;
        }
        // Any isBillMark value other than "N" sets billMark to true.
        if (simpleJson.has("isBillMark")) {
            invoice!!.isBillMark = simpleJson.get("isBillMark").asString != "N";
        }
        // Any voidMark value other than "0" sets voidMark to true.
        if (simpleJson.has("voidMark")) {
            invoice!!.voidMark = simpleJson.get("voidMark").asString != "0";
        }
        // goodsClerk is copied as-is when the key is present.
        if (simpleJson.has("goodsClerk")) {
            invoice!!.goodsClerk = simpleJson.get("goodsClerk").asString;
        }
        if (simpleJson.has("goodsClerk")) {
            invoice!!.goodsClerk = simpleJson.get("goodsClerk").asString;
        }
    }

    override  fun onCreateOptionsMenu(menu:  Menu): Boolean {
        // The inflated menu holds the share item that onPrepareOptionsMenu renames.
        menuInflater.inflate(R.menu.ticket_info, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Only the share item is handled here; every selection still returns the superclass result.
     */
    override  fun onOptionsItemSelected(item:  MenuItem): Boolean {
        when (item.getItemId()) {
            R.id.ticket_info_share -> {
                val json = JsonObject()
                // results become a flat JSON object keyed by label. addProperty replaces an
                // existing key, so a repeated label keeps its last value.
                for (result in results) {
                    if (!TextUtils.isEmpty(result.value)) {
                        json.addProperty(result.name2, result.value);
                    }
                }
                if (adapter != null) {
                    // Each detail row goes through a Gson round trip into a nested object, keyed
                    // 明细0, 明细1 and so on.
                    for (i in 0..(adapter!!.itemCount -1)) {
                        json.add("明细" + i, gson.fromJson(gson.toJson(adapter!!.getItem(i)), JsonObject::class.java));
                    }
                }
                // The JSON is flattened into text: braces and commas become line breaks, colons
                // become full-width colons and quotes are dropped. For example, {"发票代码":"123"}
                // becomes a line break, then 发票代码：123, then another line break. The same
                // characters inside values are changed too.
                var shareContent = gson.toJson(json)
                shareContent = shareContent.replace("{", "\n")
                shareContent = shareContent.replace("}", "\n")
                shareContent = shareContent.replace(":", "：")
                shareContent = shareContent.replace(",", "\n")
                shareContent = shareContent.replace("\"", "")

                // The text goes out as a plain ACTION_SEND without a chooser, and the activity
                // then finishes.
                val i = Intent()
                i.action = Intent.ACTION_SEND
                i.type = "text/plain"
                i.putExtra(Intent.EXTRA_TEXT, shareContent)
                startActivity(i)
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override  fun onPrepareOptionsMenu(menu:  Menu): Boolean {
        // The title is set each time the menu is prepared, so it replaces the title from the menu
        // resource.
        val item = menu.findItem(R.id.ticket_info_share)
        item.setTitle("分享发票查验结果")
        return super.onPrepareOptionsMenu(menu)
    }
}
