/*
 * Shows a list of custom form fields in a RecyclerView and collects the user's answers into
 * finalResult, keyed by list position. Each field gets one of four row types: a single-choice
 * popup, a multi-choice list, a text input, or a read-only detail row. init seeds required fields.
 * setOriginResult loads existing answers into initResult, and onLayout moves each one into
 * finalResult the first time that row is bound. getResult and getResultApply turn finalResult into
 * CustomFieldValue lists, returning null when a required answer is empty or holds the cancel
 * entry. setOriginResult has to run before rows are bound, because onLayout reads initResult only
 * while binding.
 */
package com.obdevo.chailv.applyFor.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.ListPopupWindow
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.coder.zzq.smartshow.a.c_2
import com.obdevo.chailv.R
import com.obdevo.chailv.applyFor.entity.CustomField
import com.obdevo.chailv.applyFor.entity.CustomFieldValue
import com.obdevo.chailv.applyFor.entity.FieldType
import com.obdevo.chailv.base.BaseArrayAdapter
import com.obdevo.chailv.view.adapter.CommonRoundAdapter

/**
 * 准备一个全局容器存放checkbox的选中情况，每当选中改变便更新
 */

class CustomParentAdapter<T:CustomFieldValue>(context: Context, list: ArrayList<T>) : BaseArrayAdapter<T, RecyclerView.ViewHolder>(context, list) {

    /**
     * Maps a list position to the strings the user chose or typed, and a null value means no
     * answer. Required fields have keys from init onward; other fields get a key once their row
     * stores something. Keys are indexes into list, so they stay valid only while the list keeps
     * the same order.
     */
    var finalResult:HashMap<Int,ArrayList<String>?> = HashMap<Int,ArrayList<String>?>(list.size)

    //修改页面的原始初始化数据
    private val initResult:HashMap<Int,ArrayList<String>?> = HashMap<Int,ArrayList<String>?>(list.size)

    //供外界调用，取出用户填写容器，但是注意不能将空容器取出
    fun getResult(showToast:Boolean):List<CustomFieldValue>?{
        if(finalResult != null ){
            // Keeps entries that have a value or belong to a required field. A cleared optional
            // field (null) is dropped, but a required one with null stays so the checks below can
            // reject it.
            var finalCut: Map<Int, ArrayList<String>?> =
                finalResult.filter { it.value != null || (getItem(it.key) as CustomField).required }
            //如果是必填项，则value肯定不能为空
            var result:ArrayList<CustomFieldValue> = ArrayList(finalCut.size)
            // Results follow HashMap iteration order, not necessarily list order, and the first
            // failing entry reached decides which toast is shown and ends the whole call.
            for( value in finalCut!!.entries){
                val item = getItem(value.key) as CustomField
                val customFieldValue = CustomFieldValue(item.fieldId,item.fieldName,item.orderNum,value.value)
                //检验该对象是否满足必填条件
                println("key = ${value.key} & value = ${value.value} when item = ${item.fieldName}")
                // For example, a required field whose value is null or an empty list shows the
                // toast and makes the whole result null, even if every other field is filled.
                if(value.value == null || value.value!!.size == 0){
                    if(item!!.required){
                        if(showToast){
                            Toast.makeText(context,"请填写${item.fieldName}",Toast.LENGTH_SHORT).show()
                        }
                        return null
                    }
                }
                // The single-choice popup puts "取消选择" at index 0, and picking it on a required
                // field stores that text as the answer. So any field whose values contain it is
                // treated as unfilled.
                if(value.value != null && value.value!!.contains("取消选择")){
                    if(showToast){
                        Toast.makeText(context,"请填写${item.fieldName}",Toast.LENGTH_SHORT).show()
                    }
                    return null
                }
                result.add(customFieldValue)
            }
            return result
        }
        if(list.size!= 0){
            Toast.makeText(context,"请填写${list[0].fieldName}",Toast.LENGTH_SHORT).show()
        }else{
            Toast.makeText(context,"基础信息页面，请填写完整",Toast.LENGTH_SHORT).show()
        }

        return null
    }

