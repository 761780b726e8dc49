package com.obdevo.chailv.applyFor;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.activity.ApplyForDetailActivity;
import com.obdevo.chailv.applyFor.adapter.CityMultiAdapter;
import com.obdevo.chailv.applyFor.adapter.TravelAdapter;
import com.obdevo.chailv.applyFor.adapter.TravellerAdapter;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.applyFor.entity.Travel;
import com.obdevo.chailv.applyFor.entity.Traveller;
import com.obdevo.chailv.applyFor.event.ApplyEvent;
import com.obdevo.chailv.applyFor.proxy.DefaultApplyProxy;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.CheckProxy;
import com.obdevo.chailv.city.CityListReplace2;
import com.obdevo.chailv.city.StateZone;
import com.obdevo.chailv.net.CommonBean;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.travel.TravelService;
import com.obdevo.chailv.travel.activity.TravelActivity;
import com.obdevo.chailv.traveller.activity.TravellerListActivity;
import com.obdevo.chailv.utils.Constant;
import com.obdevo.chailv.utils.CurrencyUtils;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 新建或编辑出差申请：出差日期、国内/国际与签证、预算、事由、出差城市、出行人和行程。
 * delivery_entity 为申请单（新建时已带公司、员工、项目和默认日期），document_type 为单据类型，
 * start_type 1 为编辑。保存时先存申请单（出行人以 travellerIds 传），再把行程的增删改批量提交；
 * 成功后返回 RESULT_OK 与 delivery_entity，并发出 ApplyEvent（新建 0，编辑 1）；新建的随后打开详情。
 */
