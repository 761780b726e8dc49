/*
 * Handles the home notice response. The data is parsed into a KeyValue, and when that model is
 * present and enabled, its value string is parsed again as a JSON object whose title and url drive
 * the notice TextView. Clicking the notice opens SimpleWebPageActivity with the url passed as the
 * "simple_data" extra. A null or disabled model hides the view instead.
 */
package com.obdevo.chailv.main.fragment

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.TextView

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.obdevo.chailv.R
import com.obdevo.chailv.web.SimpleWebPageActivity
import com.obdevo.chailv.keyValue.KeyValue
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber

class MainFragmentReplaceQueryNoticeClosure internal constructor(private val fragment: MainFragmentReplace, handler: Handler, context: Context, handle: Boolean, isCache: Boolean) : NetHandleSubscriber(handler, context, handle, isCache) {

    override fun onSuccess(data: JsonElement?) {
        val model = fragment.gson.fromJson(data, KeyValue::class.java)
        if (model != null && model.isEnable) {
            val jsonObject = fragment.gson.fromJson(model.value, JsonObject::class.java)
            // The value JSON must carry string title and url fields.
            val title = jsonObject.get("title").asString
            val url = jsonObject.get("url").asString
            fragment.view!!.findViewById<TextView>(R.id.tv_main_notice).text = title
            fragment.view!!.findViewById<TextView>(R.id.tv_main_notice).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    var intent = Intent(fragment.activity, SimpleWebPageActivity::class.java)
                    intent.putExtra("simple_data", url)
                    fragment.startActivity(intent)
                }
            })
            fragment.view!!.findViewById<TextView>(R.id.tv_main_notice).visibility = View.VISIBLE
        } else {
            // GONE rather than INVISIBLE, so the hidden notice takes no layout space.
            fragment.view!!.findViewById<TextView>(R.id.tv_main_notice).visibility = View.GONE
        }
    }
}
