/*
 * Shows and edits the phone, email and bank cards of the staff member passed to setStaff, which
 * must happen before initView builds the view. A MenuEvent with the personal_save id validates the
 * two text fields and sends them with the card list through update; deleting a card sends the card
 * list at once, while cards added or changed in BankCardActivity only change the adapter until the
 * next save. A successful update replaces the staff field with the server's copy and stores it in
 * the cached Company. A failed update reloads the fields and cards from the current company's
 * cached staff.
 */
package com.obdevo.chailv.setting.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.company.BankCard;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.setting.BankCardActivity;
import com.obdevo.chailv.setting.adapter.BankCardAdapter;
import com.obdevo.chailv.setting.event.MenuEvent;
import com.obdevo.chailv.staff.entity.Staff;
import com.obdevo.chailv.utils.CheckUtils;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;
import com.obdevo.chailv.view.decoration.PlainDecoration;
import com.obdevo.chailv.zxing.DisplayUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class StaffInfoFragment extends BaseFragment {
    private Staff staff;
    private EditText etEmail;
    private EditText etPhone;
    private EditText etCustomerStaffId;
    private RecyclerView rv;
    private BankCardAdapter adapter;
    /**
     * Position of the card last tapped, or -1 before any tap; onActivityResult uses it to decide
     * which item to replace.
     */
    private int selectIndex = -1;

    public StaffInfoFragment() {

    }

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated from the activity with attachToRoot false, so the inflater
        // argument is not used.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_staff_info, container, false);

        rv = rootView.findViewById(R.id.rv_staff_info);
        etPhone = rootView.findViewById(R.id.et_staff_info_phone);
        etEmail = rootView.findViewById(R.id.et_staff_info_email);
        etCustomerStaffId = rootView.findViewById(R.id.et_customer_staff_id);

        //设置rv样式
        rv.addItemDecoration(new PlainDecoration(getResources().getDimensionPixelOffset(R.dimen.common_padding),
                0,
                getResources().getDimensionPixelOffset(R.dimen.common_padding_small),
                DisplayUtil.dip2px(getActivity(), 2),
                getResources().getDimensionPixelOffset(R.dimen.common_padding),
                getResources().getDimensionPixelOffset(R.dimen.common_padding)));
        rv.setLayoutManager(ChipsLayoutManager.F(getActivity()).a());

        //初始化staff数据
        if (staff != null) {
            etPhone.setText(TextUtils.isEmpty(staff.getStaffUserPhone()) ? "" : staff.getStaffUserPhone());
            etEmail.setText(TextUtils.isEmpty(staff.getStaffUserEmail()) ? "" : staff.getStaffUserEmail());
            // The custom staff id is only displayed; prepareParam and prepareBank never send it.
            etCustomerStaffId.setTextColor(getResources().getColor(R.color.text_enable));
            etCustomerStaffId.setText(TextUtils.isEmpty(staff.getCustomStaffId()) ? "" : staff.getCustomStaffId());
            adapter = new BankCardAdapter(getActivity(), staff.getBankCardList(), new BankCardAdapter.OnContentClickListener() {
                @Override
                public void onAddClick() {
                    // Adding a card is not possible here; the button only opens an informational
                    // dialog with a single acknowledge button.
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.tips)
                            .setMessage("请联系公司管理员添加、修改银行卡。\n路径:公司管理端-成员管理-目标员工-进入编辑")
                            .setPositiveButton(R.string.i_see, null)
                            .show();

                }

                @Override
                public void onDeleteClick(int position) {
                    // The card list is sent right after removal, but prepareBank takes phone and
                    // email from the staff field, so unsaved edits in the text fields are not
                    // sent.
                    adapter.remove(position);
                    update(prepareBank());
                }
            });
            adapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    // A rapid second tap is ignored, so no activity is started for it.
                    if (RepeatedlyClickUtils.isNotFastClick()) {
                        // The tapped position is stored before launching, because the result comes
                        // back later and carries no position of its own.
                        selectIndex = position;
                    } else {
                        return;
                    }
                    Intent intent = new Intent(getActivity(), BankCardActivity.class);
                    // The activity gets the tapped card, the whole card list, its index and the
                    // staff; start_type 2 is sent out, and the start_type in the result decides
                    // between add and replace.
                    intent.putExtra("start_type", 2);
                    intent.putExtra("delivery_entity", adapter.getItem(position));
                    intent.putExtra("delivery_entity_sub", adapter.getData());
                    intent.putExtra("simple_data", selectIndex);
                    intent.putExtra("not_simple_data", staff);//非轻量数据
                    // Request code 229 is the one matched in onActivityResult.
                    startActivityForResult(intent, 229);
                }
            });
            rv.setAdapter(adapter);
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the card list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 229:
                    //从银行卡列表传递来的信息
                    if (data.getIntExtra("start_type", 0) == 0) {
                        adapter.add((BankCard) data.getSerializableExtra("delivery_entity"));
                    } else {
                        adapter.set(selectIndex, (BankCard) data.getSerializableExtra("delivery_entity"));
                    }
                    break;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration in onAttach and removal in onDetach keep the fragment subscribed only while
        // it is attached, and each attach is paired with one registration.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 订阅events
     *
     * @param event
     */
    @Subscribe
    public void onEvent(MenuEvent event) {
        // Only the personal_save menu id is handled; other ids are ignored.
        switch (event.getId()) {
            case R.id.personal_save:
                JsonObject params = prepareParam();
                if (params != null) {
                    update(params);
                }
                break;
        }
    }

    /**
     * Validation stops at the first bad field after a toast and returns null. The phone is checked
     * first, so with a valid phone and an empty email only the email toast appears. An empty value
     * fails just as a badly formatted one does.
     */
    private JsonObject prepareParam() {
        String phone = etPhone.getText().toString();
        if (TextUtils.isEmpty(phone) || !CheckUtils.isPhone(phone)) {
            Toast.makeText(getActivity(), R.string.invalid_phone_format, Toast.LENGTH_SHORT).show();
            return null;
        }
        String email = etEmail.getText().toString();
        if (TextUtils.isEmpty(email) || !CheckUtils.isEmail(email)) {
            Toast.makeText(getActivity(), R.string.invalid_email_format, Toast.LENGTH_SHORT).show();
            return null;
        }
        JsonObject obj = new JsonObject();
        obj.addProperty("staffUserPhone", phone);
        obj.addProperty("staffUserEmail", email);
        if (adapter.getData() != null) {
            // The card list is turned into JSON through gson and parsed back into a JsonArray so
            // it can be nested in the request object. The key is left out when the adapter has no
            // data.
            obj.add("bankCardList", gson.fromJson(gson.toJson(adapter.getData()), JsonArray.class));
        }
        return obj;
    }

    /**
     * Builds the same request body as prepareParam without checking any field, using the phone and
     * email already held in staff.
     */
    private JsonObject prepareBank() {
        JsonObject obj = new JsonObject();
        obj.addProperty("staffUserPhone", staff.getStaffUserPhone());
        obj.addProperty("staffUserEmail", staff.getStaffUserEmail());
        if (adapter.getData() != null) {
            obj.add("bankCardList", gson.fromJson(gson.toJson(adapter.getData()), JsonArray.class));
        }
        return obj;
    }

    public Staff getStaff() {
        return staff;
    }

    public void setStaff(Staff staff) {
        this.staff = staff;
    }

    public void update(JsonObject params) {

        // The request is keyed by the current staff id, and its subscription is kept in
        // subscriptions.
        subscriptions.add(NetUtils.getInstance(getActivity()).updateStaff(staff.getStaffId(), params, new NetHandleSubscriber(actionHandler, getActivity()) {
            @Override
            protected String getRequestString() {
                return StaffInfoFragment.this.getString(R.string.message_updating);
            }

            @Override
            protected void onSuccess(JsonElement data) {
                // The company is looked up before staff is replaced, since the lookup uses the old
                // staff's company id.
                Company company = PreferenceUtils.getInstance(getActivity()).getCompany(staff.getCompanyId());
                staff = gson.fromJson(data, Staff.class);
                company.setStaff(staff);
                PreferenceUtils.getInstance(getActivity()).setCompany(company);
                Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onLogicError(int code, String message, JsonElement data) {
                // The default branch is written first, but the switch still matches 4006 and 1001.
                // Both post message 1001 to actionHandler and show their own toast; any other code
                // goes to the superclass handler.
                switch (code) {
                    default:
                        super.onLogicError(code, message, data);
                        break;
                    case 4006:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(getActivity(), R.string.non_employees_can_not_operate, Toast.LENGTH_SHORT).show();
                        break;
                    case 1001:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(getActivity(), R.string.no_permission_update_staff, Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Rolls the screen back from the current company's cached staff, dropping unsaved
                // text edits and any card changes made in the adapter.
                staff = PreferenceUtils.getInstance(getActivity()).getCurrentCompany().getStaff();
                adapter.setData(staff.getBankCardList());
                etEmail.setText(staff.getStaffUserEmail());
                etPhone.setText(staff.getStaffUserPhone());
            }
        }));
    }
}
