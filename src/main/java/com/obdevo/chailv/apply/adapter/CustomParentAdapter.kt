/*
 * Renders a list of custom form fields as RecyclerView rows and collects the user's answers.
 * getItemViewType maps each item to one of four row types: single choice, multi choice, text
 * input, or a read-only detail list. Answers are stored in finalResult, keyed by list position.
 * setOriginResult stages prefilled values in initResult, and each value is applied and cleared the
 * first time its row is bound. getResult then checks required fields and turns the stored answers
 * into CustomFieldValue objects, so it should run after the user has finished editing.
 */
package com.obdevo.chailv.apply.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.ListPopupWindow
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.obdevo.chailv.R
import com.obdevo.chailv.apply.entity.CustomField
import com.obdevo.chailv.apply.entity.CustomFieldValue
import com.obdevo.chailv.apply.entity.FieldType
import com.obdevo.chailv.base.BaseArrayAdapter
import com.obdevo.chailv.view.adapter.CommonRoundAdapter

class CustomParentAdapter<T : CustomFieldValue>(context: Context, list: ArrayList<T>) : BaseArrayAdapter<T, RecyclerView.ViewHolder>(context, list) {
    class ViewHolderSingle(view: View) : RecyclerView.ViewHolder(view)
    class ViewHolderMulti(view: View) : RecyclerView.ViewHolder(view)
    class ViewHolderText(view: View) : RecyclerView.ViewHolder(view)
    class ViewHolderDetail(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Holds one answer list per list position, and null means unanswered. Required fields get a
     * null entry at construction so getResult checks them even if their rows are never bound.
     * Optional fields get an entry only once they are answered or prefilled.
     */
    var finalResult: HashMap<Int, ArrayList<String>?> = HashMap(list.size)
    /**
     * Holds prefilled values by position. An entry is set to null once its row applies it, so
     * later rebinds read finalResult instead.
     */
    private val initResult: HashMap<Int, ArrayList<String>?> = HashMap(list.size)

    init {
        /**
         * Only required CustomField items are seeded; for example, a three-item list whose only
         * required field is at index 1 yields {1=null}.
         */
        list.forEachIndexed { index, item ->
            if (item is CustomField && item.required) {
                finalResult.put(index, null)
            }
        }
    }

    /**
     * The viewType codes come from getItemViewType, and any code other than 1, 2 or 3 falls to the
     * detail layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_custom_parent_single, parent, false)
                ViewHolderSingle(view)
            }
            2 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_custom_parent_multi, parent, false)
                ViewHolderMulti(view)
            }
            3 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_custom_parent_text, parent, false)
                ViewHolderText(view)
            }
            else -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_custom_parent_detail, parent, false)
                ViewHolderDetail(view)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onLayout(holder: RecyclerView.ViewHolder?, position: Int, item: T?) {
        when (getItemViewType(position)) {
            1 -> {
                val holderSingle = holder as ViewHolderSingle
                item as CustomField

                // The span covers only the last character, which for required fields is the
                // appended star.
                val sequence = SpannableStringBuilder("${item.fieldName}${if (item.required) "*" else ""}")
                if (item.required) {
                    val parseColor = Color.parseColor("#dee21c1c")
                    sequence.setSpan(ForegroundColorSpan(parseColor), sequence.length - 1, sequence.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                holderSingle.itemView.findViewById<TextView>(R.id.tv_custom_single).text = sequence

                val value: ArrayList<String>
                // Optional fields get an extra first entry that the click handler treats as
                // clearing the answer, so popup indices are shifted by one. For options [A, B],
                // picking B gives pos 2.
                if (item.required) {
                    value = item.fieldValues!!
                } else {
                    value = arrayListOf("取消选择")
                    value.addAll(item.fieldValues!!)
                }
                holderSingle.itemView.findViewById<TextView>(R.id.sp_custom_single).text = finalResult[position]?.getOrNull(0) ?: "请点击选择"
                val adapter = CommonRoundAdapter(context, value)
                // A new popup is built on every bind, and its listener captures this bind's
                // position and option list.
                val pop = ListPopupWindow(context)
                pop.anchorView = holderSingle.itemView.findViewById(R.id.sp_custom_single)
                pop.verticalOffset = -context.resources.getDimensionPixelOffset(R.dimen.common_layout_size_small)
                pop.setAdapter(adapter)
                // Optional fields store null for pos 0, and every other pick stores a one-element
                // list, such as [B].
                pop.setOnItemClickListener { _, _, pos, _ ->
                    if (pos == 0 && !item.required) {
                        finalResult.put(position, null)
                        holderSingle.itemView.findViewById<TextView>(R.id.sp_custom_single).text = "请点击选择"
                    } else {
                        finalResult[position] = arrayListOf(value[pos])
                        holderSingle.itemView.findViewById<TextView>(R.id.sp_custom_single).text = value[pos]
                    }
                    pop.dismiss()
                }

                // A prefilled value is shown only if its first string appears in the option list
                // built above; otherwise it stays staged and is not recorded.
                val result = initResult[position]
                if (result != null && value.indexOf(result[0]) != -1) {
                    holderSingle.itemView.findViewById<TextView>(R.id.sp_custom_single).text = result[0]
                    finalResult.put(position, result)
                    initResult.put(position, null)
                }

                holderSingle.itemView.findViewById<TextView>(R.id.sp_custom_single).setOnClickListener {
                    pop.show()
                }
            }
            2 -> {
                val holderMulti = holder as ViewHolderMulti
                item as CustomField
                val sequence = SpannableStringBuilder("${item.fieldName}${if (item.required) "*" else ""}")
                if (item.required) {
                    val parseColor = Color.parseColor("#dee21c1c")
                    sequence.setSpan(ForegroundColorSpan(parseColor), sequence.length - 1, sequence.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                holderMulti.itemView.findViewById<TextView>(R.id.tv_custom_multi).text = sequence

                // A new CustomMultiAdapter is made per bind, and each check change replaces this
                // position's whole answer with the checked list.
                val adapter = CustomMultiAdapter(context, item.fieldValues!!)
                adapter.listener = object : CustomMultiAdapter.OnMultiCheckListener {
                    override fun onCheckChange(checked: ArrayList<String>?) {
                        finalResult.put(position, checked)
                    }
                }

                // A staged prefill wins; otherwise the earlier answer restores the checks when the
                // row is rebound.
                val result = initResult[position] ?: finalResult[position]
                if (result != null) {
                    adapter.initCheck(result)
                    finalResult.put(position, result)
                    initResult.put(position, null)
                }

                holderMulti.itemView.findViewById<RecyclerView>(R.id.rv_custom_multi).adapter = adapter
                // The nested list is laid out vertically.
                holderMulti.itemView.findViewById<RecyclerView>(R.id.rv_custom_multi).layoutManager = LinearLayoutManager(context)
            }
            3 -> {
                val holderText = holder as ViewHolderText
                item as CustomField
                val sequence = SpannableStringBuilder("${item.fieldName}${if (item.required) "*" else ""}")
                if (item.required) {
                    val parseColor = Color.parseColor("#dee21c1c")
                    sequence.setSpan(ForegroundColorSpan(parseColor), sequence.length - 1, sequence.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                holderText.itemView.findViewById<TextView>(R.id.tv_custom_text).text = sequence

                // This is read before the watcher is attached and applied after it, so the staged
                // value is not lost if the text change fires the watcher.
                val result = initResult[position]

                holderText.itemView.findViewById<EditText>(R.id.et_custom).hint = "请填写${item.fieldName}"
                // The watcher attached on an earlier bind of a recycled holder is removed before a
                // new one is added.
                val editText = holderText.itemView.findViewById<EditText>(R.id.et_custom)
                (editText.tag as? TextWatcher)?.let { editText.removeTextChangedListener(it) }
                // The watcher captures this bind's position and item, which is why the one from a
                // previous bind must be detached.
                val watcher = object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        Log.v("TAG", "s = $s")
                        // Clearing a required field stores null, so it counts as unanswered.
                        finalResult.put(position, if (s != null && (s.isNotEmpty() || !item.required)) arrayListOf(s.toString()) else null)
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                    }

                }
                editText.addTextChangedListener(watcher)
                // The tag holds the watcher so the next bind of this holder can remove it.
                editText.tag = watcher

                // setText fires the new watcher, which records the text; the assignment then
                // stores the staged list itself.
                if (result != null) {
                    holderText.itemView.findViewById<EditText>(R.id.et_custom).setText(result[0])
                    finalResult[position] = result
                    initResult[position] = null
                }

            }
            else -> {
                // Detail rows only display the field name and a nested list of its values, and
                // they never write to finalResult.
                val holderDetail = holder as ViewHolderDetail
                holderDetail.itemView.findViewById<TextView>(R.id.tv_custom_detail).text = item!!.fieldName
                holderDetail.itemView.findViewById<RecyclerView>(R.id.rv_custom_detail).layoutManager = LinearLayoutManager(context)
                holderDetail.itemView.findViewById<RecyclerView>(R.id.rv_custom_detail).adapter =
                        CustomDetailAdapter(context, item.fieldValues)
            }
        }
    }

    /**
     * Items that are not CustomField map to 0, INPUT maps to 3, CHECK_BOX maps to 2, and every
     * other field type maps to 1.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when (item) {
            is CustomField -> when (item.fieldType) {
                FieldType.INPUT -> 3
                FieldType.CHECK_BOX -> 2
                else -> 1
            }
            else -> 0
        }
    }

    // Returns null (after showing a toast) when a required field has no value
    fun getResult(): List<CustomFieldValue>? {
        // Entries that hold a value are kept, along with null entries of required fields. Cleared
        // optional answers are dropped. Every key is assumed to be a CustomField position, which
        // holds because only the three field row types write to the map.
        val receiver = finalResult.filter {
            val item = getItem(it.key) as CustomField
            it.value != null || item.required
        }
        val array = receiver.map {
            val item = getItem(it.key) as CustomField
            val value = CustomFieldValue(item.fieldId, item.fieldName, item.orderNum, it.value)
            println("key = ${it.key} & value = ${it.value} when item = ${item.fieldName}")
            // A null or empty list on a required field shows a toast, and the non-local return
            // makes getResult return null at the first failure, checked in HashMap order rather
            // than list order.
            if ((it.value == null || it.value!!.size == 0) && item.required) {
                Toast.makeText(context, "请填写${item.fieldName}", Toast.LENGTH_LONG).show()
                return null
            }
            value
        }
        return array
    }

    /**
     * Each value is matched to the first list item with the same fieldId, and its fieldValues are
     * staged at that item's index. Nothing is refreshed, so rows that are already bound pick a
     * value up only when they are rebound.
     */
    fun setOriginResult(values: List<CustomFieldValue>) {
        val pairs = list.mapIndexed { index, t ->
            Pair(index, t)
        }
        values.forEach { value ->
            val index = pairs.indexOfFirst {
                it.second.fieldId == value.fieldId
            }
            // If no item matches, indexOfFirst gives -1, getOrNull returns null, and the value is
            // skipped.
            val pair = pairs.getOrNull(index)
            if (pair != null) {
                initResult[pair.first] = value.fieldValues
            }
        }
    }

}
