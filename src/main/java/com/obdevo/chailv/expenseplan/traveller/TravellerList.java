/*
 * Shows a list of travellers, first from the local database cache and then from the server, and
 * lets the user add, open, choose or delete entries. The field action decides what a row tap does:
 * it starts from the launching intent's extra, and handler message 1 switches it to delete mode.
 * mHandler is also handed to the more pop window. Deleting starts from the save icon: the selected
 * rows are sent to the server and, on success, removed from the adapter and the database. Results
 * from the detail screen are merged back into the adapter's list in onActivityResult.
 */
package com.obdevo.chailv.expenseplan.traveller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseRequestCallBack;
import com.obdevo.chailv.database.DBManager;
import com.obdevo.chailv.expenseplan.adapter.TravellerListAdapter;
import com.obdevo.chailv.expenseplan.entity.Traveller;
import com.obdevo.chailv.expenseplan.view.TravellerListMorePopWindow;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TravellerList extends BaseActivity implements View.OnClickListener {

    //首次进入展示的界面
    public static final int ACTION_VIEW = 118;
    //进入删除界面
    public static final int ACTION_DELETE = 119;
    //进入选择界面
    public static final int ACTION_CHOOSE = 120;

    /**
     * Intent extra key that a caller sets to ACTION_VIEW, ACTION_CHOOSE or ACTION_DELETE; when it
     * is absent, initData falls back to ACTION_VIEW.
     */
    public static final String TRAVELLER_LIST_ACTION = "t_l_action";

    /**
     * Request codes passed to startActivityForResult, so onActivityResult can tell whether
     * TravellerDetail returned a new traveller or an edited one.
     */
    private final static int REQUEST_NEW_TRAVELLER = 0x85;
    private final static int REQUEST_UPDATE_TRAVELLER = 0x86;

    private ImageView ivMore;
    private ImageView ivSave;

    /**
     * Current mode. Row taps, the selectable state set after a server refresh, and the save icon's
     * delete flow all read it.
     */
    private int action;

    private PullToRefreshListView lv;
    private TravellerListAdapter adapter;

    private DBManager dbManager;

    @Override
    protected void initData() {
        // Receives integer codes from anything holding mHandler, here the more pop window and the
        // request callbacks. Codes 0 and 1 drive navigation and delete mode; codes 1000 and 1001
        // show and hide the shared loading dialog.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    // Opens TravellerDetail with action_traveller 3 for a new entry; the created
                    // traveller comes back under REQUEST_NEW_TRAVELLER.
                    case 0:
                        Intent intent = new Intent(TravellerList.this, TravellerDetail.class);
                        intent.putExtra("action_traveller", 3);
                        startActivityForResult(intent, REQUEST_NEW_TRAVELLER);
                        break;
                    // Enters delete mode: the more icon is swapped for the save icon, and the
                    // adapter starts letting rows be ticked.
                    case 1:
                        ivMore.setVisibility(View.GONE);
                        ivSave.setVisibility(View.VISIBLE);
                        action = ACTION_DELETE;
                        adapter.setSelectable(true);
                        break;
                    // The isFinishing and isShowing checks keep show from running on a closing
                    // activity or twice on the same dialog.
                    case 1000:
                        if (!isFinishing()) {
                            if (dialogLoading != null && !dialogLoading.isShowing()) {
                                dialogLoading.show();
                            }
                        }
                        break;
                    case 1001:
                        if (!isFinishing()) {
                            if (dialogLoading != null && dialogLoading.isShowing()) {
                                dialogLoading.dismiss();
                            }
                        }
                        break;
                }
            }
        };

        // The database manager must exist before queryTravellerList, which reads the cache from it
        // straight away.
        dbManager = new DBManager(this);

        // action is assigned only after this call, but the server callback reads action later,
        // when the response arrives. By then the intent value is in place.
        queryTravellerList();

        action = getIntent().getIntExtra(TRAVELLER_LIST_ACTION, ACTION_VIEW);
    }

    /**
     * Refreshes the list in two stages: cached rows are shown at once, and the server list
     * replaces them when the GET succeeds. Pull-to-refresh also calls this method, so each
     * completion path ends the refresh spinner.
     */
    private void queryTravellerList() {
        //先取数据库缓存
        ArrayList<Traveller> travellers = dbManager.getAllTraveller();
        adapter.refresh(travellers);

        // Uses a cookie store kept in shared preferences, so the request carries cookies saved by
        // earlier requests.
        httpUtils.configCookieStore(new PreferencesCookieStore(this));
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.trip-ledger.example/rest/traveller/", new BaseRequestCallBack<String>(mHandler, this) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Ends the pull-to-refresh animation and hides the loading dialog before parsing,
                // so neither stays visible if the JSON is malformed.
                lv.onRefreshComplete();
                mHandler.sendEmptyMessage(1001);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // Expects the body to be an object whose data field is an array of travellers;
                    // Gson maps that array with a TypeToken for ArrayList of Traveller.
                    ArrayList<Traveller> travellers = gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<ArrayList<Traveller>>() {
                    }.getType());
                    adapter.refresh(travellers);
                    // Reapplies the row checkboxes after refresh replaces the data, so a refresh
                    // in delete mode keeps rows selectable.
                    adapter.setSelectable(action == ACTION_DELETE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String detailedMessage) {
                // The base callback handles the failure first; the spinner is then stopped here,
                // and the same is done on cancel.
                super.onFailure(error, detailedMessage);
                lv.onRefreshComplete();
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
                lv.onRefreshComplete();
            }
        });
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_ticket_message_list);
        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title_name)).setText(R.string.label_traveller_list);
        // The save icon stays hidden until message 1 switches on delete mode.
        findViewById(R.id.iv_save).setVisibility(View.GONE);
        ivMore = (ImageView) findViewById(R.id.iv_more);
        ivMore.setVisibility(View.VISIBLE);
        ivMore.setOnClickListener(this);
        ivSave = (ImageView) findViewById(R.id.iv_save);
        ivSave.setOnClickListener(this);

        lv = (PullToRefreshListView) findViewById(R.id.list_traveller);
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                queryTravellerList();
            }

            // Pull-up does nothing: the list is loaded in one request, with no paging.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(TravellerList.this, TravellerDetail.class);
                // PullToRefreshListView counts its header as row 0, so position minus one is the
                // adapter index; the first traveller arrives as position 1.
                intent.putExtra("common_entity", (Serializable) adapter.getItem(position - 1));
                intent.putExtra("action_traveller", 1);
                switch (action) {
                    case ACTION_CHOOSE:
                        // In choose mode, the tapped traveller is returned to the caller in the
                        // same intent under common_entity, and the list closes.
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    case ACTION_DELETE:
                        //在此活动中可以进行多项选择

                        break;
                    case ACTION_VIEW:
                    default:
                        //查看和修改某个具体的乘机人的信息
                        startActivityForResult(intent, REQUEST_UPDATE_TRAVELLER);
                        break;
                }
            }
        });

        // The no-data layout is shown by the list whenever the adapter is empty, including before
        // the first load.
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layout_no_data);
        lv.setEmptyView(linearLayout);
        // The adapter starts with no data; initData fills it from the cache right after initView.
        adapter = new TravellerListAdapter(null, this, bitmapUtils);
        lv.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must run before initData, because initData's first refresh already calls
        // adapter and lv.
        initView();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_more:
                // A fresh pop window is created on each tap of the more icon and given mHandler,
                // so its choices come back as handler messages.
                TravellerListMorePopWindow popWindow = new TravellerListMorePopWindow(TravellerList.this, mHandler);
                popWindow.showAsDropDown(ivMore, 0, 0);
                break;
            case R.id.iv_save:
                //结束编辑
                action = ACTION_VIEW;
                //开始删除
                final ArrayList<Traveller> travellers = adapter.getSelected();
                // With nothing selected, the else branch leaves delete mode without a request.
                if (travellers.size() > 0) {
                    // One traveller is deleted with DELETE on its own id URL, with the whole
                    // traveller as a JSON body. Several are sent by POST to the batch URL with
                    // only their ids.
                    final boolean single = travellers.size() == 1;
                    RequestParams params = new RequestParams();
                    params.setContentType("application/json; charset=utf-8");
                    try {
                        if (single) {
                            params.setBodyEntity(new StringEntity(gson.toJson(travellers.get(0)), "utf-8"));
                        } else {
                            // For example, selected ids 5, 7 and 9 produce the body
                            // {"delete":[5,7,9]}.
                            JSONObject jsonObject = new JSONObject();
                            JSONArray array = new JSONArray();
                            for (Traveller traveller : travellers) {
                                array.put(traveller.getTravellerId());
                            }
                            jsonObject.put("delete", array);
                            params.setBodyEntity(new StringEntity(jsonObject.toString(), "utf-8"));
                        }
                    } catch (UnsupportedCharsetException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // On success the toolbar goes back to normal, the sent travellers are removed
                    // from the shown list and from the local database, and the loading dialog is
                    // hidden. removeAll matches entries through Traveller.equals.
                    BaseRequestCallBack<String> deleteCallBack = new BaseRequestCallBack<String>(mHandler, this) {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            mHandler.sendEmptyMessage(1001);
                            ivMore.setVisibility(View.VISIBLE);
                            ivSave.setVisibility(View.GONE);
                            List<Traveller> travellerList = adapter.getData();
                            travellerList.removeAll(travellers);
                            adapter.refresh(travellerList);
                            dbManager.deleteTravellers(travellers);
                        }
                    };
                    // The single case appends the traveller id to the base traveller URL; the
                    // multi case uses the fixed batch path.
                    String url = single ? "https://api.trip-ledger.example/rest/traveller/" + travellers.get(0).getTravellerId() : "https://api.trip-ledger.example/rest/traveller/batch";
                    if (single) {
                        httpUtils.send(HttpRequest.HttpMethod.DELETE, url, params, deleteCallBack);
                    } else {
                        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, deleteCallBack);
                    }
                } else {
                    //没有选择需要删除的，就直接返回
                    ivSave.setVisibility(View.GONE);
                    // Turns off the row checkboxes, so the list goes back to normal taps.
                    ivMore.setVisibility(View.VISIBLE);
                    adapter.setSelectable(false);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored, including a cancelled detail screen.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_NEW_TRAVELLER:
                    // The new traveller is appended at the end. A null adapter list is replaced
                    // with a new one first, so the first traveller can still be added.
                    Traveller newTraveller = (Traveller) data.getSerializableExtra("common_entity");
                    List<Traveller> travellers = adapter.getData();
                    if (travellers == null) {
                        travellers = new ArrayList<>();
                    }
                    travellers.add(newTraveller);
                    adapter.refresh(travellers);
                    break;
                case REQUEST_UPDATE_TRAVELLER:
                    if (data != null) {
                        // action_result defaults to -1 when absent; only 0 marks the traveller as
                        // deleted.
                        int result = data.getIntExtra("action_result", -1);
                        Traveller traveller = (Traveller) data.getSerializableExtra("common_entity");
                        List<Traveller> travellerList = adapter.getData();
                        // Removes the old entry that equals the returned traveller. If it is kept,
                        // it is added back at the end with the edited values, so an edited row
                        // moves to the bottom of the list.
                        travellerList.remove(traveller);
                        // 0 表示该乘机人已被删除
                        if (result != 0) {
                            travellerList.add(traveller);
                        }
                        adapter.refresh(travellerList);
                    }
                    break;
                default:
                    // Other request codes are passed on to the base activity.
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }

    }
}
