/*
 * Lets the user pick an allowance policy and returns it as the activity result. The policies
 * arrive in a sticky SubsidyType event, or from a blocking server request when none arrived. They
 * are then trimmed by business purpose and city package and split by currency into a domestic and
 * an international list. Each list is sorted into letter groups with sticky headers, and a side
 * index of letters scrolls it. A keyword search over both lists, from the in-page box or the menu
 * SearchView, swaps the shown list for the matches, and back or close brings the list for the
 * current tab back.
 */
package com.obdevo.chailv.account.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.adapter.AccountPolicyAdapter;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.booking.entity.SubsidyType;
import com.obdevo.chailv.city.CharacterParser;
import com.obdevo.chailv.company.CompanyService;
import com.obdevo.chailv.company.city.CityPackage;
import com.obdevo.chailv.company.entity.BusinessPurposes;
import com.obdevo.chailv.company.policy.AccountPolicy;
import com.obdevo.chailv.db.CacheDB;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.view.decoration.CustomDividerDecoration;
import com.obdevo.chailv.view.layoutmanager.ScrollToTopManager;
import com.obdevo.chailv.view.stickyheaderview.ContentBinder;
import com.obdevo.chailv.view.stickyheaderview.HeaderBinder;
import com.obdevo.chailv.view.stickyheaderview.StickyHeader;
import com.obdevo.chailv.view.stickyheaderview.StickyPolicy;
import com.obdevo.chailv.view.stickyheaderview.adapter.DataBean;
import com.obdevo.chailv.view.stickyheaderview.adapter.StickyHeaderViewAdapter;
import com.obdevo.chailv.zxing.DisplayUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.schedulers.Schedulers;

/**
 * 津贴类型选择
 */

public class ChooseAccountPolicyActivity extends BaseActivity
{

    public static final String CITY_PACKAGE = "CITY_PACKAGE";
    private StickyHeaderViewAdapter adapter;
    private MenuItem search;
    private SearchView searchView;
    /**
     * Policies to offer. They come from the sticky event, or from the network fallback in onCreate
     * when none are present.
     */
    private ArrayList<AccountPolicy> accountPolicies;
    /**
     * Domestic rows for the main list: one StickyHeader per first letter, each followed by that
     * letter's StickyPolicy rows.
     */
    private ArrayList<DataBean> national;
    private ArrayList<DataBean> international;
    /**
     * Letters shown in the side index for the domestic tab, in the same order as the headers in
     * national.
     */
    private ArrayList<String> nationalTarget;
    private ArrayList<String> internationalTarget;
    private TabLayout tabLayout;
    /**
     * Index of the chosen tab: 0 is domestic, added first, and 1 is international.
     */
    private int selectTab = 0;
    private EditText et;
    /**
     * Set when the menu SearchView gains focus and the list is cleared. Cleared by close or by
     * back.
     */
    private boolean inSearch = false;
    /**
     * Set by every filterData call and cleared only in onBackPressed. While it is set, closing the
     * menu SearchView keeps the filtered results on screen.
     */
    private boolean inQuery = false; // 有输入框的搜索中

    private AccountPolicyAdapter accountPolicyAdapter;
    private TextView tv;
    private ContentBinder contentBinder;
    private BusinessPurposes businessPurpose;
    private List<CityPackage> cityPackages;