public class ApplyForActivityReplace extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_CITY = 401;
    private static final int REQUEST_TRAVELLER = 402;
    private static final int REQUEST_ADD_TRAVEL = 403;
    private static final int REQUEST_EDIT_TRAVEL = 404;

    private Apply apply;
    /**
     * 编辑前的申请单（深拷贝），用来找出行程的增删改，已通过的申请单据此记录变更
     */
    private Apply original;
    private boolean isEdit;
    private String documentType;
    private int editTravelIndex = -1;

    private TextView tvStart, tvEnd;
    private CheckBox cbInternational, cbVisa, cbVisaSingle;
    private EditText etMoney, etDescription;
    private View layoutVisa;
    private CityMultiAdapter cityAdapter;
    private TravellerAdapter travellerAdapter;
    private TravelAdapter travelAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_for_replace);
        apply = (Apply) getIntent().getSerializableExtra("delivery_entity");
        if (apply == null) {
            apply = new Apply();
        }
        isEdit = getIntent().getIntExtra("start_type", 0) == 1 && !TextUtils.isEmpty(apply.getApplyId());
        original = gson.fromJson(gson.toJson(apply), Apply.class);
        documentType = getIntent().getStringExtra("document_type");
        if (TextUtils.isEmpty(documentType)) {
            documentType = TextUtils.isEmpty(apply.getDocumentType()) ? "APPLY_TRAVEL" : apply.getDocumentType();
        }
        setTitle(isEdit ? "编辑出差申请" : "新建出差申请", true);
        initView();
        showApply();
    }

    @Override
    protected void initView() {
        tvStart = findViewById(R.id.tv_apply_for_start);
        tvEnd = findViewById(R.id.tv_apply_for_end);
        cbInternational = findViewById(R.id.cb_apply_for_international);
        cbVisa = findViewById(R.id.cb_apply_for_visa);
        cbVisaSingle = findViewById(R.id.cb_apply_for_visa_single);
        layoutVisa = findViewById(R.id.layout_apply_for_visa);
        etMoney = findViewById(R.id.et_apply_for_money);
        etDescription = findViewById(R.id.et_apply_for_description);
        tvStart.setOnClickListener(this);
        tvEnd.setOnClickListener(this);
        findViewById(R.id.tv_apply_for_add_city).setOnClickListener(this);
        findViewById(R.id.tv_apply_for_add_traveller).setOnClickListener(this);
        findViewById(R.id.tv_apply_for_add_traffic).setOnClickListener(this);
        findViewById(R.id.tv_apply_for_add_hotel).setOnClickListener(this);
        findViewById(R.id.btn_apply_for_save).setOnClickListener(this);
        cbInternational.setOnCheckedChangeListener((buttonView, isChecked) ->
                layoutVisa.setVisibility(isChecked ? View.VISIBLE : View.GONE));

        RecyclerView rvCity = findViewById(R.id.rv_apply_for_city);
        rvCity.setLayoutManager(new LinearLayoutManager(this));
        cityAdapter = new CityMultiAdapter(this);
        cityAdapter.setToDelete(true);
        cityAdapter.setOnDeleteClickListener(position -> cityAdapter.remove(position));
        rvCity.setAdapter(cityAdapter);

        RecyclerView rvTraveller = findViewById(R.id.rv_apply_for_traveller);
        rvTraveller.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        travellerAdapter = new TravellerAdapter(this, null, true);
        travellerAdapter.setOnDeleteClickListener(position -> travellerAdapter.remove(position));
        rvTraveller.setAdapter(travellerAdapter);

        RecyclerView rvTravel = findViewById(R.id.rv_apply_for_travel);
        rvTravel.setLayoutManager(new LinearLayoutManager(this));
        travelAdapter = new TravelAdapter(this, null, true);
        travelAdapter.setOnDeleteClickListener(position -> travelAdapter.remove(position));
        travelAdapter.setOnItemClickListener(position -> {
            if (RepeatedlyClickUtils.isNotFastClick()) {
                Travel travel = travelAdapter.getItem(position);
                editTravelIndex = position;
                openTravel(travel, 1, travel.getType() == 16 ? TravelActivity.HOTEL : TravelActivity.TRAFFIC, REQUEST_EDIT_TRAVEL);
            }
        });
        rvTravel.setAdapter(travelAdapter);
    }

    private void showApply() {
        String project = apply.getProjectName();
        if (TextUtils.isEmpty(project) && "APPLY_PERSONAL_TRAVEL".equals(documentType)) {
            project = getString(R.string.personal_travel);
        }
        ((TextView) findViewById(R.id.tv_apply_for_project)).setText(project);
        showDates();
        boolean international = apply.isInternational() != null && apply.isInternational();
        cbInternational.setChecked(international);
        layoutVisa.setVisibility(international ? View.VISIBLE : View.GONE);
        cbVisa.setChecked(apply.isVisa());
        cbVisaSingle.setChecked(apply.isVisaNumber());
        if (apply.getApplyMoney() > 0) {
            etMoney.setText(String.valueOf(apply.getApplyMoney()));
        }
        etDescription.setText(apply.getDescription());
        cityAdapter.setData(apply.getDestinations());
        travellerAdapter.setData(apply.getTravellers() == null ? new ArrayList<>() : apply.getTravellers());
        travelAdapter.setData(apply.getTravels() == null ? new ArrayList<>() : apply.getTravels());
    }

    private SimpleDateFormat dateFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        return format;
    }

    private void showDates() {
        SimpleDateFormat format = dateFormat();
        tvStart.setText(apply.getApplyStartDate() > 0 ? format.format(apply.getApplyStartDate()) : "");
        tvEnd.setText(apply.getApplyEndDate() > 0 ? format.format(apply.getApplyEndDate()) : "");
    }

    /**
     * 开始日期取当天 00:00:00，结束日期取当天 23:59:00（GMT+08），与新建申请单时的默认日期一致
     */
    private void pickDate(final boolean start) {
        final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08"));
        long current = start ? apply.getApplyStartDate() : apply.getApplyEndDate();
        if (current > 0) {
            calendar.setTimeInMillis(current);
        }
        new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
            calendar.set(year, month, dayOfMonth, start ? 0 : 23, start ? 0 : 59, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            if (start) {
                apply.setApplyStartDate(calendar.getTimeInMillis());
            } else {
                apply.setApplyEndDate(calendar.getTimeInMillis());
            }
            showDates();
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void openTravel(Travel travel, int startType, int kind, int requestCode) {
        Intent intent = new Intent(this, TravelActivity.class);
        intent.putExtra("delivery_entity", travel);
        intent.putExtra("start_type", startType);
        intent.putExtra("delivery_entity_sub", apply);
        intent.putExtra("simple_data", kind);
        intent.putExtra("is_international", cbInternational.isChecked());
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        if (!RepeatedlyClickUtils.isNotFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_apply_for_start:
                pickDate(true);
                break;
            case R.id.tv_apply_for_end:
                pickDate(false);
                break;
            case R.id.tv_apply_for_add_city:
                Intent city = new Intent(this, CityListReplace2.class);
                city.putExtra("start_type", CityListReplace2.TYPE_APPLAYCITY_MUNICIPAL);
                startActivityForResult(city, REQUEST_CITY);
                break;
            case R.id.tv_apply_for_add_traveller:
                Intent traveller = new Intent(this, TravellerListActivity.class);
                traveller.putExtra("delivery_entity", travellerAdapter.getData());
                startActivityForResult(traveller, REQUEST_TRAVELLER);
                break;
            case R.id.tv_apply_for_add_traffic:
                openTravel(null, 0, TravelActivity.TRAFFIC, REQUEST_ADD_TRAVEL);
                break;
            case R.id.tv_apply_for_add_hotel:
                openTravel(null, 0, TravelActivity.HOTEL, REQUEST_ADD_TRAVEL);
                break;
            case R.id.btn_apply_for_save:
                save();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CITY:
                Object zone = data.getSerializableExtra("delivery_entity");
                if (zone instanceof StateZone) {
                    ArrayList<StateZone> zones = new ArrayList<>();
                    zones.add((StateZone) zone);
                    cityAdapter.setCityData(zones);
                }
                break;
            case REQUEST_TRAVELLER:
                ArrayList<Traveller> travellers = (ArrayList<Traveller>) data.getSerializableExtra("delivery_entity");
                travellerAdapter.setData(travellers == null ? new ArrayList<>() : travellers);
                break;
            case REQUEST_ADD_TRAVEL:
                travelAdapter.add((Travel) data.getSerializableExtra("delivery_entity"));
                break;
            case REQUEST_EDIT_TRAVEL:
                if (editTravelIndex >= 0 && editTravelIndex < travelAdapter.getItemCount()) {
                    ArrayList<Travel> travels = travelAdapter.getData();
                    travels.set(editTravelIndex, (Travel) data.getSerializableExtra("delivery_entity"));
                    travelAdapter.setData(travels);
                }
                break;
        }
    }

    /**
     * 把界面上的值写回申请单
     */
    private void prepare() {
        apply.setDocumentType(documentType);
        if (TextUtils.isEmpty(apply.getActionType())) {
            // 出差类型：因私出行的单据类型为 APPLY_PERSONAL_TRAVEL，其余为因公出行
            apply.setActionType("APPLY_PERSONAL_TRAVEL".equals(documentType) ? getString(R.string.personal_travel) : "因公出行");
        }
        apply.setInternational(cbInternational.isChecked());
        apply.setVisa(cbInternational.isChecked() && cbVisa.isChecked());
        apply.setVisaNumber(cbInternational.isChecked() && cbVisaSingle.isChecked());
        apply.setApplyMoney(CurrencyUtils.parseMoney(etMoney.getText().toString().trim()));
        apply.setDescription(etDescription.getText().toString().trim());
        apply.setDestinations(new ArrayList<>(cityAdapter.getCitySelected()));
        apply.setTravellers(new ArrayList<>(travellerAdapter.getData()));
        apply.setTravels(new ArrayList<>(travelAdapter.getData()));
        if (!isEdit && apply.getApplyDate() == 0) {
            apply.setApplyDate(System.currentTimeMillis());
        }
    }

    private void save() {
        prepare();
        Bundle bundle = new Bundle();
        bundle.putSerializable("delivery_entity", apply);
        if (new DefaultApplyProxy().check(bundle, this) != CheckProxy.Companion.getPASSED()) {
            return;
        }
        // 已通过的申请单再修改时记录变更
        if (isEdit && apply.getApprovalState() == 1) {
            apply.record(original);
        }
        // 行程另行批量提交，申请单本身不带行程
        Apply body = (Apply) apply.clone();
        body.setTravels(null);
        String travellerIds = NetUtils.createTravellerIds(apply.getTravellers());
        ApplyForService service = NetUtils.getInstance(this).getRetrofit().create(ApplyForService.class);
        Observable<CommonBean> request = isEdit ? service.update(apply.getApplyId(), travellerIds, body)
                : service.save(travellerIds, body);
        subscriptions.add(request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetHandleSubscriber(actionHandler, this, true, false) {
                    @Override
                    protected String getRequestString() {
                        return getString(R.string.message_saving);
                    }

                    @Override
                    protected void onSuccess(JsonElement data) {
                        Apply saved = data != null && data.isJsonObject() ? gson.fromJson(data, Apply.class) : null;
                        if (saved == null || TextUtils.isEmpty(saved.getApplyId())) {
                            saved = apply;
                        }
                        saveTravels(saved);
                    }
                }));
    }

    /**
     * 与编辑前相比：没有 id 的行程新增，id 相同但内容变了的修改，不再出现的删除
     */
    private void saveTravels(final Apply saved) {
        ArrayList<Travel> current = apply.getTravels();
        ArrayList<Travel> before = original.getTravels() == null ? new ArrayList<>() : original.getTravels();
        ArrayList<Travel> created = new ArrayList<>();
        ArrayList<Travel> updated = new ArrayList<>();
        ArrayList<Travel> deleted = new ArrayList<>();
        for (Travel travel : current) {
            if (TextUtils.isEmpty(travel.getTravelId())) {
                created.add(travel);
            } else {
                int index = before.indexOf(travel);
                if (index == -1 || !travel.allTheSame(before.get(index))) {
                    updated.add(travel);
                }
            }
        }
        for (Travel travel : before) {
            if (!current.contains(travel)) {
                deleted.add(travel);
            }
        }
        JsonObject params = new JsonObject();
        addBatch(params, created, NetUtils.OPERATOR_CREATE);
        addBatch(params, updated, NetUtils.OPERATOR_UPDATE);
        addBatch(params, deleted, NetUtils.OPERATOR_DELETE);
        if (params.size() == 0) {
            actionHandler.sendEmptyMessage(1001);
            done(saved);
            return;
        }
        subscriptions.add(NetUtils.getInstance(this).getRetrofit().create(TravelService.class)
                .batch(saved.getApplyId(), params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetHandleSubscriber(actionHandler, this) {
                    @Override
                    protected String getRequestString() {
                        return getString(R.string.message_saving);
                    }

                    @Override
                    protected void onSuccess(JsonElement data) {
                        done(saved);
                    }
                }));
    }

    private void addBatch(JsonObject params, ArrayList<Travel> travels, String operator) {
        if (!travels.isEmpty()) {
            params.add(operator, NetUtils.batchTravelParam(travels, operator).get(operator));
        }
    }

    private void done(Apply saved) {
        saved.setTravels(apply.getTravels());
        EventBus.getDefault().post(new ApplyEvent(isEdit ? 1 : 0, saved));
        Intent result = new Intent();
        result.putExtra("delivery_entity", saved);
        setResult(RESULT_OK, result);
        if (!isEdit) {
            Intent detail = new Intent(this, ApplyForDetailActivity.class);
            detail.putExtra("delivery_entity", saved);
            detail.putExtra("document_type", documentType);
            detail.putExtra("limits_of_authority", Constant.PersonnelType.GUEST);
            detail.putExtra("start_type", 2);
            startActivity(detail);
        }
        finish();
    }
}
