/*
 * Lets the user pick travellers for a flight booking from those attached to a travel application,
 * and hands either one tapped entry or the checked set back to the caller through setResult.
 * onCreate reads the launch extras (start_type, company id, the Apply and any earlier selection),
 * builds the adapter in single mode when start_type is -1, and wires item taps, check changes and
 * the floating button to the result paths. Every onResume fetches the application again by id
 * through queryApply. That call replaces the adapter data with the application's travellers and,
 * in multi mode, pre-checks the ones matching the earlier selection. The base class's request
 * start and end callbacks turn the swipe-refresh spinner on and off.
 */
package com.obdevo.chailv.booking.activity.sscl.plane;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.coder.zzq.smartshow.a.c_2;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.ApplyForService;
import com.obdevo.chailv.applyFor.activity.ApplyForDetailActivity;
import com.obdevo.chailv.applyFor.adapter.PlanTravellerListAdapter;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.applyFor.entity.Traveller;
import com.obdevo.chailv.base.CustomTitleBarBaseActivity;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.net.CommonBean;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.staff.StaffService;
import com.obdevo.chailv.staff.entity.Staff;
import com.obdevo.chailv.traveller.TravellerService;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;
import com.obdevo.chailv.view.LoadMoreRecyclerView;
import com.obdevo.chailv.view.decoration.BlankDecoration;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

import java.util.ArrayList;

import rx.schedulers.Schedulers;

public class PlanTravellerListActivity extends CustomTitleBarBaseActivity {

    /**出差单ivNext是否显示*/
    public static final String COMMON_TYPE_IVNEXTSHOW = "COMMON_TYPE_IVNEXTSHOW";
    public static final String FROM_TYPE = "FROM_TYPE";
    public static final String COMMON_TYPE_CREATE = "COMMON_TYPE_CREATE";
    public static final String COMMON_TYPE_BTNSHOW = "COMMON_TYPE_BTNSHOW";

    private SwipeRefreshLayout sr;

    private LoadMoreRecyclerView rv;
    /**
     * Travellers of the most recently fetched Apply, set in queryApply and handed to the adapter
     * as its data.
     */
    private ArrayList<Traveller> travellers;
    /**
     * Starts as the "delivery_entity" launch extra and may be null if that extra is absent. After
     * each successful queryApply it holds only those earlier entries whose travellerId matches a
     * fetched traveller.
     */
    private ArrayList<Traveller> selectedArray;
    /**
     * The "start_type" extra, defaulting to 0. The value -1 selects single mode everywhere in this
     * class.
     */
    private int type;
    private boolean btnShow;
    private boolean ivNextShow;
    private PlanTravellerListAdapter adapter;
    private ImageButton fab;
    /**
     * Comes from the "delivery_entity_data" extra and is overwritten by every successful
     * queryApply. Its id is what the next query sends.
     */
    private Apply apply;
    /**
     * The "simple_data" launch extra, sent as the company id by the traveller and staff requests
     * in loadTraveller.
     */
    private String companyId;

    private TextView tv_alert;

    /**
     * 返回数据
     */
    private void returnSelectedItem(boolean singleMode, int position) {
        // Only single mode returns on a tap: the tapped item goes back under "delivery_entity" and
        // the activity finishes. In multi mode a tap does nothing here, and the checked set is
        // returned by the floating button instead.
        if (RepeatedlyClickUtils.isNotFastClick()) {

            Intent intent1 = new Intent();
            if (singleMode) {
                intent1.putExtra("delivery_entity", adapter.getItem(position));
                setResult(RESULT_OK, intent1);
                finish();
            }

        }
    }

    private void fabPrepare() {
        fab.setVisibility(View.VISIBLE);
    }

    /**
     * The count shown is the size of adapter.getSelected(). For example, three checked travellers
     * give 3, while a selection that isListEmpty treats as empty gives 0.
     */
    private void initTitle() {
        if (!CommonUtils.INSTANCE.isListEmpty(adapter.getSelected())) {
            setTitle("选择乘机人(" + adapter.getSelected().size() + ")", false);
        }else {
            setTitle("选择乘机人(" + 0 + ")", false);
        }
    }

