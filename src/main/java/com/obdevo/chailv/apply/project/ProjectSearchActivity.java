/*
 * Lets the user pick a project of the current company and turns that choice into a new apply or
 * expense, which it either returns to the caller or opens in the next screen. onCreate reads the
 * launch extras. initData then fills the list from cached projects (re-fetched by id) or from
 * paged server results, and the SearchView swaps in keyword results. A tap caches the project and
 * calls nextPage, or returns the project directly. The fields location, projects, cachedLocation,
 * queryCache and inSearch are shared between paging, search focus, submission and back handling.
 * ProjectFinishEvent, posted on EventBus, carries the finished entities back as this screen's
 * result.
 */
package com.obdevo.chailv.apply.project;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.FilterQueryProvider;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.apply.ApplyActivityReplace;
import com.obdevo.chailv.apply.adapter.ProjectAdapter;
import com.obdevo.chailv.apply.adapter.ProjectSuggestionAdapter;
import com.obdevo.chailv.apply.entity.Apply;
import com.obdevo.chailv.apply.entity.Project;
import com.obdevo.chailv.apply.event.ProjectFinishEvent;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.company.Company;
import com.obdevo.chailv.db.CacheDB;
import com.obdevo.chailv.expense.ExpenseDetailActivityReplace;
import com.obdevo.chailv.expense.entity.Expense;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.view.LoadMoreRecyclerView;
import com.obdevo.chailv.view.decoration.DividerDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProjectSearchActivity extends BaseActivity {

    /**
     * Values of the start_type extra; nextPage builds an Apply only for TYPE_APPLY and an Expense
     * for any other value.
     */
    public static final int TYPE_REIMBURSE = 1;
    public static final int TYPE_APPLY = 0;

    private int type;
    private SwipeRefreshLayout sr;
    private LoadMoreRecyclerView rv;
    private ProjectAdapter adapter;
    /**
     * Zero-based page index sent with list and search requests; onError rolls it back by one so a
     * failed page is requested again.
     */
    private int location = 0;
    private SearchView searchView;
    /**
     * While true, back restores the saved list and collapses the search field instead of leaving
     * the screen.
     */
    private boolean inSearch = false;
    /**
     * Copy of the list taken when the search field gains focus; restored when focus is lost
     * without a submitted query, or on back.
     */
    private ArrayList<Project> projects;
    /**
     * Paging position saved with the snapshot and put back into location when search focus is
     * lost without a submitted keyword, or on back.
     */
    private int cachedLocation = 0;
    /**
     * Keyword whose results are showing; load-more pages this search while it is non-empty.
     */
    private String searchQuery;
    /**
     * Last submitted keyword; non-empty on focus loss means search results are showing and the
     * snapshot is not restored.
     */
    private String queryCache;
    /**
     * From the just_complex_data extra, -1 when absent; when it is 3, the picked project or built
     * entity is handed back through setResult instead of starting another screen.
     */
    private int action;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_search);
        type = getIntent().getIntExtra("start_type", TYPE_APPLY);
        action = getIntent().getIntExtra("just_complex_data", -1);
        boolean manual = getIntent().getBooleanExtra("not_simple_data", false);
        // Without the not_simple_data flag no list is shown: nextPage(null) passes on an entity
        // holding only the current company's data, and that path finishes this activity.
        if (!manual) {
            nextPage(null);
            return;
        }
        // Registration lets onEvent receive the ProjectFinishEvent posted after a screen opened by
        // nextPage completes.
        EventBus.getDefault().register(this);
        sr = (SwipeRefreshLayout) findViewById(R.id.search_rc);
        sr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh requests page 0, which replaces the adapter contents.
                location = 0;
                searchQuery = null;
                loadData(0);
            }
        });

        rv = (LoadMoreRecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new DividerDecoration(this, 1));
        rv.setOnLoadingListener(new LoadMoreRecyclerView.onLoadingMoreListener() {

            @Override
            public void onLoading() {
                // When nothing is loaded yet and location is 0, page 0 is requested again rather
                // than page 1; after page 0 has loaded, the next load-more sets location to 1.
                if (location != 0 || adapter.getItemCount() != 0) {
                    location++;
                }
                if (!TextUtils.isEmpty(searchQuery)) {
                    queryProject(searchQuery);
                } else {
                    loadData(location);
                }
            }
        });
        adapter = new ProjectAdapter(this, null);
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {

            @Override
            public void onClick(int pos) {
                Project project = (Project) adapter.getItem(pos);
                // The date-range check runs before the enabled check, so a project failing both
                // shows only the date message.
                if (adapter.overTime(project)) {
                    Toast.makeText(ProjectSearchActivity.this, R.string.project_not_in_available_date, Toast.LENGTH_SHORT).show();
                } else if (!project.isEnable()) {
                    Toast.makeText(ProjectSearchActivity.this, R.string.project_not_enable, Toast.LENGTH_SHORT).show();
                } else {
                    // The chosen project is added to the per-company cache, so the next initData
                    // shows it without a full listing.
                    ArrayList<Project> projects = new ArrayList<>();
                    projects.add(project);
                    PreferenceUtils.getInstance(ProjectSearchActivity.this).addCachedProjects(PreferenceUtils.getInstance
                            (ProjectSearchActivity.this).getCurrentCompanyId(), projects);
                    if (action == 3) {
                        Intent intent = new Intent();
                        intent.putExtra("delivery_entity", project);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        // With a non-null project nextPage does not finish this activity; it stays
                        // open to relay the ProjectFinishEvent.
                        nextPage(project);
                    }
                }
            }
        });
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(ProjectFinishEvent event) {
        Intent intent = new Intent();
        intent.putExtra("delivery_entity", event.getApply());
        intent.putExtra("delivery_entity_sub", event.getExpense());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Fetches one page of the company's projects, read from the response's content member; page 0
     * replaces the list and later pages are appended.
     */
    private void loadData(final int page) {
        subscriptions.add(NetUtils.getInstance(this).getProjects(page, PreferenceUtils.getInstance(this).getCurrentCompanyId(), new
                NetHandleSubscriber(actionHandler, this) {

                    @Override
                    protected void onSuccess(JsonElement data) {
                        ArrayList<Project> projects = gson.fromJson(data.getAsJsonObject().get("content"), new TypeToken<ArrayList<Project>>
                                () {
                        }.getType());
                        if (page != 0) {
                            adapter.addDataAfter(projects);
                        } else {
                            adapter.setData(projects);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Undo the increment made by the load-more listener so the same page is
                        // retried.
                        if (location != 0) {
                            location--;
                        }
                    }

                    @Override
                    protected void onLogicError(int rc, String msg, JsonElement data) {
                        // rc 1001 shows the no-permission message. rc 2007 clears the list and
                        // shows not-found on page 0, or shows no-more on later pages. Both send a
                        // message to actionHandler; all other codes go to the default handling.
                        switch (rc) {
                            case 1001:
                                actionHandler.sendEmptyMessage(1001);
                                Toast.makeText(ProjectSearchActivity.this, R.string.no_permission_get_project_list, Toast.LENGTH_SHORT).show();
                                break;
                            case 2007:
                                if (page != 0) {
                                    Toast.makeText(ProjectSearchActivity.this, R.string.no_more_project, Toast.LENGTH_SHORT).show();
                                } else {
                                    adapter.setData(null);
                                    Toast.makeText(ProjectSearchActivity.this, R.string.project_not_found, Toast.LENGTH_SHORT).show();
                                }
                                actionHandler.sendEmptyMessage(1002);
                                break;
                            default:
                                super.onLogicError(rc, msg, data);
                                break;
                        }
                    }
                }));
    }

    /**
     * With a current company, a non-empty cache is re-fetched by id with load-more disabled, and
     * an empty cache pages the full list. Without a company no list is shown and nextPage(null)
     * continues at once.
     */
    protected void initData() {
        if (PreferenceUtils.getInstance(this).getCurrentCompany() != null) {
            ArrayList<Project> projects = PreferenceUtils.getInstance(this).getCachedProjects(PreferenceUtils.getInstance
                    (this).getCurrentCompanyId());
            if (CommonUtils.INSTANCE.isListEmpty(projects)) {
                rv.setEnableLoad(true);
                loadData(0);
            } else {
                rv.setEnableLoad(false);
                String[] cp = new String[projects.size()];
                for (int i = 0; i < projects.size(); i++) {
                    cp[i] = projects.get(i).getCpId();
                }
                // comma-separated ids without the surrounding brackets
                String cpIdStr = Arrays.toString(cp);
                // For cpIds p1 and p2, Arrays.toString gives "[p1, p2]" and the substring gives
                // "p1, p2", including the space after each comma.
                String cpIds = cpIdStr.substring(1, cpIdStr.length() - 1);
                Subscription subscription =
                        NetUtils.getInstance(this).getRetrofit().create(ProjectService.class).getProjectById(PreferenceUtils.getInstance
                                (this).getCurrentCompanyId(),
                                cpIds).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new
                                NetHandleSubscriber(actionHandler, this) {

                            @Override
                            protected void onSuccess(JsonElement data) {
                                ArrayList<Project> projects = gson.fromJson(data, new TypeToken<ArrayList<Project>>() {
                                }.getType());
                                // The fetched copies replace the list and are written back to the
                                // cache, so stored projects carry the server's current data.
                                adapter.setData(projects);
                                if (projects != null && projects.size() > 0) {
                                    PreferenceUtils.getInstance(ProjectSearchActivity.this).addCachedProjects(PreferenceUtils.getInstance
                                                    (ProjectSearchActivity.this).getCurrentCompanyId(),
                                            projects);
                                }
                            }

                            @Override
                            protected void onLogicError(int rc, String msg, JsonElement data) {
                                switch (rc) {
                                    case 2007:
                                        // rc 2007 here means the cached ids were not accepted; the
                                        // message is shown and actionHandler gets 1001.
                                        Toast.makeText(ProjectSearchActivity.this, R.string.project_by_id_invalid, Toast.LENGTH_SHORT).show();
                                        actionHandler.sendEmptyMessage(1001);
                                        break;
                                    default:
                                        super.onLogicError(rc, msg, data);
                                        break;
                                }
                            }
                        });
                subscriptions.add(subscription);


            }
        } else {
            nextPage(null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.project_search, menu);
        searchView = (SearchView) menu.findItem(R.id.project_search).getActionView();
        searchView.setQueryHint(getString(R.string.label_project_search));
        searchView.setMaxWidth(Integer.MAX_VALUE);
        final ProjectSuggestionAdapter projectSuggestionAdapter = new ProjectSuggestionAdapter(this, CacheDB.getInstance(this).getProjectsCache
                (PreferenceUtils.getInstance(this).getCurrentCompanyId()));
        projectSuggestionAdapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                // An empty constraint shows every stored keyword for the company; otherwise the
                // cursor is narrowed to keywords matching the text.
                if (!TextUtils.isEmpty(constraint)) {
                    return CacheDB.getInstance(ProjectSearchActivity.this).getProjectCacheByKey(PreferenceUtils.getInstance
                            (ProjectSearchActivity.this).getCurrentCompanyId(), constraint.toString());
                } else {
                    return CacheDB.getInstance(ProjectSearchActivity.this).getProjectsCache(PreferenceUtils.getInstance(ProjectSearchActivity
                            .this).getCurrentCompanyId());
                }
            }
        });
        searchView.setSuggestionsAdapter(projectSuggestionAdapter);
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The Gson round trip builds new Project objects, so the snapshot stays intact
                    // when the adapter is cleared right after.
                    projects = gson.fromJson(gson.toJson(adapter.getData()), new TypeToken<ArrayList<Project>>() {
                    }.getType());
                    cachedLocation = location;
                    adapter.clear();
                } else {
                    // On focus loss the saved position and the snapshot return only if no
                    // keyword was submitted; queryCache is then reset for the next search.
                    if (TextUtils.isEmpty(queryCache)) {
                        location = cachedLocation;
                        adapter.setData(projects);
                    }
                    queryCache = "";
                }
                inSearch = true;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Keywords shorter than two characters are rejected. A valid one restarts paging
                // at 0 and sets queryCache before the field is cleared and collapsed. It is then
                // stored as a suggestion and shown as the title.
                if (!TextUtils.isEmpty(query) && query.length() >= 2) {
                    location = 0;
                    queryCache = query;
                    searchQuery = query;
                    queryProject(query);
                    searchView.setQuery("", false);
                    searchView.setIconified(true);
                    CacheDB.getInstance(ProjectSearchActivity.this).addKey(PreferenceUtils.getInstance(ProjectSearchActivity
                            .this).getCurrentCompanyId(), query);
                    setTitle(query);
                } else {
                    Toast.makeText(ProjectSearchActivity.this, R.string.keyword_shortest_is_two, Toast.LENGTH_SHORT).show();
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing only refilters suggestions; returning false leaves SearchView's default
                // handling in place.
                projectSuggestionAdapter.getFilter().filter(newText);
                return false;
            }
        });
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                // Passing true submits the suggestion, so it goes through onQueryTextSubmit and
                // its length check.
                searchView.setQuery(projectSuggestionAdapter.getItemData(position), true);
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Searches the current company's projects by keyword at page location and always appends;
     * onFocusChange clears the list first.
     */
    private void queryProject(String query) {
        subscriptions.add(NetUtils.getInstance(this).searchProject(PreferenceUtils.getInstance(this).getCurrentCompanyId(), query,
                location, new NetHandleSubscriber(actionHandler, this) {

                    @Override
                    protected void onSuccess(JsonElement data) {
                        ArrayList<Project> projects = gson.fromJson(data, new TypeToken<ArrayList<Project>>() {
                        }.getType());
                        adapter.addDataAfter(projects);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Roll back the page index on failure, as in loadData.
                        if (location != 0) {
                            location--;
                        }
                    }

                    @Override
                    protected void onLogicError(int rc, String msg, JsonElement data) {
                        switch (rc) {
                            case 1001:
                                actionHandler.sendEmptyMessage(1001);
                                Toast.makeText(ProjectSearchActivity.this, R.string.no_permission_get_project_list, Toast.LENGTH_SHORT)
                                        .show();
                                break;
                            case 2007:
                                actionHandler.sendEmptyMessage(1002);
                                Toast.makeText(ProjectSearchActivity.this, R.string.project_search_not_found, Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                super.onLogicError(rc, msg, data);
                                break;
                        }
                    }
                }));

    }

    /**
     * Builds an Apply or an Expense according to type. Company and staff come first from the
     * current company, then are overwritten by the project's company and that company's staff when
     * a project is given.
     */
    private void nextPage(Project project) {
        Intent intent;
        Company company = PreferenceUtils.getInstance(this).getCurrentCompany();
        if (type == TYPE_APPLY) {
            intent = new Intent(this, ApplyActivityReplace.class);
            Apply apply = new Apply();
            if (company != null) {
                apply.setCompanyId(company.getCompanyId());
                apply.setStaffId(company.getStaff().getStaffId());
            }
            if (project != null) {
                apply.setCompanyId(project.getCompanyId());
                apply.setProjectId(project.getCpId());
                apply.setProjectName(project.getName());
                apply.setProjectNum(project.getCode());
                apply.setStaffId(PreferenceUtils.getInstance(this).getCompany(project.getCompanyId()).getStaff().getStaffId());
                intent.putExtra("delivery_entity_sub", project);
            }
            // The apply spans today from 00:00:00 to 23:59:00 in the device's time zone; seconds
            // are 0 in both, and milliseconds are not reset.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            apply.setApplyStartDate(calendar.getTimeInMillis());
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 0);
            apply.setApplyEndDate(calendar.getTimeInMillis());
            intent.putExtra("delivery_entity", apply);
        } else {
            intent = new Intent(this, ExpenseDetailActivityReplace.class);
            intent.putExtra("start_type", 0);
            Expense expense = new Expense();
            if (company != null) {
                expense.setCompanyId(company.getCompanyId());
                expense.setStaffId(company.getStaff().getStaffId());
            }
            // The expense is stamped with the current time and carries the accounts passed in the
            // simple_data extra.
            expense.setReimburseCreateDate(System.currentTimeMillis());
            if (project != null) {
                expense.setCompanyId(project.getCompanyId());
                expense.setProjectId(project.getCpId());
                expense.setProjectName(project.getName());
                expense.setReimburseReportName(project.getCode());
                expense.setStaffId(PreferenceUtils.getInstance(this).getCompany(project.getCompanyId()).getStaff().getStaffId());
                intent.putExtra("delivery_entity_sub", project);
            }
            if (getIntent() != null) {
                ArrayList<Account> accounts = (ArrayList<Account>) getIntent().getSerializableExtra("simple_data");
                expense.setAccounts(accounts);
            }
            intent.putExtra("delivery_entity", expense);
        }
        // When action is 3 the entity becomes this activity's result. Otherwise the next screen
        // starts, and this one finishes only when no project was chosen, so a chosen project waits
        // here for ProjectFinishEvent.
        if (action == 3) {
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            startActivity(intent);
            if (project == null) {
                finish();
            }
        }

    }

    @Override
    protected void onStartRequest(String message) {
        sr.setRefreshing(true);
    }

    @Override
    protected void onEndRequest() {
        // Stops the spinner and tells the list that its pending load finished, so load-more can
        // fire again.
        if (sr.isRefreshing()) {
            sr.setRefreshing(false);
        }
        rv.loadSuccess();
    }

    @Override
    protected void onNoMore() {
        // Stops the spinner and puts the list into its no-more state.
        super.onNoMore();
        if (sr.isRefreshing()) {
            sr.setRefreshing(false);
        }
        rv.loadNomore();
    }

    @Override
    public void onBackPressed() {
        // While searching, back restores the pre-search snapshot and collapses the search field
        // instead of leaving.
        if (inSearch) {
            inSearch = false;
            searchQuery = null;
            location = cachedLocation;
            adapter.setData(projects);
            searchView.setIconified(true);
        } else {
            super.onBackPressed();
        }
    }
}
