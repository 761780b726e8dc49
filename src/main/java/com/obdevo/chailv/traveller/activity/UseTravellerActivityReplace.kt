/*
 * Hosts a screen for adding or editing a traveller and the traveller's identity documents, then
 * sends the result to the server. The opening intent may carry an existing traveller to edit.
 * initData copies the traveller's fields into the form, and initAdapterContext builds the list of
 * document rows. Pickers and other activities opened from the form write their results back into
 * the shared traveller object, the field indexes and the adapter. When save runs, prepareParam
 * checks the form, builds two parallel document lists and fills the traveller. After the user
 * confirms, insert saves or updates the traveller and returns it to the caller as RESULT_OK.
 */
package com.obdevo.chailv.traveller.activity

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.coder.zzq.smartshow.a.c_2
import com.google.gson.JsonElement
import com.obdevo.chailv.R
import com.obdevo.chailv.applyFor.entity.Traveller
import com.obdevo.chailv.applyFor.entity.TravellerCertificates
import com.obdevo.chailv.applyFor.entity.TravellerCertificates_V1
import com.obdevo.chailv.base.BaseActivity
import com.obdevo.chailv.city.CountryListReplace
import com.obdevo.chailv.net.NetUtils
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber
import com.obdevo.chailv.staff.activity.StaffListActivity
import com.obdevo.chailv.staff.entity.Staff
import com.obdevo.chailv.traveller.TravellerService
import com.obdevo.chailv.traveller.adapter.UseTravellerReplaceAdapter
import com.obdevo.chailv.traveller.bean.IdType
import com.obdevo.chailv.utils.CheckUtils
import com.obdevo.chailv.utils.PreferenceUtils
import com.obdevo.chailv.view.AllCapTransformationMethod

import kotlinx.android.synthetic.main.activity_use_traveller_replace.*

import rx.android.schedulers.AndroidSchedulers

import java.util.Locale

import rx.schedulers.Schedulers

class UseTravellerActivityReplace : BaseActivity() {

    companion object {
        const val ISSUING_COUNTRY_Type = "issuing_country_type"
        const val IdLongTerm = "3000-01-01"
    }

    /**
     * Holds the document rows. Position 0 and the last position are not documents, so the document
     * at position i is read with getItem(i - 1). initAdapterContext replaces this adapter each
     * time it runs.
     */
    var adapter: UseTravellerReplaceAdapter? = null
    /**
     * Traveller source index: 0 self, 1 colleague, 2 other, matching the labels set in initData.
     * prepareParam copies it into traveller.source.
     */
    private var typeIndex = 0
    /**
     * Gender index sent to the server. The gender picker sets it from the picked position, and
     * prepareParam overwrites it only when the text is "男" or "女".
     */
    internal var genderIndex = 0
    private var traveller = Traveller()
    /**
     * Documents in the older numeric-type format. installDataPackage appends to this list, and
     * prepareParam clears it before each build so that repeated saves do not add duplicate rows.
     */
    private var listTravellerCertificates = ArrayList<TravellerCertificates>()
    /**
     * Documents in the V1 format with string type codes, built row by row alongside
     * listTravellerCertificates. The first entry supplies the traveller's name and idNumber.
     */
    private var listTravellerCertificatesV = ArrayList<TravellerCertificates_V1>()
    private var imm: InputMethodManager? = null

    /**
     * The document row's country view and the IdType it belongs to. The select-country listener
     * stores both before it opens the country list, and the 2051 result writes the chosen country
     * into both.
     */
    internal var tvCountryName: TextView? = null
    internal var idTempType: IdType? = null


    /**
     * Unlocks the name, gender, phone and email fields, which the colleague branch of
     * onActivityResult may have locked.
     */
    private fun initViewState() {
        tv_traveller_ch_name.isEnabled = true
        tv_traveller_gender.isEnabled = true
        tv_traveller_phone.isEnabled = true
        tv_traveller_email.isEnabled = true
    }

