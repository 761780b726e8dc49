/*
 * Collects an invoice's code, number and date, plus an optional check code and amount, or takes
 * them from a scanned QR code, and asks the server to verify the invoice. A shared TextWatcher
 * enables submit only for complete input, the date field opens a DatePickerDialog, and submit
 * builds a JsonObject for check. The scan menu item starts CaptureActivity; its result fills the
 * code and number fields and is then sent whole to checkQR, as is a "simple_data" extra on launch.
 * Both requests use InvoiceSubscriber, whose onRealSuccess opens InvoiceResultActivity and
 * finishes this screen.
 */
package com.obdevo.chailv.toolkit.invoice

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.Toast
import com.google.gson.JsonObject
import com.obdevo.chailv.R
import com.obdevo.chailv.base.BaseActivity
import com.obdevo.chailv.net.NetUtils
import com.obdevo.chailv.utils.CommonUtils
import com.obdevo.chailv.utils.DateUtils
import com.obdevo.chailv.utils.RepeatedlyClickUtils
import com.obdevo.chailv.zxing.activity.CaptureActivity
import java.util.Calendar
import java.util.TimeZone

class InvoiceInputActivityReplace : BaseActivity() {
    /**
     * Holds the most recently built picker; each touch-up on the date field replaces it with a new
     * dialog.
     */
    var datePickerDialog: DatePickerDialog? = null

    /**
     * Sends the hand-entered fields for verification and adds the request to subscriptions. On
     * success the code and number are read from the fields as they are at that moment, the nested
     * result is serialized back to JSON under "simple_data", and finish() removes this screen so
     * back does not return to it.
     */
    private fun check(`object`: JsonObject) {
        subscriptions.add(NetUtils.getInstance(this).checkInvoice(`object`, object : InvoiceSubscriber(this@InvoiceInputActivityReplace, actionHandler) {
            override fun onRealSuccess(result: JsonObject) {
                val target = Intent(this@InvoiceInputActivityReplace, InvoiceResultActivity::class.java)
                target.putExtra("delivery_entity", this@InvoiceInputActivityReplace.findViewById<EditText>(R.id.et_invoice_code).text.toString())
                target.putExtra("delivery_entity_sub", this@InvoiceInputActivityReplace.findViewById<EditText>(R.id.et_invoice_num).text.toString())
                target.putExtra("simple_data", this@InvoiceInputActivityReplace.gson.toJson(result))
                this@InvoiceInputActivityReplace.startActivity(target)
                this@InvoiceInputActivityReplace.finish()
            }
        }))
    }

    /**
     * Same flow as check, but sends the raw scanned string instead of separate fields; its callers
     * fill the code and number fields from it first, so the extras carry them.
     */
    private fun checkQR(url: String) {
        subscriptions.add(NetUtils.getInstance(this).checkInvoiceQR(url, object : InvoiceSubscriber(this@InvoiceInputActivityReplace, actionHandler) {
            override fun onRealSuccess(result: JsonObject) {
                val target = Intent(this@InvoiceInputActivityReplace, InvoiceResultActivity::class.java)
                target.putExtra("delivery_entity", this@InvoiceInputActivityReplace.findViewById<EditText>(R.id.et_invoice_code).text.toString())
                target.putExtra("delivery_entity_sub", this@InvoiceInputActivityReplace.findViewById<EditText>(R.id.et_invoice_num).text.toString())
                target.putExtra("simple_data", this@InvoiceInputActivityReplace.gson.toJson(result))
                this@InvoiceInputActivityReplace.startActivity(target)
                this@InvoiceInputActivityReplace.finish()
            }
        }))
    }

