/*
 * Shows or edits one expense account on a calculator screen, using one of two views kept in the
 * same layout: a CalculatorMainFragment placed in layout_replace, or a ViewPager of detail pages
 * built by AccountDetailAdapter. onCreate binds the views and calls initData, which reads the
 * intent extras. When the account links an order or invoice that was not passed in, initData
 * fetches it over the network and calls init only after it arrives. init fills the pager, the sum
 * field, the tab strip and the app bar colour. The back key and the options menu read the same
 * visibility, action and reimburseType state to decide what to do.
 */
package com.obdevo.chailv.account.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.AccountActivityReplace;
import com.obdevo.chailv.account.BackPressedHandler;
import com.obdevo.chailv.account.adapter.AccountDetailAdapter;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.event.BackEvent;
import com.obdevo.chailv.account.fragment.CalculatorMainFragment;
import com.obdevo.chailv.applyFor.entity.Traveller;
import com.obdevo.chailv.camera.entity.InvoiceOcr;
import com.obdevo.chailv.company.entity.BusinessPurposes;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.order.entity.CarOrder;
import com.obdevo.chailv.order.entity.HotelOrder;
import com.obdevo.chailv.order.entity.Order;
import com.obdevo.chailv.order.entity.PlaneOrder;
import com.obdevo.chailv.order.entity.TrainOrder;
import com.obdevo.chailv.thirdPart.ThirdPartService;
import com.obdevo.chailv.toolkit.invoice.entity.InvoiceEntity;
import com.obdevo.chailv.utils.AccountUtils;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.view.MoneyEditText;

import rx.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.schedulers.Schedulers;

public class AccountCalculatorActivityReplace extends AccountActivityReplace {
    /**
     * Container for CalculatorMainFragment; init hides it once the pager path is taken.
     */
    public View layoutReplace;
    public AppBarLayout appBarLayout;
    public EditText etCurrency;
    public ViewPager viewPager;
    public TabLayout tab;
    public AccountDetailAdapter adapter;
    public TextInputLayout til;
    /**
     * Read from the intent's delivery_entity extra; null means a new entry, which opens only the
     * calculator fragment.
     */
    public Account account;

    public MoneyEditText moneyEditText;
    private BusinessPurposes businessPurpose;

    /**
     * OCR result from delivery_entity_data; with action 0 it makes init open the calculator
     * fragment as well as the pager.
     */
    private InvoiceOcr invoiceOcr;
    /**
     * Taken from delivery_entity_sub when no Order was passed there, or fetched later by
     * queryInvoice.
     */
    private InvoiceEntity invoice;

    private ArrayList<Traveller> travellers;
    /**
     * The start_type extra, 0 by default; it gates the calculator fragment in init, editing of the
     * sum, back handling and the delete item.
     */
    private int action;

    /**
     * The REIMBURSE_TYPE extra, 0 by default; it is handed to the adapter, and the value 8 keeps
     * the delete item hidden.
     */
    private int reimburseType;

