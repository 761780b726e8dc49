/*
 * Shows a form for creating or editing a traveller and sends the result to the server. onCreate
 * reads a Traveller from the "delivery_entity" extra and a mode from "start_type", builds four
 * dropdown popups, and calls initData to fill the fields. The index fields typeIndex, idIndex and
 * genderIndex are shared by the popups, initData and prepareParam. On save, prepareParam checks
 * the inputs and copies them into traveller. Then insert or update posts it through
 * TravellerService and returns the server's Traveller in the result intent. Choosing the staff
 * entry opens StaffListActivity, and onActivityResult copies the chosen staff member into the
 * form.
 */
package com.obdevo.chailv.traveller.activity

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.ListPopupWindow
import android.text.TextUtils
import android.text.method.ReplacementTransformationMethod
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast

import com.google.gson.JsonElement
import com.obdevo.chailv.R
import com.obdevo.chailv.applyFor.entity.Traveller
import com.obdevo.chailv.base.CustomTitleBarBaseActivity
import com.obdevo.chailv.net.NetUtils
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber
import com.obdevo.chailv.staff.activity.StaffListActivity
import com.obdevo.chailv.staff.entity.Staff
import com.obdevo.chailv.traveller.TravellerService
import com.obdevo.chailv.utils.CheckUtils
import com.obdevo.chailv.utils.CommonUtils
import com.obdevo.chailv.utils.DateUtils
import com.obdevo.chailv.utils.PreferenceUtils
import com.obdevo.chailv.utils.RepeatedlyClickUtils
import com.obdevo.chailv.view.AllCapTransformationMethod
import com.obdevo.chailv.view.InputLayout
import com.obdevo.chailv.view.adapter.RoundAdapter

import java.util.Calendar
import java.util.TimeZone

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Implements View.OnTouchListener so that a single onTouch method opens the popups for the type,
 * gender, ID type and outer type fields, and for the ID type icon.
 */
class TravellerActivityReplace : CustomTitleBarBaseActivity(), View.OnTouchListener {

    /**
     * All four popups are built in onCreate before any touch can arrive, so onTouch and the item
     * listeners dereference them with !!.
     */
    private var genderWindow: ListPopupWindow? = null
    private var idWindow: ListPopupWindow? = null
    private var typeWindow: ListPopupWindow? = null
    private var outerWindow: ListPopupWindow? = null

    //出行人对象
    private var traveller: Traveller? = null

    //当前页面传递的数据（添加或编辑）
    private var action: Int = 0

    //类型数组的下标
    private var typeIndex: Int = 0

    //生日选择对话框
    private var birthDate: DatePickerDialog? = null

    //证件索引
    private var idIndex: Int = 0

    //性别索引
    private var genderIndex: Int = 0