    /**
     * The request code is not checked; any RESULT_OK result is read as a scan from
     * CaptureActivity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            // A missing extra defaults to 2 and a null data gives null; both differ from 1, so
            // either case shows the failure toast.
            val type = data?.getIntExtra("result_type", 2)
            if (type != 1) {
                Toast.makeText(this, "扫描二维码失败", Toast.LENGTH_SHORT).show()
            } else {
                val url = data?.getStringExtra("result_string") ?: null
                if (!TextUtils.isEmpty(url)) {
                    // QR content is comma separated; fields 2 and 3 hold the invoice code and number
                    val args = url?.split(",")
                    if (args!!.size < 4) {
                        Toast.makeText(this, "扫描二维码失败", Toast.LENGTH_SHORT).show()
                    } else {
                        findViewById<EditText>(R.id.et_invoice_code).setText(args[2])
                        findViewById<EditText>(R.id.et_invoice_num).setText(args[3])
                        checkQR(url!!)
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invoice_input_replace)

        dialog.setMessage("正在向票务服务器查询信息")
        run {
            val textWatcher = object : TextWatcher {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                // Runs after any edit to code, number or date. Example: code "1234567890" (10
                // chars), number "12345678" (8) and any date enable submit; an 11-character code
                // or a 7-digit number disables it.
                override fun afterTextChanged(s: Editable?) {
                    val submit = findViewById<View>(R.id.btn_invoice_submit) as Button
                    val enable = !CommonUtils.isTextEmpty(findViewById<EditText>(R.id.et_invoice_code).text)
                            && (findViewById<EditText>(R.id.et_invoice_code).text.length == 10
                            || findViewById<EditText>(R.id.et_invoice_code).text.length == 12)
                            && !CommonUtils.isTextEmpty(findViewById<EditText>(R.id.et_invoice_num).text)
                            && findViewById<EditText>(R.id.et_invoice_num).text.length == 8 && !CommonUtils.isTextEmpty(findViewById<EditText>(R.id.et_invoice_date).text)
                    submit.setEnabled(enable)
                }
            }
            findViewById<EditText>(R.id.et_invoice_code).addTextChangedListener(textWatcher)
            findViewById<EditText>(R.id.et_invoice_num).addTextChangedListener(textWatcher)
            findViewById<EditText>(R.id.et_invoice_date).addTextChangedListener(textWatcher)
        }
        // Returning true consumes every touch, so the field's own touch handling does not run and
        // releasing the finger opens the picker instead.
        findViewById<View>(R.id.et_invoice_date).setOnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // Sets the process-wide default time zone, not only this calendar's, before the
                // calendar is built.
                TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"))
                val calendar = Calendar.getInstance()
                calendar.timeZone = TimeZone.getTimeZone("GMT+08")
                // An existing date is parsed with DateUtils.getAccountTime so the picker opens on
                // it; otherwise it opens on the current day.
                if (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_invoice_date).text)) {
                    calendar.setTimeInMillis(DateUtils.getAccountTime(findViewById<EditText>(R.id.et_invoice_date).text.toString()))
                }
                datePickerDialog = DatePickerDialog(this@InvoiceInputActivityReplace, R.style.DatePickerTheme, object : DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
                        // The DatePicker month is zero-based like Calendar's, so it passes
                        // straight through; the text written back with DateUtils.getAccountDate
                        // fires the TextWatcher.
                        calendar.set(year, month, dayOfMonth)
                        (findViewById<View>(R.id.et_invoice_date) as EditText).setText(DateUtils.getAccountDate(calendar.getTimeInMillis()))
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
                if (!datePickerDialog!!.isShowing()) {
                    datePickerDialog!!.show()
                } else {
                    datePickerDialog!!.dismiss()
                }
            }
            true
        }
        findViewById<View>(R.id.btn_invoice_submit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Code, number and bill time are always sent; the check code and amount are added
                // only when non-empty, so blank optional fields are left out rather than sent as
                // empty strings.
                val `object` = JsonObject()
                `object`.addProperty("invoiceCode", findViewById<EditText>(R.id.et_invoice_code).text.toString())
                `object`.addProperty("invoiceNumber", findViewById<EditText>(R.id.et_invoice_num).text.toString())
                `object`.addProperty("billTime", findViewById<EditText>(R.id.et_invoice_date).text.toString())
                if (!CommonUtils.isTextEmpty(findViewById<EditText>(R.id.et_invoice_check_code).text)) {
                    `object`.addProperty("checkCode", findViewById<EditText>(R.id.et_invoice_check_code).text.toString())
                }
                if (!CommonUtils.isTextEmpty(findViewById<EditText>(R.id.et_invoice_issued_money).text)) {
                    `object`.addProperty("invoiceAmount", findViewById<EditText>(R.id.et_invoice_issued_money).text.toString())
                }
                check(`object`)
            }
        })
        // A "simple_data" extra is verified at once as a scanned QR string; like a scan's result,
        // its fields 2 and 3 fill the code and number first.
        val simpleData = intent.getStringExtra("simple_data")
        if (!CommonUtils.isTextEmpty(simpleData)) {
            val args = simpleData!!.split(",")
            findViewById<EditText>(R.id.et_invoice_code).setText(args[2])
            findViewById<EditText>(R.id.et_invoice_num).setText(args[3])
            checkQR(simpleData)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.invoice_input, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        val id = item.itemId
        when (id) {
            R.id.invoice_scan -> {
                // CaptureActivity starts only when RepeatedlyClickUtils.isNotFastClick() returns
                // true; its result arrives in onActivityResult under request code 200.
                if (RepeatedlyClickUtils.isNotFastClick()) {
                    val target = Intent(this, CaptureActivity::class.java)
                    startActivityForResult(target, 200)
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
