/*
 * Shows a login form and signs the user in, either from a stored refresh token as soon as the view
 * is inflated or from the typed username and password. A manual login chains three network calls
 * on an IO thread: token fetch, push device-token upload, then user-info fetch. The result is
 * delivered on the main thread to loginSuccess, which saves credentials and profile, sets up push,
 * opens DataLoadingActivity and finishes the host activity. The username and password fields are
 * shared state, copied from the inputs by the button and by the keyboard Send action just before
 * login() reads them. The forgot-password and register links swap in RegisterFragment, and an
 * EventBus ForceEvent closes the activity.
 */
package com.obdevo.chailv.user.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.obdevo.chailv.R
import com.obdevo.chailv.base.BaseFragment
import com.obdevo.chailv.db.CacheDB
import com.obdevo.chailv.guide.DataLoadingActivity
import com.obdevo.chailv.net.NetUtils
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber
import com.obdevo.chailv.net.subscriber.StringSubscriber
import com.obdevo.chailv.setting.UpdateService
import com.obdevo.chailv.setting.event.ForceEvent
import com.obdevo.chailv.user.User
import com.obdevo.chailv.user.UserService
import com.obdevo.chailv.user.register.RegisterFragment
import com.obdevo.chailv.utils.CheckUtils
import com.obdevo.chailv.utils.CommonUtils
import com.obdevo.chailv.utils.PreferenceUtils
import com.obdevo.chailv.view.CommonEmailInput
import com.umeng.message.PushAgent
import com.umeng.message.UTrack

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class LoginFragment : BaseFragment(), View.OnClickListener {

    /**
     * Both fields are filled only just before login(); auto-login never sets them, so loginSuccess
     * then skips saving credentials because its non-empty check fails.
     */
    private var username: String? = null
    private var password: String? = null

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        rootView = inflater.inflate(R.layout.fragment_login, container, false)

        // Runs before onViewCreated wires the listeners, so a still-valid cached token can finish
        // the activity before the form is ever used.
        autoLogin()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each input gets its own watcher, and each watcher re-checks both inputs, so the login
        // button is enabled only when neither field is empty.
        this.view!!.findViewById<CommonEmailInput>(R.id.et_login_username)
                .addTextChangedListener(NotEmptyWatcher())
        this.view!!.findViewById<CommonEmailInput>(R.id.et_login_password)
                .addTextChangedListener(NotEmptyWatcher())
        this.view!!.findViewById<CommonEmailInput>(R.id.et_login_password)
                .setOnEditorActionListener(object : TextView.OnEditorActionListener {
                    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                        // The password field's Send action works like the login button, first
                        // hiding the soft keyboard if the input method is active.
                        if (actionId == EditorInfo.IME_ACTION_SEND) {
                            v.context.run {
                                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                if (imm.isActive) {
                                    imm.hideSoftInputFromWindow(v.applicationWindowToken, 0)
                                }
                            }

                            username = this@LoginFragment.view!!.findViewById<CommonEmailInput>(R.id.et_login_username).text.toString()
                            password = this@LoginFragment.view!!.findViewById<CommonEmailInput>(R.id.et_login_password).text.toString()
                            login()
                            // Returning true consumes the Send action; any other action returns
                            // false so default editor handling still runs.
                            return true
                        }
                        return false
                    }
                })
        this.view!!.findViewById<Button>(R.id.btn_login).setOnClickListener(this)
        this.view!!.findViewById<TextView>(R.id.tv_forget).setOnClickListener(this)
        this.view!!.findViewById<TextView>(R.id.tv_register).setOnClickListener(this)

        this.view!!.findViewById<TextView>(R.id.tv_register).visibility = View.VISIBLE

        // Prefills the username that loginSuccess last saved into usernameCache.
        this.view!!.findViewById<CommonEmailInput>(R.id.et_login_username)
                .setText(PreferenceUtils.getInstance(activity).usernameCache)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_login -> {
                username = view!!.findViewById<CommonEmailInput>(R.id.et_login_username).text.toString()
                password = view!!.findViewById<CommonEmailInput>(R.id.et_login_password).text.toString()
                login()
            }
            R.id.tv_forget -> {
                turnToForget()
            }
            R.id.tv_register -> {
                turnToReg()
            }
        }
    }

    /**
     * Opens RegisterFragment in layout_replace with the typed username as its "username" argument
     * and no start_type, unlike turnToForget. replace is committed without a back-stack entry.
     */
    private fun turnToReg() {
        val fragment = RegisterFragment()

        val args = Bundle()
        args.run {
            putString("username", view!!.findViewById<CommonEmailInput>(R.id.et_login_username).text.toString())
        }
        fragment.arguments = args

        activity.run {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.layout_replace, fragment).commit()
        }
    }

    private fun turnToForget() {
        val fragment = RegisterFragment()

        val args = Bundle()
        args.run {
            //start_type 0：从忘记密码进入
            putInt("start_type", 0)
            putString("username", view!!.findViewById<CommonEmailInput>(R.id.et_login_username).text.toString())
        }
        fragment.arguments = args

        fragmentManager!!.beginTransaction()
                .replace(R.id.layout_replace, fragment).commit()
    }

    /**
     * Called with user JSON after a manual login, or with null after auto-login. Null skips the
     * profile and push setup, but DataLoadingActivity is still opened.
     */
    fun loginSuccess(data: JsonElement?) {
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            PreferenceUtils.getInstance(activity).username = username
            PreferenceUtils.getInstance(activity).password = password
            PreferenceUtils.getInstance(activity).usernameCache = username
            // Only email-shaped usernames are added to the cached email list, and an exception
            // there is swallowed so login still completes.
            if (CheckUtils.isEmail(username)) {
                val emails = ArrayList<String>()
                emails.add(username!!)
                try {
                    CacheDB.getInstance(activity).addEmails(emails)
                } catch (e: Exception) {
                }
            }
        }
        if (data != null) {
            val user = gson.fromJson(data, User::class.java)
            PreferenceUtils.getInstance(activity).userinfo = user

            //添加push
            if (PreferenceUtils.getInstance(activity).pushEnable()) {
                PushAgent.getInstance(activity).enable(null)
                PushAgent.getInstance(activity).addExclusiveAlias("userId", user.userId, object : UTrack.ICallBack {
                    override fun onMessage(isSuccess: Boolean, message: String?) {
                    }
                })
            } else {
                PushAgent.getInstance(activity).disable(null)
            }
        }
        // Starts DataLoadingActivity with simple_data set to 1, then finishes the host activity so
        // Back does not return to the login screen.
        val intent = Intent(activity, DataLoadingActivity::class.java)
        intent.run {
            putExtra("simple_data", 1)
        }
        startActivity(intent)

        activity.finish()
    }

    /**
     * The first flatMap stores the returned token in preferences, then uploads the push
     * registration id. Only after that upload is user info requested, and its data is what reaches
     * onSuccess.
     */
    private fun login() {
        val service = NetUtils.getInstance(activity).retrofit.create(UserService::class.java)
        val subscription = NetUtils.getInstance(activity)
                .token(username, password)
                .flatMap {
                    PreferenceUtils.getInstance(activity).token = it
                    val body = JsonObject()
                    val pushAgent = PushAgent.getInstance(activity)
                    body.addProperty("token", pushAgent.registrationId)
                    service.sendDeviceToken(body)
                }
                .flatMap { service.getUserInfo() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : NetHandleSubscriber(actionHandler, activity) {
                    override fun onSuccess(data: JsonElement?) {
                        loginSuccess(data)
                    }

                    override fun onLogicError(rc: Int, msg: String, data: JsonElement?) {
                        when (rc) {
                            // For 1001, data must hold an int: -1 shows the admin-disabled toast,
                            // and any other value i is shown as i + 1 (data 2 shows 3). Every code
                            // handled in this when sends message 1001 to actionHandler before its
                            // toast.
                            1001 -> {
                                actionHandler.sendEmptyMessage(1001)
                                data!!.asInt.let { i ->
                                    if (i == -1) {
                                        Toast.makeText(activity, R.string.account_disabled_by_admin, Toast.LENGTH_SHORT).show()
                                    } else {
                                        Toast.makeText(activity, getString(R.string.retry_approach_limit, i + 1), Toast.LENGTH_SHORT).show()
                                    }
                                }
                            }
                            2000, 2001 -> {
                                actionHandler.sendEmptyMessage(1001)
                                Toast.makeText(activity, R.string.wrong_username_or_password, Toast.LENGTH_SHORT).show()
                            }
                            2014 -> {
                                actionHandler.sendEmptyMessage(1001)
                                Toast.makeText(activity, R.string.account_not_verified, Toast.LENGTH_SHORT).show()
                            }
                            else -> {
                                // Codes not listed above fall back to NetHandleSubscriber's own
                                // handling.
                                super.onLogicError(rc, msg, data)
                            }
                        }
                    }

                    // An expired session during manual login calls clear() and shows a fixed toast
                    // instead of the per-code messages.
                    override fun onSessionExpired() {
                        clear()
                        Toast.makeText(activity, "账号密码错误或未激活", Toast.LENGTH_SHORT).show()
                    }
                })
        // Added to the fragment's subscriptions, as is the refresh request in autoLogin.
        subscriptions.add(subscription)
    }

    /**
     * Runs inside the PreferenceUtils instance's scope, so getCustomString and expiredTime are
     * read from that preferences object.
     */
    private fun autoLogin() {
        //根据token判断。
        PreferenceUtils.getInstance(context).run {
            val token = getCustomString("oauth_refresh_token")
            // There are three branches. With a token and the current time before expiredTime,
            // login finishes at once. With a token past expiry, it is refreshed first. With no
            // token, only the update check runs.
            if (!CommonUtils.isTextEmpty(token)) {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis < expiredTime) {
                    loginSuccess(null)
                } else {
                    // refreshToken is called directly and its body() is wrapped in a new
                    // Observable, so that call blocks. subscribeOn(io) keeps this blocking call
                    // off the main thread.
                    val subscription = Observable.just(token)
                            .flatMap {
                                Observable.just(NetUtils.getInstance(activity)
                                        .refreshToken(token).body())
                            }
                            .doOnError {
                                Log.v("TAG", "onError ==>")
                            }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : StringSubscriber(actionHandler, activity, false) {
                                override fun onSuccess(string: String?) {
                                    // The refreshed token JSON is parsed and saved through
                                    // setToken before loginSuccess(null) opens the next screen.
                                    setToken(gson.fromJson(string, JsonObject::class.java))
                                    loginSuccess(null)
                                }

                                override fun onSessionExpired() {
                                    Log.v("TAG", "onSessionExpired ==>")
                                    // An expired refresh calls clear(), and the login form stays
                                    // in place for manual entry.
                                    clear()
                                }

                                override fun onNetworkError(e: Throwable?) {
                                    Log.v("TAG", "onNetworkError ==>")
                                    super.onNetworkError(e)
                                }

                                override fun onError(e: Throwable?) {
                                    super.onError(e)
                                    Log.v("TAG", "onError in str ==>")
                                }
                            })
                    this@LoginFragment.subscriptions.add(subscription)
                }
            } else {
                // With no stored token, UpdateService is started at most once, because
                // isUpdateShowed is set right after starting it.
                activity.run {
                    //如果有更新，没登陆上，就检查更新
                    val property = PreferenceUtils.getInstance(this)
                    if (!property.isUpdateShowed) {
                        activity.startService(Intent(activity, UpdateService::class.java))
                        PreferenceUtils.getInstance(this).isUpdateShowed = true
                    }
                }
            }
        }
    }

    //EventBus
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Registering in onAttach and unregistering in onDetach means ForceEvent is delivered only
        // while the fragment is attached.
        EventBus.getDefault().register(this)
    }

    override fun onDetach() {
        super.onDetach()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEvent(event: ForceEvent) {
        // Finishes the host activity at once if there is one; otherwise it tries again through
        // actionHandler after 2000 ms.
        if (activity != null) {
            activity!!.finish()
        } else {
            actionHandler.postDelayed({
                activity!!.finish()
            }, 2000L)
        }
    }

    private inner class NotEmptyWatcher : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable) {
            // Recomputed after every edit of either field: the button is enabled only when both
            // the username and password texts are non-empty.
            view!!.findViewById<Button>(R.id.btn_login).isEnabled = !TextUtils.isEmpty(
                    view!!.findViewById<CommonEmailInput>(R.id.et_login_username).text) && !TextUtils.isEmpty(
                    view!!.findViewById<CommonEmailInput>(R.id.et_login_password).text)
        }
    }
}