    //只取出已填写的必填项
    fun getResultApply(showToast: Boolean):List<CustomFieldValue>? {
        // Unlike getResult, this filter keeps only required fields that already have a non-null
        // value, so a missing required field is left out instead of failing. An empty list or the
        // cancel entry still returns null.
        var finalCut: Map<Int, ArrayList<String>?> =
            finalResult.filter { it.value != null && (getItem(it.key) as CustomField).required }
        //如果是必填项，则value肯定不能为空
        var result:ArrayList<CustomFieldValue> = ArrayList(finalCut.size)
        for (value in finalCut!!.entries) {
            val item = getItem(value.key) as CustomField
            val customFieldValue =
                CustomFieldValue(item.fieldId, item.fieldName, item.orderNum, value.value)
            //检验该对象是否满足必填条件
            println("key = ${value.key} & value = ${value.value} when item = ${item.fieldName}")
            if (value.value == null || value.value!!.size == 0) {
                if (item!!.required) {
                    if (showToast) {
                        c_2.i("请填写${item.fieldName}")
                    }
                    return null
                }
            }
            if (value.value != null && value.value!!.contains("取消选择")) {
                if (showToast) {
                    c_2.i("请填写${item.fieldName}")
                }
                return null
            }
            result.add(customFieldValue)
        }
        return result
    }

    /**
     * Seeding required positions with null means getResult sees them even if their row is never
     * bound or scrolled into view, so an untouched required field still fails validation.
     */
    init {
        for((index,item) in list.withIndex()){
            //如果该选项为必填
            if(item is CustomField){
                if(item.required){
                    //将key填好，value填null
                    finalResult.put(index,null)
                }
            }
        }
    }

