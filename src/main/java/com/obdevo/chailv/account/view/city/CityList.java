/*
 * Shows a searchable, letter-indexed list of names loaded from asset files and returns the tapped
 * name to the caller under SELECT_RESULT with RESULT_OK. The train_data extra picks which assets,
 * hot-name arrays and stored history are used. initView wires the side bar, list taps and the
 * left/right radio group. initData then builds the shown list as recent picks, then hot names,
 * then the asset list, and hands it to SortAdapter. A tap moves the name to the front of the
 * recent-picks array and writes that array to spManager. Typing in the filter box narrows the list
 * in an AsyncTask that works on a copy of the shown list.
 */
package com.obdevo.chailv.account.view.city;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.common.AccountsUtils;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.city.CharacterParser;
import com.obdevo.chailv.city.SideBar;
import com.obdevo.chailv.city.SortAdapter;
import com.obdevo.chailv.city.SortModel;
import com.obdevo.chailv.utils.ToastUtils;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CityList extends BaseActivity implements View.OnClickListener {
    /**
     * Values of the train_data extra. A missing or empty value becomes "custom", and any value not
     * listed here takes the default branches of every switch.
     */
    private static final String tag_train = "expense_plan_train";
    private static final String tag_plan = "expense_plan_plan";
    private static final String tag_foreign_plane = "expense_plan_plane_foreign";
    private static final String tag_hotel = "expense_plan_hotel";
    private static final String tag_hotel_foreign = "expense_plan_hotel_foreign";
    /**
     * Key of the intent extra that is read into data_tag.
     */
    private static final String train_data = "train_data";
    /**
     * Extra key under which the chosen name goes back to the caller.
     */
    public static final String SELECT_RESULT = "select_result";
    private ListView sortListView;
    private CharacterParser characterParser;
    private SortAdapter adapter;
    /**
     * The list currently shown. The radio listener points it at localList or internationalList and
     * then calls initData again, which prepends hot and history entries into a copy of that
     * list.
     */
    private List<SortModel> SourceDataList;
    /**
     * Recent picks for the current tag and radio side, newest first. initarraylist changes this
     * array in place and storagedata saves it; when nothing is stored it is five empty strings.
     */
    private String[] data_string;
    /**
     * Chooses the branch in initData, the item-click switch and storagedata.
     */
    private String data_tag;
    private RadioGroup radioGroup;
    private RadioButton rbLeft;
    private RadioButton rbRight;
    /**
     * Cached asset lists for the left and right buttons. The plane and hotel branches load each
     * list only once, while the default branch reloads both on every initData call.
     */
    private List<SortModel> localList;
    private List<SortModel> internationalList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_list_layout);
        PushAgent.getInstance(this).onAppStart();
        // initView must run first, because initData reads rbLeft and radioGroup, which initView
        // assigns.
        initView();
        initData();
    }

    @Override
    protected void initData() {
        characterParser = CharacterParser.getInstance();
        TextView tv_title = ((TextView) findViewById(R.id.tv_title_name));
        Intent intent = getIntent();
        if (intent != null) {
            String tag = intent.getStringExtra("city_list_title");
            tv_title.setText(tag);
            data_tag = intent.getStringExtra(train_data);
            // The fallback keeps the string switches below from getting null, which would throw a
            // NullPointerException.
            if (TextUtils.isEmpty(data_tag)) {
                data_tag = "custom";
            }
            List<SortModel> dataHot;
            switch (data_tag) {
                case tag_train:
                    // Train mode has only one list, so the left/right choice is hidden.
                    radioGroup.setVisibility(View.GONE);
                    dataHot = fillDataFromHot(getResources().getStringArray(R.array.data_hot));
                    data_string = spManager.getExpensePlanHistoryTrainData();
                    if (data_string == null) {
                        data_string = new String[]{"", "", "", "", ""};
                    }
                    // Unlike the other branches, this list is reloaded on every call and is not
                    // sorted.
                    SourceDataList = AccountsUtils.getStringFromAssets(this, "train_data.txt");
                    if (SourceDataList == null) {
                        SourceDataList = new ArrayList<>();
                    }
                    break;
                case tag_plan:
                case tag_foreign_plane:
                    // The left button selects the plain history and hot array, and the right
                    // button selects the foreign variants.
                    if (rbLeft.isChecked()) {
                        data_string = spManager.getExpensePlanHistoryPlanData();
                        dataHot = fillDataFromHot(getResources().getStringArray(R.array.data_hot_plan));
                    } else {
                        data_string = spManager.getExpensePlanHistoryForeignPlaneData();
                        dataHot = fillDataFromHot(getResources().getStringArray(R.array.data_hot_plan_foreign));
                    }
                    if (data_string == null) {
                        data_string = new String[]{"", "", "", "", ""};
                    }
                    if (localList == null) {
                        localList = AccountsUtils.getStringFromAssets(this, "plan_data.txt");
                    }
                    if (internationalList == null) {
                        internationalList = AccountsUtils.getStringFromAssets(this, "plan_data_foreign.txt");
                    }
                    // On the first call this is null, so the left list is shown. After a radio
                    // change the listener has already pointed it at the chosen cached list, and
                    // this check keeps that choice.
                    if (SourceDataList == null) {
                        SourceDataList = localList;
                    }
                    if (SourceDataList != null) {
                        // The list is sorted in place with SortModel's own ordering, so the cached
                        // localList or internationalList itself is reordered.
                        Collections.sort(SourceDataList);
                    }
                    break;
                case tag_hotel:
                case tag_hotel_foreign:
                    if (rbLeft.isChecked()) {
                        data_string = spManager.getExpensePlanHistoryHotelData();
                        dataHot = fillDataFromHot(getResources().getStringArray(R.array.data_hot));
                    } else {
                        data_string = spManager.getExpensePlanHistoryForeignHotelData();
                        dataHot = fillDataFromHot(getResources().getStringArray(R.array.data_hot_foreign));
                    }
                    if (data_string == null) {
                        data_string = new String[]{"", "", "", "", ""};
                    }
                    if (localList == null) {
                        localList = AccountsUtils.getStringFromAssets(this, "hotel_data.txt");
                    }
                    if (internationalList == null) {
                        internationalList = AccountsUtils.getStringFromAssets(this, "hotel_data_foreign.txt");
                    }
                    if (SourceDataList == null) {
                        SourceDataList = localList;
                    }
                    if (SourceDataList != null) {
                        Collections.sort(SourceDataList);
                    }
                    break;
                default:
                    if (rbLeft.isChecked()) {
                        data_string = spManager.getHistoryData();
                        dataHot = fillDataFromHot(getResources().getStringArray(R.array.data_hot));
                    } else {
                        data_string = spManager.getExpensePlanHistoryForeignPlaneData();
                        dataHot = fillDataFromHot(getResources().getStringArray(R.array.data_hot_plan_foreign));
                    }
                    if (data_string == null) {
                        data_string = new String[]{"", "", "", "", ""};
                    }
                    // Both lists are reloaded here on every call, so a radio change always starts
                    // from fresh asset data.
                    localList = AccountsUtils.getStringFromAssets(this, "city.txt");
                    internationalList = AccountsUtils.getStringFromAssets(this, "plan_data_foreign.txt");
                    if (SourceDataList == null) {
                        SourceDataList = localList;
                    }
                    if (SourceDataList != null) {
                        Collections.sort(SourceDataList);
                    }
                    break;
            }

            // Empty history slots are skipped, so an all-empty array adds no entries.
            List<SortModel> dataHistory = fillDataFromHistory(data_string);
            if (SourceDataList != null) {
                // The copy keeps the prepends below off the cached lists. Without it, each radio
                // switch would stack more hot and history rows onto localList or
                // internationalList.
                SourceDataList = new ArrayList<>(SourceDataList);
            }
            if (dataHot != null && dataHot.size() > 0) {
                SourceDataList.addAll(0, dataHot);
            }
            if (dataHistory != null && dataHistory.size() > 0) {
                // History is inserted at index 0 after hot, so it ends up on top. For example,
                // history [x], hot [h1,h2] and source [a,b] give [x,h1,h2,a,b].
                SourceDataList.addAll(0, dataHistory);
            }
            // A new adapter is built on each call, including after every radio change.
            setAdapter();
        }
    }


    @Override
    protected void initView() {
        ImageView iv_close = ((ImageView) findViewById(R.id.iv_back));
        iv_close.setOnClickListener(this);
        ImageView iv_save = (ImageView) findViewById(R.id.iv_save);
        if (iv_save.getVisibility() == View.VISIBLE) {
            iv_save.setVisibility(View.GONE);
        }
        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        SideBar sideBar = (SideBar) findViewById(R.id.sidrbar);
        TextView dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.toLowerCase(Locale.getDefault()).charAt(0));
                // A value of -1 means no entry has that section, so the list stays where it is.
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The history array is updated in memory before the tag check, but it is saved
                // only on the path that returns a result.
                data_string = initarraylist(((SortModel) adapter.getItem(position)).getName());
                switch (data_tag) {
                    // For plan and hotel tags with the right button checked, a message says a
                    // domestic trip cannot pick a foreign city and the screen stays open.
                    // Otherwise the case falls through to default.
                    case tag_plan:
                    case tag_hotel:
                        if (rbRight.isChecked()) {
                            ToastUtils.showToast(CityList.this, "您选择的是国内出差，不能选择国外城市");
                            break;
                        }
                    default:
                        // This saves the history for the current tag and side, returns the tapped
                        // name and closes the screen.
                        storagedata(data_string);
                        Intent intent = new Intent();
                        String name = ((SortModel) adapter.getItem(position)).getName();
                        intent.putExtra(SELECT_RESULT, name);
                        setResult(RESULT_OK, intent);
                        finish();
                }
            }
        });

        radioGroup = (RadioGroup) findViewById(R.id.rg);
        rbLeft = (RadioButton) findViewById(R.id.rb_left);
        rbRight = (RadioButton) findViewById(R.id.rb_right);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_left:
                        // The listener swaps only the source list, and initData then rebuilds the
                        // history, hot rows and adapter for the newly checked side.
                        SourceDataList = localList;
                        break;
                    case R.id.rb_right:
                        SourceDataList = internationalList;
                        break;
                }
                initData();
            }
        });
    }

    private void setAdapter() {
        adapter = new SortAdapter(SourceDataList, this);
        sortListView.setAdapter(adapter);
        ClearEditText mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
        // The list is refiltered after every edit of the filter box.
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                filterData(s.toString());
            }
        });
    }


    /**
     * Moves data to index 0 of data_string, pushing the other names back one slot, and returns the
     * same array it changed. If the array is full and data is new, the last slot is dropped.
     */
    private String[] initarraylist(String data) {
        String exchange1;
        for (int i = 0; i < data_string.length; i++) {
            // When the name is already present at index i, slots 0..i-1 shift right one place and
            // the name goes to slot 0. For example, c in [a,b,c,d,e] gives [c,a,b,d,e]. The later
            // iterations change nothing unless the name occurs twice.
            if (data.equals(data_string[i])) {
                exchange1 = data_string[i];
                System.arraycopy(data_string, 0, data_string, 1, i);
                data_string[0] = exchange1;
            } else if (isHave(data_string, data)) {
                for (int j = data_string.length - 1; j > 0; j--) {
                    data_string[j] = data_string[j - 1];
                    data_string[j - 1] = data;
                }
                break;
            }

        }
        return data_string;
    }

    /**
     * Returns true when data equals no element of str, and false as soon as any element matches.
     */
    private boolean isHave(String[] str, String data) {
        boolean flag = true;
        for (String aStr : str) {
            if (data.equals(aStr)) {
                flag = false;
            }

        }
        return flag;
    }

    private void storagedata(String[] datas) {
        // Each slot is followed by a comma, empty slots included. For example, [x,a,"","",""]
        // becomes "x,a,,,,".
        StringBuilder sb = new StringBuilder();
        for (String data : datas) {
            sb.append(data + "" + ",");
        }
        int i;
        // The tag is first mapped to an index; the second switch then uses it with the radio side
        // to pick the setter. This mirrors the getters used in initData.
        switch (data_tag) {
            case tag_train:
                i = 0;
                break;
            case tag_plan:
                i = 1;
                break;
            case tag_foreign_plane:
                i = 2;
                break;
            case tag_hotel:
                i = 3;
                break;
            case tag_hotel_foreign:
                i = 4;
                break;
            default:
                i = -1;
                break;
        }
        switch (i) {
            case 0:
                spManager.setExpensePlanHistoryTrainData(sb.toString());
                break;
            case 1:
            case 2:
                if (rbLeft.isChecked()) {
                    spManager.setExpensePlanHistoryPlanData(sb.toString());
                } else {
                    spManager.setExpensePlanHistoryForeignPlaneData(sb.toString());
                }
                break;
            case 3:
            case 4:
                if (rbLeft.isChecked()) {
                    spManager.setExpensePlanHistoryHotelData(sb.toString());
                } else {
                    spManager.setExpensePlanHistoryForeignHotelData(sb.toString());
                }
                break;
            // Index -1 covers the custom tag, and its right side shares the foreign-plane history
            // slot.
            default:
                if (rbLeft.isChecked()) {
                    spManager.setHistoryData(sb.toString());
                } else {
                    spManager.setExpensePlanHistoryForeignPlaneData(sb.toString());
                }
                break;
        }
    }

    private void filterData(String filterStr) {
        List<SortModel> filterDateList = new ArrayList<>();

        // An empty query shows the whole current list again at once, without a background task.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = SourceDataList;
            adapter.refresh(filterDateList);
        } else {
            String s = filterStr.toLowerCase(Locale.getDefault());
            filterDateList.clear();
            // The query is lowercased before matching.
            new MyTask(s, filterDateList).execute();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                super.onBackPressed();
                break;
        }
    }

    private List<SortModel> fillDataFromHot(String[] data) {
        // Every hot name gets the R.string.hot label as its sort letters, so all of them fall
        // under one heading.
        List<SortModel> mSortList = new ArrayList<>();
        for (String aData : data) {
            SortModel sortModel = new SortModel();
            sortModel.setName(aData);
            sortModel.setSortLetters(getResources().getString(R.string.hot));
            sortModel.setSortPinYin(characterParser.getSellingHead(aData));
            mSortList.add(sortModel);
        }
        return mSortList;
    }

    /**
     * A null array or empty strings yield no rows, so unused history slots never show up.
     */
    private List<SortModel> fillDataFromHistory(String[] data) {
        List<SortModel> mSortList = new ArrayList<>();
        if (data != null) {
            for (String aData : data) {
                SortModel sortModel = new SortModel();
                if (!TextUtils.isEmpty(aData)) {
                    sortModel.setName(aData);
                    sortModel.setSortLetters(getResources().getString(R.string.history_choice));
                    sortModel.setSortPinYin(characterParser.getSellingHead(aData));
                    mSortList.add(sortModel);
                }
            }
        }
        return mSortList;
    }

    class MyTask extends AsyncTask<Void, Void, Void> {
        private String filterStr;
        private List<SortModel> filterDateList;
        private List<SortModel> source;

        public MyTask(String filterStr, List<SortModel> filterDateList) {
            this.filterStr = filterStr;
            this.filterDateList = filterDateList;
            // The snapshot is taken on the UI thread, so the background loop never reads
            // SourceDataList while initData replaces or prepends to it.
            this.source = new ArrayList<>(SourceDataList);
        }

        @Override
        protected Void doInBackground(Void... params) {
            for (int i = 0; i < source.size(); i++) {
                SortModel sortModel = source.get(i);
                String name = sortModel.getName();
                String letter = sortModel.getSortLetters();
                String pinyin = sortModel.getSortPinYin();
                // An entry matches if its name contains the query, or if its sort letters or
                // pinyin start with it. Only the query is lowercased, and the name is compared as
                // stored.
                if (name.contains(filterStr)
                        || letter.startsWith(filterStr)
                        || pinyin.startsWith(filterStr)) {
                    filterDateList.add(sortModel);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // This runs on the UI thread, so the adapter is refreshed there with the matches.
            adapter.refresh(filterDateList);
        }
    }
}
