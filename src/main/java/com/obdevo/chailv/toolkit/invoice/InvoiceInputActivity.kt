/*
 * Lets the user enter an invoice by hand or from a scanned QR string, works out the invoice kind
 * from its code, and sends the visible fields off for verification. onCreate builds two
 * TextWatchers, then initView wires 21 parallel fields, and loadData fills the invoice kinds from
 * a one-day preference cache or the network. The invoice code field drives getInvoice, which sets
 * the shared filtered value. showFiltered and canSubmit then read filtered to decide which fields
 * are shown and whether submit is enabled. sendCheck posts the visible values and opens
 * InvoiceResultActivity with the reply, so invoices must be loaded before any lookup runs.
 */
package com.obdevo.chailv.toolkit.invoice

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.support.v7.widget.ListPopupWindow
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.Toast
import com.google.gson.JsonObject
import com.obdevo.chailv.R
import com.obdevo.chailv.base.BaseActivity
import com.obdevo.chailv.net.NetUtils
import com.obdevo.chailv.net.subscriber.CommonSubscriber
import com.obdevo.chailv.toolkit.invoice.entity.Invoice
import com.obdevo.chailv.toolkit.invoice.entity.InvoiceListParam
import com.obdevo.chailv.utils.CommonUtils
import com.obdevo.chailv.utils.DateUtils
import com.obdevo.chailv.utils.PreferenceUtils
import com.obdevo.chailv.utils.RepeatedlyClickUtils
import com.obdevo.chailv.zxing.activity.CaptureActivity
import kotlinx.android.synthetic.main.activity_invoice_input.*
import java.util.Calendar

/**
 * Holds per-screen state only; the kind list is reloaded through loadData on every onCreate.
 */
class InvoiceInputActivity : BaseActivity() {

    /**
     * Request keys, one per field, in the same order as tils and ets, so one index names the key,
     * its layout and its edit box.
     */
    private lateinit var properties: Array<String>
    /**
     * Field wrappers whose visibility marks which values sendCheck includes and where canSubmit
     * shows errors.
     */
    private lateinit var tils: Array<TextInputLayout>
    private lateinit var ets: Array<EditText>
    /**
     * Attached to the invoice code field only; re-matches the kind as the code is typed.
     */
    private lateinit var zoneWatcher: TextWatcher
    /**
     * Attached to every field, so any edit re-runs canSubmit.
     */
    private lateinit var submitWatcher: TextWatcher

    /**
     * Stays null until loadData finishes, and getInvoice unwraps it with !!, so code lookups need
     * the load to have completed.
     */
    private var invoices: ArrayList<Invoice>? = null
    /**
     * Kind matched from the current code, or null; showFiltered, canSubmit and sendCheck all read
     * it.
     */
    private var filtered: Invoice? = null
    private lateinit var adapter: InvoiceTypeAdapter
    private lateinit var typeWindow: ListPopupWindow
    private var selectedParam: InvoiceListParam? = null

