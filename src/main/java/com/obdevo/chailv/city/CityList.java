/*
 * Lets the user pick a city, airport, hotel or train station from a list and returns the chosen
 * name to the caller as the "simple_data" extra. The "start_type" extra decides which data files,
 * hot-name arrays and history slot are used. initData builds the list as recent picks, then hot
 * names, then the sorted full list, and hands it to a SortAdapter. A domestic/foreign tab swaps
 * the source list and reruns initData, the side letter bar jumps to a section, and two search
 * inputs filter the source in a background task. On a pick the name moves to the front of the
 * history array, which is saved to preferences, and the activity finishes.
 */
package com.obdevo.chailv.city;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.CityDataLoader;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 选择城市、机场、酒店或火车站，并将选中的名称作为结果返回
 */
public class CityList extends BaseActivity implements View.OnClickListener {
    /**
     * Values for the "start_type" extra read in initData. Each _FOREIGN value shares a branch with
     * its domestic one, so only the tab position decides whether domestic or foreign data is used
     * there.
     */
    public static final int TYPE_CITY = 0;
    public static final int TYPE_CITY_FOREIGN = 1;
    public static final int TYPE_PLANE = 2;
    public static final int TYPE_PLANE_FOREIGN = 3;
    public static final int TYPE_HOTEL = 4;
    public static final int TYPE_HOTEL_FOREIGN = 5;
    public static final int TYPE_TRAIN = 6;
    /**
     * Recent picks for the current type and tab, read from preferences, or five empty strings when
     * nothing is stored. initHistory reorders it in place and storageHistory writes it back.
     */
    private String[] historyData;
    /**
     * Cached domestic and foreign lists loaded from named data files. For airports and hotels they
     * are loaded only once; for cities they are reloaded on every initData run.
     */
    private List<SortModel> localList;
    private List<SortModel> internationalList;
    /**
     * The list the adapter shows and the filter scans. initData makes it a copy of localList or
     * internationalList before prepending the hot and history rows, so the cached lists stay
     * free of them.
     */
    private List<SortModel> source;
    /**
     * 汉字转换成拼音的类
     */
    private com.obdevo.chailv.city.CharacterParser characterParser;
    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private SortAdapter adapter;
    private ListView sortListView;
    /**
     * True while the search view has focus. It stops the tab listener from rebuilding data and
     * makes back restore the full list instead of leaving.
     */
    private boolean inSearch = false;
    private boolean inQuery = false;
    private TabLayout tabLayout;
    private PreferenceUtils preferenceUtils;
    private SearchView searchView;
    //查询type
    private int type = 0;

    @Override
    public void onClick(View v) {
        // Only the title bar's left view is handled. It calls the superclass back handling
        // directly, so it closes the screen even while a search is active.
        switch (v.getId()) {
            case R.id.tv_title_left:
                super.onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);

        // initView must run first: initData reads tabLayout and setAdapter needs sortListView, and
        // both are assigned there.
        initView();
        initData();
    }

