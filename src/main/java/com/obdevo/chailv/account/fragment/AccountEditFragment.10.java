/*
 * Fragment for editing a single expense account record, built on a photo-taking base fragment. Its
 * main job is in onActivityResult: each picker screen's result, chosen by request code, writes a
 * staff member, city, traveller, price breakdown or policy into the shared `account` field and the
 * matching text fields. Some results also start city-package and policy lookups, which need the
 * account's company id. The back key first closes any open popup list, and only then resets the
 * record. The options menu shows or hides save and delete from `inEdit` and `action`; save checks
 * the form with prepared(true) before validating the traffic number.
 */
package com.obdevo.chailv.account.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.BackPressedHandler;
import com.obdevo.chailv.account.activity.AccountCalculatorActivityReplace;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.entity.AccountFlightPriceDetail;
import com.obdevo.chailv.account.entity.AccountTrainPriceDetail;
import com.obdevo.chailv.account.entity.Customer;
import com.obdevo.chailv.account.entity.TrafficNoInfo;
import com.obdevo.chailv.applyFor.entity.Traveller;
import com.obdevo.chailv.booking.entity.TrainStation;
import com.obdevo.chailv.city.StateZone;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.company.policy.AccountPolicy;
import com.obdevo.chailv.photo.TakePhotoFragment2;
import com.obdevo.chailv.staff.entity.Staff;
import com.obdevo.chailv.utils.AccountUtils;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.DateUtils;
import com.obdevo.chailv.utils.MoneyUtils;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.view.MoneyEditText;
import java.io.Serializable;
import java.util.ArrayList;

public class AccountEditFragment extends TakePhotoFragment2 implements View.OnTouchListener, BackPressedHandler {

    /**
     * Read in the policy-result branch for the subsidy-promise flag, where it is dereferenced
     * without a null check, so it must be set before a policy result arrives.
     */
    private Company company;
    /**
     * Policy currently applied to the record; null means none is loaded. It is compared with a
     * picked staff member's reimburse policy id and with a freshly picked policy to decide whether
     * anything must change.
     */
    private AccountPolicy accountPolicy;
    /**
     * Popup lists that onBackHandle checks in a fixed order; a null window counts as not showing.
     */
    private ListPopupWindow exceedWindow;
    private ListPopupWindow payWindow;
    private ListPopupWindow travelWindow;
    private ListPopupWindow currencyWindow;
    private ListPopupWindow invoiceTypeWindow;
    private ListPopupWindow payAccountWindow;
    private ListPopupWindow seatWindow;
    private EditText etCity;
    private EditText etHotelCity;
    private EditText etArrive;
    private EditText etDept;
    private EditText etStartDate;
    private EditText etEndDate;
    private EditText etOwner;
    private MoneyEditText moneyEditText;
    private EditText etAllowanceName;
    private EditText etAllowanceType;
    private EditText etCurrency;
    private View layoutCurrency;
    private TextInputLayout tilInvoiceType;
    private TextInputLayout tilInvoiceTax;
    private TextInputLayout tilCNYCurrencySum;
    private TextInputLayout tilCNYCurrencyRate;
    private TextInputLayout tilAllowanceType;
    private TextInputLayout tilRateDate;
    private TextInputLayout tilNormCurrencySum;
    private TextInputLayout tilNormRate;
    /**
     * Handed to trafficNoValidate when the user saves.
     */
    private TrafficNoInfo trafficNoInfo;
    private RecyclerView recyclerViewHotel;
    /**
     * The record every result handler and menu action changes; it must be non-null before any of
     * them run.
     */
    private Account account;
    /**
     * When false, both save and delete are hidden whenever the menu is prepared.
     */
    private boolean inEdit;
    /**
     * Chooses the menu layout, and picks the delete path: -1 goes to fakeDeleteAccount, any other
     * value to deleteAccount.
     */
    private int action;
    /**
     * Written into the saved instance state under the key "currentPhotoName"; it starts as an
     * empty string.
     */
    private String currentPhotoName = "";
    private CheckBox cbAllowanceCommitment;
    private boolean isNormCurrency = false;

