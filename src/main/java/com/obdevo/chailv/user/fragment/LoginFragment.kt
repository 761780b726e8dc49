/*
 * Drives the login screen: it pre-fills the cached username, checks a stored update record, and
 * then either opens the update screen or tries an automatic login. A manual login first obtains a
 * token, then registers the push device token, then loads the user info. Each step runs on the io
 * scheduler, and the result is delivered on the main thread to a LoginSubscriber. loginSuccess is
 * the shared end point for the manual and automatic paths: it saves what it can and hands over to
 * DataLoadingActivity. A ForceEvent arriving through EventBus finishes the host activity.
 */
package com.obdevo.chailv.user.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.obdevo.chailv.BuildConfig
import com.obdevo.chailv.R
import com.obdevo.chailv.base.BaseFragment
import com.obdevo.chailv.dataLoading.DataLoadingActivity
import com.obdevo.chailv.db.CacheDB
import com.obdevo.chailv.keyValue.KeyValue
import com.obdevo.chailv.net.NetUtils
import com.obdevo.chailv.net.subscriber.StringSubscriber
import com.obdevo.chailv.service.UpdateService
import com.obdevo.chailv.setting.activity.UpdateActivity
import com.obdevo.chailv.setting.event.ForceEvent
import com.obdevo.chailv.user.User
import com.obdevo.chailv.user.UserService
import com.obdevo.chailv.user.register.RegisterFragment
import com.obdevo.chailv.utils.CheckUtils
import com.obdevo.chailv.utils.CommonUtils
import com.obdevo.chailv.utils.PreferenceUtils
import com.obdevo.chailv.utils.RepeatedlyClickUtils
import com.obdevo.chailv.view.CommonEmailInput
import com.umeng.message.PushAgent

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStream

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * username and password are copied from the inputs just before login() is called, because login()
 * and loginSuccess() read these fields rather than the views.
 */
class LoginFragment : BaseFragment(), View.OnClickListener {
    private var username: String? = null
    private var password: String? = null

    /**
     * The inflated layout is stored in rootView instead of being returned.
     */
    protected override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        Log.d(BaseFragment.TAG, "自定义选择器::" + LoginFragment::class.java.simpleName + "----initView()---")
        rootView = inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both inputs get the same watcher, so typing in either field re-checks whether the login
        // button should be enabled.
        val et_login_username = getView()!!.findViewById(R.id.et_login_username) as CommonEmailInput
        et_login_username.addTextChangedListener(NotEmptyWatcher())
        val et_login_password = getView()!!.findViewById(R.id.et_login_password) as CommonEmailInput
        et_login_password.addTextChangedListener(NotEmptyWatcher())
        // The lambda returns true only for IME_ACTION_SEND, which marks the event as handled; any
        // other editor action is passed on to default handling.
        et_login_password.setOnEditorActionListener { v, actionId, event ->
            var isSoftKey = false
            if (actionId === EditorInfo.IME_ACTION_SEND) {
                isSoftKey = true
                val imm = v.context
                        .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                if (imm.isActive) {
                    imm.hideSoftInputFromWindow(v.applicationWindowToken, 0)
                }
                // The fields are filled before login() runs, because the token request reads
                // username and password from them.
                username = (getView()!!.findViewById(R.id.et_login_username) as CommonEmailInput).text
                        .toString()
                password = (getView()!!.findViewById(R.id.et_login_password) as CommonEmailInput).text
                        .toString()
                login()

            }
            isSoftKey
        }
        getView()!!.findViewById<View>(R.id.btn_login).setOnClickListener(this)
        getView()!!.findViewById<View>(R.id.tv_forget).setOnClickListener(this)

        // The watchers are already attached at this point, so setting the cached username re-runs
        // the enable check. The button stays disabled while the password is empty.
        val username = getView()!!.findViewById(R.id.et_login_username) as CommonEmailInput
        username.setText(PreferenceUtils.getInstance(activity).usernameCache)

        // isUpdateShowed is a persisted flag, so UpdateService is started at most once until that
        // preference is reset.
        val preferenceUtils = PreferenceUtils.getInstance(activity)
        if (!preferenceUtils.isUpdateShowed) {
            activity.startService(Intent(activity, UpdateService::class.java))
            preferenceUtils.isUpdateShowed = true
        }