    /**
     * Runs on startup and again on every tab switch. For the chosen type it fills historyData and
     * the hot rows from the current tab and makes sure the domestic and foreign lists exist. It
     * falls back to localList when source is still unset, sorts it, prepends rows and installs a
     * new adapter.
     */
    protected void initData() {
        characterParser = com.obdevo.chailv.city.CharacterParser.getInstance();
        preferenceUtils = PreferenceUtils.getInstance(this);
        Intent highLightIntent = getIntent();
        List<SortModel> hotData = null;
        if (highLightIntent != null) {
            // A missing extra means TYPE_CITY, and unknown values also land in the city branch
            // through default.
            type = highLightIntent.getIntExtra("start_type", TYPE_CITY);
            switch (type) {
                case TYPE_PLANE:
                case TYPE_PLANE_FOREIGN:
                    // Tabs are added only on the first run, so later runs started by the tab
                    // listener keep the existing tabs and selection.
                    if (tabLayout.getTabCount() == 0) {
                        tabLayout.addTab(tabLayout.newTab().setText("国内机场"));
                        tabLayout.addTab(tabLayout.newTab().setText("国外机场"));
                    }
                    if (tabLayout.getSelectedTabPosition() == 0) {
                        historyData = preferenceUtils.getExpensePlanHistoryPlanData();
                        hotData = fillDataFromHot(getResources().getStringArray(R.array.data_hot_plan));
                    } else {
                        historyData = preferenceUtils.getExpensePlanHistoryForeignPlaneData();
                        hotData = fillDataFromHot(getResources().getStringArray(R.array.data_hot_plan_foreign));
                    }
                    // Five empty strings keep initHistory working on a five-slot array.
                    // fillDataFromHistory skips empty entries, so no history rows appear.
                    if (historyData == null) {
                        historyData = new String[]{"", "", "", "", ""};
                    }
                    if (localList == null) {
                        localList = CityDataLoader.load(CityList.this, "plan_data.txt");
                    }
                    if (internationalList == null) {
                        internationalList = CityDataLoader.load(CityList.this, "plan_data_foreign.txt");
                    }
                    // On the first run source is still null and becomes the domestic list; after a
                    // tab switch the listener has already set it.
                    if (source == null) {
                        source = localList;
                    }
                    //根据a-z进行排序源数据
                    if (source != null) {
                        // Sorting happens before the hot and history rows are added below, so
                        // those rows stay on top instead of mixing into the letter sections.
                        Collections.sort(source);
                    }
                    break;
                case TYPE_HOTEL:
                case TYPE_HOTEL_FOREIGN:
                    if (tabLayout.getTabCount() == 0) {
                        tabLayout.addTab(tabLayout.newTab().setText("国内酒店"));
                        tabLayout.addTab(tabLayout.newTab().setText("国外酒店"));
                    }
                    if (tabLayout.getSelectedTabPosition() == 0) {
                        historyData = preferenceUtils.getExpensePlanHistoryHotelData();
                        hotData = fillDataFromHot(getResources().getStringArray(R.array.data_hot));
                    } else {
                        historyData = preferenceUtils.getExpensePlanHistoryForeignHotelData();
                        hotData = fillDataFromHot(getResources().getStringArray(R.array.data_hot_foreign));
                    }

                    if (historyData == null) {
                        historyData = new String[]{"", "", "", "", ""};
                    }
                    if (localList == null) {
                        localList = CityDataLoader.load(CityList.this, "hotel_data.txt");
                    }
                    if (internationalList == null) {
                        internationalList = CityDataLoader.load(CityList.this, "hotel_data_foreign.txt");
                    }
                    if (source == null) {
                        source = localList;
                    }
                    //根据a-z进行排序源数据
                    if (source != null) {
                        Collections.sort(source);
                    }
                    break;
                // Train stations have no foreign variant: the tab bar is hidden, the domestic hot
                // array is reused, and the station list is reloaded on each run with an empty list
                // as fallback.
                case TYPE_TRAIN:
                    tabLayout.setVisibility(View.GONE);
                    hotData = fillDataFromHot(getResources().getStringArray(R.array.data_hot));
                    historyData = preferenceUtils.getExpensePlanHistoryTrainData();
                    if (historyData == null) {
                        historyData = new String[]{"", "", "", "", ""};
                    }
                    source = CityDataLoader.load(CityList.this, "train_data.txt");
                    if (source == null) {
                        source = new ArrayList<>();
                    }
                    break;
                case TYPE_CITY:
                case TYPE_CITY_FOREIGN:
                default:
                    if (tabLayout.getTabCount() == 0) {
                        tabLayout.addTab(tabLayout.newTab().setText("国内城市"));
                        tabLayout.addTab(tabLayout.newTab().setText("国外城市"));
                    }
                    if (tabLayout.getSelectedTabPosition() == 0) {
                        historyData = preferenceUtils.getHistoryData();
                        hotData = fillDataFromHot(getResources().getStringArray(R.array.data_hot));
                    } else {
                        // The foreign-city tab reads the same preference slot and hot array as the
                        // foreign-airport tab, and storageHistory writes that same slot.
                        historyData = preferenceUtils.getExpensePlanHistoryForeignPlaneData();
                        hotData = fillDataFromHot(getResources().getStringArray(R.array.data_hot_plan_foreign));
                    }
                    if (historyData == null) {
                        historyData = new String[]{"", "", "", "", ""};
                    }
                    // Unlike the other branches, these loads have no null check, so each run
                    // replaces both cached lists while source still points at whichever list it
                    // held before.
                    localList = CityDataLoader.load(CityList.this, "city.txt");
                    internationalList = CityDataLoader.load(CityList.this, "plan_data_foreign.txt");
                    if (source == null) {
                        source = localList;
                    }
                    //根据a-z进行排序源数据
                    if (source != null) {
                        Collections.sort(source);
                    }

                    break;
            }
            // Hot rows are inserted at index 0 first and history rows after them, which gives
            // history, then hot, then the sorted list; e.g. history [a, b] and hot [h] over [x, y]
            // gives [a, b, h, x, y].
            List<SortModel> historyModels = fillDataFromHistory(historyData);
            source = new ArrayList<>(source);
            if (hotData != null && hotData.size() > 0)
                source.addAll(0, hotData);
            if (historyModels != null && historyModels.size() > 0)
                source.addAll(0, historyModels);
            setAdapter();
        }
    }

