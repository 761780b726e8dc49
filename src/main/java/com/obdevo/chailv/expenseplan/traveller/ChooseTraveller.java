/*
 * Lets the user pick travellers for an application (the ApplyInfo passed in the common_entity
 * extra) on a grid where position 0 starts adding a traveller and every other position opens an
 * existing one. initData fills the grid from the application's own list, then loads all of the
 * user's travellers from the server in the background. That load sets overLimit (15 or more exist)
 * and selfComplete (a record with source 0 exists), and these two flags decide what tapping
 * position 0 does. Travellers added or edited in TravellerList and TravellerDetail come back
 * through onActivityResult and are merged into travellers. Saving either returns the list to the
 * caller (choose mode) or PUTs the application with the traveller ids, then stores the server's
 * copy locally and finishes.
 */
package com.obdevo.chailv.expenseplan.traveller;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseRequestCallBack;
import com.obdevo.chailv.database.DBManager;
import com.obdevo.chailv.expenseplan.adapter.ChooseTravellerAdapter;
import com.obdevo.chailv.expenseplan.entity.ApplyInfo;
import com.obdevo.chailv.expenseplan.entity.OrderArr;
import com.obdevo.chailv.expenseplan.entity.Traveller;
import com.obdevo.chailv.utils.ToastUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;