    /**
     * 选择证件类型
     */
    private fun selectCertificateAdd(view: View) {
        // Hides the keyboard before the picker opens. When a type is picked, the adapter receives
        // the type name as a new row, and the list scrolls to its last position so the new row can
        // be seen.
        isSHowKeyboard(view)

        val idTypesArray = resources.getStringArray(R.array.id_types)

        val builder = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, _, _, _ ->
            adapter!!.setData(idTypesArray[options1])
            rv_credentials_list.scrollToPosition(adapter!!.itemCount - 1)
        }).build<Any>()
        builder.setPicker(ArrayList(listOf(*idTypesArray)))
        builder.show()
    }


    /**
     * Checks one document row in a fixed order: the number is present, an ID card ("身份证") number
     * has 15 or 18 characters, there is a validity date (ID cards are exempt), and there is an
     * issuing country. Last comes the name: ID cards need the Chinese name, and other types need
     * both English fields. It stops at the first failure and returns false. A null idType passes.
     * For example, an ID card with a 16-character number fails the length check.
     */
    private fun VerificationOfDocuments(idType: IdType?): Boolean {
        if (idType != null) {
            if (TextUtils.isEmpty(idType.idNumber)) {
                c_2.m("证件号不能为空")
                return false
            }

            /**
             * 身份证 check
             */
            if (idType.idTypeName == "身份证" && idType.idNumber.length != 15 && idType.idNumber.length != 18) {
                c_2.m("证件号不符合规定")
                return false
            }

            if (TextUtils.isEmpty(idType.lifeTime) && idType.idTypeName != "身份证") {
                Toast.makeText(applicationContext, idType.idTypeName + "有效期不能为空", Toast.LENGTH_LONG).show()
                return false
            }


            if (TextUtils.isEmpty(idType.countryOfValidity)) {
                c_2.m("签发国不能为空")
                return false
            }


            if (idType.idTypeName == "身份证") {
                val s = tv_traveller_ch_name.text.toString().trim()
                if (TextUtils.isEmpty(s)) {
                    c_2.j(getString(R.string.please_zh_name))
                    return false
                }
            } else {
                val s = tv_traveller_en_surname.text.toString().trim()
                val s2 = tv_traveller_en_name.text.toString().trim()

                if (TextUtils.isEmpty(s) || TextUtils.isEmpty(s2)) {
                    c_2.j(getString(R.string.please_english_name))
                    return false
                }
            }
        }
        return true
    }

    /**
     * 初始化Adapter所必须的上下文环境
     */
    private fun initAdapterContext() {
        // Builds a new adapter and wires its callbacks. Each call drops the document rows entered
        // before, and the new list starts again with a single ID card row.
        adapter = UseTravellerReplaceAdapter(this)
        rv_credentials_list.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))

        adapter!!.setHasStableIds(true)
        rv_credentials_list.setAdapter(adapter)

        // Clicking the adapter's add control opens the document-type picker.
        adapter!!.setListener(View.OnClickListener {
            selectCertificateAdd(it)
        })

        // Removing a row is confirmed first through showAlertDialog with that row's position.
        adapter!!.setRemoveClickListener(object : UseTravellerReplaceAdapter.onRemoveClickListener {
            override fun onClickListener(position: Int) {
                showAlertDialog(position)
            }
        })

        /**
         * 证件有效期时间选择控件
         */
        adapter!!.setOnTravellerValidUntilListener(object : UseTravellerReplaceAdapter.onTravellerValidUntilListener {
            override fun onClickListener(view: View, idType: IdType?) {
                if (idType != null) {
                    // Only rows that have an IdType open the date picker, and both the date view
                    // and the IdType are passed to it.
                    selectTime(view as TextView, idType)
                }
            }
        })

        //选择国家
        adapter!!.setSelectCountryListener(object : UseTravellerReplaceAdapter.selectCountryListener {
            override fun onClickListener(view: View, idType: IdType) {
                this@UseTravellerActivityReplace.tvCountryName = view as TextView
                idTempType = idType
                selectCountrys()
            }
        })

        //先初始化身份证证件
        adapter!!.setData("身份证")
    }


    /**
     * tv_service_rule serves as the title bar's save control, because initTitleBar sets its text
     * to save.
     */
    private fun initClick() {
        tv_traveller_type.setOnClickListener {
            selectType()
        }

        tv_traveller_gender.setOnClickListener {
            selectConditional()
        }

        tv_traveller_nationality.setOnClickListener() {
            selectCountry()
        }

        tv_traveller_birthday.setOnClickListener {
            selectTime(tv_traveller_birthday)
        }

        tv_service_rule.setOnClickListener {
            println("更新...")
            save()
        }

        //选择外部出差人
        please_external_traveller_type.setOnClickListener {
            selectExternalSources()
        }
    }

    /**
     * Picks the external-source label. The label is stored in traveller.sourceRemarks and shown in
     * please_external_traveller_type, which prepareParam requires while its layout is visible.
     */
    private fun selectExternalSources() {
        isSHowKeyboard(please_external_traveller_type)
        val outsourcingArray = resources.getStringArray(R.array.out_sources)
        val builder = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, _, _, _ ->
            val text = outsourcingArray[options1]
            traveller.sourceRemarks = text
            please_external_traveller_type.setText(text)
        }).build<String>()
        builder.setPicker(outsourcingArray.toList())
        builder.show()
    }

    /**
     * The constant order matches the numbers returned by getIdTypeNameByTrain: ID 0, PASSPORT 1,
     * HONG_KONG_AND_MACAO_PASS 2, TAIWAN_PASS 3.
     */
    enum class IDType {
        ID, PASSPORT, HONG_KONG_AND_MACAO_PASS, TAIWAN_PASS
    }

    /**
     * Maps a document type name to the numeric type of the older format. Any other name falls back
     * to 0, the same as an ID card.
     */
    private fun getIdTypeNameByTrain(value: String) = when (value) {
        "身份证" -> 0
        "护照" -> 1
        "港澳通行证" -> 2
        "台湾通行证" -> 3
        else -> 0
    }


    /**
     * An item count of 2 means the list holds only the two outer rows and no document, so the save
     * is refused.
     */
    private fun prepareCardParam(): Boolean {

        if (adapter!!.itemCount == 2) {
            Toast.makeText(applicationContext, "至少添加一种证件", Toast.LENGTH_LONG)
                    .show()
            return false
        }


        // Checks each document row between the first and last positions, in order, and stops at
        // the first row that fails. For example, with an item count of 4, positions 1 and 2 check
        // items 0 and 1.
        for (i in 0 until adapter!!.itemCount) {
            if (i == 0) {
                continue
            } else if (i == adapter!!.itemCount - 1) {
                continue
            } else {
                val idType = adapter!!.getItem(i - 1)
                if (!VerificationOfDocuments(idType)) {
                    return false
                }
            }
        }


        return true
    }

    /**
     * 组装数据包
     */
    private fun installDataPackage(): List<TravellerCertificates_V1> {
        println("组装数据")

        val listData = ArrayList<TravellerCertificates_V1>()
        for (i in 0 until adapter!!.itemCount) {
            if (i == 0) {

            } else if (i == adapter!!.itemCount - 1) {

            } else {
                val idType = adapter!!.getItem(i - 1)
                val travellerCertificates = TravellerCertificates_V1()
                val olderCertificate = TravellerCertificates()



                // An unmatched type name leaves idType at its default on the V1 object.
                // olderCertificate still gets a numeric type, because getIdTypeNameByTrain falls
                // back to 0.
                when (idType.idTypeName) {
                    "身份证" -> {
                        travellerCertificates.idType = "ID_CARD"
                    }
                    "台湾通行证" -> {
                        travellerCertificates.idType = "TW_PASSPORT"
                    }
                    "护照" -> {
                        travellerCertificates.idType = "PASSPORT"
                    }
                    "港澳通行证" -> {
                        travellerCertificates.idType = "HK_AND_MACAO_PASSPORT"
                    }
                }

                olderCertificate.idTypeName = idType.idTypeName
                olderCertificate.idType = getIdTypeNameByTrain(idType.idTypeName)

                travellerCertificates.idNumber = idType.idNumber
                olderCertificate.idNumber = idType.idNumber

                travellerCertificates.expiredAt = idType.lifeTime
                olderCertificate.expiredAt = idType.lifeTime

                travellerCertificates.issueCountry = idType.countryOfValidity
                olderCertificate.issueCountry = idType.countryOfValidity

                // The name depends on the type. An ID card takes the Chinese name, and every other
                // type takes "given/surname" from the English fields. For example, surname "LI"
                // and given name "MING" give "MING/LI", which is the order initData splits back
                // apart.
                if (idType.idTypeName == "身份证") {
                    val realName = tv_traveller_ch_name.text.toString().trim()
                    travellerCertificates.name = realName
                    olderCertificate.name = realName
                } else {
                    if (idType.idTypeName == "护照") {
                        val lastName = tv_traveller_en_surname.text.toString().trim()
                        val firstName = tv_traveller_en_name.text.toString().trim()
                        travellerCertificates.name = "$firstName/$lastName"
                        olderCertificate.name = "$firstName/$lastName"

                        // A passport with no passport type is given PASSPORT_FOR_PUBLIC_AFFAIRS in
                        // both formats.
                        if (TextUtils.isEmpty(idType.passportType)) {
                            travellerCertificates.passportType = "PASSPORT_FOR_PUBLIC_AFFAIRS"
                            olderCertificate.passportType = "PASSPORT_FOR_PUBLIC_AFFAIRS"
                        } else {
                            travellerCertificates.passportType = idType.passportType
                            olderCertificate.passportType = idType.passportType
                        }
                    } else {
                        val lastName = tv_traveller_en_surname.text.toString().trim()
                        val firstName = tv_traveller_en_name.text.toString().trim()

                        travellerCertificates.name = "$firstName/$lastName"
                        olderCertificate.name = "$firstName/$lastName"
                    }
                }

                //添加数据
                listTravellerCertificates.add(olderCertificate)

                listData.add(travellerCertificates)

                listTravellerCertificatesV.add(travellerCertificates)
            }
        }

        return listData
    }

    /**
     * 保存数据到对象
     */
    private fun prepareParam(): Boolean {


        // The external-source text is required only while its layout is shown, which is the case
        // for source 2.
        if (ll_traveller_external_type.visibility == View.VISIBLE) {
            val traveller_external_type = please_external_traveller_type.text //出差人外部来源
            if (TextUtils.isEmpty(traveller_external_type)) {
                c_2.j(getString(R.string.please_external_traveller_type))
                return false
            }
        }


        val realName = tv_traveller_ch_name.text.toString().trim()

        val traveller_en_surname = tv_traveller_en_surname.text.toString().trim()
        val traveller_en_name = tv_traveller_en_name.text.toString().trim()

        // A name is needed in some form: either the Chinese name, or both English parts. For
        // example, an empty Chinese name with surname "LI" and an empty given name is rejected
        // here.
        if ((TextUtils.isEmpty(traveller_en_surname) || TextUtils.isEmpty(traveller_en_name))
                && TextUtils.isEmpty(realName)) {
            c_2.j(getString(R.string.full_name))
            return false
        }


        if (TextUtils.isEmpty(realName)) {
            if (TextUtils.isEmpty(traveller_en_surname)) {
                c_2.j(getString(R.string.please_english_name))
                return false
            }
            if (TextUtils.isEmpty(traveller_en_name)) {
                c_2.j(getString(R.string.please_english_name))
                return false
            }
        }


        // Clears the lists first because installDataPackage only appends. Without this, a second
        // save would send every document twice.
        listTravellerCertificates.clear()
        listTravellerCertificatesV.clear()

        //校验证件参数
        if (!prepareCardParam()) {
            return false
        }


        val listdata = installDataPackage()
        listdata.forEach(UseTravellerActivityReplacePrepareParamClosure)

        traveller.travellerCertificatesList = listTravellerCertificates
        traveller.idList = listTravellerCertificatesV


        val birthday = tv_traveller_birthday.text.toString().trim()
        if (TextUtils.isEmpty(birthday)) {
            c_2.j(getString(R.string.birth_date_is_required))
            return false
        }


        val gender = tv_traveller_gender.text.toString().trim()
        if (TextUtils.isEmpty(gender)) {
            c_2.j(getString(R.string.traveller_gender_required))
            return false
        }
        // Any other gender text leaves genderIndex as the picker or initial data set it.
        when (gender) {
            "男" -> genderIndex = 0
            "女" -> genderIndex = 1
        }

        val nationality = tv_traveller_nationality.text.toString().trim()
        if (TextUtils.isEmpty(nationality)) {
            c_2.j(getString(R.string.traveller_nationality_required))
            return false
        }

        val email = tv_traveller_email.text.toString().trim()
        if (TextUtils.isEmpty(email)) {
            c_2.j(getString(R.string.email_is_required))
            return false
        }

        if (!CheckUtils.isEmail(email)) {
            c_2.j(getString(R.string.invalid_email_format))
            return false
        }

        val phone = tv_traveller_phone.text.toString().trim()
        if (TextUtils.isEmpty(phone)) {
            c_2.j(getString(R.string.phone_is_required))
            return false
        }

        if (!CheckUtils.isPhone(phone)) {
            c_2.j(getString(R.string.invalid_phone_format))
            return false
        }

        val signOk = traveller_explain_checkbox.isChecked
        if (!signOk) {
            c_2.j(getString(R.string.traveller_explain_checkbox))
            return false
        }


        // The top-level name, number and type come from the first document. prepareCardParam has
        // refused the case in which the list holds only its two outer rows.
        traveller.name = traveller.idList[0].name
        traveller.idNumber = traveller.idList[0].idNumber

        traveller.idType = traveller.travellerCertificatesList[0].idType

        traveller.zhName = realName
        traveller.enLastName = traveller_en_surname
        traveller.enFirstName = traveller_en_name

        traveller.birthDay = birthday
        traveller.email = email
        traveller.gender = genderIndex
        traveller.phone = phone
        traveller.country = nationality
        traveller.source = typeIndex


        if (typeIndex == 2) {
            ll_traveller_external_type.visibility = View.VISIBLE
            please_external_traveller_type.text = traveller.sourceRemarks
        }
        return true
    }

    /**
     * Runs only after prepareParam succeeds. In the confirmation dialog, the negative button
     * carries the ok label and calls insert, and the positive button carries cancel and does
     * nothing. When the dialog is shown, the negative button is colored with btn_delete.
     */
    private fun save() {
        if (this.prepareParam()) {
            val alertDialog = android.support.v7.app.AlertDialog.Builder(this@UseTravellerActivityReplace)
                    .setTitle(R.string.insert_confirmation)
                    .setMessage("请确认提交信息无误")
                    .setNegativeButton(R.string.ok, object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            this@UseTravellerActivityReplace.insert()
                        }
                    })
                    .setPositiveButton(R.string.cancel, null)
                    .create()
            alertDialog.setOnShowListener(DialogInterface.OnShowListener {
                val button = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                button.setTextColor(ResourcesCompat.getColor(this@UseTravellerActivityReplace.resources, R.color.btn_delete, null))
            })
            alertDialog.show()
        }
    }

    private fun insert() {
        val netUtils = NetUtils.getInstance(this)
        val service = netUtils.getRetrofit().create(TravellerService::class.java)
        // A traveller the server holds (it has an id) is updated, a new one saved.
        val request = if (traveller.travellerId == null) service.save(traveller) else service.update(traveller.travellerId, traveller)
        // The request runs on the io scheduler and its result is handled on the main thread. The
        // subscription is added to the activity's subscriptions.
        val subscription = request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : NetHandleSubscriber(this@UseTravellerActivityReplace.actionHandler, this) {
            override fun getRequestString(): String {
                return getString(R.string.message_saving)
            }

            override fun onSuccess(t: JsonElement) {
                // Replaces the local traveller with the server's reply and hands the reply back to
                // the caller under the same "delivery_entity" key that onCreate reads.
                traveller = this@UseTravellerActivityReplace.gson.fromJson(t, Traveller::class.java)
                val data = Intent()
                data.putExtra("delivery_entity", traveller)

                setResult(Activity.RESULT_OK, data)
                finish()
            }

            // Codes 2012, 4006 and 4007 send message 1001 to the action handler, and 2007 sends
            // 1002, each with its own message. Any other code is passed to the base subscriber.
            override fun onLogicError(errorCode: Int, msg: String, data: JsonElement?) {
                when (errorCode) {
                    2012 -> {
                        this@UseTravellerActivityReplace.actionHandler.sendEmptyMessage(1001)
                        c_2.i(getString(R.string.approach_traveller_limit))
                    }
                    4006 -> {
                        this@UseTravellerActivityReplace.actionHandler.sendEmptyMessage(1001)
                        c_2.i(getString(R.string.non_employees_can_not_operate))
                    }
                    4007 -> {
                        this@UseTravellerActivityReplace.actionHandler.sendEmptyMessage(1001)
                        c_2.i(getString(R.string.staff_not_exist))
                    }
                    2007 -> {
                        this@UseTravellerActivityReplace.actionHandler.sendEmptyMessage(1002)
                        c_2.i(getString(R.string.traveller_not_found))
                    }
                    else -> super.onLogicError(errorCode, msg, data)
                }
            }
        })
        subscriptions.add(subscription)
    }

    /**
     * 初始化TitleBar状态
     */
    private fun initTitleBar() {
        setTitle(R.string.use_traveller_replace)
        tv_service_rule.setText(R.string.save)
        tv_service_rule.setTextColor(Color.WHITE)
        tv_service_rule.setTypeface(Typeface.DEFAULT_BOLD)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_use_traveller_replace)

        // The traveller must be replaced before initData, because initData fills the form from it
        // and decides whether to prefill a new self traveller.
        initTitleBar()
        // A traveller handed over by the list (its row) is edited; without one a new one is added.
        (intent.getSerializableExtra("delivery_entity") as? Traveller)?.let { traveller = it }
        initData()
        initAdapterContext()

        // Click handlers are attached last, once the views hold the traveller's data.
        initClick()

    }

    /**
     * 初始化界面数据
     */
    override fun initData() {
        // Writes the current traveller into every field. The method runs again after each type
        // change, so each field is set explicitly, even to an empty string, to clear values left
        // by the previous traveller.
        typeIndex = traveller.source
        tv_traveller_type.setText(when (traveller.source) {
            0 -> R.string.traveller_type_self
            1 -> R.string.traveller_type_staff
            else -> R.string.traveller_type_other
        })

        // A new self traveller (source 0) is prefilled from the current company's staff record. If
        // there is no current company, nothing is filled.
        if (typeIndex == 0 && traveller.travellerId == null) {
            val company = PreferenceUtils.getInstance(this).currentCompany

            company?.let {
                val staff = company.staff

                traveller.bindId = staff.userId
                traveller.name = staff.staffUserName
                traveller.phone = staff.staffUserPhone
                traveller.gender = staff.gender
                traveller.email = staff.staffUserEmail
            }

        }

        // Source 2 shows the external-source layout along with its stored remark.
        if (traveller.source == 2) {
            ll_traveller_external_type.visibility = View.VISIBLE
            please_external_traveller_type.text = traveller.sourceRemarks
        }

        // The English fields display their text in capitals, and the stored values are also
        // upper-cased when loaded.
        tv_traveller_en_surname.transformationMethod = AllCapTransformationMethod()
        tv_traveller_en_name.transformationMethod = AllCapTransformationMethod()

        tv_traveller_en_name.setText("")
        tv_traveller_en_surname.setText("")

        // With no name of any kind, all three name fields are cleared and show their hints.
        if (traveller.enFirstName == null && traveller.enLastName == null && traveller.zhName == null && traveller.name == null) {
            tv_traveller_en_surname.setText("")
            tv_traveller_en_name.setText("")
            tv_traveller_ch_name.setText("")

            tv_traveller_en_surname.hint = getString(R.string.tv_traveller_en_surname)
            tv_traveller_en_name.hint = getString(R.string.tv_traveller_en_name)
            tv_traveller_ch_name.hint = getString(R.string.tv_traveller_ch_name)
        } else {
            val enFirstName = traveller.enFirstName
            val enLastName = traveller.enLastName
            val zhName = traveller.zhName

            val name = traveller.name
            if (!TextUtils.isEmpty(enFirstName)) {
                tv_traveller_en_name.setText(enFirstName!!.toUpperCase(Locale.ROOT))
            }
            if (!TextUtils.isEmpty(enLastName)) {
                tv_traveller_en_surname.setText(enLastName!!.toUpperCase(Locale.ROOT))
            }
            if (!TextUtils.isEmpty(zhName)) {
                tv_traveller_ch_name.setText(zhName)
            } else {
                if (!TextUtils.isEmpty(name)) {
                    // A stored name containing "/" is split into two parts: part 0 goes to the
                    // given-name field and part 1 to the surname field. A name without "/" is
                    // treated as Chinese.
                    if (name!!.contains("/")) {
                        // For example, "MING/LI" puts "MING" in the given-name field and "LI" in
                        // the surname field. A self traveller (type 0) also gets the whole string
                        // in the Chinese field.
                        val s = name.split("/")
                        tv_traveller_en_name.setText(s[0])
                        tv_traveller_en_surname.setText(s[1])
                        if (typeIndex == 0) {
                            tv_traveller_ch_name.setText(name)
                        }
                    } else {
                        tv_traveller_ch_name.setText(name)
                    }

                }
            }


        }



        //显示时间
        if (!TextUtils.isEmpty(traveller.birthDay)) {
            tv_traveller_birthday.text = traveller.birthDay
        } else {
            tv_traveller_birthday.setText("")
        }


        // Gender 2 shows an empty field with the hint "请选择". Other values outside 0 and 1, such as
        // the -2 that selectType sets for "other", show an empty field with no such hint.
        if (traveller.gender == 2) {
            tv_traveller_gender.setText("")
            tv_traveller_gender.hint = "请选择"
        } else {
            tv_traveller_gender.setText(when (traveller.gender) {
                0 -> getString(R.string.man)
                1 -> getString(R.string.woman)
                else -> ""
            })
        }

        val email = traveller.email
        if (!TextUtils.isEmpty(email)) {
            tv_traveller_email.setText(email)
        } else {
            tv_traveller_email.setText("")
        }

        val phone = traveller.phone
        if (!TextUtils.isEmpty(phone)) {
            tv_traveller_phone.setText(phone)
        } else {
            tv_traveller_phone.setText("")
        }

        val country = traveller.country
        if (!TextUtils.isEmpty(country)) {
            tv_traveller_nationality.setText(country)
        } else {
            tv_traveller_nationality.setText("")
        }

    }

    /**
     * Handles three request codes. 203 returns a colleague picked from the staff list, 2050
     * returns the traveller's nationality, and 2051 returns the issuing country of the document
     * row that was clicked last.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 203) {
            if (resultCode == Activity.RESULT_OK && data != null) {

                // Starts a fresh traveller from the picked colleague's contact fields, with
                // numeric idType 0.
                val userInfo = data.getSerializableExtra("delivery_entity") as Staff
                traveller = Traveller()
                traveller.name = userInfo.staffUserName
                traveller.phone = userInfo.staffUserPhone
                traveller.gender = userInfo.gender
                traveller.email = userInfo.staffUserEmail
                traveller.idType = 0
                genderIndex = userInfo.gender

                c_2.j(getString(R.string.complete_selected_colleague_info))

                val selectedStaffJobStatus = userInfo.staffType

                when (selectedStaffJobStatus) {
                    // Staff types 0 to 2 make a colleague traveller (source 1) tied to the current
                    // company. The form and document rows are rebuilt. The name field is then
                    // locked, and the gender, phone and email fields stay editable only if the
                    // colleague record left them empty.
                    0, 1, 2 -> {
                        typeIndex = 1
                        traveller.source = 1

                        traveller.companyId = PreferenceUtils.getInstance(this).currentCompany.companyId

                        initData()
                        initAdapterContext()


                        tv_traveller_ch_name.isEnabled = false
                        tv_traveller_gender.isEnabled = TextUtils.isEmpty(tv_traveller_gender.text.toString())
                        tv_traveller_phone.isEnabled = TextUtils.isEmpty(tv_traveller_phone.text.toString())
                        tv_traveller_email.isEnabled = TextUtils.isEmpty(tv_traveller_email.text.toString())
                    }
                    // Staff type 3 is handled as an external traveller (source 2). Its remark is
                    // the "other" label, and all fields are editable.
                    3 -> {
                        traveller.source = 2
                        typeIndex = 2
                        traveller.sourceRemarks = getString(R.string.traveller_type_other)
                        initData()
                        initAdapterContext()
                        initViewState()
                    }
                }

                //添加id信息
                if (traveller.source == 0 || traveller.source == 2) {
                    traveller.bindId = traveller.userId
                } else {
                    traveller.bindId = userInfo.staffId
                }
            }
        } else if (requestCode == 2050) {

            //国家码
            if (resultCode == Activity.RESULT_OK && data != null) {
                val simpleData = data.getStringExtra("simple_data")
                tv_traveller_nationality.setText(simpleData!!)
            }

        } else if (requestCode == 2051) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val simpleData = data.getStringExtra("simple_data")
                tvCountryName?.setText(simpleData)
                // Keeps the row's data in line with the text it shows. Both values are null-safe,
                // so a 2051 result that arrives before any row has been clicked changes nothing.
                idTempType?.countryOfValidity = simpleData
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 跳转去选择国家
     */
    private fun selectCountry() {
        val intent = Intent(this, CountryListReplace::class.java)
        startActivityForResult(intent, 2050)
    }

    /**
     * 跳转去选择国家(修改子项)
     */
    private fun selectCountrys() {
        val intent = Intent(this, CountryListReplace::class.java)
        startActivityForResult(intent, 2051)
    }

    /**
     * Changes the traveller source through a picker. Picking the current source again does
     * nothing, except for colleague (1), which can be picked again to choose another person.
     */
    private fun selectType() {
        isSHowKeyboard(tv_traveller_type)
        val travellerTypeArray = resources.getStringArray(R.array.sources)
        val builder = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, _, _, _ ->
            if (typeIndex == options1 && typeIndex != 1) {
                return@OnOptionsSelectListener
            }
            val text = travellerTypeArray[options1]
            when (options1) {
                // Self resets the traveller. Because travellerId is then null, initData prefills
                // the form from the current company's staff record, and the document rows are
                // rebuilt.
                0 -> {
                    traveller = Traveller()
                    tv_traveller_type.text = text
                    typeIndex = options1
                    traveller.source = options1
                    initData()
                    initAdapterContext()
                    initViewState()
                }
                1 -> {
                    //选择同事
                    val intent = Intent(this, StaffListActivity::class.java)
                    intent.putExtra("start_type", -1)
                    startActivityForResult(intent, 203)
                }
                // Other starts a fresh traveller bound to the current staff user, when there is a
                // current company. Gender -2 makes initData show an empty gender field.
                // initAdapterContext is not called, so the existing adapter and its rows stay.
                2 -> {
                    //其他
                    traveller = Traveller()
                    val company = PreferenceUtils.getInstance(this).currentCompany
                    if (company != null) {
                        traveller.bindId = company.staff.userId

                    }
                    tv_traveller_type.text = text
                    typeIndex = options1
                    traveller.source = options1
                    traveller.gender = -2
                    initData()
                    initViewState()
                }
            }
            // Shows the external-source layout only for option 2. This visibility change also runs
            // for option 1 before the staff list returns.
            if (options1 == 2) {
                ll_traveller_external_type.visibility = View.VISIBLE
            } else {
                ll_traveller_external_type.visibility = View.GONE
            }
        }).build<String>()
        builder.setPicker(travellerTypeArray.toList())
        builder.show()
    }


    /**
     * The picked position becomes genderIndex directly, and the picked text is shown.
     */
    private fun selectConditional() {
        isSHowKeyboard(tv_traveller_gender)
        val genderArray = resources.getStringArray(R.array.genders_array)
        val builder = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, _, _, _ ->
            println(options1)
            val text = genderArray[options1]
            genderIndex = options1
            tv_traveller_gender.text = text
        }).build<String>()
        builder.setPicker(genderArray.toList())
        builder.show()
    }

    /**
     * Picks a validity date for a document row. The row's view and its IdType are both passed to
     * the time-picker listener. A new picker is built on every call.
     */
    private fun selectTime(et: TextView, idType: IdType) {
        isSHowKeyboard(et)
        val timePickerView = TimePickerBuilder(this,
                UseTravellerActivityReplaceSelectTimeTimePickerClosure2(et, idType)).build()
        if (timePickerView.isShowing()) {
            timePickerView.dismiss()
        } else {
            timePickerView.show()
        }
    }

    /**
     * Picks the birthday into the given view, with a new picker built on every call.
     */
    private fun selectTime(et: TextView) {
        isSHowKeyboard(et)
        val timePickerView = TimePickerBuilder(this,
                UseTravellerActivityReplaceSelectTimeTimePickerClosure(et)).build()
        if (timePickerView.isShowing()) {
            timePickerView.dismiss()
        } else {
            timePickerView.show()
        }
    }

    /**
     * Shows a non-cancellable confirmation before a row is removed. Only the confirm button
     * removes the row at the given adapter position.
     */
    private fun showAlertDialog(position: Int) {
        AlertDialog.Builder(this@UseTravellerActivityReplace)
                .setCancelable(false).setTitle("温馨提示").setMessage("证件确定要删除")
                .setPositiveButton("确定", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        dialog.dismiss()
                        adapter!!.removeData(position)
                    }
                })
                .setNegativeButton("取消", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        this@UseTravellerActivityReplace.dialog.dismiss()
                    }
                }).show()
    }

    /**
     * 软键盘关闭
     */
    private fun isSHowKeyboard(view: View) {
        // Hides the soft keyboard for the view's window. Only when that first hide reports success
        // does it call showSoftInput, and then, if the manager is active, it hides the keyboard
        // again using the application window token.
        imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        //隐藏软键盘
        if (imm!!.hideSoftInputFromWindow(view.windowToken, 0)) {
            imm!!.showSoftInput(view, 0)
            //软键盘已弹出的情况下
            if (imm!!.isActive) {
                imm!!.hideSoftInputFromWindow(view.applicationWindowToken, 0)
            }
        }
    }

}