        // 先检查版本
        val keyVlaue: KeyValue? = PreferenceUtils.getInstance(activity).getKeyValue("android_update")
        // The update path is taken only when an "android_update" entry exists and its value is
        // non-empty.
        val haveToUpdate: Boolean = (keyVlaue != null) && !TextUtils.isEmpty(keyVlaue.value)

        if (haveToUpdate) {
            val info = StringBuffer(keyVlaue?.value)
            val json=Gson()
            // The stored value is parsed as a JSON object and its "version" is read as an int. For
            // example, {"version":45001} opens UpdateActivity with the KeyValue as
            // "delivery_entity" and skips autoLogin, while {"version":45000} goes on to autoLogin.
            val updateInfo=json.fromJson(info.toString(),JsonObject::class.java)
            val ver:JsonElement?=updateInfo.get("version")
            if (ver?.asInt!! > 45000) {
                val intent = Intent(activity, UpdateActivity::class.java)
                intent.putExtra("delivery_entity", keyVlaue)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            } else {
                autoLogin()
            }
        } else {
            autoLogin()
        }

        // Only debug builds get the long-press on iv_test_debug that offers accounts from
        // assets/userinfo.json.
        if (BuildConfig.BUILD_TYPE == "debug") {
            // 调试包：长按读取 assets 中的测试账号
            getView()!!.findViewById<View>(R.id.iv_test_debug).setOnLongClickListener { view ->
                try {
                    val inputReader: InputStream = getResources().getAssets().open("userinfo.json")

                    // The asset is copied in 1024-byte chunks until read() returns -1. The stream
                    // is closed in finally even if a read throws, and the collected bytes are
                    // decoded as UTF-8.
                    val buffer = ByteArray(1024)
                    val stringJson_strBuf=ByteArrayOutputStream()
                    try {
                        var readCount = inputReader.read(buffer)
                        while (readCount != -1){
                            stringJson_strBuf.write(buffer,0,readCount)
                            readCount = inputReader.read(buffer)
                        }
                    } finally {
                        inputReader.close()
                    }
                    val procsJsonBuf: String = stringJson_strBuf.toString("UTF-8")


                    // Each array element becomes one map entry keyed "name-chinaName" with the
                    // password as its value. A repeated key overwrites the earlier entry, and a
                    // missing field is rendered as the text "null".
                    val procJson: JSONArray = JSON.parseArray(procsJsonBuf.trim())
                    var hashArr=HashMap<String,String>()
                    for(index in procJson) {
                        val jsonarrItem:JSONObject=JSON.parseObject(index.toString())
                        hashArr.put("${jsonarrItem.get("name")}-${jsonarrItem.get("chinaName")}","${jsonarrItem.get("password")}")
                    }
                    // Any failure in reading or parsing is caught and printed, and the long-press
                    // still reports itself as handled.
                    alertDiaglg(hashArr)

                } catch (ex: Exception){
                    ex.printStackTrace()
                }
                true
            }
        }else if (File("file:///android_asset/userinfo.json").exists()){
            context.deleteFile("file:///android_asset/userinfo.json")
        }
    }

    /**
     * Splits each "name-chinaName" key into two lists that share the same index. These lists back
     * the single-choice dialog, and choosing OK copies the selected name and its password into the
     * inputs.
     */
    fun alertDiaglg(hashArr:HashMap<String,String>){
        val keyArr=hashArr.keys.toTypedArray() // key 的格式 name-chinaName
        // index starts at 0 to match the item checked by default, so pressing OK without touching
        // the list picks the first entry.
        var index=0;
        val nameArr:ArrayList<String> = ArrayList<String>()
        val ChinaArr:ArrayList<String> = ArrayList<String>()
        for(itmemkey in keyArr){
            val strVal=itmemkey.split("-")
            nameArr.add(strVal[0])
            ChinaArr.add(strVal[1])
        }
        var b = android.app.AlertDialog.Builder(context)
        b.setTitle("设置用户名")
                .setIcon(R.mipmap.ic_launcher)
        b.setSingleChoiceItems(ChinaArr.toTypedArray(),0, { arr, which ->
            //which表示选中的项的索引
            index = which;
        })
                .setPositiveButton("确定", {dialog, which ->
                    //点击确定后事件
                    // 这里获取到 自定的名称
                    val keystr:String=nameArr[index]+"-"+ChinaArr[index]
                    // The key is rebuilt from both lists at the same index so that it matches the
                    // map key. For example, a selection of "a" and "B" looks up "a-B".
                    val pwdstr:String?=hashArr.get(keystr)
                    val username = view!!.findViewById(R.id.et_login_username) as CommonEmailInput
                    username.setText(nameArr[index])
                    val password = view!!.findViewById(R.id.et_login_password) as CommonEmailInput
                    password.setText(pwdstr)
                    dialog.dismiss()
                })
                .setNegativeButton("取消", {dialog, which ->
                    //点击取消后事件
                    dialog.dismiss()
                })
        var dlg= b.create()
        dlg.show()
    }
    override fun onClick(v: View) {
        // Clicks are ignored when RepeatedlyClickUtils reports them as too fast, which keeps a
        // double tap from sending two login requests.
        if (RepeatedlyClickUtils.isNotFastClick()) {
            when (v.id) {
                R.id.btn_login -> {
                    Log.d(BaseFragment.TAG, "自定义选择器::" + LoginFragment::class.java.simpleName + "----btn_login_onClick---")
                    setUserEventLister("---btn_login_onClick-------")
                    this.username = (view!!.findViewById(R.id.et_login_username) as CommonEmailInput).text
                            .toString()
                    this.password = (view!!.findViewById(R.id.et_login_password) as CommonEmailInput).text
                            .toString()
                    login()
                }
                R.id.tv_forget -> {
                    turnToForget()
                }
            }
        }
    }

    /**
     * Opens RegisterFragment with start_type 0 and the current username text, replacing the
     * content of layout_replace without adding the transaction to the back stack.
     */
    private fun turnToForget() {
        val fragment = RegisterFragment()
        val args = Bundle()
        args.putInt("start_type", 0)
        val username = view!!.findViewById(R.id.et_login_username) as CommonEmailInput
        args.putString("username", username.text.toString())
        fragment.arguments = args
        fragmentManager.beginTransaction().replace(R.id.layout_replace, fragment).commit()
    }

    private fun login() {
        val netUtils = NetUtils.getInstance(activity)
        val userService = netUtils!!.retrofit.create(UserService::class.java)

        // LoginSubscriber receives this fragment and is expected to call loginSuccess with the
        // user info result.
        val subscriber = LoginSubscriber(this, actionHandler, activity, true)

        // The token is saved before the device-token call is built, so later requests in the chain
        // can use it. The push registration id is sent with type "ANDROID". UserInfoFunc then maps
        // the chain to the user info request.
        val subscription = NetUtils.getInstance(activity).token(username, password)
                .flatMap { `object` ->
                    PreferenceUtils.getInstance(activity).setToken(`object`)
                    val parms = JsonObject()
                    val usher = PushAgent.getInstance(activity)
                    parms.addProperty("token", usher.registrationId)
                    parms.addProperty("type", "ANDROID")
                    userService.sendDeviceTokens(parms)
                }
                .flatMap(UserInfoFunc(userService))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber)

        // Adding the subscription to subscriptions keeps it reachable so it can be cancelled
        // together with the fragment's other requests.
        subscriptions.add(subscription)
    }


    /**
     * Credentials are saved only when both fields are non-empty. autoLogin calls this with null
     * and never sets the fields, so it stores nothing and only moves on to DataLoadingActivity.
     */
    fun loginSuccess(body: JsonElement?) {
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            PreferenceUtils.getInstance(activity).setUsername(username)
            PreferenceUtils.getInstance(activity).setPassword(password)
            PreferenceUtils.getInstance(activity).setUsernameCache(username)
            // Email-shaped usernames are also added to CacheDB. A failure there is swallowed so
            // that it cannot block the login.
            if (CheckUtils.isEmail(username)) {
                val list = ArrayList<String>()
                list.add(username!!)
                try {
                    CacheDB.getInstance(activity).addEmails(list)
                } catch (e: Exception) {

                }

            }
        }
        // With a body, the user is parsed and stored, and the push agent is enabled or disabled
        // according to the saved push preference.
        if (body != null) {
            val user = gson!!.fromJson(body, User::class.java)
            PreferenceUtils.getInstance(activity).setUserinfo(user)
            if (PreferenceUtils.getInstance(activity).pushEnable()) {
                PushAgent.getInstance(activity).enable(null)
            } else {
                PushAgent.getInstance(activity).disable(null)
            }
        }

        // The host activity is finished right after DataLoadingActivity starts, so the login
        // screen is not left behind it.
        startActivity(Intent(activity, DataLoadingActivity::class.java))
        activity.finish()
    }

    /**
     * Uses the stored refresh token. If the access token has not expired yet, login finishes at
     * once; otherwise a refresh is attempted first. Without a refresh token, it only handles the
     * one-time UpdateService start.
     */
    private fun autoLogin() {
        val pref = PreferenceUtils.getInstance(context)
        val refresh_token = pref.getCustomString("oauth_refresh_token")
        if (!CommonUtils.isTextEmpty(refresh_token)) {
            val time = System.currentTimeMillis()
            val expire = pref.expiredTime
            // expiredTime is compared directly with System.currentTimeMillis(). For example, an
            // expiry 1000 later than the current time passes straight to loginSuccess(null).
            if (time < expire) {
                loginSuccess(null)
            } else {
                // The refresh call runs inside flatMap, which is moved to the io scheduler by
                // subscribeOn, and its response body is passed on as a String.
                subscriptions.add(Observable.just(refresh_token).flatMap { s -> Observable.just(NetUtils.getInstance(activity).refreshToken(refresh_token).body()) }
                        .doOnError { e ->
                            Log.v("TAG","onError ==>")
                            Log.d(TAG, "自定义选择器::LoginFragment----autoLogin-doOnError()--")
                        }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : StringSubscriber(actionHandler, activity, false) {
                            override fun onError(e: Throwable?){
                                Log.d(BaseFragment.TAG, "自定义选择器::LoginFragment----autoLogin-onError()--"+e!!.message)
                                super.onError(e)
                                Log.v("TAG","onError in str ==>")
                            }

                            override fun onNetworkError(error: Throwable?) {
                                Log.v("TAG","onNetworkError ==>")
                                Log.d(BaseFragment.TAG, "自定义选择器::LoginFragment----autoLogin-onNetworkError()--"+error!!.message)
                                super.onNetworkError(error)
                            }

                            // An expired session calls clear() instead of the parent handler, and
                            // the user stays on the login screen.
                            override fun onSessionExpired() {
                                Log.v("TAG","onSessionExpired ==>")
                                Log.d(BaseFragment.TAG, "自定义选择器::LoginFragment----autoLogin-onSessionExpired()--")
                                clear()
                            }

                            // The refreshed token JSON replaces the stored token before the login
                            // finishes.
                            override fun onSuccess(s: String?) {
                                pref.setToken(this@LoginFragment.gson!!.fromJson(s, JsonObject::class.java))
                                loginSuccess(null)
                            }
                        }))
            }
        } else {
            val preferenceUtils = PreferenceUtils.getInstance(activity)
            if (!preferenceUtils.isUpdateShowed) {
                activity.startService(Intent(activity, UpdateService::class.java))
                preferenceUtils.isUpdateShowed = true
            }
        }
    }

    /**
     * Registering on attach and unregistering on detach limits ForceEvent delivery to the time the
     * fragment is attached.
     */
    override public fun onAttach(context: Context?) {
        super.onAttach(context)
        EventBus.getDefault().register(this)
    }

    override public fun onDetach() {
        super.onDetach()
        EventBus.getDefault().unregister(this)

    }

    @Subscribe
    fun onEvent(forceEvent: ForceEvent) {
        // With an activity present, it finishes immediately; otherwise the finish is retried
        // through actionHandler after 2000 ms.
        if (activity != null) {
            activity.finish()
        } else {
            actionHandler.postDelayed({ activity.finish() }, 2000)
        }
    }

    private inner class NotEmptyWatcher : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        /**
         * Each edit re-reads both inputs, so the button is enabled only when neither field is
         * empty. For example, "a" with an empty password leaves it disabled.
         */
        override fun afterTextChanged(s: Editable) {
            val btn = view!!.findViewById(R.id.btn_login) as Button
            val username = view!!.findViewById(R.id.et_login_username) as CommonEmailInput
            val password = view!!.findViewById(R.id.et_login_password) as CommonEmailInput
            btn.isEnabled = !TextUtils.isEmpty(username.text) && !TextUtils.isEmpty(password.text)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
