/*
 * Shows travel expense plan applications in two tabs: the user's own applications and those
 * waiting for the user's approval. On the first tab it fetches the server's application list page
 * by page, stores each entry in the local database, and then rebuilds the list from stored rows
 * whose cl_id starts with "22". With no network, or when a request fails, it shows those stored
 * rows directly. The approval tab posts a query and shows the returned entries from memory. Both
 * paths end in dealData, which groups entries into an expandable list whose child clicks open a
 * detail screen.
 */
package com.obdevo.chailv.expenseplan;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseRequestCallBack;
import com.obdevo.chailv.database.DBManager;
import com.obdevo.chailv.expense.view.ExpenseListMorePopWindow;
import com.obdevo.chailv.expenseplan.adapter.PlanListAdapter;
import com.obdevo.chailv.expenseplan.detail.CheckListDetail;
import com.obdevo.chailv.expenseplan.detail.PlanListDetail;
import com.obdevo.chailv.expenseplan.entity.ApplyInfo;
import com.obdevo.chailv.expenseplan.entity.OrderArr;
import com.obdevo.chailv.utils.DateTimeUtils;
import com.obdevo.chailv.utils.ToastUtils;
import com.obdevo.chailv.utils.phone.PhoneNetUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;
import com.umeng.message.PushAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlanList extends BaseActivity implements View.OnClickListener{
    private ExpandableListView el;
    private ImageView iv_more;

    private RadioGroup radioGroup;
    private RadioButton rb_left;
    private RadioButton rb_right;

    private List<ApplyInfo> listData;
    private List<ApplyInfo> listCheck;

    private PlanListAdapter adapter;
    private static final int ITEM_DETAIL_CODE=20;

    /**
     * page is the next page to ask for, and totalPages stays -1 until a response arrives;
     * dealState resets both after the last page so the next load starts again at page 0.
     */
    private int page=0;
    private int totalPages=-1;

    private DBManager dbManager;
    private TextView tv_no_data;

    /**
     * Read from the "sms_tag" extra; onResume switches to the approval tab once when it equals
     * "check", then clears it so later resumes follow the selected tab.
     */
    private String tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plan_list_layout);
        PushAgent.getInstance(this).onAppStart();
        initView();
        initData();
    }

    @Override
    protected void initView() {
        ImageView iv_close=(ImageView)findViewById(R.id.iv_back);
        iv_close.setOnClickListener(this);
        iv_more=(ImageView)findViewById(R.id.iv_more);
        iv_more.setOnClickListener(this);
        iv_more.setVisibility(View.VISIBLE);

        TextView tv_title=(TextView)findViewById(R.id.tv_title_name);
        tv_title.setText(R.string.plan_form);
        findViewById(R.id.iv_save).setVisibility(View.GONE);

        radioGroup=(RadioGroup)findViewById(R.id.rg_list);
        radioGroup.setOnCheckedChangeListener(new MyCheckedChangeListener());
        rb_left=(RadioButton)findViewById(R.id.rb_account);
        rb_left.setText(R.string.my_travel);
        rb_right=(RadioButton)findViewById(R.id.rb_reimbursement);
        rb_right.setText(R.string.plan_wait_check);

        el=(ExpandableListView) findViewById(R.id.el_expense_list);
        tv_no_data=(TextView)findViewById(R.id.tv_no_data);
        el.setEmptyView(tv_no_data);
    }

    @Override
    protected void initData() {
        tag=getIntent().getStringExtra("sms_tag");
        dbManager=new DBManager(PlanList.this);
        // Created once and reused; setAdapterById clears it before each approval query so entries
        // from earlier queries are not shown twice.
        listCheck=new ArrayList<ApplyInfo>();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                super.onBackPressed();
                break;
            case R.id.iv_more:
                ExpenseListMorePopWindow expenseListMorePopWindow = new ExpenseListMorePopWindow(this,22);
                expenseListMorePopWindow.showAsDropDown(iv_more);
                break;
        }
    }

    /**
     * Empties the current adapter first, so the old tab's rows disappear while the new tab's
     * request is pending.
     */
    private void setAdapterById(int checkedId){

        if (adapter!=null){
            adapter.clearItem();
        }

        // Stored application rows, newest a_date first.
        listData=dbManager.getAllDataFromDB("substr(cl_id,1,2) = ?",new String[]{"22"},"a_date desc",ApplyInfo.class);

        switch (checkedId){
            case R.id.rb_account:
                getDataAndSetAdapter();
                break;
            case R.id.rb_reimbursement:
                listCheck.clear();
                getCheckData();
                break;
        }

    }

    private void getDataAndSetAdapter(){

        getApplyState(listData);
    }

    /**
     * When online, the current page is sent as a GET with cookies from preferences, and
     * ResultCallBack id 11 passes the reply to dealState. When offline, stored rows are read and
     * shown at once.
     */
    private void getApplyState(List<ApplyInfo> listFilter){
        if (PhoneNetUtils.isNetConnecting(this)){
            String url="https://api.travel-app.example/rest/applyfor?page="+page;
            httpUtils.configCookieStore(new PreferencesCookieStore(this));
            httpHandler=httpUtils.send(HttpRequest.HttpMethod.GET, url, new ResultCallBack(mHandler,this, 11));

        }else {
            listData=dbManager.getAllDataFromDB("substr(cl_id,1,2) = ?",new String[]{"22"},"a_date desc",ApplyInfo.class);
            dealData(listData);
        }
    }

    /**
     * Groups entries by the name DateTimeUtils derives from the start date, and drops entries
     * whose name is empty. For example, if the names come out "A", "B", "A", listDate is [A, B]
     * and map holds A with two entries and B with one.
     */
    private void dealData(List<ApplyInfo> listData){

        Map<String,List<ApplyInfo>> map=new HashMap<String, List<ApplyInfo>>();
        List<String> listDate=new ArrayList<String>();

        String result;
        for (ApplyInfo entity:listData){
            result=DateTimeUtils.getGroupName(entity.getApplyStartDate());
            if (TextUtils.isEmpty(result)){
                continue;
            }
            // listDate keeps exactly the keys of map, so group positions in the adapter and in the
            // click listener refer to the same groups.
            if (listDate.contains(result)){
                List<ApplyInfo> list=map.get(result);
                list.add(entity);
                map.put(result,list);
            }else {
                List<ApplyInfo> list=new ArrayList<ApplyInfo>();
                list.add(entity);
                map.put(result,list);
                listDate.add(result);
            }
        }

        Map<String,List<ApplyInfo>> mapResult=new HashMap<String, List<ApplyInfo>>();
        if (map.size()>0){
            for (String key:map.keySet()){
                List<ApplyInfo> list=map.get(key);
                // reverseOrder relies on ApplyInfo's compareTo, so each group's children appear in
                // the reverse of ApplyInfo's natural order.
                Collections.sort(list, Collections.reverseOrder());
                mapResult.put(key,list);
            }
        }

        // Group names are sorted as plain strings in descending order, so the visual order of
        // groups depends on the text format getGroupName returns.
        Collections.sort(listDate, Collections.reverseOrder());

        // The adapter and the click listener share the same map and list, which keeps a clicked
        // position matched to the entry drawn there.
        adapter=new PlanListAdapter(mapResult,listDate,this);
        el.setAdapter(adapter);
        el.setOnChildClickListener(new MyChildClickListener(mapResult,listDate));
        expandGroup();
    }

    /**
     * Without a logged-in user only a toast appears and the cleared list stays empty. Otherwise a
     * POST goes out with callback id 10, which leads to dealResult.
     */
    private void getCheckData() {
        if (spManager.getUserInfo() == null) {
            ToastUtils.showToast(this, R.string.not_logged_in);
        } else {
            String url = "https://api.travel-app.example/applyfor/approval/queryReq.do?states=0";
            httpUtils.configCookieStore(new PreferencesCookieStore(this));
            httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, url, new ResultCallBack(mHandler, this, 10));
        }
    }

    // Stores each page of applications, requests the next page until the last one, then shows the stored list
    private void dealState(JSONObject result) throws JSONException{

        if (result!=null&&result.has("rc")){
            if (result.getInt("rc")==0){
                JSONObject data=result.getJSONObject("data");
                // The page number is taken from the reply, so the next request continues from the
                // page the server reports.
                page=data.getInt("page");
                totalPages=data.getInt("totalPages");

                JSONArray resultsArray=data.getJSONArray("content");

                for (int i=0;i<resultsArray.length();i++){
                    JSONObject jsonObject=resultsArray.getJSONObject(i);

                    List<OrderArr> orderArr=null;
                    if (jsonObject.has("orderArr")){
                        // orderArr arrives as a string holding JSON, so it is taken out before
                        // Gson maps the rest and is parsed on its own. An empty value or "[]"
                        // leaves the list null.
                        String oderString=(String)jsonObject.remove("orderArr");
                        if (!TextUtils.isEmpty(oderString)&&!"[]".equals(oderString)){
                            Type type = new TypeToken<List<OrderArr>>() {
                            }.getType();
                            orderArr=gson.fromJson(oderString,type);
                        }
                    }
                    ApplyInfo backInfo=gson.fromJson(jsonObject.toString(), ApplyInfo.class);
                    backInfo.setOrderArr(orderArr);
                    // Process states 0, 1 and 2 become apply states 1, 2 and 3. A missing process
                    // gives 0, and any other state keeps whatever value Gson parsed.
                    if (backInfo.getApplyProcess()!=null){
                        switch (backInfo.getApplyProcess().getState()){
                            case 0:
                                backInfo.setApplyState(1);
                                break;
                            case 1:
                                backInfo.setApplyState(2);
                                break;
                            case 2:
                                backInfo.setApplyState(3);
                                break;
                        }
                    }else {
                        backInfo.setApplyState(0);
                    }

                    // Each entry is saved as its applyId plus its full JSON; the stored list is
                    // later read back and filtered by that id.
                    ContentValues values=new ContentValues();
                    values.put("cl_id",backInfo.getApplyId());
                    values.put("cl_values",gson.toJson(backInfo));
                    dbManager.replaceSQLite(values);
                }
            }
        }

        // Example: with totalPages 3, pages 0 and 1 go on to request the next page, and page 2
        // meets 2 >= 2 and finishes. If rc is missing or non-zero, page 0 and totalPages -1 give 0
        // >= -2, so loading ends at once with the stored rows.
        if (page>=(totalPages-1)){
            mHandler.sendEmptyMessage(1001);
            page=0;
            totalPages=-1;
            listData=dbManager.getAllDataFromDB("substr(cl_id,1,2) = ? ",new String[]{"22"},"a_date desc",ApplyInfo.class);
            dealData(listData);
        }else {
            page++;
            // Each further page is a new asynchronous request, whose reply comes back into this
            // method through ResultCallBack.
            getApplyState(null);
        }
    }

    /**
     * Each element of data wraps an applyfor object next to apcId and realName. Every entry is
     * marked apply state 1, added to listCheck and then shown. Only rc 0 fills the list, while the
     * handler message is sent whatever the reply holds.
     */
    private void dealResult(JSONObject result) throws JSONException{

        mHandler.sendEmptyMessage(1001);
        if (result!=null&&result.has("rc")){
            int rc=result.getInt("rc");
            switch (rc){
                case 0:
                    JSONArray array=result.getJSONArray("data");
                    ApplyInfo backInfo;
                    for (int i=0;i<array.length();i++){
                        JSONObject jsonObject=array.getJSONObject(i).getJSONObject("applyfor");

                        List<OrderArr> orderArr=null;
                        if (jsonObject.has("orderArr")){
                            // Unlike dealState, the value is read with getString and parsed
                            // without checking for an empty string.
                            String oderString=jsonObject.getString("orderArr");
                            Type type = new TypeToken<List<OrderArr>>() {
                            }.getType();
                            orderArr=gson.fromJson(oderString,type);

                            jsonObject.remove("orderArr");
                        }
                        backInfo=gson.fromJson(jsonObject.toString(), ApplyInfo.class);
                        backInfo.setOrderArr(orderArr);

                        backInfo.setApplyState(1);
                        backInfo.setApId(array.getJSONObject(i).getString("apcId"));
                        backInfo.setApproverName(array.getJSONObject(i).getString("realName"));
                        listCheck.add(backInfo);
                    }
                    dealData(listCheck);
                    break;
            }
        }
    }

    /**
     * counts is read before any group is expanded, while every group of the new adapter is still
     * collapsed, so it equals the number of groups.
     */
    private void expandGroup(){
        if (el!=null){
            int counts = el.getCount();
            for (int i = 0; i < counts; i++) {
                el.expandGroup(i);
            }
        }
    }

    private class MyChildClickListener implements ExpandableListView.OnChildClickListener{

        private Map<String,List<ApplyInfo>> mapResult;
        private List<String> listDate;

        public MyChildClickListener(Map<String, List<ApplyInfo>> mapResult, List<String> listDate) {
            this.listDate=listDate;
            this.mapResult = mapResult;
        }

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            String groupTime=listDate.get(groupPosition);
            ApplyInfo entity=mapResult.get(groupTime).get(childPosition);

            Intent intent=new Intent();
            if (rb_left.isChecked()){
                intent.setClass(PlanList.this,PlanListDetail.class);
            }else if (rb_right.isChecked()){
                intent.setClass(PlanList.this,CheckListDetail.class);
            }

            intent.putExtra("common_entity", entity);
            startActivityForResult(intent, ITEM_DETAIL_CODE);
            return true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checking rb_right fires MyCheckedChangeListener, which does the loading, so this branch
        // does not call setAdapterById itself.
        if (!TextUtils.isEmpty(tag)&&tag.equals("check")){
            rb_right.setChecked(true);
            tag="";
        }else {
            setAdapterById(radioGroup.getCheckedRadioButtonId());
        }

    }

    private class MyCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            setAdapterById(checkedId);
        }
    }

    /**
     * id tells the two requests apart: 10 is the approval query and 11 is one page of the
     * application list.
     */
    class ResultCallBack extends BaseRequestCallBack<String> {

        private int id;

        public ResultCallBack(Handler mHandler, Context context, int id) {
            super(mHandler, context);
            this.id = id;
        }

        @Override
        public void onFailure(HttpException error, String detailedMessage) {
            super.onFailure(error, detailedMessage);
            // Only the application-list request falls back to stored data on failure, and only while
            // its tab is shown; the approval request shows nothing new.
            if (id==11&&rb_left.isChecked()){
                listData=dbManager.getAllDataFromDB("substr(cl_id,1,2) = ? ",new String[]{"22"},"a_date desc",ApplyInfo.class);
                dealData(listData);
            }
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            if (!TextUtils.isEmpty(responseInfo.result)) {
                try {
                    if (id==10){
                        dealResult(new JSONObject(responseInfo.result));
                    }else if (id==11){
                        // If the user left the first tab while pages were loading, the reply is
                        // dropped and paging is reset so the next load begins at page 0.
                        if (rb_left.isChecked()){
                            dealState(new JSONObject(responseInfo.result));
                        }else {
                            page=0;
                            totalPages=-1;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // An empty body counts as a failed request; nothing is parsed and the list stays
                // as it was.
                ToastUtils.showToast(PlanList.this, R.string.server_request_failed);
            }
        }
    }

}