    /**
     * Builds the screen once any linked order or invoice is known; order is null for
     * invoice-backed or unlinked accounts. It runs either directly from initData or from the
     * network callbacks, so account must already be set.
     */
    private void init(Order order) {
        // With an invoice and action 0, only the calculator fragment is shown, with the account's
        // sum filled in and the sum field locked. The early return skips all pager setup.
        if (invoice != null && action == 0) {
            moneyEditText.setText(String.valueOf(account.getAccountsSumMoney()));
            moneyEditText.setEnabled(false);
            Fragment fragment = new CalculatorMainFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("delivery_entity", account);
            bundle.putParcelable("delivery_entity_sub", invoice);
            bundle.putSerializable("businessPurpose", businessPurpose);
            bundle.putString("finish", "finish");
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_replace, fragment).commit();
            return;
        } else if (invoiceOcr != null && action == 0) {
            Fragment fragment = new CalculatorMainFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("delivery_entity", account);
            bundle.putSerializable("delivery_entity_data", invoiceOcr);
            bundle.putSerializable("businessPurpose", businessPurpose);
            bundle.putString("finish", "finish");
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_replace, fragment).commit();
        }
        viewPager.setVisibility(View.VISIBLE);

        // For type 10 with a PlaneOrder, the traffic number prefers getNumber2 and falls back to
        // getNumber when getNumber2 is empty. For example, if number2 is empty and number is set,
        // number is used.
        if (order != null) {
            if (account.getAccountsType() == 10 && order instanceof PlaneOrder) {
                PlaneOrder planeOrder = (PlaneOrder) order;
                if (TextUtils.isEmpty(planeOrder.getNumber2())) {
                    account.setTrafficNo(planeOrder.getNumber());
                } else {
                    account.setTrafficNo(planeOrder.getNumber2());
                }
            }
        } else if (invoiceOcr != null) {
            if (account.getAccountsType() == 10) {
                if (invoiceOcr.getValidation()) {
                    account.setInvoiceType("航空电子发票");
                } else {
                    account.setInvoiceType("机票行程单");
                }
            }
        }

        // The adapter gets everything gathered so far. It is attached before setupWithViewPager so
        // that the tabs are created from its pages.
        adapter = new AccountDetailAdapter(getSupportFragmentManager(), account, action, order, businessPurpose);
        adapter.setReimburseType(reimburseType);
        adapter.setTravellers(travellers);
        adapter.setInvoiceEntity(invoice);
        adapter.setInvoiceOcr(invoiceOcr);
        viewPager.setAdapter(adapter);

        // The tab strip is made visible only when there is linked data to page through; otherwise
        // it is left as set elsewhere, and onBackPressed reads that state.
        if (order != null || invoice != null || invoiceOcr != null || account.getInvoiceIdV2() != null) {
            tab.setVisibility(View.VISIBLE);
        }
        tab.setupWithViewPager(viewPager);

        // The sum field shows the account type's icon at its start, followed by the account's
        // current sum.
        moneyEditText.setCompoundDrawablesWithIntrinsicBounds(AccountUtils.INSTANCE.getSelectImage(account.getAccountsType()), 0, 0, 0);
        moneyEditText.setText(String.valueOf(account.getAccountsSumMoney()));
        layoutReplace.setVisibility(View.GONE); //一开始隐藏起来
        // The TextInputLayout wrapper is disabled; the inner field's own enabled state is set
        // separately just below.
        til.setEnabled(false);

        // The sum can be edited only for action 0 or 1, and only when the account lacks an order
        // id or an invoice id. For example, action 1 with an order id but no invoice id stays
        // editable.
        moneyEditText.setEnabled((action == 0 || action == 1)
                && (TextUtils.isEmpty(account.getOid()) || TextUtils.isEmpty(account.getInvoiceId())));

        // Colours the app bar by account type. Types 19 to 22 share one colour, and any type not
        // listed gets the allowance colour.
        switch (account.getAccountsType()) {
            case 10:
                setTitleBackground(getResources().getColor(R.color.account_color_plane));
                break;
            case 11:
                setTitleBackground(getResources().getColor(R.color.account_color_train));
                break;
            case 16:
                setTitleBackground(getResources().getColor(R.color.account_color_stay));
                break;
            case 15:
                setTitleBackground(getResources().getColor(R.color.account_color_food));
                break;
            case 9:
                setTitleBackground(getResources().getColor(R.color.account_color_ship));
                break;
            case 13:
                setTitleBackground(getResources().getColor(R.color.account_color_local_traffic));
                break;
            case 14:
                setTitleBackground(getResources().getColor(R.color.account_color_coach));
                break;
            case 12:
                setTitleBackground(getResources().getColor(R.color.account_color_self_driving));
                break;

            case 19:
            case 20:
            case 21:
            case 22:
                setTitleBackground(getResources().getColor(R.color.account_color_company_car));
                break;
            case 17:
                setTitleBackground(getResources().getColor(R.color.account_color_other));
                break;

            default:
                setTitleBackground(getResources().getColor(R.color.account_color_allowance));
                break;
        }
    }

    /**
     * Reads the intent and picks a path. With no account, a blank calculator opens. With an
     * account_calculator extra, the calculator opens on that account. Otherwise the account's
     * links decide whether init runs now or after a fetch. This must run after onCreate has bound
     * the views it touches.
     */
    protected void initData() {
        account = (Account) getIntent().getSerializableExtra("delivery_entity");
        invoiceOcr = (InvoiceOcr) getIntent().getSerializableExtra("delivery_entity_data");
        travellers = (ArrayList<Traveller>) getIntent().getSerializableExtra("not_simple_data");
        businessPurpose = (BusinessPurposes) getIntent().getSerializableExtra("businessPurpose");

        String calStr = getIntent().getStringExtra("account_calculator");
        String finish = getIntent().getStringExtra("finish");

        // With no account, the sum field is hidden and the fragment receives only travellers,
        // purpose, the optional calculator string and a from_account marker; action and
        // reimburseType stay 0.
        if (account == null) {

            til.setVisibility(View.GONE);
            Fragment fragment = new CalculatorMainFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("not_simple_data", travellers);
            bundle.putSerializable("businessPurpose", businessPurpose);
            if (calStr != null) {
                bundle.putString("account_calculator", calStr);
            }
            bundle.putString("from_account", "from_account");
            bundle.putString("finish", finish);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_replace, fragment).commit();
        } else {
            action = getIntent().getIntExtra("start_type", 0);
            reimburseType = getIntent().getIntExtra("REIMBURSE_TYPE", 0);
            til.setVisibility(View.VISIBLE);

            // With an account_calculator extra, delivery_entity_sub is read as a Parcelable
            // invoice and the calculator fragment opens. The return skips the order lookup, so the
            // pager is never built on this path.
            if (calStr != null) {
                invoice = getIntent().getParcelableExtra("delivery_entity_sub");
                Fragment fragment = new CalculatorMainFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("delivery_entity", account);
                bundle.putInt("start_type", action);
                bundle.putParcelable("delivery_entity_sub", invoice);
                bundle.putSerializable("businessPurpose", businessPurpose);
                bundle.putString("account_calculator", calStr);
                bundle.putString("finish", finish);
                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.layout_replace, fragment).commit();
                return;
            }

            // The same extra key may carry an Order or an invoice, so it is read as an Order first
            // and read as an invoice only when that gives null.
            Order order = (Order) getIntent().getSerializableExtra("delivery_entity_sub");
            if (order == null) {
                invoice = getIntent().getParcelableExtra("delivery_entity_sub");
            }

            // An order id takes precedence over an invoice id, which takes precedence over a v2
            // invoice id. The tab strip is shown before the order is fetched.
            if (!TextUtils.isEmpty(account.getOid())) {
                tab.setVisibility(View.VISIBLE);
                if (order != null) {
                    init(order);
                } else {
                    queryOrder();
                }
            } else if (!TextUtils.isEmpty(account.getInvoiceId())) {
                if (invoice != null) {
                    init(null);
                } else {
                    queryInvoice();
                }
            } else if (!TextUtils.isEmpty(account.getInvoiceIdV2())) {
                init(null);
            } else {
                init(null);
            }

        }
    }


    /**
     * Fetches the invoice by the account's invoice id on the IO scheduler and delivers it on the
     * main thread, where init can touch views. Any error closes the activity once the base
     * subscriber has handled it. The subscription is added to the base class's subscriptions.
     */
    private void queryInvoice() {
        subscriptions.add(NetUtils.getInstance(this).getRetrofit().create(ThirdPartService.class)
                .getInvoice(account.getInvoiceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetHandleSubscriber(actionHandler, this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        AccountCalculatorActivityReplace.this.finish();
                    }

                    @Override
                    protected void onSuccess(@Nullable JsonElement o) {
                        // The activity's gson maps the JSON to an InvoiceEntity before init reads
                        // it.
                        invoice = AccountCalculatorActivityReplace.this.gson.fromJson(o, InvoiceEntity.class);
                        init(null);
                    }
                }));
    }

    /**
     * Fetches the account's linked order through NetUtils.orderInfo, builds the concrete order
     * class and passes it to init. An error closes the activity, just as in queryInvoice.
     */
    private void queryOrder() {
        subscriptions.add(NetUtils.getInstance(this).orderInfo(account.getOid(), new NetHandleSubscriber(actionHandler, this) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                AccountCalculatorActivityReplace.this.finish();
            }

            @Override
            protected void onSuccess(JsonElement o) {
                // orderType picks the class: 3 is parsed as a hotel order, 2 as a plane order, 4
                // as a car order, and any other value as a train order. For example, orderType 2
                // yields a PlaneOrder, which lets init copy its traffic number when the account is
                // type 10.
                byte type = o.getAsJsonObject().get("orderType").getAsByte();
                switch (type) {
                    case 3:
                        HotelOrder hotelOrder = AccountCalculatorActivityReplace.this.gson.fromJson(o, HotelOrder.class);
                        init(hotelOrder);
                        break;
                    case 2:
                        PlaneOrder planeOrder = AccountCalculatorActivityReplace.this.gson.fromJson(o, PlaneOrder.class);
                        init(planeOrder);
                        break;
                    case 4:
                        CarOrder carOrder = AccountCalculatorActivityReplace.this.gson.fromJson(o, CarOrder.class);
                        init(carOrder);
                        break;
                    default:
                        TrainOrder trainOrder = AccountCalculatorActivityReplace.this.gson.fromJson(o, TrainOrder.class);
                        init(trainOrder);
                        break;
                }
            }
        }));
    }

    @Override
    public void onBackPressed() {

        // Each attached fragment gets the back press first, and the first BackPressedHandler that
        // returns true consumes it.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();

        if (!CommonUtils.INSTANCE.isListEmpty(fragments)) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof BackPressedHandler && ((BackPressedHandler) fragment).onBackHandle()) {
                    return;
                }
            }
        }
        // In the editing pager (tab strip gone, action 0, pager shown), back posts a BackEvent on
        // the default EventBus and returns without closing the activity.
        if (tab.getVisibility() == View.GONE && action == 0 && viewPager.getVisibility() == View.VISIBLE) {
            BackEvent reloadEvent = new BackEvent();
            EventBus.getDefault().post(reloadEvent);
            return;
        }
        // In all other cases the base behaviour runs.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // All views are bound before initData, because initData and init write to them; the
        // currency field is always hidden on this screen.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator_replace);
        setTitle("");

        appBarLayout = findViewById(R.id.layout_appbar_calculator);
        til = findViewById(R.id.til_account_calculator_sum);
        moneyEditText = findViewById(R.id.et_account_calculator_sum);
        // On focus, the cursor moves to the end of any existing text so that typing adds to the
        // sum.
        moneyEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //获取焦点
                if (hasFocus && !TextUtils.isEmpty(moneyEditText.getText())) {
                    moneyEditText.setSelection(moneyEditText.getText().length());
                }
            }
        });

        etCurrency = findViewById(R.id.et_account_currency);
        etCurrency.setVisibility(View.GONE);

        tab = findViewById(R.id.tab_account_calculator);
        layoutReplace = findViewById(R.id.layout_replace);
        viewPager = findViewById(R.id.vp_account_calculator);

        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The save item starts hidden; onPrepareOptionsMenu sets the real visibility of save,
        // forward and delete.
        getMenuInflater().inflate(R.menu.menu_activity_calculator, menu);
        MenuItem itemSave = menu.findItem(R.id.account_save);
        itemSave.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem itemForward = menu.findItem(R.id.account_forward);
        MenuItem itemSave = menu.findItem(R.id.account_save);
        MenuItem itemDelete = menu.findItem(R.id.account_delete);

        if (itemForward != null && itemSave != null) {
            if (viewPager.getVisibility() == View.VISIBLE) {
                if (account != null) {
                    // An account with no order or invoice links can be saved, and can also be
                    // deleted unless reimburseType is 8.
                    if (TextUtils.isEmpty(account.getOid()) && TextUtils.isEmpty(account.getInvoiceId()) && TextUtils.isEmpty(account.getInvoiceIdV2())) {
                        itemForward.setVisible(false);
                        itemSave.setVisible(true);
                        if (reimburseType != 8) {
                            itemDelete.setVisible(true);
                        }
                    } else {
                        // For linked accounts, delete shows only on page 0 with action 1, and
                        // never when reimburseType is 8; save and forward stay hidden. For
                        // example, page 0 with action 1 and reimburseType 0 shows delete, while
                        // the same state with reimburseType 8 hides it.
                        if (viewPager.getCurrentItem() == 0 && action == 1) {
                            itemDelete.setVisible(true);
                        } else if (viewPager.getCurrentItem() == 1) {
                            itemDelete.setVisible(false);
                        } else {
                            if (reimburseType != 8) {
                                itemDelete.setVisible(false);
                            }
                        }

                        if (reimburseType == 8) {
                            itemDelete.setVisible(false);
                        }

                        itemForward.setVisible(false);
                        itemSave.setVisible(false);
                    }
                } else {
                    // A null account here is treated like an unlinked one: save is shown, and
                    // delete is shown unless reimburseType is 8.
                    itemForward.setVisible(false);
                    itemSave.setVisible(true);
                    if (reimburseType != 8) {
                        itemDelete.setVisible(true);
                    }
                }

            } else {
                // While the pager is hidden, for example when only the calculator fragment is up,
                // all three items are hidden.
                itemForward.setVisible(false);
                itemSave.setVisible(false);
                itemDelete.setVisible(false);
            }


        }
        boolean shown = super.onPrepareOptionsMenu(menu);
        // A draft can be written whenever the entry can be saved.
        if (itemSave != null) {
            menu.findItem(R.id.account_save_to_draft).setVisible(itemSave.isVisible());
        }
        return shown;
    }

    /**
     * Paints the app bar with the given colour value, which init resolves from the account type.
     */
    public void setTitleBackground(int color) {
        appBarLayout.setBackgroundColor(color);
    }
}
