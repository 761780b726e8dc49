/*
 * Lets the user pick a company project from a list or a keyword search, then either opens an apply
 * or reimburse screen pre-filled with it or hands it back to the caller. onCreate reads the launch
 * extras, and when the "not_simple_data" flag is false it skips the list and goes straight to
 * nextPage without a project. Otherwise initData shows cached projects by id or loads the
 * department project plus the first page, loadData fetches further pages, and the menu's
 * SearchView swaps in search results while keeping the previous list and page. The fields
 * location, projects, initProjects, departPro and inSearch carry this state between the list,
 * paging and search paths. A ProjectFinishEvent received from EventBus closes the screen,
 * returning the event's apply and reimburse.
 */
package com.obdevo.chailv.companyProject.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FilterQueryProvider;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.ApplyForActivityReplace;
import com.obdevo.chailv.applyFor.adapter.ProjectSuggestionAdapter;
import com.obdevo.chailv.applyFor.adapter.StaffListAdapterReplace;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.applyFor.entity.Project;
import com.obdevo.chailv.applyFor.event.ProjectFinishEvent;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.companyProject.ProjectService;
import com.obdevo.chailv.companyProject.adapter.ProjectAdapter;
import com.obdevo.chailv.db.CacheDB;
import com.obdevo.chailv.net.CommonBean;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.RestErrorResume;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.reimburse.activity.ReimburseDetailActivityReplace;
import com.obdevo.chailv.reimburse.entity.Reimburse;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;
import com.obdevo.chailv.view.LoadMoreRecyclerView;
import com.obdevo.chailv.view.decoration.DividerDecoration;

import java.util.TimeZone;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 项目搜索界面
 */
public class ProjectSearchActivity extends BaseActivity {


    /**
     * Values of the "start_type" extra; nextPage opens the apply screen for TYPE_APPLY and the
     * reimburse screen for any other value.
     */
    public static final int TYPE_APPLY = 0;
    public static final int TYPE_REIMBURSE = 1;

    /**
     * action holds the "just_complex_data" extra, -1 when absent; when it is 3, a picked project
     * goes back through setResult instead of opening another screen. location is the zero-based
     * page index used by loadData and queryProject, and failed requests step it back by one.
     */
    private int action, location = 0;
    /**
     * Last submitted keyword; it is reset to empty when the search view loses focus, and an empty
     * value at that moment means the saved list is restored.
     */
    private String queryCache;
    /**
     * Keyword whose results are showing; load-more pages this search while it is non-empty.
     */
    private String searchQuery;
    /**
     * Page index saved when the search view gains focus and put back into location when it loses
     * focus without a submitted keyword, or on back, so paging resumes where the plain list
     * stopped.
     */
    private int type, cachedLocation = 0;
    /**
     * Set by both focus changes of the search view; while true, back restores the saved list
     * instead of leaving. onBackPressed and a successful queryProject clear it.
     */
    private boolean inSearch = false;
    private SearchView searchView;
    private ProjectAdapter adapter;
    /**
     * projects is a copy of the adapter's list taken when search starts and restored when it ends.
     * initProjects is the default list, mixing header strings with Project entries: department
     * header, department project, project header, then the projects.
     */
    private ArrayList<Serializable> projects, initProjects;
    private LoadMoreRecyclerView rv;
    private SwipeRefreshLayout sr;
    private String documentType;
    /**
     * Department project parsed from the department request, kept so that a page-0 reload can put
     * it back at the top after initProjects is cleared.
     */
    private Serializable departPro;


