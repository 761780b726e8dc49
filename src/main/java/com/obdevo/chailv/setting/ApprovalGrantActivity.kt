/*
 * Lets the current staff member grant or withdraw an approval authorization to another staff
 * member for a range of days, then sends it to the server. The incoming Agent and Staff are kept
 * as an unchanged baseline, and a separate editable copy is what the screen fills and uploads. The
 * switch, the two date fields and the chosen-person labels hold the live state. prepareParam reads
 * that state into the copy, and save, rawSave and the back-key prompt all depend on it. On success
 * the saved agent and staff are returned to the caller as the activity result.
 */
package com.obdevo.chailv.setting

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.CardView
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import com.coder.zzq.smartshow.a.c_2
import com.google.gson.JsonElement
import com.obdevo.chailv.R
import com.obdevo.chailv.approval.Agent
import com.obdevo.chailv.approval.AgentState
import com.obdevo.chailv.approval.ApprovalService
import com.obdevo.chailv.base.BaseActivity
import com.obdevo.chailv.net.CommonBean
import com.obdevo.chailv.net.NetUtils
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber
import com.obdevo.chailv.staff.activity.StaffListActivity
import com.obdevo.chailv.staff.entity.Staff
import com.obdevo.chailv.utils.CommonUtils
import com.obdevo.chailv.utils.DateUtils
import com.obdevo.chailv.utils.PreferenceUtils
import com.obdevo.chailv.utils.RepeatedlyClickUtils

import rx.Observable
import rx.android.schedulers.AndroidSchedulers

import java.util.Calendar
import java.util.TimeZone

import rx.schedulers.Schedulers

/**
 * Handles clicks on the two person labels; the date fields and the switch use their own lambdas
 * set in onCreate.
 */
class ApprovalGrantActivity : BaseActivity(), View.OnClickListener {
    /**
     * Baseline from the intent, or a copy of the blank agent when none is passed. It is never
     * edited here, so onBackPressed can compare its state with the edited one and rawSave can
     * choose insert or update from its contract id.
     */
    private var originAgent: Agent? = null
    /**
     * Person attached to the incoming agent, used for the initial label and the
     * close-authorization prompt.
     */
    private var originStaff: Staff? = null

    //view
    private var startDateDialog: DatePickerDialog? = null
    /**
     * Built on first use and then reused; the OnDateSetListener is bound once when it is created.
     */
    private var endDateDialog: DatePickerDialog? = null
    /**
     * Created on the first showExitDialog call; later calls only change its message.
     */
    private var exitDialog: AlertDialog? = null

    //param
    private var agent: Agent? = null

