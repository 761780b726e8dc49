/*
 * Edits one or more subsidy promise records in a list driven by
 * ReimburseSubsidyPromiseDetailAdapter; each record is a start/end date range plus four yes/no
 * choices. onCreate copies the caller's full list into allSubsidyPromises. It then seeds
 * subsidyPromises, the rows being edited, with either a new default entry or the entry at the
 * passed position. Adapter callbacks add, delete and date-pick rows, writing straight into
 * subsidyPromises. Saving validates every edited row, merges it back into the full list by id and
 * returns that list as the activity result.
 */
package com.obdevo.chailv.reimburse.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.reimburse.adapter.ReimburseSubsidyPromiseDetailAdapter;
import com.obdevo.chailv.reimburse.entity.ReimburseSubsidyPromise;
import com.obdevo.chailv.utils.DateUtils;
import com.obdevo.chailv.utils.IdGen;
import com.obdevo.chailv.view.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * 报销_承诺详情界面
 */
public class ReimburseSubsidyPromiseDetailActivity extends BaseActivity{

    //传入的数据
    public static final String Intent_items = "detail_items";
    //传入的编辑状态
    public static final String Intent_editing = "editing";
    //传入的编辑位置，方便操作指定数据
    public static String Intent_item_edit_position = "item_edit_position";
    /**
     * Rows shown and edited on screen; the adapter holds this same list, so every change to it
     * must be followed by notifyDataSetChanged.
     */
    private ArrayList<ReimburseSubsidyPromise> subsidyPromises = new ArrayList<>();
    /**
     * Working copy of every promise from the caller, used for overlap checks against rows not on
     * screen and returned on save; it stays empty when the intent carries no list.
     */
    private ArrayList<ReimburseSubsidyPromise> allSubsidyPromises = new ArrayList<>();
    private boolean editing = false;
    private ReimburseSubsidyPromiseDetailAdapter subsidyPromiseDetailAdapter;
    private LoadMoreRecyclerView recyclerView;
    //编辑的位置
    private int editPosition = -1;
    //日期
    private DatePickerDialog datePickerDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reimburse_subsidy_promise_detail);
        //设置标题
        setTitle(getString(R.string.label_subsidy_promise));

        recyclerView = (LoadMoreRecyclerView) findViewById(R.id.recycler);
        //初始化列表
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        //获取传入的数据
        Intent intent = getIntent();
        editing = intent.getBooleanExtra(Intent_editing, false);
        editPosition = intent.getIntExtra(Intent_item_edit_position, -1);
        ArrayList<ReimburseSubsidyPromise> tempSubsidyPromises = (ArrayList<ReimburseSubsidyPromise>) intent.getSerializableExtra(Intent_items);
        if (tempSubsidyPromises != null){
            allSubsidyPromises = new ArrayList<>();
            // Serializing to JSON and parsing back builds fresh objects, so edits change these
            // copies rather than the objects the caller passed in until the result is delivered.
            ArrayList<ReimburseSubsidyPromise> list = gson.fromJson(gson.toJson(tempSubsidyPromises), new TypeToken<ArrayList<ReimburseSubsidyPromise>>() {
            }.getType());

            allSubsidyPromises.addAll(list);
        }
        if (editPosition == -1){
            ReimburseSubsidyPromise reimburseSubsidyPromise = addDefaultReimbursePromise();
            subsidyPromises.add(reimburseSubsidyPromise);
        }else {
            // This row is the same object held in allSubsidyPromises, so field edits show up in
            // both lists at once.
            subsidyPromises.add(allSubsidyPromises.get(editPosition));
        }
        //初始化adapter
        subsidyPromiseDetailAdapter = new ReimburseSubsidyPromiseDetailAdapter(this, subsidyPromises, editing, editPosition);
        subsidyPromiseDetailAdapter.setOnItemListener(new ReimburseSubsidyPromiseDetailAdapter.OnItemListener() {

            @Override
            public void addMore() {
                subsidyPromises.add(addDefaultReimbursePromise());
                subsidyPromiseDetailAdapter.notifyDataSetChanged();
            }

            @Override
            public void delete(final int position) {
                showConfirmDialog("确定删除？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes by adapter position, then uses the removed row's id to drop its
                        // copy from the full list, so a deleted entry is neither returned on save
                        // nor counted in overlap checks.
                        ReimburseSubsidyPromise subsidyPromise = subsidyPromises.remove(position);
                        subsidyPromiseDetailAdapter.notifyDataSetChanged();
                        if (allSubsidyPromises != null && allSubsidyPromises.size() > 0){
                            for (ReimburseSubsidyPromise promise : allSubsidyPromises){
                                if (subsidyPromise.getId().equals(promise.getId())){
                                    allSubsidyPromises.remove(promise);
                                    break;
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void pickDate(int position, TextView textView) {
                showDatePicker(position, textView);
            }
        });
        recyclerView.setAdapter(subsidyPromiseDetailAdapter);

        //禁止刷新和加载功能
        recyclerView.setEnabled(false);
        recyclerView.setEnableLoad(false);
    }

    //创建默认的承诺
    private ReimburseSubsidyPromise addDefaultReimbursePromise() {
        ReimburseSubsidyPromise subsidyPromise = new ReimburseSubsidyPromise();
        String date = DateUtils.getCurrentCommonDate();
        subsidyPromise.setStartDate(date);
        subsidyPromise.setEndDate(date);
        subsidyPromise.setId(IdGen.uuid());

        return subsidyPromise;
    }

    private void showDatePicker(final int position, final TextView textView) {
        //设置默认时区
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
        Calendar date = Calendar.getInstance();
        date.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        String text = textView.getText().toString();
        // With no text yet the picker opens on today; otherwise the shown text is parsed as
        // yyyy/MM/dd to preselect that day.
        if (!TextUtils.isEmpty(text)){
            //设置时间
            long resultTime = DateUtils.getCustomTime(textView.getText().toString(), "yyyy/MM/dd");
            date.setTimeInMillis(resultTime);
        }
        datePickerDialog = new DatePickerDialog(ReimburseSubsidyPromiseDetailActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                datePickerDialog.dismiss();
                //设置默认时区
                TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
                Calendar date = Calendar.getInstance();
                date.setTimeZone(TimeZone.getTimeZone("GMT+08"));
                // DatePicker months are zero-based like Calendar.MONTH, so month goes in unchanged;
                // the time of day is cleared to midnight.
                date.set(year, month, dayOfMonth, 0, 0, 0);
                String newResult = DateUtils.getCommonDate(date.getTimeInMillis());
                // The tapped view's id decides which field receives the date; any other view only
                // gets its text updated and the record is left unchanged.
                if (textView.getId() == R.id.tv_start_time){
                    subsidyPromises.get(position).setStartDate(newResult);
                }else if (textView.getId() == R.id.tv_end_time){
                    subsidyPromises.get(position).setEndDate(newResult);
                }
                textView.setText(newResult);
            }
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Save is offered only in editing mode, so the validation in onOptionsItemSelected never
        // runs when the screen is just viewing.
        if (editing){
            getMenuInflater().inflate(R.menu.menu_save, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save){
            // Validation stops at the first failing row and shows a toast naming it by its 1-based
            // number; returning false leaves the screen open with nothing merged.
            if (subsidyPromises != null) {
                int number = subsidyPromises.size();
                //校验
                for (int i = 0; i < number; i++) {
                    ReimburseSubsidyPromise subsidyPromise = subsidyPromises.get(i);
                    if (TextUtils.isEmpty(subsidyPromise.getStartDate())){
                        Toast.makeText(this, "请选择承诺详情" + (i + 1) + "的出发时间", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    if (TextUtils.isEmpty(subsidyPromise.getEndDate())){
                        Toast.makeText(this, "请选择承诺详情" + (i + 1) + "的到达时间", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    // Dates compare as strings, which orders correctly for zero-padded year-first
                    // text such as the yyyy/MM/dd form read by the picker.
                    if (subsidyPromise.getStartDate().compareTo(subsidyPromise.getEndDate()) > 0){
                        Toast.makeText(this, "承诺详情" + (i + 1) + "的出发时间不能晚于到达时间", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    if (subsidyPromise.getEndDate().compareTo(subsidyPromise.getStartDate()) < 0){
                        Toast.makeText(this, "承诺详情" + (i + 1) + "的到达时间不能早于出发时间", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    // Each of the four choices is null until the user picks one, so null here
                    // means unanswered rather than no.
                    if (subsidyPromise.getParentCompanyBussiness() == null){
                        Toast.makeText(this, "请选择承诺详情" + (i + 1) + "是否东方公司出差", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    if (subsidyPromise.getOfferCar() == null){
                        Toast.makeText(this, "请选择承诺详情" + (i + 1) + "是否提供车辆", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    if (subsidyPromise.getOfferMeal() == null){
                        Toast.makeText(this, "请选择承诺详情" + (i + 1) + "是否提供餐用餐", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    if (subsidyPromise.getOfferAccommodation() == null){
                        Toast.makeText(this, "请选择承诺详情" + (i + 1) + "是否提供住宿", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    //校验时间是否有重叠的内容
                    int subsidyPromiseNumber = subsidyPromises.size();
                    for (int j = 0; j < subsidyPromiseNumber; j++) {
                        ReimburseSubsidyPromise promise = subsidyPromises.get(j);
                        if (!subsidyPromise.getId().equals(promise.getId())){
                            if ((subsidyPromise.getEndDate().compareTo(promise.getStartDate()) >= 0
                                    && subsidyPromise.getStartDate().compareTo(promise.getEndDate()) <= 0)){
                                Toast.makeText(this, "承诺详情" + (i + 1) + "的时间重叠", Toast.LENGTH_SHORT).show();
                                return false;
                            }
                        }
                    }
                    // The same test against the full list catches clashes with entries not being
                    // edited; the id check skips the stored copy of the row under edit.
                    int number1 = allSubsidyPromises.size();
                    for (int j = 0; j < number1; j++) {
                        ReimburseSubsidyPromise promise = allSubsidyPromises.get(j);
                        if (!subsidyPromise.getId().equals(promise.getId())){
                            if ((subsidyPromise.getEndDate().compareTo(promise.getStartDate()) >= 0
                                    && subsidyPromise.getStartDate().compareTo(promise.getEndDate()) <= 0)){
                                Toast.makeText(this, "承诺详情" + (i + 1) + "的时间重叠", Toast.LENGTH_SHORT).show();
                                return false;
                            }
                        }
                    }
                }
                //检测完成，替换数据
                for (ReimburseSubsidyPromise promise : subsidyPromises) {
                    for (ReimburseSubsidyPromise allItem : allSubsidyPromises){
                        if (promise.getId().equals(allItem.getId())){
                            allSubsidyPromises.remove(allItem);
                            break;
                        }
                    }
                    allSubsidyPromises.add(promise);
                }
                Intent intent = new Intent();
                intent.putExtra(Intent_items, allSubsidyPromises);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