    //是否是英文名
    private var englishName = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_traveller_replace)

        // If the extra is missing or null, an empty Traveller is used instead, so the later !!
        // dereferences of traveller always find an object.
        traveller = intent.getSerializableExtra("delivery_entity") as Traveller?
        if (null == traveller) {
            traveller = Traveller()
        }

        // A value of 0 (also the default) means create: it sets the create title and makes save
        // call insert. Any other value means edit, which uses the traveller's name as the title
        // and calls update.
        action = intent.getIntExtra("start_type", 0)
        // These seed the popup indices from the entity, falling back to 0 when a field is null.
        // initData turns them into labels, and prepareParam writes them back.
        typeIndex = traveller?.source ?: 0
        idIndex = traveller?.idType ?: 0
        genderIndex = traveller?.gender ?: 0

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)

        if (action == 0) {
            setTitle(getString(R.string.create_traveller), false)
        } else {
            setTitle(traveller!!.name)
        }

        val ivTravellerIdType = findViewById<ImageView>(R.id.iv_traveller_replace_id_type)
        //出生日期选择
        val birthCalendar = Calendar.getInstance()
        // The calendar is pinned to GMT+08, so the picker opens on the current day as seen in that
        // zone, whatever the device time zone is.
        birthCalendar.timeZone = TimeZone.getTimeZone("GMT+08")
        val birthDatePicker = DatePickerDialog(this, object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                if (null != birthDate) birthDate?.dismiss()
                val calendar = Calendar.getInstance()
                calendar.timeZone = TimeZone.getTimeZone("GMT+08")
                // DatePicker's monthOfYear is zero-based, the same as Calendar, so it is passed
                // without adjustment. The time is set to midnight of the chosen day.
                calendar.set(year, monthOfYear, dayOfMonth, 0, 0, 0)
                val input = findViewById<EditText>(R.id.et_traveller_replace_birth_date)

                var dateString = DateUtils.getCommonDate(calendar.timeInMillis)
                // The slashes from DateUtils.getCommonDate become hyphens. This text is what
                // prepareParam later stores in birthDay.
                dateString = dateString.replace("/", "-")
                input.setText(dateString)
            }
        }, birthCalendar.get(Calendar.YEAR), birthCalendar.get(Calendar.MONTH), birthCalendar.get(Calendar.DAY_OF_MONTH))
        findViewById<EditText>(R.id.et_traveller_replace_birth_date).apply {
            // Making the field non-focusable stops the keyboard from opening, so the date can only
            // be entered through the picker.
            isFocusable = false
            setOnClickListener { birthDatePicker.show() }
        }

        //选择框改变监听
        findViewById<RadioGroup>(R.id.rg_traveller).setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.rb_traveller_chinese) {
                // getName reads englishName to decide which field holds the name. It also checks
                // whether the last-name layout toggled here is visible before appending the last
                // name.
                englishName = false
                findViewById<InputLayout>(R.id.til_traveller_replace_name).visibility = View.VISIBLE
                findViewById<InputLayout>(R.id.til_traveller_replace_name_en).visibility = View.GONE
                findViewById<InputLayout>(R.id.til_traveller_replace_last_name).visibility = View.GONE
            } else {
                englishName = true
                findViewById<InputLayout>(R.id.til_traveller_replace_name).visibility = View.GONE
                findViewById<InputLayout>(R.id.til_traveller_replace_name_en).visibility = View.VISIBLE
                findViewById<InputLayout>(R.id.til_traveller_replace_last_name).visibility = View.VISIBLE
            }
        }

        //强制姓名大写
        findViewById<EditText>(R.id.et_traveller_replace_name_en).transformationMethod = AllCapTransformationMethod()
        // A transformation method changes only the displayed text, so getName still upper-cases
        // these values itself when reading them.
        findViewById<EditText>(R.id.et_traveller_replace_last_name).transformationMethod = AllCapTransformationMethod()

        //设置下拉框
        findViewById<EditText>(R.id.et_traveller_replace_type).setOnTouchListener(this)
        // Every dropdown field sends its touches to onTouch, which toggles the matching popup.
        findViewById<EditText>(R.id.et_traveller_replace_gender).setOnTouchListener(this)
        findViewById<EditText>(R.id.et_traveller_replace_id_type).setOnTouchListener(this)
        findViewById<EditText>(R.id.et_traveller_outer_type).setOnTouchListener(this)
        ivTravellerIdType.setOnTouchListener(this)
        //添加类型下拉框
        val typeArray = resources.getStringArray(R.array.sources)
        val typeAdapter = RoundAdapter(this, typeArray)
        typeWindow = ListPopupWindow(this)
        typeWindow!!.anchorView = findViewById<EditText>(R.id.et_traveller_replace_type)
        // The negative offset of common_layout_size raises the popup by that amount relative to
        // its anchor.
        typeWindow!!.verticalOffset = -resources.getDimensionPixelOffset(R.dimen.common_layout_size)
        typeWindow!!.setAdapter(typeAdapter)
        typeWindow!!.setOnItemClickListener { parent, view, position, id ->
            if (RepeatedlyClickUtils.isNotFastClick()) {
                typeWindow!!.dismiss()
            }
            // Position 1 does not change typeIndex. Instead it starts the staff picker with
            // start_type -1 under request code 203, and onActivityResult sets typeIndex from the
            // chosen staff type.
            if (position == 1) {
                //员工
                var intent = Intent(this@TravellerActivityReplace, StaffListActivity::class.java)
                intent.putExtra("start_type", -1)
                startActivityForResult(intent, 203)
            } else {
                typeIndex = position
                // Choosing position 0 or 2 clears bindId, the link that onActivityResult sets to a
                // picked staff member.
                traveller!!.bindId = null
                val editText = findViewById<EditText>(R.id.et_traveller_replace_type)
                // Only positions 0 and 2 reach this line, so 0 shows the self label and 2 shows
                // the other label.
                editText.setText(if (position == 0) R.string.traveller_type_self else R.string.traveller_type_other)
                if (position == 0) {
                    // This compares the label with a hard-coded literal, so it relies on
                    // traveller_type_self resolving to that text. It re-enables the fields that
                    // onActivityResult may have disabled after a staff pick.
                    if (editText.text.trim().toString() == "自己") {
                        findViewById<EditText>(R.id.et_traveller_replace_name).isEnabled = true
                        findViewById<EditText>(R.id.et_traveller_replace_gender).isEnabled = true
                        findViewById<EditText>(R.id.et_traveller_replace_phone).isEnabled = true
                        findViewById<EditText>(R.id.et_traveller_replace_email).isEnabled = true
                    }
                }
            }
            // Only position 2 shows the outer type field. prepareParam requires that field while
            // it is visible.
            if (position == 2) {
                findViewById<InputLayout>(R.id.til_traveller_outer_type).visibility = View.VISIBLE
            } else {
                findViewById<InputLayout>(R.id.til_traveller_outer_type).visibility = View.GONE
            }
        }

        //添加证件下拉框
        val idTypeArray = resources.getStringArray(R.array.id_types)
        val idTypeAdapter = RoundAdapter(this, idTypeArray)
        idWindow = ListPopupWindow(this)
        idWindow!!.anchorView = findViewById(R.id.et_traveller_replace_id_type)
        idWindow!!.verticalOffset = -resources.getDimensionPixelOffset(R.dimen.common_layout_size)
        idWindow!!.setAdapter(idTypeAdapter)
        idWindow!!.setOnItemClickListener { parent, view, position, id ->
            idWindow!!.dismiss()
            // idIndex is saved as idType in prepareParam. Index 0 also switches on the 15-or-18
            // character length check there.
            idIndex = position

            val editText = findViewById<EditText>(R.id.et_traveller_replace_id_type)
            // prepareParam compares this label with CommonUtils.getTravellerIdType(1) to decide
            // whether a birth date is required. The array label at index 1 must therefore equal
            // that value for the check to apply.
            editText.setText(idTypeAdapter.getItem(position))
            //生日
            if (position == 1) {
                // Only position 1 shows the birth date field. Other positions hide it but do not
                // clear its text.
                findViewById<InputLayout>(R.id.til_traveller_replace_birth_date).visibility = View.VISIBLE
            } else {
                findViewById<InputLayout>(R.id.til_traveller_replace_birth_date).visibility = View.GONE
            }
            // Runs after the label is set, because limitTravllerName decides from this text
            // whether to force the foreign-name mode.
            limitTravllerName()

        }

        //性别下拉框
        val genderArray = resources.getStringArray(R.array.genders)
        val genderAdapter = RoundAdapter(this, genderArray)
        genderWindow = ListPopupWindow(this)
        genderWindow!!.anchorView = findViewById(R.id.et_traveller_replace_gender)
        genderWindow!!.verticalOffset = -resources.getDimensionPixelOffset(R.dimen.common_layout_size)
        genderWindow!!.setAdapter(genderAdapter)
        genderWindow!!.setOnItemClickListener { parent, view, position, id ->
            genderWindow!!.dismiss()
            // genderIndex is written to traveller.gender only when prepareParam succeeds.
            genderIndex = position

            val editText = findViewById<EditText>(R.id.et_traveller_replace_gender)
            editText.setText(genderAdapter.getItem(position))
        }

        //外部人员类型框
        val outList = resources.getStringArray(R.array.out_sources)
        val outWindowAdapter = RoundAdapter(this, outList)
        outerWindow = ListPopupWindow(this)
        outerWindow!!.anchorView = findViewById(R.id.et_traveller_outer_type)
        outerWindow!!.verticalOffset = -resources.getDimensionPixelOffset(R.dimen.common_layout_size)
        outerWindow!!.setAdapter(outWindowAdapter)
        outerWindow!!.setOnItemClickListener { parent, view, position, id ->
            outerWindow!!.dismiss()

            findViewById<EditText>(R.id.et_traveller_outer_type).setText(outWindowAdapter.getItem(position))
            // sourceRemarks is set as soon as an item is picked, not during prepareParam. It stays
            // on traveller even if validation later fails.
            traveller!!.sourceRemarks = outWindowAdapter.getItem(position)
        }
        //数据初始化
        initData()
    }

    /**
     * Fills every field from traveller and the index fields. It runs at the end of onCreate and
     * again after a staff pick, so it must tolerate being called on an already-filled form.
     */
    private fun initData() {

        //类型
        findViewById<EditText>(R.id.et_traveller_replace_type)
                .setText(if (typeIndex == 0) R.string.traveller_type_self else if (traveller!!.source == 1) R.string.traveller_type_staff else R.string.traveller_type_other)
        //姓名
        val name = traveller!!.name
        if (!TextUtils.isEmpty(name)) {
            // A name containing a slash is treated as foreign. Checking the foreign radio fires
            // the group listener, which sets englishName and shows the English fields. For
            // example, "ZHANG/SAN" puts "SAN" in the last-name field and "ZHANG" in the
            // English-name field, the order getName joins them in.
            if (name!!.contains("/")) {
                findViewById<RadioGroup>(R.id.rg_traveller).check(R.id.rb_traveller_foreign)
                val names = name.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                findViewById<EditText>(R.id.et_traveller_replace_name_en).setText(names[0].toUpperCase())
                val firstName = names[1].toUpperCase()
                findViewById<EditText>(R.id.et_traveller_replace_last_name).setText(firstName)
            } else {
                /**
                 * 编辑姓名
                 */
                findViewById<RadioGroup>(R.id.rg_traveller).check(R.id.rb_traveller_chinese)
                findViewById<EditText>(R.id.et_traveller_replace_name).setText(name)
            }
        } else {
            // An empty name clears both the Chinese and the English name fields.
            findViewById<EditText>(R.id.et_traveller_replace_name).setText("")
            findViewById<EditText>(R.id.et_traveller_replace_name_en).setText("")
        }
        //性别
        findViewById<EditText>(R.id.et_traveller_replace_gender)
                .setText(if (genderIndex == 0) getString(R.string.man) else if (traveller!!.gender == 1) getString(R.string.woman) else "")
        //电话
        findViewById<EditText>(R.id.et_traveller_replace_phone).setText(traveller!!.phone)
        //邮箱
        findViewById<EditText>(R.id.et_traveller_replace_email).setText(traveller!!.email)
        //证件类型
        findViewById<EditText>(R.id.et_traveller_replace_id_type)
                .setText(CommonUtils.getTravellerIdType(idIndex))
        //证件号码中的x显示为大写
        findViewById<EditText>(R.id.et_traveller_replace_id).transformationMethod = object : ReplacementTransformationMethod() {
            override fun getOriginal(): CharArray = charArrayOf('x')

            override fun getReplacement(): CharArray = charArrayOf('X')
        }
        //证件号码
        findViewById<EditText>(R.id.et_traveller_replace_id).setText(traveller!!.idNumber)
        // Called after the ID type label is set, so a saved non-matching ID type locks the form
        // into foreign-name mode when it loads.
        limitTravllerName()
        val typeContent = findViewById<EditText>(R.id.et_traveller_replace_type).text.toString()
        // The outer type field is shown when the type label equals the other label. A remark is
        // copied into it unless it is empty or the literal text "null".
        if (typeContent == resources.getString(R.string.traveller_type_other)) {
            //外部人员
            findViewById<InputLayout>(R.id.til_traveller_outer_type).visibility = View.VISIBLE
            if (!TextUtils.isEmpty(traveller!!.sourceRemarks) && "null" != traveller!!.sourceRemarks) {
                findViewById<EditText>(R.id.et_traveller_outer_type).setText(traveller!!.sourceRemarks)

            }

        }


    }

    /**
     * Posts the traveller through TravellerService.save on the IO scheduler and handles the
     * outcome on the main thread. On success, traveller is replaced by the server's JSON, which is
     * returned under "delivery_entity" with RESULT_OK before the activity finishes.
     */
    private fun insert() {
        var netUtils = NetUtils.getInstance(this)
        val travellerService = netUtils.getRetrofit().create(TravellerService::class.java)
        val result = travellerService.save(traveller)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NetHandleSubscriber(actionHandler, this) {
                    override fun onSuccess(root: JsonElement) {
                        traveller = gson.fromJson(root, Traveller::class.java)
                        var intent = Intent()
                        intent.putExtra("delivery_entity", traveller)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }

                    override fun getRequestString(): String {
                        return getString(R.string.message_saving)
                    }

                    override fun onLogicError(code: Int, message: String, root: JsonElement?) {
                        // Four server codes get their own toast. Code 2007 sends message 1002 to
                        // actionHandler, and the other three send 1001. Any other code falls
                        // through to the base subscriber.
                        when (code) {
                            2007
                            -> {
                                actionHandler.sendEmptyMessage(1002)
                                Toast.makeText(this@TravellerActivityReplace, R.string.traveller_not_found, Toast.LENGTH_SHORT).show()
                            }
                            2012
                            -> {
                                actionHandler.sendEmptyMessage(1001)
                                Toast.makeText(this@TravellerActivityReplace, R.string.approach_traveller_limit, Toast.LENGTH_SHORT).show()
                            }
                            4006
                            -> {
                                actionHandler.sendEmptyMessage(1001)
                                Toast.makeText(this@TravellerActivityReplace, R.string.non_employees_can_not_operate, Toast.LENGTH_SHORT).show()
                            }
                            4007
                            -> {
                                actionHandler.sendEmptyMessage(1001)
                                Toast.makeText(this@TravellerActivityReplace, R.string.staff_not_exist, Toast.LENGTH_SHORT).show()
                            }
                            else -> {
                                super.onLogicError(code, message, root)
                            }
                        }
                    }
                })
        // The subscription is kept in the inherited subscriptions collection instead of being
        // dropped.
        subscriptions.add(result)
    }

    /**
     * 判断输入结果是否合法
     */
    private fun prepareParam(): Boolean {
        //名字
        val name = getName()
        // Checks run in a fixed order, and the first failure shows a toast and returns false. Most
        // traveller fields are assigned only after every check passes, but birthDay is written
        // partway through.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, R.string.name_is_required, Toast.LENGTH_SHORT).show()
            return false
        }

        //电话
        val phone = findViewById<EditText>(R.id.et_traveller_replace_phone).text.toString().trim()
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, R.string.phone_is_required, Toast.LENGTH_SHORT).show()
            return false
        } else if (!CheckUtils.isPhone(phone)) {
            Toast.makeText(this, R.string.invalid_phone_format, Toast.LENGTH_SHORT).show()
            return false
        }

        //生日
        var birthDayString = findViewById<EditText>(R.id.et_traveller_replace_birth_date).text.toString().trim()
        //证件类型
        var idType = findViewById<EditText>(R.id.et_traveller_replace_id_type).text.toString().trim()
        // A birth date is required only when the ID type text equals
        // CommonUtils.getTravellerIdType(1). For any other type, birthDay keeps whatever value it
        // already had.
        if (idType == CommonUtils.getTravellerIdType(1)) {
            if (TextUtils.isEmpty(birthDayString)) {
                Toast.makeText(this, R.string.birth_date_is_required, Toast.LENGTH_SHORT).show()
                return false
            } else {
                traveller!!.birthDay = birthDayString
            }
        }

        //邮箱
        val email = findViewById<EditText>(R.id.et_traveller_replace_email).text.toString().trim()
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(this, R.string.email_is_required, Toast.LENGTH_SHORT).show()
            return false
        } else if (!CheckUtils.isEmail(email)) {
            Toast.makeText(this, R.string.invalid_email_format, Toast.LENGTH_SHORT).show()
            return false
        }
        //证件号码
        val idNumber = findViewById<EditText>(R.id.et_traveller_replace_id).text.toString().trim()
        if (TextUtils.isEmpty(idNumber)) {
            Toast.makeText(this, R.string.document_number_is_required, Toast.LENGTH_SHORT).show()
            return false
        } else if (idIndex == 0) {
            if (idNumber.length != 15 && idNumber.length != 18) {
                Toast.makeText(this, R.string.invalid_id_format, Toast.LENGTH_SHORT).show()
                return false
            }
        }

        // Names containing full-width parentheses are rejected. The name is non-null here because
        // the empty check above already returned.
        if (name!!.contains("（") || name.contains("）")) {
            Toast.makeText(this, "出行人信息错误", Toast.LENGTH_LONG).show()
            return false
        }

        // The outer type is required only while its layout is visible, which depends on type
        // position 2, a loaded other label, or a staff type of 3.
        if (findViewById<InputLayout>(R.id.til_traveller_outer_type).visibility == View.VISIBLE) {
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_traveller_outer_type).text)) {
                Toast.makeText(this, "外部人员类型为必填", Toast.LENGTH_LONG).show()
                return false
            }
        }

        // The gender text must be non-empty, which catches the blank label that initData shows for
        // an unknown gender.
        if (findViewById<EditText>(R.id.et_traveller_replace_gender).text.isNullOrEmpty()) {
            Toast.makeText(this, "性别为必填", Toast.LENGTH_LONG).show()
            return false
        }
        //数据组装
        traveller!!.name = name
        traveller!!.idType = idIndex
        traveller!!.email = email
        traveller!!.gender = genderIndex
        traveller!!.phone = phone
        traveller!!.source = typeIndex
        // The number is upper-cased, which matches the X that the display transformation shows.
        traveller!!.idNumber = idNumber.toString().trim().toUpperCase()
        return true
    }

    /**
     * Returns null when the active name field is empty, or when the last-name layout is visible
     * and its field is empty. Otherwise it returns the name, with "/" and the last name appended
     * in foreign mode. For example, an English name of "SMITH" with a last name of "JOHN" gives
     * "SMITH/JOHN".
     */
    private fun getName(): String? {
        var name = if (englishName) {
            //拼音姓名
            findViewById<EditText>(R.id.et_traveller_replace_name_en).text.toString().trim().toUpperCase()
        } else {
            //中文姓名
            findViewById<EditText>(R.id.et_traveller_replace_name).text.toString().trim()
        }
        if (TextUtils.isEmpty(name)) {
            return null
        } else {
            // This tests the layout's visibility rather than englishName. The radio listener
            // switches both together, so the two agree.
            if (findViewById<InputLayout>(R.id.til_traveller_replace_last_name).visibility == View.VISIBLE) {
                var firstName =
                        findViewById<EditText>(R.id.et_traveller_replace_last_name).text.toString().trim().toUpperCase()
                if (TextUtils.isEmpty(firstName)) {
                    return null
                }
                name += "/"
                name += firstName
            }
            return name
        }
    }

    /**
     * Works like insert, but calls update with traveller.travellerId. The result intent also
     * carries "start_type" set to 1, and code 2012 shows a different toast.
     */
    private fun update() {
        var netUtils = NetUtils.getInstance(this)
        val travellerService = netUtils.getRetrofit().create(TravellerService::class.java)
        val result = travellerService.update(traveller!!.travellerId, traveller)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NetHandleSubscriber(actionHandler, this) {
                    override fun onSuccess(root: JsonElement) {
                        traveller = gson.fromJson(root, Traveller::class.java)
                        var intent = Intent()
                        intent.putExtra("delivery_entity", traveller)
                        intent.putExtra("start_type", 1)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }

                    override fun getRequestString(): String {
                        return getString(R.string.message_updating)
                    }

                    override fun onLogicError(code: Int, message: String, root: JsonElement?) {
                        when (code) {
                            2007
                            -> {
                                actionHandler.sendEmptyMessage(1002)
                                Toast.makeText(this@TravellerActivityReplace, R.string.traveller_not_found, Toast.LENGTH_SHORT).show()
                            }
                            2012
                            -> {
                                actionHandler.sendEmptyMessage(1001)
                                Toast.makeText(this@TravellerActivityReplace, R.string.deleted_documents_approach_limit, Toast.LENGTH_SHORT).show()
                            }
                            4006
                            -> {
                                actionHandler.sendEmptyMessage(1001)
                                Toast.makeText(this@TravellerActivityReplace, R.string.non_employees_can_not_operate, Toast.LENGTH_SHORT).show()
                            }
                            4007
                            -> {
                                actionHandler.sendEmptyMessage(1001)
                                Toast.makeText(this@TravellerActivityReplace, R.string.staff_not_exist, Toast.LENGTH_SHORT).show()
                            }
                            else -> {
                                super.onLogicError(code, message, root)
                            }
                        }
                    }


                })
        subscriptions.add(result)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.simple_save -> {
                // Because of short-circuiting, a fast repeat click skips validation entirely.
                // action then chooses between insert and update.
                if (RepeatedlyClickUtils.isNotFastClick() && prepareParam()) {
                    if (action == 0) {
                        //添加
                        insert()
                    } else {
                        //编辑
                        update()
                    }
                }
            }
        }
        // The super result is returned for every item, including save.
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.simple_save, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Acts only on ACTION_UP, toggling the popup for the touched view. Returning true consumes
     * every event, so these fields never get the standard EditText touch handling such as focus or
     * the keyboard.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            if (RepeatedlyClickUtils.isNotFastClick()) {
                when (v.id) {
                    R.id.et_traveller_replace_type -> {
                        if (typeWindow!!.isShowing) {
                            typeWindow!!.dismiss()
                        } else {
                            typeWindow!!.show()
                        }
                    }
                    // The icon and the text field open the same ID type popup.
                    R.id.iv_traveller_replace_id_type,
                    R.id.et_traveller_replace_id_type -> {
                        if (idWindow!!.isShowing) {
                            idWindow!!.dismiss()
                        } else {
                            idWindow!!.show()
                        }
                    }
                    R.id.et_traveller_replace_gender -> {
                        if (genderWindow!!.isShowing) {
                            genderWindow!!.dismiss()
                        } else {
                            genderWindow!!.show()
                        }
                    }
                    R.id.et_traveller_outer_type -> {
                        if (outerWindow!!.isShowing) {
                            outerWindow!!.dismiss()
                        } else {
                            outerWindow!!.show()
                        }
                    }
                }
            }
        }
        return true
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Request code 203 is the one started by the type popup's staff entry. The result must
            // be OK and carry data, otherwise nothing changes.
            203 -> if (resultCode == RESULT_OK && data != null) {
                val staff = data.getSerializableExtra("delivery_entity") as Staff
                traveller?.bindId = staff.staffId

                // Staff types 0 to 2 give source 1 and typeIndex 1, and type 3 gives source 2 and
                // typeIndex 2. Any other type leaves both unchanged.
                when (staff.staffType) {
                    0, 1, 2 -> {
                        traveller?.source = 1
                        typeIndex = 1
                    }
                    3 -> {
                        traveller?.source = 2
                        typeIndex = 2
                    }
                }
                traveller?.name = staff.staffUserName
                traveller?.phone = staff.staffUserPhone
                traveller?.gender = staff.gender
                // genderIndex and idIndex are kept in step with traveller.gender and idType, so
                // initData and prepareParam both see the staff member's values.
                genderIndex = staff.gender


                traveller?.email = staff.staffUserEmail
                traveller?.idType = 0
                idIndex = 0
                Toast.makeText(this, R.string.complete_selected_colleague_info, Toast.LENGTH_SHORT).show()

                // initData re-displays the copied values. It must run before the enabling logic
                // below, because that logic reads the refreshed field texts.
                initData()

                //出行人来源
                if (traveller?.source == 1) {
                    /**
                     * 传递企业id
                     */
                    val company = PreferenceUtils.getInstance(this).currentCompany
                    traveller?.companyId = company.companyId
                }


                // A staff type of 3 forces the other label, a fixed outer type label and a
                // sourceRemarks value. These override what initData just showed.
                if (staff.staffType == 3) {
                    findViewById<InputLayout>(R.id.til_traveller_replace_type).visibility = View.VISIBLE
                    findViewById<InputLayout>(R.id.til_traveller_outer_type).visibility = View.VISIBLE
                    findViewById<EditText>(R.id.et_traveller_replace_type).setText(getString(R.string.traveller_type_other))
                    findViewById<EditText>(R.id.et_traveller_outer_type).setText(getString(R.string.other_traveller_type_outsources))
                    traveller!!.sourceRemarks = getString(R.string.other_traveller_type_outsources)

                }
                // This compares the label with a hard-coded literal. When it matches, the name is
                // locked, and gender, phone and email are locked only when already filled, so
                // empty ones stay editable for the user to complete. Picking the self type later
                // re-enables these fields.
                if (findViewById<EditText>(R.id.et_traveller_replace_type).text.trim().toString() == "公司员工") {
                    findViewById<EditText>(R.id.et_traveller_replace_name).isEnabled = false
                    if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_traveller_replace_gender).text.toString())) {
                        findViewById<EditText>(R.id.et_traveller_replace_gender).isEnabled = true
                    } else {
                        findViewById<EditText>(R.id.et_traveller_replace_gender).isEnabled = false
                    }
                    if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_traveller_replace_phone).text.toString())) {
                        findViewById<EditText>(R.id.et_traveller_replace_phone).isEnabled = true
                    } else {
                        findViewById<EditText>(R.id.et_traveller_replace_phone).isEnabled = false
                    }
                    if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_traveller_replace_email).text.toString())) {
                        findViewById<EditText>(R.id.et_traveller_replace_email).isEnabled = true
                    } else {
                        findViewById<EditText>(R.id.et_traveller_replace_email).isEnabled = false
                    }
                }
            }
        }

        // super is called for every request code, including 203.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * If the ID type text is non-empty and lacks a hard-coded literal, the foreign radio is
     * checked, which fires the group listener and shows the English fields, and the Chinese option
     * is disabled. Otherwise the Chinese option is re-enabled, but the current choice is left as
     * it is.
     */
    fun limitTravllerName() {
        if (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_traveller_replace_id_type).text) && !findViewById<EditText>
        (R.id.et_traveller_replace_id_type).text.contains("身份证")) {
            findViewById<RadioGroup>(R.id.rg_traveller).check(R.id.rb_traveller_foreign)
            findViewById<RadioButton>(R.id.rb_traveller_chinese).isEnabled = false
        } else {
            findViewById<RadioButton>(R.id.rb_traveller_chinese).isEnabled = true
        }

    }

}