    /**
     * CHECK_BOX fields map to 2, INPUT fields to 3, every other field type to 1 (single choice),
     * and items that are not CustomField to 0. onCreateViewHolder and onLayout branch on these
     * same numbers.
     */
    override fun getItemViewType(position: Int): Int {
        when(getItem(position)){
            is CustomField->{
                when((getItem(position) as CustomField).fieldType){
                    FieldType.CHECK_BOX->{
                        return 2
                    }
                    FieldType.INPUT->{
                        return 3
                    }else->{
                    return 1
                    }
                }
            }
            else->{
                return 0
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        var viewHolder:RecyclerView.ViewHolder = when(viewType){
            1->{
                val view = LayoutInflater.from(context).inflate(R.layout.item_custom_parent_single,parent,false)
                ViewHolderSingle(view)
            }
            2->{
                val view = LayoutInflater.from(context).inflate(R.layout.item_custom_parent_multi,parent,false)
                ViewHolderMulti(view)
            }
            3->{
                val view = LayoutInflater.from(context).inflate(R.layout.item_custom_parent_text,parent,false)
                ViewHolderText(view)
            }
            else->{
                // Reached for type 0, the non-CustomField items, which use the read-only detail
                // layout.
                val view = LayoutInflater.from(context).inflate(R.layout.item_custom_parent_detail,parent,false)
                ViewHolderDetail(view)
            }
        }
        return viewHolder
    }

    //供外界来初始化更新界面调用的方法，在onLayout之前调用
    fun setOriginResult(values:List<CustomFieldValue>){
        // Pairs each item with its position so that an incoming fieldId can be turned into the key
        // used by finalResult.
        val temp:List<Pair<Int,T>> = list.mapIndexed{ index, t ->  Pair(index,t)}
        values.map {
            // The first item with a matching fieldId wins. If none matches, indexOfFirst returns
            // -1, getOrNull(-1) gives null, and the value is ignored.
            val index: Int = temp.indexOfFirst {  pair-> pair.second.fieldId == it.fieldId  }
            val pair = temp.getOrNull(index)
            pair?.run {
                initResult.put(pair.first,it.fieldValues)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onLayout(holder: RecyclerView.ViewHolder?, position: Int, item: T) {
        var type = getItemViewType(position)
        when(type){
            1->{
                val vholder = holder as ViewHolderSingle
                var itemField = item as CustomField
                //设置单选框的标题
                var spanBuilder = SpannableStringBuilder(itemField.fieldName + if(itemField.required) "*" else "")
                val tv_title = vholder.itemView.findViewById<TextView>(R.id.tv_custom_single)
                tv_title.text = spanBuilder
                //设置相应的下拉选择
                val value = if(itemField.required){
                    // The popup list is "取消选择" followed by the field's own values, so popup index
                    // i is fieldValues[i-1]. For example, fieldValues [A, B] gives [取消选择, A, B],
                    // and tapping index 2 stores [B].
                    var value:ArrayList<String> = arrayListOf("取消选择")
                    // Shows the answer already stored for this position, so a recycled row bound
                    // again keeps its selection. Without a stored answer it shows the prompt
                    // "请点击选择".
                    vholder.itemView.findViewById<TextView>(R.id.sp_custom_single).text = finalResult.get(position)?.getOrNull(0) ?: "请点击选择"
                    value.addAll(itemField.fieldValues!!)
                    value
                }else{
                    var value:ArrayList<String> = arrayListOf("取消选择")
                    vholder.itemView.findViewById<TextView>(R.id.sp_custom_single).text = finalResult.get(position)?.getOrNull(0) ?: "请点击选择"
                    value.addAll(itemField.fieldValues!!)
                    value
                }
                var adapter = CommonRoundAdapter<String>(context,value)
                // A new adapter and popup are built on every bind. The click listener captures the
                // position from this bind and writes to that key.
                var pop = ListPopupWindow(context)
                //点击弹出
                pop.anchorView = vholder.itemView.findViewById<TextView>(R.id.sp_custom_single)
                pop.verticalOffset = -context.resources.getDimensionPixelOffset(R.dimen.common_layout_size_small)
                pop.setAdapter(adapter)
                pop.setOnItemClickListener(object :AdapterView.OnItemClickListener{
                    override fun onItemClick(parent: AdapterView<*>?, view: View?, position1: Int, id: Long) {
                        // On an optional field, index 0 clears the answer to null. On a required
                        // field, index 0 falls to the else branch and stores "取消选择" itself, which
                        // getResult then rejects.
                        if(position1 == 0 && !itemField.required){
                            finalResult.put(position, null)
                            vholder.itemView.findViewById<TextView>(R.id.sp_custom_single).text = "请点击选择"
                        }else {
                            finalResult.put(position, arrayListOf(value[position1]))
                            vholder.itemView.findViewById<TextView>(R.id.sp_custom_single).text = value[position1]
                        }
                        pop.dismiss()
                    }
                })
                //判断该item有没有相应的初始化数据
                initResult.get(position)?.let {
                    // An initial value is applied only if its first entry is one of the offered
                    // options. It then moves into finalResult and initResult is nulled, so later
                    // binds read finalResult. A value that doesn't match stays in initResult.
                    if(value.indexOf(it[0])!= -1) {
                        vholder.itemView.findViewById<TextView>(R.id.sp_custom_single).text = it[0]
                        finalResult.put(position, it)
                        initResult.put(position, null)
                    }
                }
                // Tapping the text opens the popup unless it is already showing.
                vholder.itemView.findViewById<TextView>(R.id.sp_custom_single).setOnClickListener({
                    if(!pop.isShowing){
                        pop.show()
                    }
                })
            }
            2->{
                val vholder = holder as ViewHolderMulti
                var itemField = item as CustomField
                //设置checkbox标题
                var spanBuilder = SpannableStringBuilder(itemField.fieldName + if(itemField.required) "*" else "")
                val tv_title = vholder.itemView.findViewById<TextView>(R.id.tv_custom_multi)
                tv_title.text = spanBuilder
                //设置recyclerview
                var adapter = CustomMultiAdapter(context,itemField.fieldValues!!)
                // Every check change from the child adapter replaces the whole stored list for
                // this position, null included.
                adapter.listener = object : CustomMultiAdapter.OnMultiCheckListener{
                    override fun onCheckChange(result: ArrayList<String>?) {
                        this@CustomParentAdapter.finalResult.put(position,result)
                    }
                }
                //初始化初始界面
                (initResult.get(position) ?: finalResult.get(position))?.let {
                    adapter.initCheck(it)
                    //初始化结果容器
                    finalResult.put(position,it)
                    initResult.put(position, null)
                }
                vholder.itemView.findViewById<RecyclerView>(R.id.rv_custom_multi).adapter = adapter
                vholder.itemView.findViewById<RecyclerView>(R.id.rv_custom_multi).layoutManager = LinearLayoutManager(context)
            }
            3->{
                val vholder = holder as ViewHolderText
                var itemField = item as CustomField
                //设置标题
                var spanBuilder = SpannableStringBuilder(itemField.fieldName + if(itemField.required) "*" else "")
                val tv_title = vholder.itemView.findViewById<TextView>(R.id.tv_custom_text)
                tv_title.text = spanBuilder
                //设置初始化数据
                val initData = initResult.get(position)
                //设置文本变化回调
                val et_custom = vholder.itemView.findViewById<EditText>(R.id.et_custom)
                (et_custom.getTag(R.id.et_custom) as? TextWatcher)?.let { et_custom.removeTextChangedListener(it) }
                // The watcher from this holder's earlier bind was detached just above. That keeps
                // this setText from writing the restored text into the position the holder showed
                // before.
                et_custom.setText(finalResult.get(position)?.getOrNull(0) ?: "")
                val watcher = object:TextWatcher{
                    override fun afterTextChanged(s: Editable?) {
                        Log.v("TAG","s = $s")
                        // Every edit overwrites the value. Clearing a required box stores null,
                        // so a required text field left empty fails getResult.
                        finalResult.put(position,s?.toString()?.let{ if (it.isEmpty() && itemField.required) null else arrayListOf(it) })
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                    }

                }
                // The watcher is added only after the stored text is restored, so the restore is
                // not written back into finalResult.
                et_custom.addTextChangedListener(watcher)
                // Keeping the watcher in the view's tag lets the next bind of this holder find it
                // and remove it.
                et_custom.setTag(R.id.et_custom, watcher)
                //接着设置输入框提示
                vholder.itemView.findViewById<EditText>(R.id.et_custom).hint = "请填写${itemField.fieldName}"
                //如果有初始化数据
                initData?.let {
                    // The watcher is already attached here, so this setText runs afterTextChanged
                    // and stores the first entry. The put that follows then overwrites it with the
                    // full initial list.
                    vholder.itemView.findViewById<EditText>(R.id.et_custom).setText(initData!![0])
                    finalResult.put(position,it)
                    //用完即销毁
                    initResult.put(position,null)
                }

            }
            else->{
                // Detail rows only display data. They never write to finalResult, so they take no
                // part in getResult or getResultApply.
                val vholder = holder as ViewHolderDetail
                var itemField = item!!
                vholder.itemView.findViewById<TextView>(R.id.tv_custom_detail).text = itemField.fieldName
                vholder.itemView.findViewById<RecyclerView>(R.id.rv_custom_detail).layoutManager = LinearLayoutManager(context)
                // Shows the item's fieldValues through a nested list with its own vertical
                // LinearLayoutManager.
                vholder.itemView.findViewById<RecyclerView>(R.id.rv_custom_detail).adapter = CustomDetailAdapter(context,itemField.fieldValues)
            }
        }
    }

    /**
     * The holders carry no fields. Every bind looks its views up again with findViewById on
     * itemView.
     */
    class ViewHolderDetail(view:View):RecyclerView.ViewHolder(view)

    class ViewHolderText(view:View):RecyclerView.ViewHolder(view)

    class ViewHolderMulti(view:View):RecyclerView.ViewHolder(view)

    class ViewHolderSingle(view:View):RecyclerView.ViewHolder(view)

}