    /**
     * Currently chosen person. It is null until one is picked, and set back to null when the
     * chosen label is tapped.
     */
    private var staff: Staff? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_approval_grant)
        originAgent = intent.getParcelableExtra<Agent>("delivery_entity")
        originStaff = intent.getSerializableExtra("delivery_entity_sub") as Staff?
        findViewById<TextView>(R.id.tv_grant_agent_staff).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_grant_agent_staff_select).setOnClickListener(this)
        // Turning the switch off hides the whole date and person card, and turning it on shows it
        // again.
        findViewById<Switch>(R.id.switch_grant).setOnCheckedChangeListener { _, isChecked ->
            findViewById<CardView>(R.id.layout_grant_content).visibility = if (isChecked) View.VISIBLE else View.GONE
        }
        findViewById<TextView>(R.id.tv_grant_start_time).setOnClickListener {
            //先设置默认时区为GMT+8
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"))
            // The picker opens on the day the start field currently shows, after the field text is
            // converted to millis.
            val calendar = Calendar.getInstance()
            //确保是GMT+8时间
            calendar.timeZone = TimeZone.getTimeZone("GMT+08")
            calendar.timeInMillis = DateUtils.getCommonTime(findViewById<TextView>(R.id.tv_grant_start_time).text.toString())
            if (startDateDialog == null) {
                // When the picked start is later than the end field, the end is moved to the same
                // day. For example, picking a start three days after the current end makes both
                // fields show that new day, so start never ends up after end.
                startDateDialog = DatePickerDialog(this@ApprovalGrantActivity, DatePickerDialog.OnDateSetListener { datePicker, year, month, day ->
                    //先设置默认时区为GMT+8
                    TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"))
                    val calendar = Calendar.getInstance()
                    //确保是GMT+8时间
                    calendar.timeZone = TimeZone.getTimeZone("GMT+08")
                    calendar.set(year, month, day)
                    //如果选择的时间在结束时间之后，则把结束时间延顺延
                    if (calendar.timeInMillis > DateUtils.getCommonTime(findViewById<TextView>(R.id.tv_grant_end_time).text.toString())) {
                        findViewById<TextView>(R.id.tv_grant_start_time).text = DateUtils.getCommonDate(calendar.timeInMillis)
                        findViewById<TextView>(R.id.tv_grant_end_time).text = findViewById<TextView>(R.id.tv_grant_start_time).text
                    } else {
                        findViewById<TextView>(R.id.tv_grant_start_time).text = DateUtils.getCommonDate(calendar.timeInMillis)
                    }
                    startDateDialog?.dismiss()
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
            } else {
                // On reuse only the shown date is reset, so the picker reflects any change made
                // through the other field.
                startDateDialog!!.datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
            }
            startDateDialog?.show()
        }
        // Same as the start field, mirrored: a picked end earlier than the start pulls the start
        // back to that day.
        findViewById<TextView>(R.id.tv_grant_end_time).setOnClickListener {
            //先设置默认时区为GMT+8
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"))
            val calendar = Calendar.getInstance()
            //确保是GMT+8时间
            calendar.timeZone = TimeZone.getTimeZone("GMT+08")
            calendar.timeInMillis = DateUtils.getCommonTime(findViewById<TextView>(R.id.tv_grant_end_time).text.toString())
            if (endDateDialog == null) {
                // The DatePicker month is zero-based, and Calendar.set takes the same zero-based
                // month, so no adjustment is needed.
                endDateDialog = DatePickerDialog(this@ApprovalGrantActivity, DatePickerDialog.OnDateSetListener { datePicker, year, month, day ->
                    //先设置默认时区为GMT+8
                    TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"))
                    val calendar = Calendar.getInstance()
                    //确保是GMT+8时间
                    calendar.timeZone = TimeZone.getTimeZone("GMT+08")
                    calendar.set(year, month, day)
                    //如果选择的时间在开始时间之前，则把开始时间提前
                    if (calendar.timeInMillis < DateUtils.getCommonTime(findViewById<TextView>(R.id.tv_grant_start_time).text.toString())) {
                        findViewById<TextView>(R.id.tv_grant_end_time).text = DateUtils.getCommonDate(calendar.timeInMillis)
                        findViewById<TextView>(R.id.tv_grant_start_time).text = findViewById<TextView>(R.id.tv_grant_end_time).text
                    } else {
                        findViewById<TextView>(R.id.tv_grant_end_time).text = DateUtils.getCommonDate(calendar.timeInMillis)
                    }
                    endDateDialog?.dismiss()
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
            } else {
                endDateDialog!!.datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
            }
            endDateDialog?.show()
        }
        //初始化基础数据
        val isAgentOpen = originAgent?.agentContractState == AgentState.VALID
        // For an existing authorization the agent and staff are deep-copied through a Gson round
        // trip, so later edits to agent never reach originAgent. The switch starts on only if the
        // contract state is VALID.
        if (originAgent != null) {
            agent = gson.fromJson(gson.toJson(originAgent), Agent::class.java)
            staff = gson.fromJson(gson.toJson(originStaff), Staff::class.java)
            findViewById<Switch>(R.id.switch_grant).isChecked = isAgentOpen
            findViewById<TextView>(R.id.tv_grant_start_time).text = DateUtils.getCommonDate(DateUtils.getLongTime(originAgent!!.startedAt))
            findViewById<TextView>(R.id.tv_grant_end_time).text = DateUtils.getCommonDate(DateUtils.getLongTime(originAgent!!.expiredAt))
            if (originStaff != null) {
                findViewById<TextView>(R.id.tv_grant_agent_staff).visibility = View.GONE
                findViewById<TextView>(R.id.tv_grant_agent_staff_select).visibility = View.VISIBLE
                // A person already linked shows the selected-name label; otherwise the pick prompt
                // is shown.
                findViewById<TextView>(R.id.tv_grant_agent_staff_select).text = originStaff!!.staffUserName
            } else {
                findViewById<TextView>(R.id.tv_grant_agent_staff).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_grant_agent_staff_select).visibility = View.GONE
            }
        } else {
            //创建空白申请
            agent = Agent(null, null, null, AgentState.WAITING_FOR_COMFRIMATION, null, null, null)
            // A new, empty authorization starts in the WAITING_FOR_COMFRIMATION state with both
            // dates set to today and no person chosen.
            originAgent = agent?.copy()
            findViewById<Switch>(R.id.switch_grant).isChecked = false
            val dateNow: String = DateUtils.getCommonDate(System.currentTimeMillis())
            findViewById<TextView>(R.id.tv_grant_start_time).text = dateNow
            findViewById<TextView>(R.id.tv_grant_end_time).text = dateNow
            findViewById<TextView>(R.id.tv_grant_agent_staff).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_grant_agent_staff_select).visibility = View.GONE
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.simple_save, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The save item starts validation and upload; the result comes back asynchronously in
        // rawSave's subscriber.
        if (item.itemId == R.id.simple_save) {
            save()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * 准备上传的数据
     */
    private fun prepareParam() {
        // Writes the screen state into agent. It is called before both upload and the back-key
        // check, so agent always reflects the switch and dates at that moment. When the switch is
        // off only the state changes, and the agent id already stored is left as it was.
        if (findViewById<Switch>(R.id.switch_grant).isChecked) {
            agent!!.agentContractState = AgentState.VALID
            agent!!.agent = staff?.staffId
        } else {
            agent!!.agentContractState = AgentState.WAITING_FOR_COMFRIMATION
        }
        // The granting side is always the signed-in staff of the current company.
        agent!!.origin = PreferenceUtils.getInstance(this).currentCompany.staff.staffId
        // The start uses getLongDate while the end and createdAt use getLongDateEnd, each applied
        // to the millis parsed from the field text or the current time.
        agent!!.startedAt = DateUtils.getLongDate(DateUtils.getCommonTime(findViewById<TextView>(R.id.tv_grant_start_time).text.toString()))
        agent!!.expiredAt = DateUtils.getLongDateEnd(DateUtils.getCommonTime(findViewById<TextView>(R.id.tv_grant_end_time).text.toString()))
        agent!!.createdAt = DateUtils.getLongDateEnd(System.currentTimeMillis())
    }

    /**
     * 保存流程信息
     */
    private fun save() {
        // With the switch off and the card still visible, saving is refused unless there is a
        // baseline whose state is not WAITING_FOR_COMFRIMATION. That case, turning off an existing
        // grant, is allowed through.
        if (!findViewById<Switch>(R.id.switch_grant).isChecked && findViewById<CardView>(R.id.layout_grant_content).visibility == View.VISIBLE) {
            if (originAgent == null) {
                Toast.makeText(this, "请开启代理审批再保存", Toast.LENGTH_SHORT).show()
                return
            }
            if (originAgent?.agentContractState == AgentState.WAITING_FOR_COMFRIMATION) {
                Toast.makeText(this, "请开启代理审批再保存", Toast.LENGTH_SHORT).show()
                return
            }
        }
        // An enabled grant needs a chosen person. The selected-name label is visible only after a
        // pick, so its visibility stands in for staff being set.
        if (findViewById<Switch>(R.id.switch_grant).isChecked && findViewById<TextView>(R.id.tv_grant_agent_staff_select).visibility == View.GONE) {
            Toast.makeText(this, "请选择授权人", Toast.LENGTH_SHORT).show()
            return
        }
        //准备数据
        prepareParam()
        // prepareParam must run first, because rawSave uploads agent as it stands.
        rawSave()
    }

    /**
     * 上传全部字段，无合同编号时新增，否则更新
     */
    private fun rawSave() {
        // An empty contract id on the baseline means the record has never been saved, so it is
        // inserted; otherwise it is updated by id. agent carries the same id because it was copied
        // from the baseline.
        val observable: Observable<CommonBean> =
                if (CommonUtils.isTextEmpty(originAgent!!.agentContractId)) NetUtils.getInstance(this).retrofit.create(ApprovalService::class.java).insertAgent(agent!!)
                else NetUtils.getInstance(this).retrofit.create(ApprovalService::class.java).updateAgent(agent!!, agent!!.agentContractId!!)
        subscriptions.add(
                observable
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : NetHandleSubscriber(actionHandler, this@ApprovalGrantActivity) {
                            // A non-null response body replaces agent with the server's version.
                            // The toast says the grant was closed or saved, depending on the
                            // resulting state.
                            override fun onSuccess(jsonElement: JsonElement?) {
                                if (jsonElement != null)
                                    agent = gson.fromJson(jsonElement, Agent::class.java)
                                if (agent?.agentContractState == AgentState.WAITING_FOR_COMFRIMATION) {
                                    Toast.makeText(this@ApprovalGrantActivity, "授权已关闭", Toast.LENGTH_SHORT).show()
                                } else {
                                    Toast.makeText(this@ApprovalGrantActivity, "保存成功", Toast.LENGTH_SHORT).show()
                                }
                                val intent = Intent()
                                // The keys match those read in onCreate, so the caller can pass
                                // the result straight back in on the next launch.
                                intent.putExtra("delivery_entity", agent)
                                intent.putExtra("delivery_entity_sub", staff)
                                //返回修改的数据
                                setResult(RESULT_OK, intent)
                                finish()
                            }

                            override fun onLogicError(code: Int, msg: String?, jsonElement: JsonElement?) {
                                // Only code 1000 is handled here; every other logic error takes
                                // the default handling. The 1001 message goes to actionHandler
                                // first.
                                if (code == 1000) {
                                    actionHandler.sendEmptyMessage(1001)
                                    // With code 1000, if the switch is off and no person is
                                    // chosen, the screen still returns the current agent and
                                    // closes as saved. Otherwise the message says the user cannot
                                    // choose themselves, and the screen stays open.
                                    if (!findViewById<Switch>(R.id.switch_grant).isChecked && findViewById<TextView>(R.id.tv_grant_agent_staff_select).visibility == View.GONE) {
                                        c_2.i("保存成功")
                                        val intent = Intent()
                                        intent.putExtra("delivery_entity", agent)
                                        intent.putExtra("delivery_entity_sub", staff)
                                        //返回修改的数据
                                        setResult(RESULT_OK, intent)
                                        finish()
                                        return
                                    }
                                    c_2.i("不能选择自己")
                                } else super.onLogicError(code, msg, jsonElement)
                            }
                        })

        )
    }

    /**
     * 弹出离开界面对话框
     * @param msg   对话框内容
     */
    private fun showExitDialog(msg: String) {
        if (exitDialog == null)
            // Yes runs the full save path, including its validation. No discards the changes and
            // closes the screen.
            exitDialog = AlertDialog.Builder(this).setTitle(R.string.tips).setMessage(msg).setPositiveButton(R.string.yes) { _, _ -> save() }.setNegativeButton(R.string.not) { dialog, _ ->
                dialog.dismiss()
                finish()
            }.create()
        else exitDialog!!.setMessage(msg)
        exitDialog!!.show()
    }

    /**
     * 重写返回键，提示是否保存当前审批流
     */
    override fun onBackPressed() {
        // prepareParam runs first so agent's state shows the switch position; as a side effect,
        // agent's fields are overwritten even if the user leaves without saving.
        prepareParam()
        // A grant that was VALID and is now switched off asks whether to close the authorization
        // for the original person. Any screen with the switch on asks whether to save. Otherwise
        // the screen closes directly.
        if (originAgent?.agentContractState == AgentState.VALID && agent!!.agentContractState == AgentState.WAITING_FOR_COMFRIMATION) {
            showExitDialog("您要关闭对${originStaff?.staffUserName ?: ""}的授权么？")
        } else if (findViewById<Switch>(R.id.switch_grant).isChecked) {
            showExitDialog("信息已变更，您是否要保存？")
        } else {
            super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled staff picker leaves the current selection and labels unchanged.
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            //获取授权人信息
            203 -> {
                staff = data?.getSerializableExtra("delivery_entity") as Staff
                findViewById<TextView>(R.id.tv_grant_agent_staff).visibility = View.GONE
                findViewById<TextView>(R.id.tv_grant_agent_staff_select).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_grant_agent_staff_select).text = staff?.staffUserName
            }
        }
    }

    override fun onClick(v: View) {
        // Taps that come too quickly after the last one are ignored, so one tap cannot open the
        // staff list twice.
        if (RepeatedlyClickUtils.isNotFastClick()) {
            when (v.id) {
                //选择授权人
                R.id.tv_grant_agent_staff -> {
                    val intent = Intent(this@ApprovalGrantActivity, StaffListActivity::class.java)
                    // Start type 5 is passed to StaffListActivity, which reads it.
                    intent.putExtra("start_type", 5)
                    startActivityForResult(intent, 203)
                }
                R.id.tv_grant_agent_staff_select -> {
                    // Tapping the chosen name clears the choice and shows the pick prompt again,
                    // which also makes save ask for a person while the switch is on.
                    findViewById<TextView>(R.id.tv_grant_agent_staff_select).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_grant_agent_staff).visibility = View.VISIBLE
                    staff = null
                }
            }
        }
    }
}