    /**
     * Results that are not RESULT_OK skip the switch entirely but still reach the super call at
     * the end.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 203:
                    //获取被报销人姓名并赋值
                    //获取员工选择
                    Staff staff = (Staff) data.getSerializableExtra("delivery_entity");
                    // The picked staff member becomes the owner: display name, staff id and
                    // customer entry are all taken from it.
                    etOwner.setText(staff.getStaffUserName());
                    account.setStaffId(staff.getStaffId());
                    AccountUtils.INSTANCE.setCustomer(account, staff);
                    // The policy is looked up again only if none is loaded or the staff's
                    // reimburse policy id differs. If the ids match, the current policy and
                    // allowance selection are kept.
                    if (accountPolicy == null || !accountPolicy.getReimbursePolicyId().equals(staff.getReimbursePolicyId())) {
                        //根据制度id查询政策
                        queryStaffAccountPolicy(staff);
                        // When the allowance-type field is on screen, the chosen subrule and
                        // policy are dropped, so the user has to pick again under the new staff
                        // member's rules.
                        if (tilAllowanceType.getVisibility() == View.VISIBLE) {
                            etAllowanceType.setText("");
                            account.setSubruleId("");
                            accountPolicy = null;
                        }
                    }
                    break;
                case 205:
                    // The same city name fills both the city field and the hotel-city field, and
                    // the zone's depth path is stored on the record.
                    String cityName = data.getStringExtra("simple_data");
                    StateZone cityZone = (StateZone) data.getSerializableExtra("delivery_entity");
                    account.setDepthPath(cityZone.getDepthPath());
                    etCity.setText(cityName);
                    etHotelCity.setText(cityName);
                    AccountUtils utils = AccountUtils.INSTANCE;
                    // For allowance records, a failed checkAccountPolicy returns at once. That
                    // skips the lookups, the hotel layout and also the super call at the end of
                    // the method.
                    if (utils.isAllowance(account.getAccountsType()) && !checkAccountPolicy()) {
                        return;
                    }
                    // The city-package and policy lookups need a company id; without one, only the
                    // text fields and the depth path change.
                    if (!TextUtils.isEmpty(account.getCompanyId())) {
                        getCityPackageQueryOfDepthPath(cityZone.getDepthPath());
                        if (utils.isAllowance(account.getAccountsType())) {
                            queryAllowanceAccountPolicies();
                        } else {
                            queryAccountPolicy();
                        }
                    }
                    // The hotel layout switch runs only for type 16 records that have neither an
                    // oid nor an invoice id.
                    if (account.getAccountsType() == 16 && TextUtils.isEmpty(account.getOid())
                            && TextUtils.isEmpty(account.getInvoiceId())) {
                        // 深度路径不以0开头的城市按国际酒店处理
                        if (!cityZone.getDepthPath().startsWith("0")) {
                            // With no policy loaded, a dialog is built from the hint text and the
                            // service phone string. Whether or not this happens, the international
                            // layout and currency check below still run.
                            if (accountPolicy == null) {
                                com.kongzue.dialog.c.b_2 dialog = com.kongzue.dialog.c.b_2.C((AppCompatActivity) getActivity(),
                                        "温馨提示",
                                        "该城市未配置报销政策，请联系客服人员",
                                        getString(R.string.zyrf_customer_service_tel), "取消");
                                dialog.z(1);
                                dialog.y(R.drawable.shape_white_corner_16);
                                // This listener starts a dial intent for the service number and
                                // returns false.
                                dialog.B(new com.kongzue.dialog.a.c_2() {
                                    @Override
                                    public boolean onClick(com.kongzue.dialog.b.a_2 baseDialog, View view) {
                                        Intent dialIntent = new Intent();
                                        // The DIAL action opens the phone dialer with the number
                                        // filled in; it does not place the call.
                                        dialIntent.setAction("android.intent.action.DIAL");
                                        dialIntent.setData(Uri.parse(getString(R.string.zyrf_customer_service_tel)));
                                        startActivity(dialIntent);
                                        return false;
                                    }
                                });
                                // This listener calls g on the dialog it receives and returns
                                // false.
                                dialog.A(new com.kongzue.dialog.a.c_2() {
                                    @Override
                                    public boolean onClick(com.kongzue.dialog.b.a_2 baseDialog, View view) {
                                        baseDialog.g();
                                        return false;
                                    }
                                });
                            }
                            initHotelInternational();
                            // Checks the currency currently typed in against the record's company.
                            isNormCurrency(etCurrency.getText().toString(), account.getCompanyId());
                        } else {
                            // Domestic layout: invoice type, currency, hotel list and tax are
                            // shown, while the rate-date, CNY sum/rate and norm sum/rate fields
                            // are hidden.
                            tilInvoiceType.setVisibility(View.VISIBLE);
                            layoutCurrency.setVisibility(View.VISIBLE);
                            recyclerViewHotel.setVisibility(View.VISIBLE);
                            tilInvoiceTax.setVisibility(View.VISIBLE);
                            tilRateDate.setVisibility(View.GONE);
                            tilCNYCurrencySum.setVisibility(View.GONE);
                            tilNormRate.setVisibility(View.GONE);
                            tilNormCurrencySum.setVisibility(View.GONE);
                            tilCNYCurrencyRate.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 227:
                    //出行人
                    tilAllowanceType.getVisibility();
                    Traveller traveller = (Traveller) data.getSerializableExtra("delivery_entity");

                    Customer customer = new Customer();
                    //                如果是其他补贴人员先查找补贴人员。之后根据补贴人员的报销制度查询对应账目
                    Staff companyStaff = PreferenceUtils.getInstance(getActivity()).getCompany(account.getCompanyId()).getStaff();
                    // Source 2 travellers are marked as an exception on the customer. The staff id
                    // and policy come from the company staff entry, but the owner field shows the
                    // traveller's own name.
                    if (traveller.getSource() == 2) {
                        customer.setTraveller(traveller);
                        customer.setException(true);
                        customer.setStaffId(companyStaff.getStaffId());
                        account.setStaffId(companyStaff.getStaffId());
                        etOwner.setText(traveller.getName());
                        queryStaffAccountPolicy(companyStaff);
                    } else {
                        if (!TextUtils.isEmpty(traveller.getBindId())) {
                            // A source 1 traveller with a bind id uses that id as the staff id,
                            // and queryStaff loads the rest. Any other source with a bind id falls
                            // back to the company staff entry, like the no-bind-id case.
                            if (traveller.getSource() == 1) {
                                customer.setStaffId(traveller.getBindId());
                                account.setStaffId(traveller.getBindId());
                                queryStaff(traveller.getBindId());
                            } else {
                                customer.setStaffId(companyStaff.getStaffId());
                                account.setStaffId(companyStaff.getStaffId());
                                etOwner.setText(companyStaff.getStaffUserName());
                                queryStaffAccountPolicy(companyStaff);
                            }
                        } else {
                            customer.setStaffId(companyStaff.getStaffId());
                            account.setStaffId(companyStaff.getStaffId());
                            etOwner.setText(companyStaff.getStaffUserName());
                            queryStaffAccountPolicy(companyStaff);
                        }
                    }
                    // Each traveller pick replaces the whole customer list with a one-element
                    // list; earlier customers are not kept.
                    ArrayList<Customer> customers = new ArrayList<>();
                    customers.add(customer);
                    account.setCustomerList(customers);
                    break;
                case 236:
                    AccountTrainPriceDetail accountTrainPriceDetail = (AccountTrainPriceDetail) data.getSerializableExtra("priceDetail");
                    // A null price detail leaves the stored amounts and the money field unchanged.
                    if (accountTrainPriceDetail != null) {
                        account.setNetPrice(accountTrainPriceDetail.getNetPrice());
                        account.setService(accountTrainPriceDetail.getService());
                        account.setAlteration(accountTrainPriceDetail.getAlteration());
                        // Train total is net + service + alteration; for example 100 + 5 + 20 =
                        // 125, formatted into the money field.
                        double trainPriceSum = accountTrainPriceDetail.getNetPrice() + accountTrainPriceDetail.getService() + accountTrainPriceDetail.getAlteration();
                        moneyEditText.setText("" + MoneyUtils.formate(trainPriceSum));
                    }
                    break;
                case 235:
                    AccountFlightPriceDetail accountFlightPriceDetail = (AccountFlightPriceDetail) data.getSerializableExtra("priceDetail");
                    if (accountFlightPriceDetail != null) {
                        account.setNetPrice(accountFlightPriceDetail.getNetPrice());
                        account.setFlightTax(accountFlightPriceDetail.getFlightTax());
                        account.setFlightOilTax(accountFlightPriceDetail.getFlightOilTax());
                        account.setAlteration(accountFlightPriceDetail.getAlteration());
                        account.setOtherPrice(accountFlightPriceDetail.getOtherPrice());
                        // Flight total adds five parts; for example net 800, tax 50, oil tax 30,
                        // alteration 0 and other 20 give 900.
                        double flightPriceSum = accountFlightPriceDetail.getNetPrice() + accountFlightPriceDetail.getFlightTax() + accountFlightPriceDetail.getFlightOilTax() + accountFlightPriceDetail.getAlteration() + accountFlightPriceDetail.getOtherPrice();
                        moneyEditText.setText("" + MoneyUtils.formate(flightPriceSum));
                    }
                    break;
                case 209:
                    String strCity = data.getStringExtra("simple_data");
                    Serializable serializableExtra = data.getSerializableExtra("delivery_entity");
                    String cityDepthPath = "";
                    // The arrival result may hold a StateZone or a TrainStation. Any other type
                    // leaves the depth path unchanged and `cityDepthPath` empty, so no lookups
                    // run; the arrival text is set in every case.
                    if (serializableExtra != null) {

                        if (serializableExtra instanceof StateZone) {
                            StateZone stateZone = (StateZone) serializableExtra;
                            account.setDepthPath(stateZone.getDepthPath());
                            cityDepthPath = stateZone.getDepthPath();
                        } else if (serializableExtra instanceof TrainStation) {
                            TrainStation trainStation = (TrainStation) serializableExtra;
                            account.setDepthPath(trainStation.getDepthPath());
                            cityDepthPath = trainStation.getDepthPath();
                        }
                        // Lookups run only when both a depth path and a company id exist.
                        // Allowance records query the allowance policy list and all others query a
                        // single policy, as in the city branch.
                        if (!TextUtils.isEmpty(cityDepthPath) && !TextUtils.isEmpty(account.getCompanyId())) {
                            //获取当前城界包
                            getCityPackageQueryOfDepthPath(cityDepthPath);
                            if (AccountUtils.INSTANCE.isAllowance(account.getAccountsType())) {
                                queryAllowanceAccountPolicies();
                            } else {
                                queryAccountPolicy();
                            }
                        }
                    }
                    etArrive.setText(strCity);
                    break;
                case 208:
                    String fromCity = data.getStringExtra("simple_data");
                    Serializable serializable = data.getSerializableExtra("delivery_entity");
                    // The departure side stores `departDepthPath`, not `depthPath`, and starts no
                    // policy or city-package lookups.
                    if (serializable != null) {

                        if (serializable instanceof StateZone) {
                            StateZone fromStateZone = (StateZone) data.getSerializableExtra("delivery_entity");
                            account.setDepartDepthPath(fromStateZone.getDepthPath());
                            System.out.println("账目：：" + account.getOid());
                        } else if (serializable instanceof TrainStation) {
                            TrainStation fromTrainStation = (TrainStation) data.getSerializableExtra("delivery_entity");
                            account.setDepartDepthPath(fromTrainStation.getDepthPath());
                            System.out.println("账目：：" + account.getOid());
                        }
                    }
                    etDept.setText(fromCity);
                    break;
                case 232:
                    AccountPolicy ap = (AccountPolicy) data.getSerializableExtra("delivery_entity");
                    // Re-picking the policy already in use only runs prepared(false) again.
                    // Nothing else is rewritten.
                    if (accountPolicy != null && accountPolicy.equals(ap)) {
                        prepared(false);
                        break;
                    }
                    // The start and end fields are parsed to times for checkWorkDay. If the check
                    // fails, the old policy stays in place and nothing below runs.
                    if (!checkWorkDay(ap, DateUtils.getCommonTime(etStartDate.getText().toString()), DateUtils.getCommonTime(etEndDate.getText().toString()))) {
                        break;
                    }
                    this.accountPolicy = ap;
                    if (accountPolicy != null && (!CommonUtils.INSTANCE.isTextEmpty(accountPolicy.getAccountsTypeName()))) {
                        etAllowanceName.setText(accountPolicy.getAccountsTypeName());
                    } else {
                        etAllowanceName.setText(R.string.default_allowance_name);
                    }
                    // When the company requires a subsidy promise, the commitment box is unticked,
                    // so the user must confirm again for the new policy.
                    if (company.isReimburseSubsidyPromise()) {
                        cbAllowanceCommitment.setChecked(false);
                        infoAllowanceCommitment(accountPolicy.getAccountsType(), accountPolicy.getDisplayName());
                    }
                    // The allowance-type field combines name, value and currency; for example "A",
                    // 100 and "CNY" give "A 100 CNY".
                    etAllowanceType.setText(accountPolicy.getDisplayName() + " " + accountPolicy.getValue() + " " + accountPolicy.getCurrency());
                    System.out.println("addde");
                    account.setAuditInfo(accountPolicy.getDisplayName());

                    // The policy's currency is passed as both arguments to changeCurrency.
                    changeCurrency(accountPolicy.getCurrency(), accountPolicy.getCurrency());
                    prepared(false);
                    break;
            }
        }
        // Reached for every result, except when the allowance branch returns early.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Returns true when a back press was used to dismiss a popup. Only the first showing window in
     * the order exceed, pay account, pay, seat, travel, currency, invoice type is closed per
     * press.
     */
    @Override
    public boolean onBackHandle() {
        if (exceedWindow != null && exceedWindow.isShowing()) {
            exceedWindow.dismiss();
            return true;
        } else if (payAccountWindow != null && payAccountWindow.isShowing()) {
            payAccountWindow.dismiss();
            return true;
        } else if (payWindow != null && payWindow.isShowing()) {
            payWindow.dismiss();
            return true;
        } else if (seatWindow != null && seatWindow.isShowing()) {
            seatWindow.dismiss();
            return true;
        } else if (seatWindow != null && seatWindow.isShowing()) {
            seatWindow.dismiss();
            return true;
        } else if (travelWindow != null && travelWindow.isShowing()) {
            travelWindow.dismiss();
            return true;
        } else if (currencyWindow != null && currencyWindow.isShowing()) {
            currencyWindow.dismiss();
            return true;
        } else if (invoiceTypeWindow != null && invoiceTypeWindow.isShowing()) {
            invoiceTypeWindow.dismiss();
            return true;
        }
        // With no popup open, the record is reset and false is returned, so the host goes on with
        // its own back handling. Type 16 records also finish the activity.
        resetAccountData();
        if (account.getAccountsType() == 16) {
            getActivity().finish();
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.account_save:
                // Saving is gated by prepared(true); the traffic number is validated only once
                // that passes.
                if (prepared(true)) {
                    trafficNoValidate(trafficNoInfo);
                }
                break;
            // Deletion always goes through a confirmation dialog; cancel just closes it.
            case R.id.account_delete:
                //提示是否进行删除操作
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                        .setTitle("提示")
                        .setMessage(String.format(getString(R.string.tip_to_delete), "账目"))
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Ids that start with "account_" are never passed to either delete
                                // call; confirming only closes the dialog.
                                if (!account.getAccountsId().startsWith("account_")) {
                                    if (action == -1) {
                                        fakeDeleteAccount();
                                    } else {
                                        deleteAccount();
                                    }
                                }
                            }
                        }).create();
                alertDialog.show();
                break;
        }
        // The super call runs for every item, even after save or delete has been handled here.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The host activity must be AccountCalculatorActivityReplace, or this cast throws. The
        // menu is changed only while its view pager is visible.
        if (((AccountCalculatorActivityReplace) getActivity()).viewPager.getVisibility() == View.VISIBLE) {
            MenuItem delete = menu.findItem(R.id.account_delete);
            MenuItem save = menu.findItem(R.id.account_save);
            if (inEdit) {
                if (action == -1) {
                    delete.setVisible(true);
                    save.setVisible(true);
                } else if (action == 0) {
                    delete.setVisible(false);
                    save.setVisible(true);
                    save.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                } else if (action == 2) {
                    delete.setVisible(true);
                    save.setVisible(true);
                } else {
                    // For action values other than -1, 0 and 2, only save is made visible; delete
                    // keeps whatever visibility it already had.
                    save.setVisible(true);
                }
            } else {
                save.setVisible(false);
                delete.setVisible(false);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The photo name is stored so it can be recovered after the fragment is rebuilt.
        if (outState != null) {
            outState.putString("currentPhotoName", currentPhotoName);
        }
    }
}