    protected void initView() {
        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        SideBar sideBar = (SideBar) findViewById(R.id.sidrbar);
        TextView dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.toLowerCase(Locale.getDefault()).charAt(0));
                // The touched letter is lowercased and its first char is passed to
                // getPositionForSection. -1 means no row starts that section, and the list stays
                // where it is.
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The history array is reordered in place here, before the domestic check below,
                // but it is written to preferences only when the pick is accepted.
                historyData = initHistory(((SortModel) adapter.getItem(position)).getName());

                //保存历史记录并返回选中的名称
                switch (type) {
                    case TYPE_PLANE:
                    case TYPE_HOTEL:
                        // A domestic airport or hotel request rejects picks from the foreign tab;
                        // the break leaves the switch, so nothing is returned. Otherwise control
                        // falls through into the save-and-return case, because the if has no break
                        // after it.
                        if (tabLayout.getSelectedTabPosition() == 1) {
                            Toast.makeText(CityList.this, "您选择的是国内出差，不能选择国外城市", Toast.LENGTH_SHORT).show();
                            break;
                        }
                    case TYPE_CITY:
                    case TYPE_PLANE_FOREIGN:
                    case TYPE_CITY_FOREIGN:
                    case TYPE_HOTEL_FOREIGN:
                    case TYPE_TRAIN:
                    default:
                        storageHistory(historyData);
                        Intent simpleData = new Intent();
                        // The caller reads the chosen name from the "simple_data" extra of the
                        // RESULT_OK intent.
                        simpleData.putExtra("simple_data", ((SortModel) adapter.getItem(position)).getName());
                        setResult(RESULT_OK, simpleData);
                        finish();
                        break;
                }
            }
        });
        // tabLayout is assigned here, after the list listeners but still before initData, which
        // needs it.
        tabLayout = (TabLayout) findViewById(R.id.tab);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // While searching, tab changes are ignored, so the search results are not
                // replaced.
                if (!inSearch) {
                    switch (tab.getPosition()) {
                        case 0:
                            source = localList;
                            break;
                        case 1:
                            source = internationalList;
                            break;
                        default:
                            break;
                    }
                    // initData reloads history and hot rows for the new tab and rebuilds the
                    // adapter over the newly chosen source.
                    initData();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // While searching, back leaves search mode, puts the unfiltered source back in the adapter
        // and collapses the search view instead of closing the screen.
        if (inSearch) {
            inSearch = false;
            adapter.setData(source);
            searchView.setIconified(true);
            setTitle(R.string.city_search);
        } else
            super.onBackPressed();
    }

    /**
     * 为ListView填充热门数据
     */
    private List<SortModel> fillDataFromHot(String[] stringArray) {
        // Every hot name gets the shared hot section label and the head of its pinyin as a search
        // key. Rows keep the array order; nothing is sorted.
        List<SortModel> sortModels = new ArrayList<>();
        String pinyin;

        for (String hotel : stringArray) {
            SortModel sortModel = new SortModel();
            sortModel.setName(hotel);

            sortModel.setSortLetters(getResources().getString(R.string.hot));

            //汉字转换成拼音
            pinyin = characterParser.getSellingHead(hotel);
            sortModel.setSortPinYin(pinyin);

            sortModels.add(sortModel);
        }
        return sortModels;
    }

    private List<SortModel> fillDataFromHistory(String[] stringArray) {
        List<SortModel> sortModels = new ArrayList<>();
        String pinyin;
        if (stringArray != null)
            for (String aStringArray : stringArray) {
                SortModel sortModel = new SortModel();
                // Empty slots, such as the default five empty strings, produce no row.
                if (!TextUtils.isEmpty(aStringArray)) {
                    sortModel.setName(aStringArray);
                    sortModel.setSortLetters(getResources().getString(R.string.history_choice));
                    //汉字转换成拼音
                    pinyin = characterParser.getSellingHead(aStringArray);
                    sortModel.setSortPinYin(pinyin);
                    sortModels.add(sortModel);
                }

            }
        return sortModels;
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr) {
        List<SortModel> filterDateList = new ArrayList<>();
        // An empty query shows the full source again right away; any other text is lowercased and
        // matched off the main thread.
        if (TextUtils.isEmpty(filterStr)) {
            //没有查询记录了就显示默认文件
            filterDateList = source;
            adapter.refresh(filterDateList);
        } else {
            filterStr = filterStr.toLowerCase(Locale.getDefault());
            //清空查找缓存
            filterDateList.clear();
            //通过异步进行查找
            new CityFilterTask(filterStr, filterDateList).execute();
        }

    }

    /**
     * 将选中的值放到历史记录首位
     *
     * @param value 选中的名称
     */
    private String[] initHistory(String value) {
        //根据已有的历史记录进行插入
        for (int i = 0; i < historyData.length; i++) {
            //存在时，将该数据至于首位
            if (value.equals(historyData[i])) {
                // When the value is already at slot i, slots 0..i-1 shift one place right and the
                // value goes to slot 0; e.g. [a, b, c] picking c gives [c, a, b].
                String tmp = historyData[i];
                System.arraycopy(historyData, 0, historyData, 1, i);
                historyData[0] = tmp;
            } else if (isHave(historyData, value)) {
                //不存在时，将原有的数据全部后移并插入首位
                for (int j = historyData.length - 1; j > 0; j--) {
                    // isHave returns true only when the value is absent. Each step copies slot j-1
                    // into j and writes the value into j-1, so after the loop slot 0 holds the
                    // value and the last old entry is dropped; e.g. [a, b, c, d, e] picking x
                    // gives [x, a, b, c, d].
                    historyData[j] = historyData[j - 1];
                    historyData[j - 1] = value;
                }
                break;
            }
        }
        return historyData;
    }

    /**
     * Returns true when value matches none of the entries and false when any entry equals it. The
     * scan does not stop early.
     */
    private boolean isHave(String[] source, String value) {
        boolean res = true;
        for (String aSource : source) {
            if (value.equals(aSource)) {
                res = false;
            }
        }
        return res;
    }

    /**
     * 将历史记录拼接后保存到偏好设置
     */
    private void storageHistory(String[] history) {

        // Each entry is followed by a comma, so five entries give a string like "x,a,b,c,d," with
        // a trailing comma, and empty slots become empty fields.
        StringBuilder historyBuilder = new StringBuilder();
        for (String aHistory : history) {
            historyBuilder.append(aHistory).append("").append(",");
        }
        // The slot chosen here matches the one initData reads for the same type and tab, so the
        // next visit shows this history.
        switch (type) {
            case TYPE_PLANE:
            case TYPE_PLANE_FOREIGN:
                if (tabLayout.getSelectedTabPosition() == 0) {
                    preferenceUtils.setExpensePlanHistoryPlanData(historyBuilder.toString());
                } else {
                    preferenceUtils.setExpensePlanHistoryForeignPlaneData(historyBuilder.toString());
                }
                break;
            case TYPE_HOTEL:
            case TYPE_HOTEL_FOREIGN:
                if (tabLayout.getSelectedTabPosition() == 0) {
                    preferenceUtils.setExpensePlanHistoryHotelData(historyBuilder.toString());
                } else {
                    preferenceUtils.setExpensePlanHistoryForeignHotelData(historyBuilder.toString());
                }
                break;
            case TYPE_TRAIN:
                preferenceUtils.setExpensePlanHistoryTrainData(historyBuilder.toString());
                break;
            case TYPE_CITY:
            case TYPE_CITY_FOREIGN:
            default:
                if (tabLayout.getSelectedTabPosition() == 0) {
                    preferenceUtils.setHistoryData(historyBuilder.toString());
                } else {
                    preferenceUtils.setExpensePlanHistoryForeignPlaneData(historyBuilder.toString());
                }
                break;
        }
    }

    private void setAdapter() {
        // The edit-text watcher is attached on every call, and each text change runs filterData on
        // the whole current text.
        adapter = new SortAdapter(source, this);
        sortListView.setAdapter(adapter);


        //根据输入框输入值的改变来过滤搜索
        ClearEditText mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.staff_list, menu);
        MenuItem searchItem = menu.findItem(R.id.staff_search);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getString(R.string.city_search));
        // Integer.MAX_VALUE lets the expanded search view take the full action bar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Filtering runs only on submit, since onQueryTextChange does nothing and returns
                // false. The query is then cleared and the view collapsed.
                filterData(s);
                searchView.setQuery("", false);
                searchView.setIconified(true);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus empties the list once and enters search mode, so the list stays
                // blank until a query result arrives.
                if (hasFocus && !inSearch) {
                    adapter.clear();
                    inSearch = true;
                }
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                inSearch = false;
                // Closing puts the full source back unless inQuery is set.
                if (!inQuery) {
                    adapter.setData(source);
                    setTitle(R.string.city_search);
                }
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow follows the same back logic, so it also ends a search first.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Scans source on a worker thread into the given list, then hands the result to the adapter on
     * the main thread in onPostExecute.
     */
    private class CityFilterTask extends AsyncTask<Void, Void, Void> {
        private String filterStr;
        private List<SortModel> filterDateList;

        public CityFilterTask(String filterStr, List<SortModel> filterDateList) {
            this.filterStr = filterStr;
            this.filterDateList = filterDateList;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            for (int i = 0; i < source.size(); i++) {
                SortModel sortModel = source.get(i);
                String name = sortModel.getName();
                String sortLetters = sortModel.getSortLetters();
                String sortPinYin = sortModel.getSortPinYin();
                //不区分大小写
                if (name.contains(filterStr) || sortLetters.startsWith(filterStr) || sortPinYin.startsWith(filterStr)) {
                    // A row matches when its name contains the lowercased query, or when its
                    // section letters or pinyin head start with it. Rows whose section label
                    // starts with "历史" or "热门" are left out of the results.
                    if (!sortLetters.startsWith("历史") && !sortLetters.startsWith("热门"))
                        filterDateList.add(sortModel);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The adapter is touched only here, on the main thread. Each submitted or typed query
            // starts its own task, which fills its own list.
            adapter.refresh(filterDateList);
        }
    }

}