import java.io.UnsupportedEncodingException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseTraveller extends BaseActivity implements View.OnClickListener {

    /**
     * onActivityResult uses these request codes to tell an added traveller from an updated one.
     */
    public static final int REQUEST_TRAVELLER_ADD = 81;
    public static final int REQUEST_TRAVELLER_UPDATE = 82;
    /**
     * These are the values of the REQUEST_ACTION extra; any value other than
     * ACTION_TRAVELLER_CHOOSE makes save submit to the server instead of only returning the list.
     */
    public static final int ACTION_TRAVELLER_ADD = 0x48;//出行人添加
    public static final int ACTION_TRAVELLER_UPDATE = 0x49;
    public static final String REQUEST_ACTION = "request_action";
    /**
     * Read from REQUEST_ACTION, falling back to ACTION_TRAVELLER_CHOOSE when the extra is absent.
     */
    private int action;
    public static final int ACTION_TRAVELLER_CHOOSE = 0x50;

    /**
     * This is the working selection the adapter shows; each change to it is followed by
     * adapter.refresh so the grid stays in step.
     */
    private ArrayList<Traveller> travellers = new ArrayList<>();//添加的出行人
    /**
     * Filled only by the server load, and used only to compute overLimit and to find the user's
     * own record.
     */
    private ArrayList<Traveller> allTravellers = new ArrayList<>();//出行人的数据
    private ChooseTravellerAdapter adapter;
    private GridView gv;
    private ImageView iv_back;
    private DBManager dbManager;
    private ApplyInfo applyInfo;

    /**
     * Both flags stay false until the server load succeeds, so until then a tap on the add tile
     * behaves as for a user with no own record and no limit.
     */
    private boolean overLimit = false;
    private boolean selfComplete = false;
    /**
     * Set to the tapped position when an existing traveller is opened in add mode.
     */
    private int selectIndex = -1;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_choose_traver);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        tv_title_name.setText(R.string.label_choose_traveller);
        ImageView iv_save = (ImageView) findViewById(R.id.iv_save);
        iv_save.setOnClickListener(this);
        gv = (GridView) findViewById(R.id.gv_choose_traveller);
        View view = findViewById(R.id.layout_choose_traveller_no_data);
        // The GridView shows the no-data layout whenever the adapter reports zero items.
        gv.setEmptyView(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView has to run first, because initData uses iv_back and gv, which stay null until
        // initView looks them up.
        initView();
        initData();
    }

    @Override
    protected void initData() {
        // With this Gson only @Expose fields take part, both when the server list is parsed and
        // when the application body is built.
        gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        // The caller must supply this extra; its company id, travellers and apply id are read from
        // it later without any check.
        applyInfo = (ApplyInfo) getIntent().getSerializableExtra("common_entity");
        action = getIntent().getIntExtra(REQUEST_ACTION, ACTION_TRAVELLER_CHOOSE);
        // In add mode the back arrow is hidden and onKeyUp swallows the back key, so saving is the
        // only way off the screen.
        if (action == ACTION_TRAVELLER_ADD)
            iv_back.setVisibility(View.GONE);

        dbManager = new DBManager(this);
        ChooseTravellerAdapter.OnContentClick onContentClick = new ChooseTravellerAdapter.OnContentClick() {
            @Override
            public void onDeleteClick(int pos) {
                // pos indexes travellers directly, and the grid is redrawn from the shortened
                // list.
                travellers.remove(pos);
                adapter.refresh(travellers);
            }

            @Override
            public void onItemClick(int pos) {
                // Position 0 is the add tile; any other position is a traveller taken from
                // adapter.getItem.
                if (pos == 0) {
                    //添加出行人
                    if (overLimit) {
                        //显示无法添加的对话框
                        AlertDialog dialog = new AlertDialog.Builder(ChooseTraveller.this)
                                .setTitle("出行人数量限制")
                                .setMessage("出行人最多只能添加15个(包括自己)，如果需要再添加只能先删除已有的出行人信息，是否去删除？")
                                .setNegativeButton("是", new DialogInterface.OnClickListener() {
                                    // The 是 label sits on the negative button, so this listener
                                    // handles the confirming answer: it opens TravellerList to
                                    // delete travellers, and the result comes back under
                                    // REQUEST_TRAVELLER_ADD.
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //来删除列表
                                        Intent intent = new Intent(ChooseTraveller.this,
                                                TravellerList.class);
                                        intent.putExtra("action_traveller", 0);
                                        intent.putExtra("action_source", 0);
                                        startActivityForResult(intent, REQUEST_TRAVELLER_ADD);
                                    }
                                })
                                .setPositiveButton("否", null)
                                .create();
                        dialog.show();
                    } else {
                        //添加出行人
                        if(!selfComplete){
                            //首先需要填写自己的信息,提示去填写
                            AlertDialog dialog = new AlertDialog.Builder(ChooseTraveller.this)
                                    .setTitle("添加自己为出行人")
                                    .setMessage("还未添加自己的信息，是否先将自己的出行信息保存？")
                                    .setNegativeButton("是", new DialogInterface.OnClickListener() {
                                        // Confirming opens TravellerDetail with action_source 0,
                                        // the source value this class treats as the user's own
                                        // record when the result returns.
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(ChooseTraveller.this,
                                                    TravellerDetail.class);
                                            intent.putExtra("common_data", applyInfo.getCompanyId());
                                            intent.putExtra("action_traveller", 0);
                                            intent.putExtra("action_source", 0);
                                            startActivityForResult(intent, REQUEST_TRAVELLER_ADD);
                                        }
                                    })
                                    .setPositiveButton("否", new DialogInterface.OnClickListener() {
                                        // Declining still opens TravellerDetail, but with
                                        // action_source 2, so the result counts as some other
                                        // traveller.
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(ChooseTraveller.this,
                                                    TravellerDetail.class);
                                            intent.putExtra("common_data", applyInfo.getCompanyId());
                                            intent.putExtra("action_traveller", 0);
                                            intent.putExtra("action_source", 2);
                                            startActivityForResult(intent, REQUEST_TRAVELLER_ADD);
                                        }
                                    })
                                    .create();
                            dialog.show();
                        }else{
                            // Once the user's own record exists, the add tile goes straight to
                            // creating a traveller with source 2.
                            Intent intent = new Intent(ChooseTraveller.this,
                                    TravellerDetail.class);
                            intent.putExtra("common_data", applyInfo.getCompanyId());
                            intent.putExtra("action_traveller", 0);
                            intent.putExtra("action_source", 2);
                            startActivityForResult(intent, REQUEST_TRAVELLER_ADD);
                        }
                    }
                } else {
                    //更新或者查看出行人
                    Intent intent = new Intent(ChooseTraveller.this,
                            TravellerDetail.class);
                    intent.putExtra("common_data", applyInfo.getCompanyId());
                    // action_traveller tells TravellerDetail how to open the existing traveller (1
                    // in add mode, 2 otherwise); its result returns under
                    // REQUEST_TRAVELLER_UPDATE.
                    if(action!=ACTION_TRAVELLER_ADD)
                        intent.putExtra("action_traveller", 2);
                    else{
                        intent.putExtra("action_traveller", 1);
                        selectIndex = pos;
                    }
                    intent.putExtra("common_entity", adapter.getItem(pos));
                    ChooseTraveller.this.startActivityForResult(intent, ChooseTraveller.REQUEST_TRAVELLER_UPDATE);
                }
            }
        };
        // The grid starts from the application's own travellers, falling back to an empty list so
        // later add and remove calls never meet null.
        travellers = applyInfo.getTravellers();
        if(travellers==null)
            travellers = new ArrayList<>();
        adapter = new ChooseTravellerAdapter(travellers, this, bitmapUtils);
        adapter.setListener(onContentClick);
        gv.setAdapter(adapter);

        //所有的出行人数据
        httpUtils.configCookieStore(new PreferencesCookieStore(ChooseTraveller.this));
        // The load is asynchronous; until onSuccess runs, the flags keep their false defaults and
        // allTravellers stays empty.
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.travel-app.example/rest/traveller/", new BaseRequestCallBack<String>(mHandler, this, false) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mHandler.sendEmptyMessage(1001);
                String rs = responseInfo.result;
                if (!TextUtils.isEmpty(rs)) {
                    try {
                        JSONObject jsonObject = new JSONObject(rs);
                        // A top-level data array is expected; a missing key or malformed JSON
                        // throws JSONException, which is logged below and leaves both flags
                        // unchanged.
                        allTravellers = gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<Traveller>>() {}.getType());
                        // 15 or more entries counts as over the limit, matching the maximum of 15
                        // stated in the dialog.
                        overLimit = allTravellers != null && allTravellers.size() >= 15;

                        if(allTravellers!=null) {
                            // The loop stops at the first record with source 0 and takes it as the
                            // user's own traveller.
                            for (Traveller traveller : allTravellers) {
                                if(traveller.getSource()==0){
                                    //表明可以拿到个人信息
                                    if(travellers==null||travellers.size()==0) {
                                        // That record is pre-selected only when nothing is
                                        // selected yet, so an existing selection is never
                                        // replaced.
                                        travellers = new ArrayList<>();
                                        // Example: an application with no travellers and a server
                                        // list whose second entry has source 0 ends with a
                                        // one-item grid holding that entry, and selfComplete is
                                        // true.
                                        travellers.add(traveller);
                                        adapter.refresh(travellers);
                                    }
                                    // selfComplete is set even when the record was not added,
                                    // because the add tile only checks that the record exists.
                                    selfComplete = true;
                                    break;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_save:
                // 保存
                ArrayList<Traveller> travellers = new ArrayList<>();
                // Save works on a copy of what the adapter currently shows.
                travellers.addAll(adapter.getData());
                // An empty selection is refused with a toast, and nothing is sent or returned.
                if (travellers.size() > 0) {
                    // Add and update modes submit to the server; choose mode hands the list
                    // straight back as the common_entity result.
                    if (action != ACTION_TRAVELLER_CHOOSE) {
                        prepareParameters();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("common_entity", travellers);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else {
                    ToastUtils.showToast(this, "至少选择一位出行人");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 添加出行人时屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && action == ACTION_TRAVELLER_ADD) {
            // Consuming the event keeps the activity open in add mode.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled sub-screen changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TRAVELLER_ADD:
                    //添加出行人
                    Traveller selectOne = (Traveller) data.getSerializableExtra("common_entity");
                    // contains relies on Traveller.equals, so a traveller already in the list is
                    // refused with a toast instead of appearing twice.
                    if(!travellers.contains(selectOne)){
                        // A returned record with source 0 marks that the user's own record now
                        // exists.
                        if(selectOne.getSource()==0)
                            selfComplete = true;
                        travellers.add(selectOne);
                        adapter.refresh(travellers);
                    }else{
                        ToastUtils.showToast(ChooseTraveller.this, "已经选择过此出行人");
                    }
                    break;
                case REQUEST_TRAVELLER_UPDATE:
                    //更新出行人
                    Traveller updateOne = (Traveller) data.getSerializableExtra("common_entity");
                    // remove uses Traveller.equals to drop the old entry before the edited copy is
                    // appended, so the edited traveller moves to the end of the grid.
                    travellers.remove(updateOne);
                    travellers.add(updateOne);
                    adapter.refresh(travellers);
                    break;
                default:
                    break;
            }
        }
    }

    private void prepareParameters() {
        ArrayList<Traveller> travellerArrayList = new ArrayList<>();
        travellerArrayList.addAll(adapter.getData());
        // applyInfo's traveller list is replaced by the current selection, because both the body
        // and the travellerIds query are built from it.
        applyInfo.setTravellers(travellerArrayList);

        RequestParams params;
        try {
            params = new RequestParams();
            params.setContentType("application/json; charset=UTF-8");

            List<OrderArr> orderArrs = applyInfo.getOrderArr();
            // The exposed fields of applyInfo become a mutable JSON tree so that members can be
            // added or removed before sending.
            JsonObject jsonObject = gson.toJsonTree(applyInfo).getAsJsonObject();
            // orderArr is added as a JSON-encoded string, not a nested array, and only when it is
            // non-empty: a null or empty list gives "[]" and the property is skipped. addProperty
            // replaces any orderArr member the tree already has.
            String order =(orderArrs==null)?"[]":gson.toJson(orderArrs);
            if(!"[]".equals(order))
                jsonObject.addProperty("orderArr",order);
            // Travellers are left out of the body; their ids travel in the URL built by
            // createTravellers.
            jsonObject.remove("travellers");
            // The body is encoded as UTF-8 to match the declared content type.
            params.setBodyEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
            sendConfirm(params);
        } catch (UnsupportedCharsetException e) {
            e.printStackTrace();
        }
    }

    private void sendConfirm(RequestParams params) {
        httpUtils.configCookieStore(new PreferencesCookieStore(ChooseTraveller.this));
        // onSuccess treats an empty body, or a response without a data object, as a send failure
        // and shows the failure toast.
        BaseRequestCallBack<String> travellerCallBack = new BaseRequestCallBack<String>(mHandler, ChooseTraveller.this) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mHandler.sendEmptyMessage(1001);
                if (!TextUtils.isEmpty(responseInfo.result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        JSONObject data = jsonObject.getJSONObject("data");
                        saveToLocal(data.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showToast(ChooseTraveller.this, R.string.state_send_failure);
                    }
                } else {
                    ToastUtils.showToast(ChooseTraveller.this, R.string.state_send_failure);
                }
            }
        };
        // createTravellers reads applyInfo's traveller list, so this call depends on
        // prepareParameters having set that list first.
        httpUtils.send(HttpRequest.HttpMethod.PUT, "https://api.travel-app.example/rest/applyfor" + createTravellers(),
                params, travellerCallBack);
    }

    private String createTravellers() {
        StringBuilder sb = new StringBuilder();
        // Builds the suffix /<applyId>?travellerIds=<ids>; for application 42 with travellers 7
        // and 9 the result is /42?travellerIds=7,9.
        sb.append("/").append(applyInfo.getApplyId()).append("?travellerIds=");
        for (int i = 0; i < applyInfo.getTravellers().size(); i++) {
            sb.append(applyInfo.getTravellers().get(i).getTravellerId());
            // Commas go between ids but not after the last one; the save handler guarantees at
            // least one traveller, so the list is never empty here.
            if (i != applyInfo.getTravellers().size() - 1)
                sb.append(",");
        }
        return sb.toString();
    }

    private void saveToLocal(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // orderArr is stripped before both the ApplyInfo rebuild and the stored JSON, so
            // neither keeps the order details from the response.
            if (jsonObject.has("orderArr")) {
                jsonObject.remove("orderArr");
            }
            // applyInfo is replaced by the server's version, and that version is what gets
            // returned to the caller.
            applyInfo = gson.fromJson(jsonObject.toString(), ApplyInfo.class);

            ContentValues contentValues = new ContentValues();
            contentValues.put("cl_values", jsonObject.toString());
            // The JSON goes into the row whose cl_id equals the application id; the result is
            // returned and the screen closed only when DBManager reports the update succeeded,
            // otherwise the screen stays open.
            if (dbManager.updateSQLite(contentValues, "cl_id=?", new String[]{applyInfo.getApplyId()})) {
                Intent intent = new Intent();
                intent.putExtra("common_entity", applyInfo);
                setResult(RESULT_OK, intent);
                finish();
            }
        } catch (JSONException e) {
            // Malformed data is only logged, and the screen stays open.
            e.printStackTrace();
        }
    }
}
