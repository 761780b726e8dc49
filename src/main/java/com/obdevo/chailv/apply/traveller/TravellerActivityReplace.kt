/*
 * Screen for creating or editing a traveller. onCreate reads a Traveller from the
 * "delivery_entity" extra and a mode from "start_type", builds three popup pickers (traveller
 * type, id type, gender) and fills the form through initData. The picker callbacks and the
 * staff-list result update the shared indexes and the traveller, and initData repaints from them.
 * On save, prepareParam must first validate the form and copy it into the traveller. Then insert
 * or update sends it through TravellerService on an io thread, and the server's reply goes back to
 * the caller with RESULT_OK.
 */
package com.obdevo.chailv.apply.traveller

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.support.v7.widget.ListPopupWindow
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.RadioGroup
import android.widget.Toast
import com.google.gson.JsonElement
import com.obdevo.chailv.R
import com.obdevo.chailv.apply.entity.Traveller
import com.obdevo.chailv.base.BaseActivity
import com.obdevo.chailv.net.NetUtils
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber
import com.obdevo.chailv.utils.CheckUtils
import com.obdevo.chailv.utils.CommonUtils
import com.obdevo.chailv.view.adapter.RoundAdapter
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_traveller_replace.*
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * The activity is the touch listener for the three picker fields and the id-type icon. onTouch
 * returns true for every event, so those views' own touch handling never runs and a tap only
 * toggles a popup.
 */
class TravellerActivityReplace : BaseActivity(), View.OnTouchListener {
    /**
     * 0:create
     * other:update
     */
    private var action: Int = 0
    /**
     * Position picked in the genders popup, seeded from traveller.gender and written back to it by
     * prepareParam; initData shows 0 as man, 1 as woman and anything else as other_man.
     */
    private var genderIndex: Int = 0
    /**
     * Raw position in the id_types list; 0 is the only value that gets the 15-or-18 length check
     * in prepareParam.
     */
    private var idIndex: Int = 0
    /**
     * 0 means self and 1 means staff; 1 is only set by the staff-list result, never by the popup.
     */
    private var typeIndex: Int = 0
    /**
     * Never null once onCreate has run; the form edits this object in place, and a successful save
     * replaces it with the server's copy.
     */
    private var traveller: Traveller? = null
    /**
     * Created once in onCreate and toggled by onTouch; the !! calls on these popups depend on
     * onCreate having run.
     */
    private var genderWindow: ListPopupWindow? = null
    private var typeWindow: ListPopupWindow? = null
    private var idWindow: ListPopupWindow? = null

    /**
     * Returns null when the given-name field is empty. When the last-name field is visible, it
     * also returns null if the last name is empty, and otherwise joins them as "last/given"
     * ("Smith" and "John" give "Smith/John"), the form initData splits apart again.
     */
    private val name: String?
        get() {
            var name: String? = et_traveller_replace_name.text.toString()
            if (TextUtils.isEmpty(name)) {
                name = null
            } else {
                if (til_traveller_replace_last_name.visibility == View.VISIBLE) {
                    val lastName = et_traveller_replace_last_name.text.toString()
                    name = if (TextUtils.isEmpty(lastName)) {
                        null
                    } else {
                        lastName + "/" + name
                    }
                }
            }

            return name
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_traveller_replace)

        // A missing extra gives a fresh Traveller, so create mode starts from an empty record.
        traveller = intent.getSerializableExtra("delivery_entity") as Traveller?
        if (traveller == null) {
            traveller = Traveller()
        }
        // 0 selects create mode; any other value means update, which changes the title and which
        // service call the save button makes.
        action = intent.getIntExtra("start_type", 0)
        // The indexes start from the stored record, so the pickers show its saved source, id type
        // and gender.
        typeIndex = if (traveller == null) 0 else traveller!!.source
        idIndex = if (traveller == null) 0 else traveller!!.idType
        genderIndex = if (traveller == null) 0 else traveller!!.gender

        //初始化toolbar
        toolbar.setNavigationIcon(R.drawable.close_white)
        // In update mode the title is the stored name, which may still contain the "/" separator.
        setTitle(if (action == 0) getString(R.string.create_traveller) else traveller!!.name)

        val ivType = iv_traveller_replace_id_type