    /**
     * Chains two requests: the function passed to g parses the company's travellers, updates the
     * list, then builds the staff query from their bind ids. The subscriber's onSuccess only ever
     * sees that second response.
     */
    private void loadTraveller() {
        Subscription subscription = NetUtils.getInstance(this)
                .getRetrofit()
                .create(TravellerService.class)
                .getTravellers(companyId)
                .flatMap(new Func1<CommonBean, Observable<CommonBean>>() {
                    @Override
                    public Observable<CommonBean> call(CommonBean commonBean) {
                        if (commonBean != null && commonBean.getRc() == 0) {
                            final ArrayList<Traveller> travellers = gson.fromJson(commonBean.getData(), new TypeToken<ArrayList<Traveller>>() {}.getType());
                            if (travellers.size() > 0) {
                                // Posting to actionHandler runs the adapter update on the
                                // handler's thread rather than the one running this function.
                                actionHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ArrayList<Traveller> list = new ArrayList<>();
                                        Company currentCompany = PreferenceUtils.getInstance(PlanTravellerListActivity.this).getCurrentCompany();
                                        // Source-1 travellers are kept only when their company id
                                        // equals the current company's, and other sources are
                                        // always kept. For example, with the current company A,
                                        // [source 1 in A, source 1 in B, source 2] keeps the first
                                        // and third.
                                        for (Traveller traveller : travellers) {
                                            //source为1标识为公司员工
                                            if (traveller.getSource() == 1){
                                                if (!TextUtils.isEmpty(traveller.getCompanyId()) && currentCompany.getCompanyId().equals(traveller.getCompanyId())){
                                                    list.add(traveller);
                                                }
                                            }else{
                                                list.add(traveller);
                                            }
                                        }
                                        adapter.setData(list);
                                        if (adapter.getData() == null && travellers.size() == 0){
                                            showTip(getResources().getString(R.string.tips), currentCompany.getCompanyName() + "下暂无出行人数据，如有需要请去创建",
                                                    "我知道了", null, false, null,null);
                                        }
                                    }
                                });
                            }

                            // Bind ids come from every source-1 traveller, including those the
                            // filter above dropped for another company. The body sent is
                            // {"select": [ids...]}.
                            JsonArray jsonArray = new JsonArray();
                            for (Traveller traveller : travellers) {
                                if (traveller.getSource() == 1) {
                                    jsonArray.add(traveller.getBindId());
                                }
                            }
                            if (jsonArray.size() > 0) {
                                JsonObject postBody = new JsonObject();
                                postBody.add("select", jsonArray);
                                return NetUtils.getInstance(PlanTravellerListActivity.this).getRetrofit().create(StaffService.class).getStaffs(companyId, postBody);
                            }
                        }
                        // Reached when the response is missing, rc is not 0, or no traveller has
                        // source 1.
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetHandleSubscriber(actionHandler, this) {
                    @Override
                    protected void onLogicError(int rc, String msg, JsonElement data) {
                        // rc 2007 sends message 1002 and shows a toast, and any other code goes to
                        // the base handling. In both cases the floating button is shown
                        // afterwards.
                        if (rc == 2007) {
                            actionHandler.sendEmptyMessage(1002);
                            Toast.makeText(PlanTravellerListActivity.this, R.string.traveller_not_found, Toast.LENGTH_SHORT).show();
                        } else {
                            super.onLogicError(rc, msg, data);
                        }

                        fabPrepare();
                    }

                    @Override
                    protected void onSuccess(JsonElement data) {
                        // Only the staff ids are kept, and they are passed to the adapter through
                        // setStaffIds.
                        ArrayList<Staff> staffs = gson.fromJson(data, new TypeToken<ArrayList<Staff>>() {}.getType());

                        ArrayList<String> staffIds = new ArrayList<>();
                        for (Staff staff : staffs) {
                            staffIds.add(staff.getStaffId());
                        }
                        adapter.setStaffIds(staffIds);

                        fabPrepare();
                    }
                });


