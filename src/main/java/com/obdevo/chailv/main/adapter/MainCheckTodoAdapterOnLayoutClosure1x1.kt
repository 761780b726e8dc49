/*
 * Wraps one adapter's onNotCheckClickListener as a mutable property reference; get and set read
 * and write that property on the bound adapter.
 */
package com.obdevo.chailv.main.adapter

import android.view.View
import kotlin.jvm.internal.MutablePropertyReference0Impl

// Bound reference to MainCheckTodoAdapter.onNotCheckClickListener
internal class MainCheckTodoAdapterOnLayoutClosure1x1(adapter: MainCheckTodoAdapter) : MutablePropertyReference0Impl(
    adapter, MainCheckTodoAdapter::class.java, "onNotCheckClickListener",
    "getOnNotCheckClickListener()Lkotlin/jvm/functions/Function1;", 0) {

    /**
     * Reading before a listener is assigned throws, because the property is lateinit.
     */
    override fun get(): Any? {
        return (receiver as MainCheckTodoAdapter).onNotCheckClickListener
    }

    @Suppress("UNCHECKED_CAST")
    override fun set(value: Any?) {
        (receiver as MainCheckTodoAdapter).onNotCheckClickListener = value as (View) -> Unit
    }
}