    @Override
    public void onBackPressed() {
        // During a search the first back press only restores the list saved on focus and collapses
        // the search view; a later press leaves the screen.
        if (inSearch) {
            inSearch = false;
            searchQuery = null;
            location = cachedLocation;
            adapter.setData(projects);
            adapter.notifyDataSetChanged();
            searchView.setIconified(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_search);

        type = getIntent().getIntExtra("start_type", TYPE_APPLY);

        action = getIntent().getIntExtra("just_complex_data", -1);

        // With the flag false, nextPage(null) ends this screen at once, either by returning a
        // result or by starting the next screen and finishing, so none of the views below are set
        // up.
        boolean manual = getIntent().getBooleanExtra("not_simple_data", false);

        System.out.println("manual::" + manual);

        documentType = getIntent().getStringExtra("document_type");

        if (!manual) {
            nextPage(null);
            return;
        }

        // Registers so that onEvent can close this screen when a ProjectFinishEvent is posted.
        EventBus.getDefault().register(this);

        sr = (SwipeRefreshLayout) findViewById(R.id.srl_rv);

        // Pull-to-refresh always reloads page 0, which rebuilds initProjects from scratch.
        sr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                location = 0;
                searchQuery = null;
                loadData(0);
            }
        });

        rv = (LoadMoreRecyclerView) findViewById(R.id.one_rv);

        rv.setLayoutManager(new LinearLayoutManager(ProjectSearchActivity.this));

        rv.addItemDecoration(new DividerDecoration(ProjectSearchActivity.this, LinearLayoutManager.VERTICAL));

        rv.setOnLoadingListener(new LoadMoreRecyclerView.onLoadingMoreListener() {
            @Override
            public void onLoading() {
                // location only advances once something has loaded, so with an empty adapter the
                // first load-more still asks for page 0. Example: after page 0 shows items,
                // location goes from 0 to 1 and loadData(1) appends page 1.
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

        // The adapter starts with null data; initData or loadData fills it later.
        adapter = new ProjectAdapter(ProjectSearchActivity.this, null);

        rv.setAdapter(adapter);

        // Seven is only the starting capacity; the list grows as headers and pages are added.
        initProjects = new ArrayList<>(7);

        adapter.setChildClickListener(new StaffListAdapterReplace.OnChildClickListener() {
            @Override
            public void onClick(int groupPosition, Serializable staff, int childPosition) {
                // Taps that RepeatedlyClickUtils.isNotFastClick rejects are ignored, so a double
                // tap cannot open the next screen twice.
                if (!RepeatedlyClickUtils.isNotFastClick()) {
                    return;
                }

                Project project = (Project) adapter.getItem(groupPosition);

                // Out-of-date projects and disabled projects are refused with a toast, checked in
                // that order, so a project that is both shows only the date message.
                if (adapter.overTime(project)) {
                    Toast.makeText(ProjectSearchActivity.this, R.string.project_not_in_available_date, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!project.isEnable()) {
                    Toast.makeText(ProjectSearchActivity.this, R.string.project_not_enable, Toast.LENGTH_SHORT).show();
                    return;
                }

                ArrayList<Project> cache = new ArrayList<>();
                cache.add(project);

                // The picked project joins the per-company cache in preferences; initData reads
                // that cache on the next visit and shows those projects instead of paging.
                PreferenceUtils.getInstance(ProjectSearchActivity.this).addCachedProjects(PreferenceUtils.getInstance(ProjectSearchActivity.this).getCurrentCompanyId(), cache);

                // With action 3 the caller receives the bare Project under "delivery_entity";
                // otherwise nextPage wraps it into an Apply or a Reimburse.
                if (action == 3) {
                    /**
                     * 仅仅返回带参Project
                     */
                    Intent i = new Intent();
                    i.putExtra("delivery_entity", project);
                    setResult(RESULT_OK, i);
                    finish();
                } else {
                    nextPage(project);
                }

            }
        });

        // Runs after the adapter and its listener exist, because initData's callbacks write into
        // the adapter.
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.project_search, menu);

        MenuItem searchItem = menu.findItem(R.id.project_search);
        // searchView is assigned only here, so onBackPressed and the focus and query listeners
        // depend on the menu having been created.
        searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getString(R.string.label_project_search));
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // Suggestions come from cached keywords for the current company and start with all of
        // them.
        final ProjectSuggestionAdapter projectSuggestionAdapter = new ProjectSuggestionAdapter(this, CacheDB.getInstance(this).getProjectsCacheByCompanyId(PreferenceUtils.getInstance(this).getCurrentCompanyId()));
        projectSuggestionAdapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                // Non-empty text looks up cached entries by that text; empty text falls back to
                // every cached keyword for the company.
                if (!TextUtils.isEmpty(constraint)) {
                    return CacheDB.getInstance(ProjectSearchActivity.this).getProjectCacheByCompanyIdAndKey(PreferenceUtils.getInstance(ProjectSearchActivity.this).getCurrentCompanyId(), constraint.toString());
                }
                return CacheDB.getInstance(ProjectSearchActivity.this).getProjectsCacheByCompanyId(PreferenceUtils.getInstance(ProjectSearchActivity.this).getCurrentCompanyId());
            }
        });
        searchView.setSuggestionsAdapter(projectSuggestionAdapter);
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus the current list and page are stored and the list is emptied, so search
                // results replace the list instead of mixing with it.
                if (hasFocus) {
                    /**
                     * 第一次使用时projects会为null，导致永远都只记录null。
                     */
                    if (adapter.getData() != null) {
                        projects = new ArrayList<>(adapter.getData());
                    }
                    cachedLocation = location;
                    adapter.clear();
                } else {
                    // On focus loss the saved list and page come back only when no keyword was
                    // submitted; after a submit the search results stay visible until back is
                    // pressed.
                    if (TextUtils.isEmpty(queryCache)) {
                        location = cachedLocation;
                        adapter.setData(projects);
                        adapter.notifyDataSetChanged();
                    }
                    queryCache = "";
                }
                // Set on both gaining and losing focus, so back keeps restoring the saved list
                // until it or a search result clears the flag.
                inSearch = true;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Keywords shorter than two characters are rejected with a toast: "a" is refused,
                // "ab" is searched.
                if (TextUtils.isEmpty(query) || query.length() < 2) {
                    Toast.makeText(ProjectSearchActivity.this, R.string.keyword_shortest_is_two, Toast.LENGTH_SHORT).show();
                } else {
                    // A new search starts at page 0; the earlier page comes back from
                    // cachedLocation on back.
                    location = 0;
                    queryCache = query;
                    searchQuery = query;
                    queryProject(query);
                    searchView.setIconified(true);
                    // Collapsing the view and clearing its text after the request is sent leaves
                    // the keyword visible only in the title set below.
                    searchView.setQuery("", false);
                    /**
                     * 缓存搜索关键字
                     */
                    CacheDB.getInstance(ProjectSearchActivity.this).addProjectCacheByKey(PreferenceUtils.getInstance(ProjectSearchActivity.this).getCurrentCompanyId(), query);
                    setTitle(query);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke refilters the suggestions; returning false lets SearchView do its
                // default handling as well.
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
                // Puts the suggestion text in the box and submits it, so it passes the same length
                // check and search as typed input.
                searchView.setQuery(projectSuggestionAdapter.getItemData(position), true);
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onStartRequest(String tag) {
        // Shows the refresh spinner whenever a request starts.
        sr.setRefreshing(true);
    }

    @Override
    protected void onEndRequest() {
        // Stops the spinner only if it is running, then tells the list that loading finished.
        if (sr.isRefreshing()) {
            sr.setRefreshing(false);
        }
        rv.loadSuccess();
    }

    @Override
    protected void onNoMore() {
        super.onNoMore();
        if (sr.isRefreshing()) {
            sr.setRefreshing(false);
        }
        // Tells the list that no further pages exist, after stopping the spinner.
        rv.loadNomore();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the EventBus registration made in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Chooses the first content: projects cached in preferences, reloaded by id; or the department
     * project with the first page; or, with no current company, no list at all.
     */
    protected void initData() {
        if (PreferenceUtils.getInstance(this).getCurrentCompany() != null) {
            ArrayList<Project> projectsCache = PreferenceUtils.getInstance(this).getCachedProjects(PreferenceUtils.getInstance(this).getCurrentCompanyId());
            // Paging is turned off while showing cached projects, since that list is a fixed set,
            // and turned on for the normal paged list.
            if (!CommonUtils.INSTANCE.isListEmpty(projectsCache)) {
                rv.setEnableLoad(false);
                String[] ids = new String[projectsCache.size()];
                for (int i = 0; i < projectsCache.size(); i++) {
                    ids[i] = projectsCache.get(i).getCpId();
                }
                // Joins the ids with commas by cutting the brackets from Arrays.toString. Example:
                // ids "a1" and "b2" give "[a1, b2]", which becomes "a1, b2".
                String s = Arrays.toString(ids);
                s = s.substring(1, s.length() - 1);

                if (TextUtils.isEmpty(s)) { // 判空，没有项目
                    // Fetches the department project first; flatMap then chains the project-list
                    // request, so the subscriber below only sees the list response.
                    Subscription subscription = NetUtils.getInstance(this).getRetrofit().create(ProjectService.class).getDepartmentProjectById(PreferenceUtils.getInstance(this).getCurrentCompanyId())
                            .onErrorResumeNext(new RestErrorResume())
                            .flatMap(new Func1<CommonBean, Observable<CommonBean>>() {
                                @Override
                                public Observable<CommonBean> call(CommonBean commonBean) {
                                    if (commonBean.getData() != null) { // 部门项目非空
                                        departPro = gson.fromJson(commonBean.getData(), new TypeToken<Project>() {
                                        }.getType());
                                        // The contains check keeps the department header and entry
                                        // from being added twice to initProjects; the entry is
                                        // also cached like a picked project.
                                        if (departPro != null && !initProjects.contains(departPro)) {
                                            initProjects.add("部门(非项目出差)");
                                            initProjects.add(departPro);
                                            ArrayList<Project> depPropectList = new ArrayList<Project>();
                                            depPropectList.add((Project) departPro);
                                            // 先缓存再添加项目信息
                                            PreferenceUtils.getInstance(ProjectSearchActivity.this).addCachedProjects(PreferenceUtils.getInstance(ProjectSearchActivity.this).getCurrentCompanyId(), depPropectList);
                                        }
                                    }
                                    return NetUtils.getInstance(ProjectSearchActivity.this).getRetrofit().create(ProjectService.class).getProjects(PreferenceUtils.getInstance(ProjectSearchActivity.this).getCurrentCompanyId(), true, 30);
                                }
                            })
                            .onErrorResumeNext(new RestErrorResume())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new NetHandleSubscriber(actionHandler, this) {
                                @Override
                                protected void onLogicError(int errorCode, String errorMsg, JsonElement responseData) {
                                    // For error 2007 it shows the invalid-project toast and sends
                                    // message 1001 to actionHandler; other codes get the default
                                    // handling.
                                    if (errorCode == 2007) {
                                        Toast.makeText(ProjectSearchActivity.this, R.string.project_by_id_invalid, Toast.LENGTH_SHORT).show();
                                        actionHandler.sendEmptyMessage(1001);
                                    } else {
                                        super.onLogicError(errorCode, errorMsg, responseData);
                                    }
                                }

                                @Override
                                protected void onSuccess(@Nullable JsonElement responseData) {
                                    // The project array sits under "content"; the project header
                                    // is appended after any department pair added in the flatMap
                                    // step.
                                    ArrayList<Project> projects = gson.fromJson(responseData.getAsJsonObject().get("content"), new TypeToken<ArrayList<Project>>() {
                                    }.getType());

                                    initProjects.add("项目");
                                    initProjects.addAll(projects);
                                    adapter.setData(initProjects);
                                    adapter.notifyDataSetChanged();
                                    // Only non-empty results are added to the cache.
                                    if (projects != null && projects.size() > 0) {
                                        PreferenceUtils.getInstance(ProjectSearchActivity.this).addCachedProjects(PreferenceUtils.getInstance(ProjectSearchActivity.this).getCurrentCompanyId(), projects);
                                    }
                                }
                            });
                    subscriptions.add(subscription);
                } else {
                    // All cached ids go as one comma-separated argument; this response is a plain
                    // project array, parsed without a "content" field.
                    Subscription subscription = NetUtils.getInstance(this).getRetrofit().create(ProjectService.class).getProjectByCompanyIdAndProjectId(PreferenceUtils.getInstance(this).getCurrentCompanyId(), s)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new NetHandleSubscriber(actionHandler, this) {
                                @Override
                                protected void onSuccess(JsonElement responseData) {
                                    ArrayList projects = gson.fromJson(responseData, new TypeToken<ArrayList<Project>>() {
                                    }.getType());
                                    // Replaces the list with the fetched projects, without header
                                    // strings.
                                    adapter.setData(projects);
                                    adapter.notifyDataSetChanged();
                                    if (projects != null && projects.size() > 0) {
                                        PreferenceUtils.getInstance(ProjectSearchActivity.this).addCachedProjects(PreferenceUtils.getInstance(ProjectSearchActivity.this).getCurrentCompanyId(), projects);
                                    }
                                }

                                @Override
                                protected void onLogicError(int errorCode, String errorMsg, JsonElement responseData) {
                                    if (errorCode == 2007) {
                                        Toast.makeText(ProjectSearchActivity.this, R.string.project_by_id_invalid, Toast.LENGTH_SHORT).show();
                                        actionHandler.sendEmptyMessage(1001);
                                    } else {
                                        super.onLogicError(errorCode, errorMsg, responseData);
                                    }
                                }
                            });

                    subscriptions.add(subscription);
                }
            } else {
                rv.setEnableLoad(true);
                loadData(0);
            }
        } else {
            // Without a current company no list can be loaded, so the screen moves straight on
            // without a project.
            nextPage(null);
        }
    }

    /**
     * 获取数据
     *
     * @param location
     */
    private void loadData(final int location) {
        // Page 0 refetches the department project and then the first page; later pages go through
        // NetUtils.getProjects and are appended.
        if (location == 0) {
            Subscription subscription = NetUtils.getInstance(this).getRetrofit().create(ProjectService.class).getDepartmentProjectById(PreferenceUtils.getInstance(this).getCurrentCompanyId())
                    .onErrorResumeNext(new RestErrorResume())
                    .flatMap(new Func1<CommonBean, Observable<CommonBean>>() {
                        @Override
                        public Observable<CommonBean> call(CommonBean commonBean) {
                            if (commonBean.getData() != null) {
                                departPro = gson.fromJson(commonBean.getData(), new TypeToken<Project>() {
                                }.getType());
                                if (departPro != null && !initProjects.contains(departPro)) {
                                    initProjects.add("部门(非项目出差)");
                                    initProjects.add(departPro);
                                }
                            }

                            return NetUtils.getInstance(ProjectSearchActivity.this).getRetrofit().create(ProjectService.class).getProjects(PreferenceUtils.getInstance(ProjectSearchActivity.this).getCurrentCompanyId(), true, location);
                        }
                    })
                    .onErrorResumeNext(new RestErrorResume())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetHandleSubscriber(actionHandler, this) {
                        @Override
                        protected void onSuccess(JsonElement responseData) {
                            // A page-0 response with no "content" shows the no-more toast and
                            // leaves the list as it was.
                            if (responseData.getAsJsonObject().get("content") == null) {
                                Toast.makeText(ProjectSearchActivity.this, R.string.no_more_project, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            ArrayList<Project> projects = gson.fromJson(responseData.getAsJsonObject().get("content"), new TypeToken<ArrayList<Project>>() {
                            }.getType());
                            if (location != 0) {
                                adapter.addAll(projects);
                            } else {
                                // Page 0 rebuilds initProjects: clearing first drops whatever the
                                // flatMap step or an earlier load added, then one department pair,
                                // the project header and the page are put back, so reloads never
                                // duplicate entries.
                                initProjects.clear();
                                if (departPro != null && !initProjects.contains(departPro)) {
                                    initProjects.add("部门(非项目出差)");
                                    initProjects.add(departPro);
                                }
                                initProjects.add("项目");
                                initProjects.addAll(projects);
                                adapter.setData(initProjects);
                                adapter.notifyDataSetChanged();
                            }

                        }

                        @Override
                        protected void onLogicError(int errorCode, String errorMsg, JsonElement responseData) {
                            // 1001 forwards message 1001 and a no-permission toast; 2007 empties
                            // the list on page 0 or only reports no more on later pages, then
                            // sends 1002.
                            if (errorCode == 1001) {
                                actionHandler.sendEmptyMessage(1001);
                                Toast.makeText(ProjectSearchActivity.this, R.string.no_permission_get_project_list, Toast.LENGTH_SHORT).show();
                            } else if (errorCode == 2007) {
                                if (location == 0) {
                                    adapter.setData(null);
                                    adapter.notifyDataSetChanged();
                                    Toast.makeText(ProjectSearchActivity.this, R.string.project_not_found, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(ProjectSearchActivity.this, R.string.no_more_project, Toast.LENGTH_SHORT).show();
                                }
                                actionHandler.sendEmptyMessage(1002);
                            } else {
                                super.onLogicError(errorCode, errorMsg, responseData);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // Decrements the field, not the parameter, undoing the load-more
                            // increment so the next attempt retries the same page.
                            if (ProjectSearchActivity.this.location != 0) {
                                ProjectSearchActivity.this.location--;
                            }
                        }
                    });
            subscriptions.add(subscription);
        } else {
            // Pages after 0 are appended to the adapter; the rebuild branch in onSuccess applies
            // only to a request with location 0.
            subscriptions.add(NetUtils.getInstance(this).getProjects(location, PreferenceUtils.getInstance(this).getCurrentCompanyId(), new NetHandleSubscriber(actionHandler, this) {
                @Override
                protected void onSuccess(JsonElement data) {
                    ArrayList<Project> projects = gson.fromJson(data.getAsJsonObject().get("content"), new TypeToken<ArrayList<Project>>() {
                    }.getType());
                    if (location != 0) {
                        adapter.addAll(projects);
                    } else {
                        initProjects.clear();
                        if (departPro != null && !initProjects.contains(departPro)) {
                            initProjects.add("部门(非项目出差)");
                            initProjects.add(departPro);
                        }

                        initProjects.add("项目");
                        initProjects.addAll(projects);
                        adapter.setData(initProjects);
                        adapter.notifyDataSetChanged();
                    }

                }

                @Override
                protected void onLogicError(int errorCode, String errorMsg, JsonElement responseData) {
                    if (errorCode == 1001) {
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(ProjectSearchActivity.this, R.string.no_permission_get_project_list, Toast.LENGTH_SHORT).show();
                    } else if (errorCode == 2007) {
                        // Same split as the page-0 path: 2007 clears the list only for page 0 and
                        // otherwise just reports that no more projects exist.
                        if (location == 0) {
                            adapter.setData(null);
                            adapter.notifyDataSetChanged();
                            Toast.makeText(ProjectSearchActivity.this, R.string.project_not_found, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ProjectSearchActivity.this, R.string.no_more_project, Toast.LENGTH_SHORT).show();
                        }
                        actionHandler.sendEmptyMessage(1002);
                    } else {
                        super.onLogicError(errorCode, errorMsg, responseData);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // Rolls back the page index on failure so the next load-more asks for the same
                    // page again.
                    if (ProjectSearchActivity.this.location != 0) {
                        ProjectSearchActivity.this.location--;
                    }
                }
            }));
        }

    }

    /**
     * Builds the Apply or Reimburse for the next screen from the current company and an optional
     * project, then starts that screen or returns it as the result.
     */
    private void nextPage(Project project) {
        Company company = PreferenceUtils.getInstance(this).getCurrentCompany();

        Intent toNext;
        Apply apply;
        Reimburse reimburse;
        if (type == TYPE_APPLY) {
            toNext = new Intent(this, ApplyForActivityReplace.class);
            apply = new Apply();
            // Company and staff come from the current company first; a picked project then
            // overrides them with its own company id and that company's staff id.
            if (company != null) {
                apply.setCompanyId(company.getCompanyId());
                apply.setStaffId(company.getStaff().getStaffId());
            }
            if (project != null) {
                apply.setCompanyId(project.getCompanyId());
                apply.setProjectId(project.getCpId());
                apply.setProjectName(project.getName());
                apply.setProjectNum(project.getCode());

                // Looks up the cached company for the project's company id; it is dereferenced at
                // once, so that company must be cached.
                Company cacheCompany = PreferenceUtils.getInstance(this).getCompany(project.getCompanyId());
                apply.setStaffId(cacheCompany.getStaff().getStaffId());

                toNext.putExtra("delivery_entity_sub", project);
            }
            // Sets both the default time zone and the calendar to GMT+08, so the range is today in
            // that zone: start at 00:00:00, end at 23:59:00 the same day.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone("GMT+08"));
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            apply.setApplyStartDate(calendar.getTimeInMillis());
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 0);
            apply.setApplyEndDate(calendar.getTimeInMillis());

            toNext.putExtra("delivery_entity", apply);

            if (documentType != null) {
                toNext.putExtra("document_type", documentType);
            }

        } else {
            toNext = new Intent(this, ReimburseDetailActivityReplace.class);
            // The reimburse screen is always started with start_type 0.
            toNext.putExtra("start_type", 0);
            reimburse = new Reimburse();
            if (company != null) {
                reimburse.setCompanyId(company.getCompanyId());
                reimburse.setStaffId(company.getStaff().getStaffId());
            }
            reimburse.setReimburseCreateDate(System.currentTimeMillis());
            if (project != null) {
                reimburse.setCompanyId(project.getCompanyId());
                reimburse.setProjectId(project.getCpId());
                reimburse.setProjectName(project.getName());
                // The project code is stored as the report name, while the apply path stores it as
                // the project number.
                reimburse.setReimburseReportName(project.getCode());

                Company cacheCompany = PreferenceUtils.getInstance(this).getCompany(project.getCompanyId());
                reimburse.setStaffId(cacheCompany.getStaff().getStaffId());

                toNext.putExtra("delivery_entity_sub", project);
            }

            if (getIntent() != null) {
                // Accounts passed in under "simple_data" carry straight into the new
                // reimbursement.
                reimburse.setAccounts((ArrayList) getIntent().getSerializableExtra("simple_data"));
            }

            toNext.putExtra("delivery_entity", reimburse);
        }

        // With action 3 the Intent built for the next screen is not started; it goes back to the
        // caller as the result with its extras.
        if (action == 3) {
            setResult(RESULT_OK, toNext);
            ProjectSearchActivity.this.finish();
        } else {
            startActivity(toNext);
            // Without a project the screen finishes once the next one starts; with one it stays
            // open, so a later ProjectFinishEvent can close it with a result.
            if (project == null) {
                ProjectSearchActivity.this.finish();
            }
        }

    }

    /**
     * 搜索
     *
     * @param query
     */
    private void queryProject(String query) {
        // Searches from the current location page; page 0 replaces whatever the adapter showed and
        // later pages are appended.
        final int page = location;
        subscriptions.add(NetUtils.getInstance(this).searchProject(PreferenceUtils.getInstance(this).getCurrentCompanyId(), query, location, new NetHandleSubscriber(actionHandler, this) {
            @Override
            protected void onSuccess(JsonElement data) {
                ArrayList<Project> projects = gson.fromJson(data, new TypeToken<ArrayList<Project>>() {
                }.getType());
                if (location == 0) {
                    adapter.clear();
                }
                adapter.addAll(projects);
                // Clearing the flag makes the next back press leave the screen instead of
                // restoring the saved list.
                inSearch = false;
            }

            @Override
            protected void onLogicError(int errorCode, String errorMsg, JsonElement responseData) {
                if (errorCode == 1001) {
                    actionHandler.sendEmptyMessage(1001);
                    Toast.makeText(ProjectSearchActivity.this, R.string.no_permission_get_project_list, Toast.LENGTH_SHORT).show();
                } else if (errorCode == 2007) {
                    actionHandler.sendEmptyMessage(1002);
                    Toast.makeText(ProjectSearchActivity.this, R.string.project_search_not_found, Toast.LENGTH_SHORT).show();
                } else {
                    super.onLogicError(errorCode, errorMsg, responseData);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Steps the shared page index back after a failed search, but only while it still
                // holds the page this search asked for.
                if (page != 0 && ProjectSearchActivity.this.location == page) {
                    ProjectSearchActivity.this.location--;
                }
            }
        }));
    }

    /**
     * Returns the event's apply and reimburse together as this screen's result and closes it,
     * whichever path opened the next screen.
     */
    @Subscribe
    public void onEvent(ProjectFinishEvent event) {
        Intent i = new Intent();
        i.putExtra("delivery_entity", event.getApply());
        i.putExtra("delivery_entity_sub", event.getReimburse());
        setResult(RESULT_OK, i);
        ProjectSearchActivity.this.finish();
    }

}