        et_traveller_replace_gender.setOnTouchListener(this)
        et_traveller_replace_id_type.setOnTouchListener(this)
        // The id-type field and its icon open the same popup.
        ivType.setOnTouchListener(this)
        et_traveller_replace_type.setOnTouchListener(this)
        //监听国籍
        rg_traveller.setOnCheckedChangeListener{ _: RadioGroup, position: Int ->
            if(position == R.id.rb_traveller_chinese) {
                til_traveller_replace_name.hint = getString(R.string.name_required)
                til_traveller_replace_last_name.visibility = View.GONE
            }else{
                til_traveller_replace_last_name.visibility = View.VISIBLE
                til_traveller_replace_name.hint = getString(R.string.surname_required)
            }
        }
        //旅客类型
        val typeAdapter = RoundAdapter(this, resources.getStringArray(R.array.sources))
        typeWindow = ListPopupWindow(this)
        typeWindow!!.setAnchorView(et_traveller_replace_type)
        // Shifts each popup up by common_layout_size from where it would sit below its anchor.
        typeWindow!!.verticalOffset = -resources.getDimensionPixelOffset(R.dimen.common_layout_size)
        typeWindow!!.setAdapter(typeAdapter)
        typeWindow!!.setOnItemClickListener { _: AdapterView<*>, _: View, i: Int, _: Long ->
            typeWindow!!.dismiss()
            // Position 1 does not set typeIndex here: it opens StaffListActivity with start_type 3
            // under request code 203, and the type changes only if onActivityResult receives a
            // staff. Cancelling leaves the previous type in place.
            if(i==1){
                val intent = Intent(this@TravellerActivityReplace, StaffListActivity::class.java)
                intent.putExtra("start_type", 3)
                startActivityForResult(intent, 203)
                return@setOnItemClickListener
            }
            typeIndex = i
            // Choosing self or other clears bindId, dropping any link to a staff picked earlier.
            traveller!!.bindId = null
            // Only position 0 shows the self label; every other position reaching here shows the
            // other label.
            et_traveller_replace_type.setText(if (i == 0) R.string.traveller_type_self else R.string.traveller_type_other)
        }
        //证件类型
        val idAdapter = RoundAdapter(this, resources.getStringArray(R.array.id_types))
        idWindow = ListPopupWindow(this)
        idWindow!!.setAnchorView(et_traveller_replace_id_type)
        idWindow!!.verticalOffset = -resources.getDimensionPixelOffset(R.dimen.common_layout_size)
        idWindow!!.setAdapter(idAdapter)
        idWindow!!.setOnItemClickListener { _: AdapterView<*>, _: View, i: Int, _: Long ->
            idWindow!!.dismiss()
            idIndex = i
            // The field shows the adapter's text, while idIndex keeps the position that initData
            // later turns back into text through CommonUtils.getTravellerIdType.
            et_traveller_replace_id_type.setText(idAdapter.getItem(i) as CharSequence)
        }
        //性别
        val genderAdapter = RoundAdapter(this, resources.getStringArray(R.array.genders))
        genderWindow = ListPopupWindow(this)
        genderWindow!!.setAnchorView(et_traveller_replace_gender)
        genderWindow!!.verticalOffset = -resources.getDimensionPixelOffset(R.dimen.common_layout_size)
        genderWindow!!.setAdapter(genderAdapter)
        genderWindow!!.setOnItemClickListener { _: AdapterView<*>, _: View, i: Int, _: Long ->
            genderWindow!!.dismiss()
            genderIndex = i
            et_traveller_replace_gender.setText(genderAdapter.getItem(i) as CharSequence)
        }

