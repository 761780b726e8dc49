/*
 * Lets the user pick one account policy from the list passed in the intent and returns it to the
 * caller. onCreate drops policies that are not selectable or belong to another city. It splits the
 * rest by currency into a domestic and an international list, sorts each and inserts letter
 * headers, and builds a matching side index of those letters. A search field and a toolbar
 * SearchView both filter across the two lists on a background task. Going back or closing the
 * search restores the list chosen by selectTab, and tapping a policy row finishes with RESULT_OK
 * and that policy under "delivery_entity".
 */
package com.obdevo.chailv.account;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.adapter.TargetAdapter;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.city.CharacterParser;
import com.obdevo.chailv.company.policy.AccountPolicy;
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
import java.util.Iterator;
import java.util.Locale;

public class ChooseAccountPolicyActivity extends BaseActivity {

    /**
     * Adapter for the main list; refresh swaps its contents between national, international and
     * the filtered results.
     */
    private StickyHeaderViewAdapter adapter;
    /**
     * Domestic rows, with StickyHeader rows placed before each run of StickyPolicy rows; stays
     * null when no policy survives the filter in onCreate.
     */
    private ArrayList<DataBean> national;
    /**
     * International rows, built the same way as national from policies in any other currency.
     */
    private ArrayList<DataBean> international;
    private TabLayout tabLayout;
    /**
     * Overlay that shows the index letter under the finger while the user drags along the side
     * index.
     */
    private TextView tv;
    private TargetAdapter targetAdapter;
    /**
     * Header letters of national, in display order, which feed targetAdapter; internationalTarget
     * holds the same for the international list.
     */
    private ArrayList<String> nationalTarget;
    private ArrayList<String> internationalTarget;
    /**
     * Selected tab, 0 for domestic and 1 for international; every restore path picks its list by
     * this value.
     */
    private int selectTab = 0;
    private EditText et;
    /**
     * Binds policy rows; its key is set to the current query after filtering and reset to empty on
     * back.
     */
    private ContentBinder contentBinder;
    private MenuItem search;
    private SearchView searchView;
    /**
     * Set when the toolbar SearchView first gains focus, so the list is cleared only once per
     * search session.
     */
    private boolean inSearch = false;
    private ArrayList<String> filterTarget;
    /**
     * Set by filterData and cleared only in onBackPressed; while it is set, closing the SearchView
     * leaves the filtered results on screen.
     */
    private boolean inQuery = false;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_account_policy);

        RecyclerView rvPolicy = (RecyclerView) findViewById(R.id.rv_choose_account_policy);
        rvPolicy.setLayoutManager(new ScrollToTopManager(this));
        CustomDividerDecoration decoration = new CustomDividerDecoration(LinearLayout.VERTICAL);
        decoration.setSize(DisplayUtil.dip2px(ChooseAccountPolicyActivity.this, 1));
        decoration.setEnableFirst(false);
        decoration.setEnableLast(false);
        decoration.setStart(getResources().getDimensionPixelSize(R.dimen.common_padding));
        decoration.setEnd(getResources().getDimensionPixelSize(R.dimen.common_padding));
        // no divider drawn for sticky header items
        decoration.setDisableType(R.layout.item_sticky_header);
        rvPolicy.addItemDecoration(decoration);

        RecyclerView rvTarget = (RecyclerView) findViewById(R.id.rv_choose_account_policy_target);
        rvTarget.setLayoutManager(new LinearLayoutManager(this));
        tv = (TextView) findViewById(R.id.tv_choose_account_policy);

        tabLayout = (TabLayout) findViewById(R.id.tab);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.domestic));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.international));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectTab = tab.getPosition();
                if (selectTab == 0) {
                    adapter.refresh(national);
                    targetAdapter.setData(nationalTarget);
                } else {
                    adapter.refresh(international);
                    targetAdapter.setData(internationalTarget);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        final View shadow = findViewById(R.id.view_fake_shadow);
        shadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        et = (EditText) findViewById(R.id.et_choose_allowance);
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean res = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    res = true;
                }
                return res;
            }
        });
        findViewById(R.id.iv_choose_account_policy_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });

        final ImageView ivBack = (ImageView) findViewById(R.id.iv_choose_account_policy_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    shadow.setVisibility(View.VISIBLE);
                    et.setHint(R.string.hint_search_by_keyword);
                    et.setHintTextColor(ResourcesCompat.getColor(getResources(), R.color.black_18, null));
                    ivBack.setImageResource(R.drawable.close);
                } else {
                    shadow.setVisibility(View.GONE);
                    et.setHint(R.string.subsidy_type);
                    et.setHintTextColor(ResourcesCompat.getColor(getResources(), R.color.black_87, null));
                    ivBack.setImageResource(R.drawable.icon_back_grey);
                }
            }
        });

        // The caller passes the candidate policies and a city package id; the list is pruned in
        // place before it is grouped.
        ArrayList<AccountPolicy> accountPolicies = (ArrayList<AccountPolicy>) getIntent().getSerializableExtra("delivery_entity");
        final String cityPackageId = getIntent().getStringExtra("simple_data");

        // 根据城市id，过滤出符合相应城市id的补助外加通用补助
        if (!CommonUtils.INSTANCE.isListEmpty(accountPolicies)) {
            // A policy stays only if it is selectable and either has no city id, or the caller
            // gave no city id, or the two ids are equal. Removing through the iterator avoids a
            // ConcurrentModificationException.
            for (Iterator<AccountPolicy> iterator = accountPolicies.iterator(); iterator.hasNext(); ) {
                AccountPolicy ap = iterator.next();
                if (ap.isSelectable() && (CommonUtils.INSTANCE.isTextEmpty(ap.getCityPackageId()) ||
                        (CommonUtils.INSTANCE.isTextEmpty(cityPackageId) || ap.getCityPackageId().equals(cityPackageId)))) {
                    continue;
                } else {
                    iterator.remove();
                }
            }
        }

        if (!CommonUtils.INSTANCE.isListEmpty(accountPolicies)) {
            national = new ArrayList<>();
            international = new ArrayList<>();
            nationalTarget = new ArrayList<>();
            internationalTarget = new ArrayList<>();

            ArrayList<AccountPolicy> cnPolicy = new ArrayList<>(), forPolicy = new ArrayList<>();

            for (AccountPolicy accountPolicy : accountPolicies) {
                // A policy whose currency equals the default currency code string goes to the
                // domestic list; every other value, including a null currency, goes to
                // international.
                if (getString(R.string.default_currency_code_sample).equals(accountPolicy.getCurrency())) {
                    cnPolicy.add(accountPolicy);
                } else {
                    forPolicy.add(accountPolicy);
                }
            }

            ArrayList<StickyPolicy> cnStick = new ArrayList<>(), forStick = new ArrayList<>();

            if (!CommonUtils.INSTANCE.isListEmpty(cnPolicy)) {
                for (AccountPolicy policy : cnPolicy) {
                    // Each policy is paired with the letter string CharacterParser derives from
                    // its display name, and Collections.sort then orders the pairs by
                    // StickyPolicy's natural ordering.
                    cnStick.add(new StickyPolicy(policy, CharacterParser.getInstance().getSellingHead(policy.getDisplayName())));
                }
                Collections.sort(cnStick);
            }

            if (!CommonUtils.INSTANCE.isListEmpty(forPolicy)) {
                for (AccountPolicy policy : forPolicy) {
                    forStick.add(new StickyPolicy(policy, CharacterParser.getInstance().getSellingHead(policy.getDisplayName())));
                }
                Collections.sort(forStick);
            }

            if (!CommonUtils.INSTANCE.isListEmpty(cnStick)) {
                // Starts from an empty string so the first item always gets a header. A new header
                // is added whenever the uppercased first character changes: letters "ab", "ac",
                // "bd" give A, item, item, B, item, with targets [A, B]. Each letter must be
                // non-empty or substring throws.
                String current = "";
                for (StickyPolicy stickyPolicy : cnStick) {
                    String prefix = stickyPolicy.getLetter().substring(0, 1).toUpperCase();
                    if (!current.equals(prefix)) {
                        current = prefix;
                        national.add(new StickyHeader(current));
                        nationalTarget.add(current);
                    }
                    national.add(stickyPolicy);
                }
            }
            if (!CommonUtils.INSTANCE.isListEmpty(forStick)) {
                String current = "";
                for (StickyPolicy stickyPolicy : forStick) {
                    String prefix = stickyPolicy.getLetter().substring(0, 1).toUpperCase();
                    if (!current.equals(prefix)) {
                        current = prefix;
                        international.add(new StickyHeader(current));
                        internationalTarget.add(current);
                    }
                    international.add(stickyPolicy);
                }
            }
        }

        targetAdapter = new TargetAdapter(this, nationalTarget);
        rvTarget.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Maps the touch height onto an index entry by proportion: with a 500 px tall
                // index of 10 letters, y = 260 gives 260 / 500 * 10 = 5.2, truncated to 5.
                int pos = (int) (e.getY() / rvTarget.getHeight() * targetAdapter.getItemCount());
                // Lifting the finger hides the overlay; any other action shows the touched letter.
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    tv.setVisibility(View.GONE);
                } else {
                    if (pos >= 0) {
                        tv.setVisibility(View.VISIBLE);
                        tv.setText((String) targetAdapter.getItem(pos));
                    }
                }
                // Finds the header row equal to the touched letter in the list now shown, and
                // scrolls only when getPosition does not report -1.
                int position = adapter.getPosition(new StickyHeader((String) targetAdapter.getItem(pos)));
                if (position != -1) {
                    rvPolicy.smoothScrollToPosition(position);
                }
                // Never claims the gesture, so every later event of the same drag passes through
                // here again and keeps updating the overlay and the scroll.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
        rvTarget.setAdapter(targetAdapter);

        contentBinder = new ContentBinder("");

        // Starts on the domestic list; the header and content binders render the two row types.
        adapter = new StickyHeaderViewAdapter(national).registerItemType(new HeaderBinder()).registerItemType(contentBinder);
        adapter.setOnItemClickListener(new StickyHeaderViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(DataBean item) {
                // Header rows ignore clicks; only a policy row ends the activity with a result.
                if (item instanceof StickyPolicy) {
                    Intent intent = new Intent();
                    intent.putExtra("delivery_entity", ((StickyPolicy) item).getAccountPolicy());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        rvPolicy.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.staff_list, menu);
        search = menu.findItem(R.id.staff_search);
        searchView = (SearchView) search.getActionView();
        searchView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));
        searchView.setQueryHint(getString(R.string.allowance_name_food));
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // Submitting filters both lists and then empties and collapses the view. inQuery is
        // already true by then, so the close listener does not restore the full list.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                filterData(query);
                searchView.setQuery("", false);
                searchView.setIconified(true);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Clears the list only on the first focus of a session, so the user starts typing
                // over an empty list.
                if (hasFocus && !inSearch) {
                    adapter.clear(null);
                    inSearch = true;
                    searchView.setBackgroundColor(Color.WHITE);
                }
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                inSearch = false;
                // Restores the tab's full list and the index only when no filter has run;
                // otherwise the filtered results stay.
                if (!inQuery) {
                    if (selectTab == 1) {
                        adapter.refresh(international);
                        targetAdapter.setData(internationalTarget);
                    } else {
                        adapter.refresh(national);
                        targetAdapter.setData(nationalTarget);
                    }
                    setTitle(R.string.search_allowance);
                }
                // Returning false lets SearchView carry out its own collapse.
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // Back leaves the screen only when the search field is empty and unfocused. Otherwise it
        // cancels the search: state flags, highlight key, list, index, tabs and field are all
        // reset. searchView comes from onCreateOptionsMenu, so this branch relies on the menu
        // having been created.
        if (TextUtils.isEmpty(et.getText()) && !et.isFocused()) {
            super.onBackPressed();
        } else {
            inSearch = false;
            inQuery = false;
            contentBinder.setKey("");
            if (selectTab == 1) {
                adapter.refresh(international);
                targetAdapter.setData(internationalTarget);
            } else {
                adapter.refresh(national);
                targetAdapter.setData(nationalTarget);
            }
            searchView.setIconified(true);
            setTitle(R.string.choose_allowance);
            tabLayout.setVisibility(View.VISIBLE);

            et.setText("");
            et.clearFocus();
            closeSoftInput();
        }
    }

    /**
     * Filtered results have no headers, so the side index is emptied after the filter starts.
     */
    private void search() {
        filterData(et.getText().toString());
        et.clearFocus();
        closeSoftInput();
        targetAdapter.setData(null);
    }

    private void filterData(String filterStr) {
        inQuery = true;
        ArrayList<DataBean> filterDateList = new ArrayList<>();

        // An empty query does no filtering: it restores the current tab's list and shows the tabs
        // again.
        if (TextUtils.isEmpty(filterStr)) {
            if (selectTab == 1) {
                adapter.refresh(international);
                targetAdapter.setData(internationalTarget);
            } else {
                adapter.refresh(national);
                targetAdapter.setData(nationalTarget);
            }
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.GONE);
            String s = filterStr.toLowerCase(Locale.getDefault());
            if (!CommonUtils.INSTANCE.isListEmpty(national)) {
                // Both lists are merged so the search ignores the selected tab; their header rows
                // are passed too and are dropped by the task.
                filterDateList.addAll(national);
            }
            if (!CommonUtils.INSTANCE.isListEmpty(international)) {
                filterDateList.addAll(international);
            }
            new PolicyFilterTask(s, filterDateList).execute();
        }
    }

    /**
     * Matches policy names against the query off the main thread, then shows the result and sets
     * the highlight key on the main thread in onPostExecute.
     */
    private class PolicyFilterTask extends AsyncTask<Void, Void, ArrayList<? extends DataBean>> {

        private String filterStr;
        private ArrayList<DataBean> filterDateList;

        public PolicyFilterTask(String filterStr, ArrayList<DataBean> filterDateList) {
            this.filterStr = filterStr;
            this.filterDateList = filterDateList;
        }

        @Override
        protected ArrayList<? extends DataBean> doInBackground(Void... params) {
            ArrayList<StickyPolicy> result = new ArrayList<>();
            for (int i = 0; i < filterDateList.size(); i++) {
                DataBean sortModel = filterDateList.get(i);
                if (sortModel instanceof StickyPolicy) {
                    String name = ((StickyPolicy) sortModel).getAccountPolicy().getDisplayName().toLowerCase(Locale.getDefault());
                    // Matches in either direction: name "taxi" matches query "tax" because it
                    // contains it, and also matches query "taxi fare" because the query contains
                    // the name. Only policy rows are returned, without headers.
                    if (name.contains(filterStr) || filterStr.contains(name)) {
                        result.add(((StickyPolicy) sortModel));
                    }
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(ArrayList<? extends DataBean> result) {
            super.onPostExecute(result);
            // The key is set before refresh so rows rebound by the refresh see the new query.
            contentBinder.setKey(filterStr);
            adapter.refresh(result);
        }
    }
}