        // Registering with subscriptions keeps this request alongside the activity's other
        // subscriptions.
        subscriptions.add(subscription);
    }

    private void queryApply() {
        // When apply is null, null is sent as the id unchanged.
        String applyId = null;

        if (apply != null) {
            applyId = apply.getApplyId();
        }

        subscriptions.add(NetUtils.getInstance(this)
                .getRetrofit()
                .create(ApplyForService.class)
                .getByApplyId(applyId)
                .doOnRequest(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // Sends empty message 1000 to actionHandler each time this callback fires.
                        actionHandler.sendEmptyMessage(1000);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetHandleSubscriber(actionHandler, this) {
                    @Override
                    protected void onSuccess(JsonElement data) {
                        JsonObject applyJson = data.getAsJsonObject();
                        apply = gson.fromJson(applyJson, Apply.class);

                        // From here on, the fetched Apply's travellers replace whatever the
                        // adapter showed, on every resume.
                        travellers = apply.getTravellers();

                        ArrayList<Traveller> list = new ArrayList<>();
                        //查询传过来被选方集合
                        travellers.forEach(item -> collectSelected(list, item));
                        selectedArray = list ;

                        //不管出行人单选多选，都赋值
                        adapter.setData(travellers);

                        boolean singleMode = (type == -1);

                        // Pre-checking only happens in multi mode, so single mode starts every
                        // resume with nothing checked by this method.
                        if (!singleMode){
                             adapter.setSelected(selectedArray);
                        }
                        initTitle();
                    }

                    // Adds every earlier entry whose travellerId equals this traveller's. A
                    // duplicate in the earlier list is therefore added twice, and the cost is one
                    // full pass over selectedArray per fetched traveller.
                    private void collectSelected(ArrayList list, Traveller traveller) {
                        if (selectedArray == null) {
                            return;
                        }
                        for (Traveller selected : selectedArray) {
                            if (traveller.getTravellerId().equals(selected.getTravellerId())) {
                                list.add(selected) ;
                            }
                        }
                    }

                    @Override
                    protected void onLogicError(int rc, String msg, JsonElement data) {
                        // Both 1001 and 2007 send message 1001 and differ only in the toast. Every
                        // other code falls back to the base handler.
                        if (rc == 1001) {
                            // 当自己没有该申请的访问权限时
                            actionHandler.sendEmptyMessage(1001);
                            Toast.makeText(PlanTravellerListActivity.this, R.string.no_permission_get_apply, Toast.LENGTH_SHORT).show();
                        } else if (rc == 2007) {
                            actionHandler.sendEmptyMessage(1001);
                            Toast.makeText(PlanTravellerListActivity.this, R.string.apply_not_found, Toast.LENGTH_SHORT).show();
                        } else {
                            super.onLogicError(rc, msg, data);
                        }
                    }
                }));
    }


    /**
     * Opens ApplyForDetailActivity for the current apply with start_type 2 and document_type 0.
     * apply must be non-null.
     */
    public void SettingTravellerInfo() {

        if (RepeatedlyClickUtils.isNotFastClick()) {
            String cid = PreferenceUtils.getInstance(this).getCurrentCompanyId();

            // The company check is skipped when either id is empty. It blocks only when both are
            // present and differ, and then shows a toast and returns.
            if (!TextUtils.isEmpty(apply.getCompanyId())) {
                if (!TextUtils.isEmpty(cid) && !apply.getCompanyId().equals(cid)) {
                    Toast.makeText(this, "不是当前公司的出差申请", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            Intent intent = new Intent(this, ApplyForDetailActivity.class);
            intent.putExtra("delivery_entity", apply);
            intent.putExtra("start_type", 2);
            intent.putExtra("document_type", 0);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Results other than RESULT_OK are ignored, and so are request codes other than 217 and
        // 215.
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case 217://新建乘机人
                    Traveller address = (Traveller)data.getSerializableExtra("delivery_entity");
                    // The returned traveller goes to the top of the list, and the scroll to
                    // position 0 makes it visible.
                    adapter.addFirst(address);
                    rv.scrollToPosition(0);
                    break;

                case 215://回调处理
                    // A missing start_type counts as 1, so such a result updates the entry in
                    // place after the hint dialog. Any other value removes the returned traveller
                    // from the adapter.
                    int startType = data.getIntExtra("start_type", 1);
                    if (startType == 1) {
                        new AlertDialog.Builder(this)
                                .setTitle(R.string.important_hint)
                                .setMessage(R.string.traveller_added_in_will_not_change_with_save)
                                .setPositiveButton(R.string.i_see, null)
                                .show();
                        adapter.set((Traveller)data.getSerializableExtra("delivery_entity"));

                    } else {
                        adapter.remove((Traveller)data.getSerializableExtra("delivery_entity"));
                    }
                    break;
            }
        }


    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traveller_list);

        Intent intent = getIntent();
        // A missing extra means the next indicator is shown.
        ivNextShow = intent.getBooleanExtra(COMMON_TYPE_IVNEXTSHOW, true);

        type = getIntent().getIntExtra("start_type", 0);
        companyId = getIntent().getStringExtra("simple_data");
        apply = (Apply) getIntent().getSerializableExtra("delivery_entity_data");
        selectedArray = (ArrayList<Traveller>) getIntent().getSerializableExtra("delivery_entity");

        tv_alert = (TextView) findViewById(R.id.tv_alert);
        rv = (LoadMoreRecyclerView) findViewById(R.id.lv_traveller_list);
        rv.setLayoutManager(new LinearLayoutManager(this));

        // FOCUS_BLOCK_DESCENDANTS keeps row children from taking focus, so focus stays on the list
        // itself.
        rv.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        rv.setBackgroundResource(R.color.background_check_in);

        sr = (SwipeRefreshLayout) findViewById(R.id.sr_traveller_list);
        // Pulling to refresh only stops the spinner. The list is reloaded by onResume, not by this
        // gesture.
        sr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                sr.setRefreshing(false);
            }
        });

        rv.setEnableLoad(false);
        rv.setPadding(0, getResources().getDimensionPixelSize(R.dimen.common_padding_small), 0, getResources().getDimensionPixelSize(R.dimen.common_padding_small));
        rv.addItemDecoration(new BlankDecoration(0, 0, 4, 0, 0, 1));

        final boolean singleMode = (type == -1);
        // The adapter starts with null data and is filled by queryApply, which onResume triggers.
        adapter = new PlanTravellerListAdapter(this, null, singleMode);
        adapter.setShowNext(ivNextShow);

        adapter.setOnItemClickListener((PlanTravellerListAdapter.OnItemClickListener) position -> {
            returnSelectedItem(singleMode, position);
        });
        // Every check change shows the floating button. Multi mode refreshes the title count,
        // while single mode shows one toast per checked traveller asking for that traveller to be
        // deleted and recreated. Slashes in the name become spaces, so "A/B" appears as "A B".
        adapter.setOnCheckChangeListener(new PlanTravellerListAdapter.OnCheckChangeListener() {
            @Override
            public void onCheckChanged() {
                fab.setVisibility(View.VISIBLE);

                if (!singleMode) {
                    initTitle();
                }else {

                    ArrayList<Traveller> selectedTravellers = adapter.getSelected();
                    for (Traveller selectTraveller : selectedTravellers) {
                        Toast.makeText(PlanTravellerListActivity.this,selectTraveller.getName().replaceAll("/", " ") + " 出行人信息 ，请删除重新创建出行人 ",Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
        rv.setAdapter(adapter);

        fab  = (ImageButton) findViewById(R.id.fab_traveller_list2);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing checked, c_2.i shows a short notice and the activity stays open. In
                // single mode, any checked traveller with an empty company id shows a tip and
                // aborts before a result is set. Otherwise the whole checked list is returned
                // under "delivery_entity".
                ArrayList<Traveller> selectedTravellers = adapter.getSelected();
                if (selectedTravellers.size() > 0) {
                    for (Traveller selectTraveller : selectedTravellers) {
                        if (singleMode && TextUtils.isEmpty(selectTraveller.getCompanyId())){
                            showTip(getResources().getString(R.string.tips), selectTraveller.getName(). replaceAll("/", " ") + " 出行人信息 ，请删除重新创建出行人 ",
                                    "我知道了", null, false, null,null);
                            return;
                        }
                    }

                    Intent intent_back = new Intent();
                    intent_back.putExtra("delivery_entity", adapter.getSelected());
                    setResult(RESULT_OK, intent_back);
                    finish();
                }else{
                    c_2.i("未选择出行人");
                }
            }
        });
        fab.setVisibility(View.VISIBLE);

        // Every scroll state change makes the floating button visible again. scrolling records
        // whether the list is being dragged or settling.
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private boolean scrolling = false;
            private boolean isAnimating = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                scrolling = newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING;

                fab.setVisibility(View.VISIBLE);
            }
        });


    }

    /**
     * Stops the spinner only when it is running. onNoMore below does the same.
     */
    @Override
    protected void onEndRequest() {
        if (sr.isRefreshing()) {
            sr.setRefreshing(false);
        }
    }

    @Override
    protected void onNoMore() {
        if (sr.isRefreshing()) {
            sr.setRefreshing(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Running the query on every resume reloads the application after returning from another
        // screen, such as the detail activity opened by SettingTravellerInfo.
        queryApply();
    }

    @Override
    protected void onStartRequest(String tag) {
        // Any request tag turns the spinner on.
        sr.setRefreshing(true);
    }

    /**
     * Shows a tip with an empty title and a button that only dismisses the dialog.
     */
    public  void showAlertDialog(String message) {
        showTip("", message,
                "我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, false, "", null);
    }

    /**
     * The text is always replaced, but an already visible banner returns early without restarting
     * the animation or its timer. Otherwise the banner fades in over 300 ms. A new Handler then
     * starts the 300 ms exit animation at 3000 ms, and the banner is hidden when that ends, at
     * about 3300 ms.
     */
    public void showAlertMessage() {
        tv_alert.setText("您的护照证件,证件已过期！");
        if (tv_alert.getVisibility() == View.VISIBLE) {
            return;
        }
        Animation popup_show = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.anim_popup_show);
        popup_show.setDuration(300);
        tv_alert.startAnimation(popup_show);
        tv_alert.setVisibility(View.VISIBLE);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation popup_exit = AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.anim_popup_exit);
                popup_exit.setDuration(300);
                tv_alert.startAnimation(popup_exit);
                popup_exit.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        tv_alert.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        }, 3000);
    }

}