        //显示数据
        initData()
    }

    /**
     * Repaints every field from the traveller and the three indexes. It runs at the end of
     * onCreate and after a staff is picked, so text typed before picking a staff is replaced.
     */
    override fun initData() {
        // typeIndex 0 shows self; otherwise the label follows traveller.source, where 1 shows
        // staff and any other value shows other.
        et_traveller_replace_type.setText(if (typeIndex == 0) R.string.traveller_type_self else if (traveller!!.source == 1) R.string.traveller_type_staff else R.string.traveller_type_other)
        val userName = traveller!!.name

        if(!TextUtils.isEmpty(userName)){
            //截取姓和名
            if (userName.contains("/")) {
                rg_traveller.check(R.id.rb_traveller_foreign)
                // For "Smith/John", split[0] "Smith" goes to the last-name field and split[1]
                // "John" to the given-name field.
                val split = "/".toRegex().split(userName, 0).dropLastWhile { it.isEmpty() }.toTypedArray()
                et_traveller_replace_name.setText(CommonUtils.getTravellerFormatName(traveller!!.name))
                et_traveller_replace_name.setText(split[1])
                et_traveller_replace_last_name.setText(split[0])
            } else {
                // Without a "/" the Chinese button is checked, which hides the last-name field, so
                // the whole string sits in the one name field.
                rg_traveller.check(R.id.rb_traveller_chinese)
                et_traveller_replace_name.setText(userName)
            }
        }else{
            et_traveller_replace_name.setText("")
        }


        et_traveller_replace_gender.setText(if (genderIndex == 0) R.string.man else if (genderIndex == 1) R.string.woman else R.string.other_man)
        et_traveller_replace_phone.setText(traveller!!.phone)
        et_traveller_replace_email.setText(traveller!!.email)
        et_traveller_replace_id_type.setText(CommonUtils.getTravellerIdType(idIndex))
        et_traveller_replace_id.setText(traveller!!.idNumber)
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Only ACTION_UP acts: it dismisses the matching popup if it is showing and shows it
        // otherwise.
        if (event.action == MotionEvent.ACTION_UP) {
            when (v.id) {
                R.id.et_traveller_replace_id_type, R.id.iv_traveller_replace_id_type -> {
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
                R.id.et_traveller_replace_type -> {
                    if (typeWindow!!.isShowing) {
                        typeWindow!!.dismiss()
                    } else {
                        typeWindow!!.show()
                    }
                }
            }
        }
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.simple_save, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.simple_save) {
            // prepareParam validates and copies the form into the traveller; when it fails it has
            // already shown a toast and nothing is sent.
            if (prepareParam()) {
                if (action == 0) {
                    insert()
                } else {
                    update()
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Sends the edited traveller under its travellerId. The request runs on the io scheduler and
     * the callbacks run on the main thread, and the subscription is kept in the activity's
     * subscriptions.
     */
    private fun update() {
        val service = NetUtils.getInstance(this).retrofit.create(TravellerService::class.java)
        val subscription = service.update(traveller!!.travellerId, traveller)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NetHandleSubscriber(actionHandler, this) {
                    override fun getRequestString(): String? {
                        return this@TravellerActivityReplace.getString(R.string.message_updating)
                    }

                    // The server's reply replaces the local traveller and goes back with
                    // start_type 1; insert's result carries no start_type, so this extra is what
                    // tells the two results apart.
                    override fun onSuccess(data: JsonElement?) {
                        traveller = gson.fromJson(data, Traveller::class.java)
                        val intent = Intent()
                        intent.putExtra("delivery_entity", traveller as Serializable?)
                        intent.putExtra("start_type", 1)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }

                    override fun onLogicError(rc: Int, msg: String, data: JsonElement?) {
                        // Each of the four handled codes sends a message to actionHandler (1002
                        // for 2007, 1001 for the rest) and shows a toast; any other code falls
                        // through to NetHandleSubscriber's own handling.
                        when (rc) {
                            2007 -> {
                                actionHandler.sendEmptyMessage(1002)
                                Toast.makeText(this@TravellerActivityReplace, R.string.traveller_not_found, Toast.LENGTH_SHORT).show()
                            }
                            // Update shows deleted_documents_approach_limit for 2012, while insert
                            // shows approach_traveller_limit for the same code.
                            2012 -> {
                                actionHandler.sendEmptyMessage(1001)
                                Toast.makeText(this@TravellerActivityReplace, R.string.deleted_documents_approach_limit, Toast.LENGTH_SHORT).show()
                            }
                            //上下文对应的员工不存在
                            4007 -> {
                                actionHandler.sendEmptyMessage(1001)
                                Toast.makeText(this@TravellerActivityReplace, R.string.staff_not_exist, Toast.LENGTH_SHORT).show()
                            }
                            //非商旅合约员工不业务操作
                            4006 -> {
                                actionHandler.sendEmptyMessage(1001)
                                Toast.makeText(this@TravellerActivityReplace, R.string.non_employees_can_not_operate, Toast.LENGTH_SHORT).show()
                            }
                            else -> super.onLogicError(rc, msg, data)
                        }
                    }
                })
        subscriptions.add(subscription)
    }

    /**
     * Posts the whole traveller to save; the callbacks match update's, apart from the progress
     * text, the 2012 toast and the missing start_type in the result.
     */
    private fun insert() {
        val subscription = NetUtils.getInstance(this).retrofit.create(TravellerService::class.java).save(traveller)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NetHandleSubscriber(actionHandler, this) {
                    override fun getRequestString(): String? {
                        return this@TravellerActivityReplace.getString(R.string.message_saving)
                    }

                    override fun onSuccess(data: JsonElement?) {
                        traveller = gson.fromJson(data, Traveller::class.java)
                        val intent = Intent()
                        intent.putExtra("delivery_entity", traveller as Serializable?)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }

                    override fun onLogicError(rc: Int, msg: String, data: JsonElement?) {
                        when (rc) {
                            2007 -> {
                                actionHandler.sendEmptyMessage(1002)
                                Toast.makeText(this@TravellerActivityReplace, R.string.traveller_not_found, Toast.LENGTH_SHORT).show()
                            }
                            2012 -> {
                                actionHandler.sendEmptyMessage(1001)
                                Toast.makeText(this@TravellerActivityReplace, R.string.approach_traveller_limit, Toast.LENGTH_SHORT).show()
                            }
                            //上下文对应的员工不存在
                            4007 -> {
                                actionHandler.sendEmptyMessage(1001)
                                Toast.makeText(this@TravellerActivityReplace, R.string.staff_not_exist, Toast.LENGTH_SHORT).show()
                            }
                            //非商旅合约员工不业务操作
                            4006 -> {
                                actionHandler.sendEmptyMessage(1001)
                                Toast.makeText(this@TravellerActivityReplace, R.string.non_employees_can_not_operate, Toast.LENGTH_SHORT).show()
                            }
                            else -> super.onLogicError(rc, msg, data)
                        }
                    }
                })
        subscriptions.add(subscription)
    }

    /**
     * Checks name, phone, email and id number in that order and stops at the first failure with a
     * toast, leaving the traveller untouched; fields are copied only after every check passes.
     */
    private fun prepareParam(): Boolean {
        //姓名不为空
        val name = name
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, R.string.name_is_required, Toast.LENGTH_SHORT).show()
            return false
        }

        val phone = et_traveller_replace_phone.text.toString()
        //电话
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, R.string.phone_is_required, Toast.LENGTH_SHORT).show()
            return false
        } else if (!CheckUtils.isPhone(phone)) {
            Toast.makeText(this, R.string.invalid_phone_format, Toast.LENGTH_SHORT).show()
            return false
        }

        //邮箱
        val email = et_traveller_replace_email.text.toString()
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(this, R.string.email_is_required, Toast.LENGTH_SHORT).show()
            return false
        } else if (!CheckUtils.isEmail(email)) {
            Toast.makeText(this, R.string.invalid_email_format, Toast.LENGTH_SHORT).show()
            return false
        }

        //证件号码
        val id = et_traveller_replace_id.text.toString()
        if (TextUtils.isEmpty(id)) {
            Toast.makeText(this, R.string.document_number_is_required, Toast.LENGTH_SHORT).show()
            return false
        } else if (idIndex == 0 && id.length != 15 && id.length != 18) {
            Toast.makeText(this, R.string.invalid_id_format, Toast.LENGTH_SHORT).show()
            return false
        }

        traveller!!.name = name
        traveller!!.idType = idIndex
        traveller!!.email = email
        traveller!!.gender = genderIndex
        traveller!!.phone = phone
        // Saved as typeIndex, so source becomes 1 only after a staff was picked from the list.
        traveller!!.source = typeIndex
        traveller!!.idNumber = id
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a 203 result with RESULT_OK and data is handled; a null traveller in the extra is
        // ignored.
        if (requestCode == 203 && resultCode == Activity.RESULT_OK && data!=null) {
            val staff = data.getSerializableExtra("delivery_entity") as Traveller?
            if (staff != null) {
                // Setting typeIndex to 1 makes initData show the staff label and prepareParam save
                // source 1; bindId and the contact fields come from the picked staff.
                typeIndex = 1
                traveller!!.bindId = staff.bindId
                traveller!!.source = 1
                traveller!!.name = staff.name
                traveller!!.phone = staff.phone
                traveller!!.gender = staff.gender
                // genderIndex and idIndex drive what initData shows and what prepareParam saves.
                // Both are synced here so the staff gender and id type are shown and saved.
                genderIndex = staff.gender
                idIndex = staff.idType
                traveller!!.email = staff.email
                traveller!!.idType = staff.idType
                // Repaints the form with the staff's values, including splitting a "last/given"
                // name into the two fields.
                initData()
            }
        }
        // The base class receives every result, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data)
    }

}