    /**
     * EventBus hands a stored sticky event to the subscriber while register() runs. For MAIN mode
     * on the main thread it does this directly, so the register call in onCreate fills these
     * fields before the filtering that follows it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void SubsidyTypeInit(SubsidyType subsidyType)
    {
        if (subsidyType != null)
        {
            accountPolicies = subsidyType.getAllowancePolicies();
            cityPackages = subsidyType.getCityPackages();
            businessPurpose = subsidyType.getBusinessPurpose();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Normal back only happens when the box is empty and unfocused. Otherwise the first back
        // press leaves search mode and restores the full list of the current tab.
        if (TextUtils.isEmpty(et.getText()) && !et.isFocused())
        {
            super.onBackPressed();
        } else
        {
            inSearch = false;
            inQuery = false;
            // Clears the key held by the content binder so that restored rows are bound without
            // the old query.
            contentBinder.setKey("");
            if (selectTab == 1)
            {
                adapter.refresh(international);
                accountPolicyAdapter.setData(internationalTarget);
            } else
            {
                adapter.refresh(national);
                accountPolicyAdapter.setData(nationalTarget);
            }
            searchView.setIconified(true);
            setTitle(R.string.choose_allowance);
            tabLayout.setVisibility(View.VISIBLE);
            et.setText("");
            et.clearFocus();
            closeSoftInput();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_account_policy);
        EventBus.getDefault().register(this);

        // The main list of headers and policies. The side index scrolls it smoothly.
        final RecyclerView rvPolicy = findViewById(R.id.rv_choose_account_policy);
        rvPolicy.setLayoutManager(new ScrollToTopManager(this));
        // One-dip dividers with no divider before the first or after the last item, inset by the
        // common padding at both ends. The header item layout is passed as the disabled type.
        CustomDividerDecoration decoration = new CustomDividerDecoration(1);
        decoration.setSize(DisplayUtil.dip2px(this, 1));
        decoration.setEnableFirst(false);
        decoration.setEnableLast(false);
        decoration.setStart(getResources().getDimensionPixelSize(R.dimen.common_padding));
        decoration.setEnd(getResources().getDimensionPixelSize(R.dimen.common_padding));
        decoration.setDisableType(R.layout.item_sticky_header);
        rvPolicy.addItemDecoration(decoration);

        // The narrow letter index next to the list. tv is the bubble that shows the touched
        // letter.
        final RecyclerView rvTarget = findViewById(R.id.rv_choose_account_policy_target);
        rvTarget.setLayoutManager(new LinearLayoutManager(this));
        tv = findViewById(R.id.tv_choose_account_policy);
        tabLayout = findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.domestic));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.international));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(final TabLayout.Tab tab)
            {
                // Swaps both the list and the index to the chosen tab's data. These fields are
                // built later in onCreate, before any tab can be touched.
                selectTab = tab.getPosition();
                if (selectTab == 0)
                {
                    adapter.refresh(national);
                    accountPolicyAdapter.setData(nationalTarget);
                } else
                {
                    adapter.refresh(international);
                    accountPolicyAdapter.setData(internationalTarget);
                }
            }

            @Override
            public void onTabUnselected(final TabLayout.Tab tab)
            {
            }

            @Override
            public void onTabReselected(final TabLayout.Tab tab)
            {

            }
        });
        final View shadow = findViewById(R.id.view_fake_shadow);
        // The shadow is visible only while the box has focus, so tapping it acts like back and
        // leaves search mode.
        shadow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                onBackPressed();
            }
        });
        et = findViewById(R.id.et_choose_allowance);
        et.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event)
            {
                // Only the keyboard's search action runs the search. Returning false for other
                // actions lets the system handle them.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    search();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.iv_choose_account_policy_search).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                search();
            }
        });
        final ImageView ivBack = findViewById(R.id.iv_choose_account_policy_back);
        ivBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                onBackPressed();
            }
        });
        et.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus)
            {
                // Focus switches the box into search mode: a darker overlay, a keyword hint and a
                // close icon in place of the back arrow. Losing focus restores the title-like hint
                // and the back icon.
                if (hasFocus)
                {
                    shadow.setVisibility(View.VISIBLE);
                    et.setHint(R.string.hint_search_by_keyword);
                    et.setHintTextColor(ResourcesCompat.getColor(getResources(), R.color.black_18, null));
                    ivBack.setImageResource(R.drawable.close);
                } else
                {
                    shadow.setVisibility(View.GONE);
                    et.setHint(R.string.subsidy_type);
                    et.setHintTextColor(ResourcesCompat.getColor(getResources(), R.color.black_87, null));
                    ivBack.setImageResource(R.drawable.icon_back_grey);
                }
            }
        });

        if (!CommonUtils.INSTANCE.isListEmpty(accountPolicies))
        {
            // Ids of the city packages from the event, skipping empty ids. An empty list turns the
            // city check below off.
            final List<String> cityPackageIdList = new ArrayList<>(7);
            if (!CommonUtils.INSTANCE.isListEmpty(cityPackages))
                for (final CityPackage cityPackage : cityPackages)
                    if (!TextUtils.isEmpty(cityPackage.getCityPackageId()))
                        cityPackageIdList.add(cityPackage.getCityPackageId());
            // Keeps a policy only if it is selectable and passes two checks. First, when a
            // business purpose with an id is set, a policy that lists purposes must list that id;
            // a policy with no purpose list passes. Second, when there are package ids, a policy
            // that has its own package id must match one of them. For example, with purpose P1, a
            // policy listing [P2] is dropped and one listing nothing stays.
            for (final Iterator<AccountPolicy> iterator = accountPolicies.iterator(); iterator.hasNext(); ) {
                final AccountPolicy accountPolicy = iterator.next();
                if (!accountPolicy.isSelectable()) {
                    iterator.remove();
                    continue;
                }
                if (null != businessPurpose && !CommonUtils.INSTANCE.isTextEmpty(businessPurpose.getBusinessPurposesId()) && !CommonUtils.INSTANCE.isListEmpty(accountPolicy.getBusinessPurposesIds()) && !accountPolicy.getBusinessPurposesIds().contains(businessPurpose.getBusinessPurposesId())) {
                    iterator.remove();
                    continue;
                }
                // A policy with an empty city package id is kept whatever packages are given.
                if (!CommonUtils.INSTANCE.isListEmpty(cityPackageIdList) && !TextUtils.isEmpty(accountPolicy.getCityPackageId()) && !cityPackageIdList.contains(accountPolicy.getCityPackageId()))
                    iterator.remove();
            }
        }else
        //如果来源方本地没有津贴政策列表,则去请求一次
        // The request is waited for here, and its answer handled on this thread, so the policies
        // are set before the lists below are built from them.
        NetUtils.getInstance(this)
                .getRetrofit()
                .create(CompanyService.class)
                .companyPolicies()
                .subscribeOn(Schedulers.io())
                .toBlocking()
                .subscribe(new NetHandleSubscriber(actionHandler, this, false)
                {
                    @Override
                    public void onStart()
                    {
                        super.onStart();
                    }

                    @Override
                    protected void onSuccess(JsonElement jsonElement)
                    {
                        // The policies are read from the accountPolicyList member of the response
                        // object and cached locally before use.
                        ArrayList<AccountPolicy> policies = gson.fromJson(jsonElement.getAsJsonObject().get("accountPolicyList"), new TypeToken<ArrayList<AccountPolicy>>()
                        {
                        }.getType());
                        CacheDB.getInstance(ChooseAccountPolicyActivity.this).insertAccountPolicies(policies);
                        accountPolicies = policies;
                    }
                });

        if (!CommonUtils.INSTANCE.isListEmpty(accountPolicies))
        {
            national = new ArrayList<>();
            international = new ArrayList<>();
            nationalTarget = new ArrayList<>();
            internationalTarget = new ArrayList<>();
            ArrayList<AccountPolicy> nationList = new ArrayList<>();
            ArrayList<AccountPolicy> internationalList = new ArrayList<>();


            // A policy whose currency equals the default currency string resource counts as
            // domestic. Any other currency, or none, goes to the international list.
            for (AccountPolicy accountPolicy : accountPolicies)
            {

                if (getString(R.string.default_currency_code_sample).equals(accountPolicy.getCurrency()))
                {
                    nationList.add(accountPolicy);
                } else
                {
                    internationalList.add(accountPolicy);
                }
            }

            ArrayList<StickyPolicy> nationalStickyPolicies = new ArrayList<>();
            ArrayList<StickyPolicy> internationalStickyPolicies = new ArrayList<>();
            if (!CommonUtils.INSTANCE.isListEmpty(nationList))
            {
                // Sorts by the policy's own ordering first. Collections.sort is stable, so the
                // letter sort below keeps that order within each letter.
                Collections.sort(nationList);
                for (AccountPolicy accountPolicy : nationList)
                    nationalStickyPolicies.add(new StickyPolicy(accountPolicy, CharacterParser.getInstance().getSellingHead(accountPolicy.getDisplayName())));

                Collections.sort(nationalStickyPolicies, new Comparator<StickyPolicy>() {
                    @Override
                    public int compare(StickyPolicy o1, StickyPolicy o2) {
                        // Compares only the first character of the letter, so the sort orders
                        // groups and not the names inside them.
                        return o1.getLetter().charAt(0) - o2.getLetter().charAt(0);
                    }
                });
            }
            if (!CommonUtils.INSTANCE.isListEmpty(internationalList))
            {
                Collections.sort(internationalList);
                for (final AccountPolicy accountPolicy : internationalList)
                    internationalStickyPolicies.add(new StickyPolicy(accountPolicy, CharacterParser.getInstance().getSellingHead(accountPolicy.getDisplayName())));
                Collections.sort(internationalStickyPolicies, new Comparator<StickyPolicy>() {
                    @Override
                    public int compare(StickyPolicy o1, StickyPolicy o2) {
                        return o1.getLetter().charAt(0) - o2.getLetter().charAt(0);
                    }
                });
            }

            if (!CommonUtils.INSTANCE.isListEmpty(nationalStickyPolicies))
            {
                // keyChar starts empty, so the first policy always opens a group. For first
                // letters B, B, C the rows become header B, policy, policy, header C, policy, and
                // the index becomes [B, C].
                String keyChar = "";
                for (StickyPolicy staff : nationalStickyPolicies)
                {
                    // Grouping uses the uppercased first character, so lower- and upper-case
                    // letters share one header.
                    String startChar = staff.getLetter().substring(0, 1).toUpperCase();
                    if (!keyChar.equals(startChar))
                    {
                        national.add(new StickyHeader(startChar));
                        nationalTarget.add(startChar);
                        keyChar = startChar;
                    }
                    national.add(staff);
                }
            }

            if (!CommonUtils.INSTANCE.isListEmpty(internationalStickyPolicies))
            {
                String keyChar = "";
                for (StickyPolicy staff : internationalStickyPolicies)
                {
                    String startChar = staff.getLetter().substring(0, 1).toUpperCase();
                    if (!keyChar.equals(startChar))
                    {
                        international.add(new StickyHeader(startChar));
                        internationalTarget.add(startChar);
                        keyChar = startChar;
                    }
                    international.add(staff);
                }
            }
        }
        // Starts with the domestic index because tab 0 is selected first.
        accountPolicyAdapter = new AccountPolicyAdapter(this, nationalTarget);
        rvTarget.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

                // Maps the touch height to an index letter by equal slices. With a strip 500 px
                // tall, 5 letters and a touch at 260 px, 260/500*5 = 2.6 gives position 2, the
                // third letter.
                int position = (int) ((e.getY() / rvTarget.getHeight()) * accountPolicyAdapter.getItemCount());

                // The bubble shows the touched letter while the finger is down or moving and hides
                // on release.
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    tv.setVisibility(View.GONE);
                } else {
                    if (position >= 0) {
                        tv.setVisibility(View.VISIBLE);
                        tv.setText(accountPolicyAdapter.getItem(position));
                    }
                }

                // Finds the header row for the touched letter in the main list and scrolls to it.
                // A letter with no header gives -1 and no scroll.
                int jumpToPosition = adapter.getPosition(new StickyHeader(accountPolicyAdapter.getItem(position)));
                if (jumpToPosition != -1)
                {
                    rvPolicy.smoothScrollToPosition(jumpToPosition);
                }
                // Returning false leaves the touch stream to the strip's normal handling, so each
                // move reaches this listener again.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        rvTarget.setAdapter(accountPolicyAdapter);
        // The content binder holds the search key. It starts empty and is set by each filter
        // result.
        contentBinder = new ContentBinder("");

        // Starts on the domestic rows. Header rows and policy rows each get their own binder.
        adapter = new StickyHeaderViewAdapter(national)
                .registerItemType(new HeaderBinder())
                .registerItemType(contentBinder);
        adapter.setOnItemClickListener(new StickyHeaderViewAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(final DataBean data)
            {
                // Header rows are ignored. A policy row returns its AccountPolicy under
                // "delivery_entity" with RESULT_OK and closes the screen.
                if (data instanceof StickyPolicy)
                {
                    Intent intent = new Intent();
                    intent.putExtra("delivery_entity", ((StickyPolicy) data).getAccountPolicy());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        rvPolicy.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.staff_list, menu);
        search = menu.findItem(R.id.staff_search);
        searchView = (SearchView) search.getActionView();
        searchView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));
        searchView.setQueryHint(getString(R.string.allowance_name_food));
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                // Submitting filters, then empties and collapses the view. inQuery then stops the
                // close listener from undoing the filter.
                filterData(query);
                searchView.setQuery("", false);
                searchView.setIconified(true);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
                return false;
            }
        });
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // On first focus the list is emptied until a query is submitted. inSearch keeps
                // refocusing from clearing it again.
                if (hasFocus && !inSearch)
                {
                    adapter.clear(null);
                    inSearch = true;
                    searchView.setBackgroundColor(Color.WHITE);
                }
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener()
        {
            @Override
            public boolean onClose()
            {
                inSearch = false;
                // Without an applied query, closing restores the current tab's list and index.
                if (!inQuery)
                {
                    if (selectTab == 1)
                    {
                        adapter.refresh(international);
                        accountPolicyAdapter.setData(internationalTarget);
                    } else
                    {
                        adapter.refresh(national);
                        accountPolicyAdapter.setData(nationalTarget);
                    }

                    setTitle(R.string.search_allowance);
                }
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    private void search()
    {
        // Filters by the box text, then hides the keyboard. It also clears the letter index, since
        // matches are shown without headers.
        filterData(et.getText().toString());
        et.clearFocus();
        closeSoftInput();
        accountPolicyAdapter.setData(null);
    }

    private void filterData(String query)
    {
        // Set even for an empty query, which only restores the current tab.
        inQuery = true;
        ArrayList<DataBean> dataList = new ArrayList<>();
        // An empty query shows the full list of the current tab again, with the tabs visible.
        if (TextUtils.isEmpty(query))
        {
            if (selectTab == 1)
            {
                adapter.refresh(international);
                accountPolicyAdapter.setData(internationalTarget);
            } else
            {
                adapter.refresh(national);
                accountPolicyAdapter.setData(nationalTarget);
            }
            tabLayout.setVisibility(View.VISIBLE);
        } else
        {
            // The tabs are hidden because a search covers domestic and international policies
            // together.
            tabLayout.setVisibility(View.GONE);
            // The query and the display names are both lowercased, so case in names does not
            // matter.
            query = query.toLowerCase(Locale.getDefault());
            // Header rows are copied too. The task skips them, so the results hold policies only.
            if (!CommonUtils.INSTANCE.isListEmpty(national))
            {
                dataList.addAll(national);
            }
            if (!CommonUtils.INSTANCE.isListEmpty(international))
            {
                dataList.addAll(international);
            }
            // Matching runs off the main thread. The adapter is updated in onPostExecute, back on
            // the main thread.
            new PolicyFilterTask(query, dataList).execute();
        }
    }

    /**
     * Keeps the StickyPolicy rows whose display name matches the lowercased query.
     */
    private class PolicyFilterTask extends AsyncTask<Void, Void, ArrayList<? extends DataBean>>
    {

