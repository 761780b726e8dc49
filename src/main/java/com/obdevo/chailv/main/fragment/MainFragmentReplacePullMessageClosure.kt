/*
 * Network subscriber for pulled user messages. On success it parses the JSON into a UserMessage
 * list with the fragment's Gson, stores the list in CacheDB, and sets the message-notify
 * preference when the list is non-empty. Network, logic and fatal errors are ignored.
 */
package com.obdevo.chailv.main.fragment

import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.obdevo.chailv.db.CacheDB
import com.obdevo.chailv.message.entity.UserMessage
import com.obdevo.chailv.net.subscriber.NetSubscriber
import com.obdevo.chailv.utils.CommonUtils
import com.obdevo.chailv.utils.PreferenceUtils

import java.util.ArrayList

class MainFragmentReplacePullMessageClosure internal constructor(private val fragment: MainFragmentReplace) : NetSubscriber(fragment.activity) {

    override fun onNetworkError(e: Throwable) {
    }

    override fun onLogicError(rc: Int, msg: String, data: JsonElement?) {
    }

    override fun onFatalError(rc: Int, msg: String, element: JsonElement, requestId: String) {
    }

    override fun onSuccess(data: JsonElement?) {
        val userMessages = fragment.gson.fromJson(data, object : TypeToken<ArrayList<UserMessage>>() {

        }.type) as ArrayList<UserMessage>?
        CacheDB.getInstance(fragment.activity).addMessages(userMessages)
        if (!CommonUtils.isListEmpty(userMessages)) {
            val instance = PreferenceUtils.getInstance(fragment.activity)
            instance.setMessageNotify(true)
        }

        // Runs changeMessageState on actionHandler's looper after the store and flag above, even
        // when the list is empty.
        fragment.actionHandler.post { fragment.changeMessageState() }
    }
}