    /**
     * Created on the first tap of the date field and reused afterwards, so later taps keep the
     * last picked date.
     */
    lateinit var datePickerDialog: DatePickerDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invoice_input)
        // Both watchers must exist before initView, which attaches them to the fields.
        zoneWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                //根据发票代码匹配发票种类
                if (!TextUtils.isEmpty(s) && s.length >= 10) {
                    // Codes shorter than ten characters are never looked up; they clear the match
                    // instead.
                    filtered = getInvoice(s.toString())
                    if (filtered != null) {
                        title = "${filtered?.name}查验"
                    } else {
                        setTitle(R.string.label_invoice_input)
                    }
                } else {
                    filtered = null
                }
                // Runs on every edit, including the short-code branch, so clearing the code hides
                // every optional field again.
                showFiltered()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        }
        submitWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                canSubmit()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        }
        // Set before loadData so the progress dialog shown during requests already carries its
        // message.
        dialog.setMessage("正在向票务服务器查询信息")
        initView()
        loadData()
    }

    override fun initView() {
        //21个控件
        properties = arrayOf(
                "FPDM",
                "FPHM",
                "FPLB",
                "FPJE",
                "FPRQ",
                "XFNSRSBH",
                "FPMM",
                "GFNSRSBH",
                "NSRMC",
                "SJ",
                "SJHM",
                "SKSKJBH",
                "WLFPH",
                "JYM",
                "SBM",
                "XXM",
                "SKM",
                "CXH",
                "CXM",
                "YZMHMM",
                "KJJE")
        // Must keep exactly the order of properties; index 2 is the kind picker, 4 the date and 13
        // the field filled from a scan.
        tils = arrayOf(
                til_invoice_code,
                til_invoice_num,
                til_invoice_type,
                til_invoice_money,
                til_invoice_date,
                til_invoice_seller_code,
                til_invoice_password,
                til_invoice_buyer_code,
                til_invoice_name,
                til_invoice_tax,
                til_invoice_phone,
                til_invoice_cashier_num,
                til_invoice_internet_num,
                til_invoice_check_code,
                til_invoice_identify_code,
                til_invoice_message_code,
                til_invoice_tax_code,
                til_invoice_search_num,
                til_invoice_search_code,
                til_invoice_pin,
                til_invoice_issued_money)
        ets = arrayOf(
                et_invoice_code,
                et_invoice_num,
                et_invoice_type,
                et_invoice_money,
                et_invoice_date,
                et_invoice_seller_code,
                et_invoice_password,
                et_invoice_buyer_code,
                et_invoice_name,
                et_invoice_tax,
                et_invoice_phone,
                et_invoice_cashier_num,
                et_invoice_internet_num,
                et_invoice_check_code,
                et_invoice_identify_code,
                et_invoice_message_code,
                et_invoice_tax_code,
                et_invoice_search_num,
                et_invoice_search_code,
                et_invoice_pin,
                et_invoice_issued_money)
        //zone
        et_invoice_code.addTextChangedListener(zoneWatcher)
        //text
        for (et in ets) {
            // Registered after zoneWatcher, so on the code field the match is refreshed before
            // canSubmit reads it.
            et.addTextChangedListener(submitWatcher)
        }
        //date
        et_invoice_date.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // Reacts only on ACTION_UP, so one tap opens the dialog once.
                if (event.action == MotionEvent.ACTION_UP) {
                    if (!::datePickerDialog.isInitialized) {
                        val calendar = Calendar.getInstance()
                        // DatePickerDialog months start at zero, hence month + 1, giving an
                        // eight-digit year-month-day string that DateUtils turns into the shown
                        // form.
                        datePickerDialog = DatePickerDialog(this@InvoiceInputActivity, DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                            et_invoice_date.setText(DateUtils.getInvoiceDate(String.format("%04d%02d%02d", year, month + 1, dayOfMonth)))
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
                    }
                    datePickerDialog.show()
                }
                // Returns true to consume every touch, so the field is set only through the dialog
                // and the keyboard does not open.
                return true
            }
        })
        //check
        btn_invoice_submit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Drops taps that come too close together, so one press sends one request.
                if (RepeatedlyClickUtils.isNotFastClick()) {
                    sendCheck()
                }
            }
        })
    }

    private fun loadData() {
        val preference = PreferenceUtils.getInstance(this)
        // invoiceUpdate holds an expiry time; the network is queried only after it has passed.
        if (preference.invoiceUpdate < System.currentTimeMillis()) {
            val querySubscription = NetUtils.getInstance(this)
                    .queryInvoiceList(object : CommonSubscriber(this, actionHandler) {

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            // On a failed request the last cached list is used, and autoCheck
                            // still runs.
                            invoices = preference.invoiceList
                            autoCheck()
                        }

                        override fun onSuccess(jsonObject: JsonObject) {
                            // RtnCode is removed before the loop, so only kind entries remain to
                            // be turned into Invoice objects.
                            if (jsonObject.remove("RtnCode").asString == "00") {
                                invoices = ArrayList<Invoice>()
                                for (entry in jsonObject.entrySet()) {
                                    val key = entry.key
                                    val value = entry.value.asString
                                    // Entries whose value contains "==" are skipped and never
                                    // become kinds.
                                    if (value.contains("==")) continue
                                    invoices?.add(Invoice(key, value))
                                }
                                if (!CommonUtils.isListEmpty(invoices)) {
                                    preference.invoiceList = invoices
                                    // The cache is refreshed, and valid for 24 hours (86,400,000
                                    // ms), only when at least one kind was parsed; an empty reply
                                    // leaves the old cache and its expiry alone.
                                    preference.invoiceUpdate = System.currentTimeMillis() + 24 * 60 * 60 * 1000
                                }
                            } else {
                                Toast.makeText(this@InvoiceInputActivity, "未获取到最新的发票信息", Toast.LENGTH_SHORT).show()
                                invoices = preference.invoiceList
                            }
                            // Runs on both branches, so a scan passed in through the intent is
                            // applied once the kinds are known.
                            autoCheck()
                        }

                    })
            subscriptions.add(querySubscription)
        } else {
            invoices = preference.invoiceList
            autoCheck()
        }
    }

    /**
     * Applies a scan string handed over in the simple_data extra, and submits at once if the
     * filled fields pass canSubmit.
     */
    private fun autoCheck() {
        val json = intent.getStringExtra("simple_data")
        if (!TextUtils.isEmpty(json)) {
            displayScan(json)
            if (btn_invoice_submit.isEnabled) {
                btn_invoice_submit.performClick()
            }
        }
    }

    private fun sendCheck() {
        val BASE_DATA_MAIN = JsonObject()
        BASE_DATA_MAIN.addProperty("serviceName", "fpyz.api")
        BASE_DATA_MAIN.addProperty("methodName", "queryFp")
        val BASE_DATA_PARAM = JsonObject()
        BASE_DATA_PARAM.addProperty("NEW", "1")
        BASE_DATA_PARAM.addProperty("USERNAME", "user@service.example")
        BASE_DATA_PARAM.addProperty("PASSWORD", "YOUR_PASSWORD")
        // Only fields currently shown by showFiltered are sent, each under its properties key at
        // the same index.
        val validList: List<Int> = tils.indices.filter(fun(index: Int) = tils[index].visibility == View.VISIBLE)
        for (i in validList) {
            when (i) {
                2 -> {
                    // Sends the key of the selected popup item, which needs typeWindow to have
                    // been built by showFiltered first.
                    BASE_DATA_PARAM.addProperty(properties[i], selectedParam?.key)
                }
                4 -> {
                    val date = ets[i].text.toString()
                    // The shown date (yyyy-MM-dd) is parsed back and reformatted for the request.
                    BASE_DATA_PARAM.addProperty(properties[i], DateUtils.getNidingFormat(DateUtils.getNidingFormat(date)))
                }
                else -> {
                    BASE_DATA_PARAM.addProperty(properties[i], ets[i].text.toString())
                }
            }
        }
        BASE_DATA_MAIN.add("requestJson", BASE_DATA_PARAM)
        // Only BASE_DATA_PARAM is passed to queryInvoice.
        val querySubscription = NetUtils.getInstance(this)
                .queryInvoice(BASE_DATA_PARAM, object : CommonSubscriber(this, actionHandler) {
                    override fun onSuccess(jsonObject: JsonObject) {
                        val intent = Intent(this@InvoiceInputActivity, InvoiceResultActivity::class.java)
                        // Code and number are passed separately from the reply JSON, and this
                        // screen closes once the result screen starts.
                        intent.putExtra("delivery_entity", ets[0].text.toString())
                        intent.putExtra("delivery_entity_sub", ets[1].text.toString())
                        intent.putExtra("simple_data", gson.toJson(jsonObject))
                        startActivity(intent)
                        finish()
                    }
                })
        subscriptions.add(querySubscription)
    }

    private fun showFiltered() {
        // Starts at 2, so the code and number fields (indices 0 and 1) are never hidden.
        for (i in 2..tils.size - 1) {
            // A field is shown when the matched kind lists its key; with no match every field from
            // index 2 on is hidden.
            if (filtered != null && filtered!!.contains(properties[i])) {
                if (tils[i].visibility == View.GONE) {
                    tils[i].visibility = View.VISIBLE
                }
                when (i) {
                    2 -> {
                        val listParm = filtered?.getListParm()
                        if (!CommonUtils.isListEmpty(listParm)) {
                            // A new adapter and popup are built on every pass in which the matched
                            // kind has list parameters, replacing the previous ones that sendCheck
                            // reads.
                            adapter = InvoiceTypeAdapter(this, listParm!!)
                            typeWindow = ListPopupWindow(this)
                            typeWindow.setVerticalOffset(-resources.getDimensionPixelOffset(R.dimen.common_layout_size))
                            typeWindow.setAdapter(adapter)
                            typeWindow.setBackgroundDrawable(resources.getDrawable(R.drawable.action_item_background))
                            typeWindow.setOnItemClickListener(object : AdapterView.OnItemClickListener {
                                override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                                    if (typeWindow.isShowing) {
                                        typeWindow.dismiss()
                                    } else {
                                        typeWindow.show()
                                    }
                                    selectedParam = adapter.getItem(position) as InvoiceListParam?
                                    et_invoice_type.setText(adapter.getItem(position).value)
                                }

                            })
                            // Preselects the first entry, so sendCheck has a key even if the user
                            // never opens the list.
                            typeWindow.setSelection(0)
                            // Consumes touches on the kind field so it is filled only from the
                            // popup; each touch toggles the list.
                            et_invoice_type.setOnTouchListener(object : View.OnTouchListener {
                                override fun onTouch(v: View, event: MotionEvent): Boolean {
                                    if (typeWindow.isShowing) {
                                        typeWindow.dismiss()
                                    } else {
                                        typeWindow.show()
                                    }
                                    return true
                                }
                            })
                        }
                    }
                }
            } else {
                if (tils[i].visibility == View.VISIBLE) {
                    tils[i].visibility = View.GONE
                }
            }
        }
    }


    private fun canSubmit() {
        var result = true
        // With no match the button is disabled; a match without required params enables it
        // straight away.
        if (filtered == null || CommonUtils.isListEmpty(filtered!!.params)) {
            btn_invoice_submit.isEnabled = filtered != null
            return
        }
        val toList = properties.toList()
        val arrayList = ArrayList<String>(toList)
        var index: Int
        // Stops at the first empty required field, so only that one gets an error and fields after
        // it keep their earlier error state.
        for (param in filtered!!.params) {
            index = arrayList.indexOf(param.key)
            if (index != -1) {
                if (TextUtils.isEmpty(ets[index].text.toString())) {
                    result = false
                    // A single space marks an error without visible text; it is applied only to
                    // the kind field or the focused field, so untouched fields are not flagged.
                    if (index == 2 || ets[index].isFocused) {
                        tils[index].error = " "
                    } else {
                        tils[index].error = ""
                    }
                    break
                } else {
                    tils[index].error = ""
                }
            }
        }
        btn_invoice_submit.isEnabled = result
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.invoice_input, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.invoice_scan -> {
                if (RepeatedlyClickUtils.isNotFastClick()) {
                    // Request code 200; onActivityResult reads the result type from the returned
                    // data, not this code.
                    startActivityForResult(Intent(this, CaptureActivity::class.java), 200)
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun getInvoice(number: String): Invoice? {
        var match: Invoice? = null
        // Returns the first kind whose maybe() accepts the code, or null when none does.
        for (invoice in invoices!!) {
            if (invoice.maybe(number)) {
                // For ten-character codes, the character at index 7 must also be in the kind's
                // matches; for "1234567890" that is "8".
                if (10 == number.length) {
                    val substring = number.substring(7, 7 + 1)
                    if (!invoice.matches.contains(substring)) continue
                }
                match = invoice
                break
            }
        }
        return match
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            // Type 1 carries the decoded text; any other value, including a missing extra (default
            // 2), is shown as a scan failure.
            when (data?.getIntExtra("result_type", 2)) {
                1 -> {
                    val result = data!!.getStringExtra("result_string")
                    if (!TextUtils.isEmpty(result)) {
                        displayScan(result)
                        if (btn_invoice_submit.isEnabled) {
                            btn_invoice_submit.performClick()
                        }
                    }
                }
                else -> {
                    Toast.makeText(this, "扫描二维码失败", Toast.LENGTH_SHORT).show()
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun displayScan(message: String) {
        //以逗号分隔，去掉末尾的空项
        val split = Regex(",").split(message)
        // Walks back from the end to the last non-empty item and keeps everything up to it;
        // "a,b,,c,," splits into six items, previous() stops on "c" with nextIndex() 3, so take(4)
        // keeps a, b, "", c.
        val arrTemp = (if (split.isNotEmpty()) {
            val iterator = split.listIterator(split.size)
            var result: List<String> = emptyList()
            while (iterator.hasPrevious()) {
                val it = iterator.previous()
                if (it.isNotEmpty()) {
                    result = split.take(iterator.nextIndex() + 1)
                    break
                }
            }
            result
        } else emptyList()).toTypedArray()
        // Fewer than seven items after trimming means the string is not used, and the fields are
        // left unchanged.
        if (arrTemp.size < 7) {
            return
        }
        val code = arrTemp[2]
        val invoice = getInvoice(code)
        filtered = invoice
        if (invoice != null) {
            title = invoice.name
        } else {
            setTitle(R.string.label_invoice_input)
        }
        // The kind is matched and fields shown before the values are filled, so the text watchers
        // then run canSubmit against the new kind.
        showFiltered()
        // Setting the code also fires zoneWatcher, which repeats the match from the code text.
        ets[0].setText(code)
        ets[1].setText(arrTemp[3])
        ets[3].setText(arrTemp[4])
        ets[4].setText(DateUtils.getInvoiceDate(arrTemp[5]))
        // Only the last six characters are kept; "12345678901234567890" becomes "567890".
        ets[13].setText(if (TextUtils.isEmpty(arrTemp[6])) "" else arrTemp[6].substring(arrTemp[6].length - 6))
    }
}