        private ArrayList<DataBean> filterDateList;
        private String filterStr;

        public PolicyFilterTask(String filterStr, ArrayList<DataBean> dataList)
        {
            this.filterStr = filterStr;
            // The list is a fresh copy made by filterData, so the task can walk it while the tab
            // lists stay unchanged.
            this.filterDateList = dataList;
        }

        @Override
        protected ArrayList<? extends DataBean> doInBackground(Void... voids)
        {
            ArrayList<DataBean> matchedList = new ArrayList<DataBean>();
            for (int i = 0; i < filterDateList.size(); i++)
            {
                DataBean dataBean = filterDateList.get(i);
                if (dataBean instanceof StickyPolicy)
                {
                    StickyPolicy stickyPolicy = (StickyPolicy) dataBean;
                    String name = stickyPolicy.getAccountPolicy().getDisplayName().toLowerCase(Locale.getDefault());
                    // Matches either way: the name contains the query, or the query contains the
                    // name. For example, the query "lunch allowance" matches a policy named
                    // "lunch", and the query "lun" matches it too.
                    if (name.contains(filterStr) || filterStr.contains(name))
                    {
                        matchedList.add(stickyPolicy);
                    }
                }
            }
            return matchedList;
        }

        @Override
        protected void onPostExecute(ArrayList<? extends DataBean> result)
        {
            super.onPostExecute(result);
            // Hands the query to the content binder before the refresh, so the new rows are bound
            // with it.
            contentBinder.setKey(filterStr);
            adapter.refresh(result);
        }
    }

    @Override
    protected void onDestroy()
    {
        // Pairs with the register call in onCreate, so a destroyed activity gets no more events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }
}
