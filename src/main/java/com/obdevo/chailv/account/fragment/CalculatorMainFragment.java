/*
 * Shows a grid of expense types for creating or editing an account entry, then swaps the host
 * calculator activity's screen over to an account detail pager once a type is picked. initView
 * reads the entry, invoice, OCR result, travellers and business purpose from the fragment
 * arguments and builds the type list from the current company's config. Picking a type runs
 * spikView, which animates the app bar colour and calls forwardAccountDetail when the animation
 * starts. A BackEvent posted on EventBus undoes that swap. The fields and the host activity's
 * views are the shared state that every step reads and changes.
 */
package com.obdevo.chailv.account.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.activity.AccountCalculatorActivityReplace;
import com.obdevo.chailv.account.adapter.AccountDetailAdapter;
import com.obdevo.chailv.account.adapter.CalculatorAccountTypeAdapter;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.entity.AccountTypeBean;
import com.obdevo.chailv.account.event.BackEvent;
import com.obdevo.chailv.applyFor.entity.Traveller;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.camera.CameraActivity;
import com.obdevo.chailv.camera.entity.InvoiceOcr;
import com.obdevo.chailv.company.entity.BusinessPurposes;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.toolkit.invoice.entity.InvoiceEntity;
import com.obdevo.chailv.utils.AccountUtils;
import com.obdevo.chailv.utils.Constant;
import com.obdevo.chailv.utils.PermissionUtils;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;
import com.obdevo.chailv.view.layoutmanager.FullyGridLayoutManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CalculatorMainFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private CalculatorAccountTypeAdapter adapter;
    private Account account;
    /**
     * True while the 500 ms colour animation runs, so spikView ignores further picks until it
     * ends.
     */
    private boolean inAnimation = false;
    /**
     * Adapter position of the picked type; -1 means nothing is picked yet, and
     * forwardAccountDetail then only shows a toast.
     */
    private int lastSelectedAccountTypeIndex = -1;
    private boolean keyboardHidden = true;

    private int reduceHeight = 0;
    private InvoiceEntity invoice;
    private InvoiceOcr invoiceOcr;

    /**
     * True while the type grid is shown; onPrepareOptionsMenu hides the delete and save items only
     * in that state.
     */
    private boolean afterBack = true;
    private BusinessPurposes businessPurpose;
    private ArrayList<Traveller> travellers = null;

    String account_calculator;
    String from_account;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.fragment_calculator_main, container, false);

        // Only this read checks for missing arguments; the reads after it assume a Bundle is
        // present.
        travellers = getArguments() == null ? null : (ArrayList<Traveller>) getArguments().getSerializable("not_simple_data");
        account = (Account) getArguments().getSerializable("delivery_entity");
        invoice = (InvoiceEntity) getArguments().getParcelable("delivery_entity_sub");


        //OCR识别
        invoiceOcr = (InvoiceOcr) getArguments().getSerializable("delivery_entity_data");
        businessPurpose = (BusinessPurposes) getArguments().getSerializable("businessPurpose");
        account_calculator = getArguments().getString("account_calculator");
        from_account = getArguments().getString("from_account");
        getArguments().getString("finish");


        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_calculator);
        FullyGridLayoutManager linearLayoutManager = new FullyGridLayoutManager(getActivity(), 4);
        recyclerView.setLayoutManager(linearLayoutManager);

        com.obdevo.chailv.company.entity.Company company = PreferenceUtils.getInstance(getActivity()).getCurrentCompany();

        LinearLayout ll_photobraph = (LinearLayout) rootView.findViewById(R.id.ll_photograph);
        // The photo entry is shown only when the current company's config turns on the OCR invoice
        // service.
        if (company != null && company.getCompanyBasicConfig() != null
                && company.getCompanyBasicConfig().getUseOCRInvoiceService()) {
            ll_photobraph.setVisibility(View.VISIBLE);
        } else {
            ll_photobraph.setVisibility(View.GONE);
        }
        // Permissions are asked for automatically only until the camera photo flag is set, and
        // permission() sets that flag once it has requested them.
        if (ll_photobraph.getVisibility() == View.VISIBLE && !PreferenceUtils.getInstance(getActivity()).getCameraPhotoStatus()) {
            permission();
        }
        ArrayList<AccountTypeBean> accountTypes = new ArrayList<>();
        // With no company, no config or no REIMBURSE_TRAVEL list, a fixed default set of types is
        // used, with the travel and car types first.
        if (company == null
                || company.getCompanyBasicConfig() == null
                || company.getCompanyBasicConfig().getEnabledAccountTypes() == null
                || company.getCompanyBasicConfig().getEnabledAccountTypes().get("REIMBURSE_TRAVEL") == null
        ) {
            accountTypes.add(createAccountTypeBean(10));
            accountTypes.add(createAccountTypeBean(11));
            accountTypes.add(createAccountTypeBean(14));
            accountTypes.add(createAccountTypeBean(9));
            accountTypes.add(createAccountTypeBean(19));
            accountTypes.add(createAccountTypeBean(20));
            accountTypes.add(createAccountTypeBean(21));
            accountTypes.add(createAccountTypeBean(22));

            accountTypes.add(createAccountTypeBean(13));
            accountTypes.add(createAccountTypeBean(16));
            accountTypes.add(createAccountTypeBean(18));
            accountTypes.add(createAccountTypeBean(12));
            accountTypes.add(createAccountTypeBean(15));
            accountTypes.add(createAccountTypeBean(17));
        } else {
            createAccountTypesFromConfig(company.getCompanyBasicConfig().getEnabledAccountTypes().get("REIMBURSE_TRAVEL"), accountTypes);
        }
        adapter = new CalculatorAccountTypeAdapter(getActivity(), accountTypes);
        // When an account_calculator argument is given, the entry's existing type is picked up
        // front. Setting the index to 0 first makes spikView animate from the first item's colour,
        // not from the neutral colour.
        if (account_calculator != null) {
            lastSelectedAccountTypeIndex = 0;
            int i = 0;
            while (accountTypes.size() > i) {
                if (accountTypes.get(i).getType() == account.getAccountsType()) {
                    spikView(i);
                    ((AccountCalculatorActivityReplace) getActivity()).moneyEditText.setEnabled(true);
                }
                i++;
            }
        }

        ll_photobraph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only camera and storage read/write are checked here, not the fourth permission
                // that permission() requests.
                boolean granted = PermissionUtils.isGranted(getActivity(),
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (!granted) {
                    showTip(getResources().getString(R.string.system_tips),
                            "未授予拍照权限，请检查权限列表",
                            "我知道了", null, false, null, null);
                } else {
                    Intent intent = new Intent(getContext(), CameraActivity.class);
                    startActivity(intent);
                }
            }
        });

        adapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Fast repeat taps are dropped so that one tap starts only one selection.
                if (RepeatedlyClickUtils.isNotFastClick()) {
                    spikView(position);
                }
            }
        });

        recyclerView.setAdapter(adapter);

    }

    /**
     * Maps a type code to a bean holding its colour, code and label. Any code without a case
     * returns null, and both callers skip null, so unknown codes from the config never reach the
     * grid. Codes 19 to 22 share the company car colour.
     */
    private AccountTypeBean createAccountTypeBean(int type) {
        AccountTypeBean accountTypeBean = null;
        switch (type) {
            case 10:
                accountTypeBean = new AccountTypeBean(ResourcesCompat.getColor(getResources(), R.color.account_color_plane, null), 10, getString(R.string.type_plane));
                break;
            case 11:
                accountTypeBean = new AccountTypeBean(ResourcesCompat.getColor(getResources(), R.color.account_color_train, null), 11, getString(R.string.type_train));
                break;
            case 14:
                accountTypeBean = new AccountTypeBean(ResourcesCompat.getColor(getResources(), R.color.account_color_coach, null), 14, getString(R.string.type_coach));
                break;
            case 9:
                accountTypeBean = new AccountTypeBean(ResourcesCompat.getColor(getResources(), R.color.account_color_ship, null), 9, getString(R.string.type_ship));
                break;
            case 13:
                accountTypeBean = new AccountTypeBean(ResourcesCompat.getColor(getResources(), R.color.account_color_local_traffic, null), 13, getString(R.string.type_local_traffic));
                break;
            case 16:
                accountTypeBean = new AccountTypeBean(ResourcesCompat.getColor(getResources(), R.color.account_color_stay, null), 16, getString(R.string.type_stay));
                break;
            case 18:
                accountTypeBean = new AccountTypeBean(ResourcesCompat.getColor(getResources(), R.color.account_color_allowance, null), 18, getString(R.string.type_allowance));
                break;
            case 15:
                accountTypeBean = new AccountTypeBean(ResourcesCompat.getColor(getResources(), R.color.account_color_food, null), 15, getString(R.string.type_food));
                break;
            case 12:
                accountTypeBean = new AccountTypeBean(ResourcesCompat.getColor(getResources(), R.color.account_color_self_driving, null), 12, getString(R.string.type_self_driving));
                break;
            case 17:
                accountTypeBean = new AccountTypeBean(ResourcesCompat.getColor(getResources(), R.color.account_color_other, null), 17, getString(R.string.type_other));
                break;
            case 19:
                accountTypeBean = new AccountTypeBean(ResourcesCompat.getColor(getResources(), R.color.account_color_company_car, null), 19, getString(R.string.type_company_car));
                break;
            case 20://客户车
                accountTypeBean = new AccountTypeBean(ResourcesCompat.getColor(getResources(), R.color.account_color_company_car, null), 20, getString(R.string.type_customer_car));
                break;
            case 21://顺风车
                accountTypeBean = new AccountTypeBean(ResourcesCompat.getColor(getResources(), R.color.account_color_company_car, null), 21, getString(R.string.type_parter_car));
                break;
            case 22://私家车
                accountTypeBean = new AccountTypeBean(ResourcesCompat.getColor(getResources(), R.color.account_color_company_car, null), 22, getString(R.string.type_personal_car));
                break;

        }
        return accountTypeBean;
    }

    /**
     * Adds beans to the list in the order of Constant.ACCOUNT_SORT_TYPE, then adds any configured
     * codes that the sort list lacks. For example, with a sort list holding 10 then 17 and a
     * config of [17, 10, 99], beans for 10 and then 17 are added, 99 is left in the cache, and
     * createAccountTypeBean(99) returns null, so it is skipped.
     */
    private void createAccountTypesFromConfig(ArrayList<Integer> accountType, ArrayList<AccountTypeBean> accountTypeBeanList) {
        // The capacity is only a sizing hint because the set grows as needed. Building it from the
        // list also drops duplicate codes, so a repeated code gives one bean at most.
        Set<Integer> accountTypeCache = new HashSet<>(accountType.size() >> 1);
        accountTypeCache.addAll(accountType);
        for (int type : Constant.ACCOUNT_SORT_TYPE) {
            // The inner loop breaks on the first match, so each sort entry adds one bean at most,
            // even if the config repeats that code.
            for (int thisType : accountType) {
                if (type == thisType) {
                    AccountTypeBean accountTypeBean = createAccountTypeBean(thisType);
                    if (accountTypeBean != null) {
                        accountTypeBeanList.add(accountTypeBean);
                    }
                    accountTypeCache.remove(thisType);
                    break;
                }
            }
        }

        // The leftover codes follow HashSet iteration order, which is not a fixed or sorted order.
        for (int type : accountTypeCache) {
            AccountTypeBean accountTypeBean = createAccountTypeBean(type);
            if (accountTypeBean != null) {
                accountTypeBeanList.add(accountTypeBean);
            }
        }
    }

    /**
     * 跳转到账目详情
     */

    private void forwardAccountDetail() {
        // Selection is required; without it the user only gets a toast and the screen stays on the
        // grid.
        if (lastSelectedAccountTypeIndex != -1) {
            // Leaving the grid clears afterBack, so the invalidateOptionsMenu below no longer
            // hides delete and save.
            afterBack = false;

            com.obdevo.chailv.company.entity.Company company = PreferenceUtils.getInstance(getActivity()).getCurrentCompany();
            boolean isNewAccount = false;
            if (account == null) {
                isNewAccount = true;
                account = new Account();
            }
            // Entries with an invoiceIdV2 keep all their fields. Every other entry gets reset to
            // CNY, takes the picked type, has its audit, dates and policy cleared, and gets a new
            // sum.
            if (TextUtils.isEmpty(account.getInvoiceIdV2())) {
                account.setCurrency2("CNY");
                account.setCurrency3("CNY");
                account.setAccountsType(adapter.getItem(lastSelectedAccountTypeIndex).getType());
                account.setAuditInfo(null);
                account.setAccountsStartData(null);
                account.setAccountsEndData(null);
                account.setAccountPolicyId(null);
                // A new entry of type 10 or 11, the plane and train types, starts at 0 and the
                // money field is set to match. Any other entry takes the amount already typed into
                // the money field.
                if (isNewAccount && (account.getAccountsType() == 10 || account.getAccountsType() == 11)) {
                    account.setAccountsSumMoney(0.0);
                    ((AccountCalculatorActivityReplace) getActivity()).moneyEditText.setText("0");
                } else {
                    account.setAccountsSumMoney(((AccountCalculatorActivityReplace) getActivity()).moneyEditText.getMoney());
                }
            }
            if (company != null) {
                account.setCompanyId(company.getCompanyId());
            }
            recyclerView.setVisibility(View.GONE);

            TabLayout tabLayout = ((AccountCalculatorActivityReplace) getActivity()).tab;
            ViewPager viewPager = ((AccountCalculatorActivityReplace) getActivity()).viewPager;
            ((AccountCalculatorActivityReplace) getActivity()).til.setEnabled(false);
                // The detail pages get the same account object, so changes made on them land on
                // this fragment's entry as well.
                AccountDetailAdapter accountDetailAdapter = new AccountDetailAdapter(getFragmentManager(), account, 0, null, businessPurpose);
                accountDetailAdapter.setTravellers(travellers);
                accountDetailAdapter.setInvoiceOcr(invoiceOcr);
                accountDetailAdapter.setInvoiceEntity(invoice);
                viewPager.setAdapter(accountDetailAdapter);
                viewPager.setVisibility(View.VISIBLE);

                tabLayout.setupWithViewPager(viewPager);
                // The tab strip is shown only when invoice data or an OCR result came in the
                // arguments; a plain entry shows the detail pager without tabs.
                if (invoice==null &&invoiceOcr==null){
                    tabLayout.setVisibility(View.GONE);
                }else {
                    tabLayout.setVisibility(View.VISIBLE);
                    tabLayout.setupWithViewPager(viewPager);
                }

            ((AccountCalculatorActivityReplace) getActivity()).layoutReplace.setVisibility(View.GONE);
            ((AccountCalculatorActivityReplace) getActivity()).til.setVisibility(View.VISIBLE);
            ((AccountCalculatorActivityReplace) getActivity()).moneyEditText.setVisibility(View.VISIBLE);
            // Rebuilds the options menu so onPrepareOptionsMenu sees the new afterBack value.
            getActivity().invalidateOptionsMenu();
        } else {
            Toast.makeText(getActivity(), R.string.message_choose_account_type, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds an ARGB animation from the last picked type's colour, or from the neutral text_enable
     * colour if none was picked, to the new type's colour. The index is stored before the edit
     * check, so a pick still counts even when no animation runs.
     */
    private void spikView(int position) {
        if (!inAnimation) {
            ValueAnimator colorAnim = null;
            if (lastSelectedAccountTypeIndex == -1) {
                colorAnim = ValueAnimator.ofObject(new ArgbEvaluator(),
                        ResourcesCompat.getColor(getResources(), R.color.text_enable, null),
                        adapter.getItem(position).getColor());
            } else {
                colorAnim = ValueAnimator.ofObject(new ArgbEvaluator(),
                        adapter.getItem(lastSelectedAccountTypeIndex).getColor(),
                        adapter.getItem(position).getColor());
            }
            lastSelectedAccountTypeIndex = position;
            //编辑账目时不变色
            if (account == null || TextUtils.isEmpty(account.getInvoiceIdV2())) {
                colorAnim.setDuration(500);
                colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        AccountCalculatorActivityReplace activity = (AccountCalculatorActivityReplace) getActivity();
                        if (activity == null) {
                            animation.cancel();
                            return;
                        }
                        activity.appBarLayout.setBackgroundColor((int) animation.getAnimatedValue());
                    }
                });

                colorAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The detail screen opens when the animation starts, not when it ends,
                        // while the bar colour keeps fading behind it.
                        inAnimation = true;
                        ((AccountCalculatorActivityReplace) getActivity()).moneyEditText.setCompoundDrawablesWithIntrinsicBounds(AccountUtils.INSTANCE.getSelectImage(adapter.getItem(position).getType()), 0, 0, 0);
                        forwardAccountDetail();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The flag is cleared only on end; onAnimationCancel leaves it unchanged.
                        inAnimation = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                colorAnim.start();
            }
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration here pairs with the unregister call in onDestroy, so BackEvents reach the
        // fragment for as long as it exists.
        EventBus.getDefault().register(this);
    }


    @Subscribe
    public void onBack(BackEvent backEvent) {
        afterBack = true;
        recyclerView.setVisibility(View.VISIBLE);
        ((AccountCalculatorActivityReplace) getActivity()).viewPager.setVisibility(View.GONE);
        account = null;
        ((AccountCalculatorActivityReplace) getActivity()).appBarLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.text_enable));
        ((AccountCalculatorActivityReplace) getActivity()).til.setVisibility(View.GONE);
        ((AccountCalculatorActivityReplace) getActivity()).etCurrency.setVisibility(View.GONE);
        ((AccountCalculatorActivityReplace) getActivity()).moneyEditText.setVisibility(View.GONE);
        ((AccountCalculatorActivityReplace) getActivity()).layoutReplace.setVisibility(View.VISIBLE);
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Runs the same forward step as a type pick, but without the colour animation or the
            // icon change.
            case R.id.account_forward:
                forwardAccountDetail();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Delete and save are hidden only while the grid is shown; the null checks cover menus
        // that lack those items.
        if (afterBack) {
            MenuItem delete = menu.findItem(R.id.account_delete);
            MenuItem save = menu.findItem(R.id.account_save);
            if (delete != null) {
                delete.setVisible(false);
            }
            if (save != null) {
                save.setVisible(false);
            }
        }
    }

    /**
     * Asks for camera, storage and filesystem-mount permissions when any of them is missing. If
     * the platform says a rationale should be shown, the request waits for the user to press the
     * dialog's button; otherwise it goes out at once.
     */
    public void permission() {
        if (!PermissionUtils.isGranted(getActivity(), Manifest.permission.CAMERA
                , Manifest.permission.READ_EXTERNAL_STORAGE
                , Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS)
        ) {
            if (PermissionUtils.shouldRationale(getActivity(), Manifest.permission.CAMERA
                    , Manifest.permission.READ_EXTERNAL_STORAGE
                    , Manifest.permission.WRITE_EXTERNAL_STORAGE
                    , Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS)) {
                PermissionUtils.showRationale(getActivity(), getString(R.string.request_location_permission)
                        , getString(R.string.request_photograph_permission_for_auto_photograph), null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String[] permission = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE
                                        , Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS};
                                ActivityCompat.requestPermissions(getActivity(), permission, 500);
                                // The flag is set once the request is sent, whatever the user
                                // answers, so initView stops asking on later visits. In this
                                // branch it stays unset if the user never presses the dialog
                                // button.
                                PreferenceUtils.getInstance(getActivity()).setCameraPhotoStatus(true);
                            }
                        });
            } else {
                String[] permission = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE
                        , Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS};
                ActivityCompat.requestPermissions(getActivity(), permission, 500);
                PreferenceUtils.getInstance(getActivity()).setCameraPhotoStatus(true);
            }
        }
    }
}
