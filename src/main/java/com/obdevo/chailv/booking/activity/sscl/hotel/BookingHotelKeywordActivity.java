/*
 * Lets the user pick a hotel search keyword for one city and hands the choice back to the calling
 * screen. At start it loads the city's hot-keyword categories by depth path and shows them as
 * panels. Typing switches to a second list, which is filled by a keyword query request on each
 * change. Every choice ends the screen with RESULT_OK and a KeyWordBean under "keyword_data":
 * submitted text, a tapped category item or a tapped search result. The order is onCreate, then
 * initView, then initData, then searchClick, and onStart pre-fills the search box, which itself
 * starts a query.
 */
package com.obdevo.chailv.booking.activity.sscl.hotel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.booking.HotelService;
import com.obdevo.chailv.booking.adapter.KeyWordAdapter;
import com.obdevo.chailv.booking.adapter.RetrieveSecondaryAdapter;
import com.obdevo.chailv.booking.entity.HotelDataBean;
import com.obdevo.chailv.booking.entity.KeyWordBean;
import com.obdevo.chailv.booking.entity.KeyWordListBean;
import com.obdevo.chailv.booking.entity.KeywordSearchBean;
import com.obdevo.chailv.net.CommonBean;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.CommonBeanSubscriber;
import com.obdevo.chailv.view.LoadMoreRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.adapter.rxjava.HttpException;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BookingHotelKeywordActivity extends BaseActivity {
    private String TAG = BookingHotelKeywordActivity.class.getSimpleName();

    public static String PANEL_DATA = "panel_DATA";

    public static  String PANEL_TYPE = "panel_issubway";

    public static final String CHOOSE_CITYID="city_id";
    /**
     * Intent extra key for the city's depth path; initData reads it, and both the hot-keyword
     * request and the keyword query send it.
     */
    public static final String CHOOSE_CITY_DEPTH_PATH="depth_path";

    /**
     * Request code used when opening BookingHotelRetrieveActivity; onActivityResult only acts on
     * results that carry this code.
     */
    public static final int KEYWORD_PANEL = 0;

    private RetrieveSecondaryAdapter retrieveAdapter;

    private LoadMoreRecyclerView keyword_recyclerview;

    private LoadMoreRecyclerView search_recyclerview;

    private View searchView;
    private ImageView cancelIcon;
    private ImageView backIcon;

    private EditText searchEdit;

    private KeyWordAdapter keyWordAdapter;

    private String city_depth_path;

    /**
     * Becomes true once a category item is tapped; onNext in keywordSearchData reads it to choose
     * between showing query results and picking keyWord from them.
     */
    private boolean isItemClick = false;

    /**
     * Filled from query results only while isItemClick is true; the last element of type "3" or
     * "1" wins.
     */
    private KeyWordBean keyWord;

    /**
     * Initial search text from the "keyword_title" extra; onStart writes it into the search box
     * whenever the screen becomes visible.
     */
    private String stringExtra;

    /**
     * Each successful keyword query response replaces this list as a whole.
     */
    private ArrayList<KeyWordBean> keyWordlist = new ArrayList<>();

    /**
     * Keys 0 to 6 fix the display order of the seven categories; each reload overwrites the same
     * keys, so entries never pile up.
     */
    private HashMap<Integer,KeyWordListBean> hashMap = new HashMap<>();

    /**
     * Views and both adapters must exist before initData runs, because searchClick attaches
     * listeners to all of them. search_recyclerview gets no adapter here; it gets one only when
     * the first query result arrives.
     */
    protected void initView() {
        retrieveAdapter = new RetrieveSecondaryAdapter(this);
        keyWordAdapter = new KeyWordAdapter(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        search_recyclerview = (LoadMoreRecyclerView) findViewById(R.id.keyword_search_recyclerview);
        search_recyclerview.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));

        keyword_recyclerview = (LoadMoreRecyclerView) findViewById(R.id.keyword_recyclerview);
        keyword_recyclerview.setLayoutManager(linearLayoutManager);
        keyword_recyclerview.setAdapter(keyWordAdapter);
        keyword_recyclerview.setVisibility(View.VISIBLE);

        searchView = findViewById(R.id.tab_layout_search);

        searchEdit = (EditText) searchView.findViewById(R.id.et_search_text);

        backIcon = (ImageView) searchView.findViewById(R.id.back_title_icon);
        cancelIcon = (ImageView) searchView.findViewById(R.id.keyword_cancel_im);

        //返回初始页面
        initData();


    }

    /**
     * Without a depth path no hot-keyword request is made and the panel list stays empty, but the
     * listeners are still wired.
     */
    protected void initData() {
        stringExtra = getIntent().getStringExtra("keyword_title");
        city_depth_path = getIntent().getStringExtra(CHOOSE_CITY_DEPTH_PATH);

        //返回初始关键字界面
        if(city_depth_path != null){
            hotelKeyworData(city_depth_path);
        }
        //关键字搜索条件
        searchClick();
    }

    /**
     * Builds a query from the depth path and the current text. It runs on every non-empty text
     * change, so each keystroke sends its own request. The work is done on the io scheduler and
     * results arrive on the main thread.
     */
    private void keywordSearchData(final String s) {

        KeywordSearchBean searchBean = new KeywordSearchBean();
        searchBean.setDepthPath(city_depth_path);
        searchBean.setKeyword(s);
        subscriptions.add(
                NetUtils.getInstance(BookingHotelKeywordActivity.this)
                        .getHotelPlatformRetrofit()
                        .create(HotelService.class)
                        .getHotKeyWordQuery(searchBean)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CommonBeanSubscriber(BookingHotelKeywordActivity.this, actionHandler, true, false) {

                            @Override
                            public void onSuccess(CommonBean commonBean) {

                            }

                            @Override
                            public void onError(Throwable e) {
                                if (e instanceof HttpException) {
                                    Toast.makeText(BookingHotelKeywordActivity.this, "请求服务器失败！错误代码：" + ((HttpException) e).code(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(BookingHotelKeywordActivity.this, "数据加载失败，请检查网络后退出重新尝试", Toast.LENGTH_SHORT).show();
                                }
                                // Any failure leaves the search list showing the default response
                                // message in place of results.
                                search_recyclerview.setEmpty(getString(R.string.default_response));
                            }


                            @Override
                            public void onNext(CommonBean commonBean) {

                                // A response for a text that is no longer in the box is ignored.
                                if (!s.equals(searchEdit.getText().toString())) {
                                    return;
                                }

                                // A null data field shows a "no more data" placeholder; a non-zero
                                // rc leaves the list as it was.
                                if (commonBean.getData() == null) {
                                    search_recyclerview.setEmpty("暂无更多数据");

                                } else {

                                    if (commonBean.getRc() == 0) {
                                        keyWordlist = gson.fromJson(commonBean.getData(), new TypeToken<ArrayList<KeyWordBean>>() {
                                        }.getType());

                                        // On the normal typing path the results go to
                                        // retrieveAdapter, which is attached again on every
                                        // response.
                                        if (!isItemClick)    {

                                            retrieveAdapter.setData(keyWordlist);
                                            search_recyclerview.setAdapter(retrieveAdapter);
                                            retrieveAdapter.notifyDataSetChanged();

                                        } else {
                                            // Each element whose type is "3" or "1" overwrites
                                            // keyWord, so the last match wins. For types
                                            // ["1","2","3"], keyWord ends as the element at index
                                            // 2.
                                            if (keyWordlist.size() > 0) {

                                                for (int i = 0; i < keyWordlist.size(); i++) {

                                                    if (keyWordlist.get(i).getType().equals("3")) {

                                                        keyWord = keyWordlist.get(i);
                                                    } else if (keyWordlist.get(i).getType().equals("1")) {

                                                        keyWord = keyWordlist.get(i);
                                                    }
                                                }
                                            }
                                        }


                                    }

                                }
                            }

                            @Override
                            public void onException(Throwable e) {

                            }
                        })
        );

    }

    /**
     * Attaches every listener of the screen; it depends on initView having found the views and
     * created both adapters.
     */
    private void searchClick() {

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                searchEdit.setText("");
                searchEdit.setHint("关键字/位置/品牌/酒店名");
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // IME_NULL is the action reported for a plain Enter key. The returned bean carries
                // only the trimmed typed name, and the keyboard is hidden before finishing.
                if (actionId == EditorInfo.IME_NULL){

                    KeyWordBean bean = new KeyWordBean();
                    bean.setName(searchEdit.getText().toString().trim());

                    Intent intent = new Intent();
                    intent.putExtra("keyword_data",bean);
                    setResult(RESULT_OK,intent);
                    InputMethodManager systemService = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    systemService.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    finish();

                }

                // Returning false leaves the key event to the editor's default handling.
                return false;
            }
        });


        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // An empty field means the panel view: the cancel icon is hidden, the search list
                // swapped out and the hot keywords reloaded for the current depth path.
                if (s.length() == 0 && s.toString().equals("")) {

                    stringExtra = s.toString();

                    searchEdit.setHint(" 关键字/酒店/位置/名牌");
                    cancelIcon.setVisibility(View.GONE);

                    keyword_recyclerview.setVisibility(View.VISIBLE);
                    search_recyclerview.setVisibility(View.GONE);

                    //重新调用热门关键词方法返回初始界面
                    if (city_depth_path != null) {
                        hotelKeyworData(city_depth_path);
                    }


                } else {

                    // Non-empty text shows the cancel icon, sends a query and swaps the panel list
                    // for the search list.
                    if (!s.toString().equals("")) {

                        cancelIcon.setVisibility(View.VISIBLE);

                        //输入内容完返回界面 设置隐藏和显示
                        keywordSearchData(s.toString());

                        keyword_recyclerview.setVisibility(View.GONE);
                        search_recyclerview.setVisibility(View.VISIBLE);

                    }
                }
            }
        });


        // This listener replaces the one set above on the same view. clear() goes through
        // afterTextChanged with empty text, which restores the panel view.
        cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                searchEdit.getText().clear();
            }
        });


        // 关键字面板点击事件
        keyWordAdapter.setClickKeyWordPanelListener(new KeyWordAdapter.OnClickKeyWordPanelListener() {
            // A tapped panel opens the retrieve screen for its list. The list goes in as a
            // Serializable extra, so the list the adapter passes must implement Serializable, as
            // ArrayList does.
            @Override
            public void KeywordItem(boolean isTwoLevel, List keyWordlist) {

                Intent intent = new Intent(BookingHotelKeywordActivity.this, BookingHotelRetrieveActivity.class);
                intent.putExtra(BookingHotelRetrieveActivity.ITEM_TWOLEVEL, isTwoLevel);
                intent.putExtra(BookingHotelRetrieveActivity.ITEM_DATA, (Serializable) keyWordlist);
                startActivityForResult(intent, KEYWORD_PANEL);

            }
        });

        //关键字界面监听（地铁站，地区，机场，地标 ，汽车站，火车站，商圈）二级里面点击事件
        keyWordAdapter.setKeyWordAdapterItemListener(new KeyWordAdapter.OnClickKeyWordAdapterItemListener() {
            // Copies only the values that are present. Latitude and longitude are set together or
            // not at all, and the name only when non-empty. The bean is then returned at once.
            @Override
            public void KeyWordAdapterItem(String name, String lon, String lat, String id, String idType) {

                isItemClick = true;

                KeyWordBean bean = new KeyWordBean();

                if (lat != null && lon != null) {

                    bean.setLat(lat);
                    bean.setLon(lon);
                }

                if (id != null) {
                    bean.setId(id);
                }

                if (idType != null) {
                    bean.setIdType(idType);
                }

                if (!TextUtils.isEmpty(name)) {
                    bean.setName(name);
                }

                Intent intent = new Intent();
                intent.putExtra("keyword_data", bean);
                setResult(RESULT_OK, intent);
                finish();

            }
        });


        // A tapped search result is returned unchanged as the adapter supplied it.
        retrieveAdapter.setOnRetrieveSecondarItem(new RetrieveSecondaryAdapter.OnKeyWordSecondarItemListener() {
            @Override
            public void SecondarItem(List secondaryList, int position, KeyWordBean keyWord) {

                Intent intent = new Intent();

                intent.putExtra("keyword_data", keyWord);
                setResult(RESULT_OK,intent);
                finish();

            }
        });

    }

    /**
     * Loads the hot keywords for a depth path. onStart shows a loading text in the list and starts
     * the loading indicator; onEndRequest stops it on success, error or completion. Parsed data
     * becomes seven category entries of icon, label and item list.
     */
    private void hotelKeyworData(String depthPath) {

        subscriptions.add(
                NetUtils.getInstance(BookingHotelKeywordActivity.this)
                        .getHotelPlatformRetrofit()
                        .create(HotelService.class)
                        .getHotKeyWord(depthPath)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CommonBeanSubscriber(BookingHotelKeywordActivity.this, actionHandler, true, false) {

                            @Override
                            public void onSuccess(CommonBean commonBean) {

                                onEndRequest();

                            }

                            @Override
                            public void onError(Throwable e) {
                                onEndRequest();
                                keyword_recyclerview.setEmpty(getString(R.string.default_response));
                            }


                            @Override
                            public void onStart() {
                                super.onStart();
                                keyword_recyclerview.setEmpty(getString(R.string.message_loading));
                                onStartRequest(getString(R.string.message_loading));

                            }


                            @Override
                            public void onNext(CommonBean commonBean) {

                                if (commonBean.getData() == null) {

                                    keyword_recyclerview.setEmpty("暂无更多数据");

                                } else {

                                    if (commonBean.getRc() == 0) {
                                        //获取热门关键词信息
                                        HotelDataBean hotelDataBean = gson.fromJson(commonBean.getData(), new TypeToken<HotelDataBean>() {
                                        }.getType());

                                        if (hotelDataBean != null) {


                                            //地铁站
                                            KeyWordListBean keyWordSunway = new KeyWordListBean(R.drawable.keyword_subway, "地铁站", hotelDataBean.getSUBWAY());
                                            // Key 0 is shown first; the keys follow the order the
                                            // categories should appear in.
                                            hashMap.put(0, keyWordSunway);
                                            //地区
                                            KeyWordListBean keyWordDistrict = new KeyWordListBean(R.drawable.keyword_title_icon, "地区", hotelDataBean.getDISTRICT());
                                            hashMap.put(1, keyWordDistrict);
                                            //机场
                                            KeyWordListBean keyWordAirport = new KeyWordListBean(R.drawable.aircraft, "机场", hotelDataBean.getAIRPORT());
                                            hashMap.put(2, keyWordAirport);
                                            //地标
                                            KeyWordListBean keyWordTrade = new KeyWordListBean(R.drawable.landmark, "地标", hotelDataBean.getTRADE());
                                            hashMap.put(3, keyWordTrade);
                                             //汽车站
                                            KeyWordListBean keyWordBus = new KeyWordListBean(R.drawable.aircraft, "汽车站", hotelDataBean.getBUS());
                                            hashMap.put(4, keyWordBus);
                                            //火车站
                                            KeyWordListBean keyWordTrain = new KeyWordListBean(R.drawable.scenic_spot, "火车站", hotelDataBean.getTRAIN());
                                            hashMap.put(5, keyWordTrain);
                                            //商圈
                                            KeyWordListBean keyWordBrand = new KeyWordListBean(R.drawable.trading_area, "商圈", hotelDataBean.getBRAND());
                                            hashMap.put(6, keyWordBrand);


                                            // The adapter receives the whole map and redraws it at
                                            // once, after the default-display flag is set.
                                            keyWordAdapter.setDefaultDisplay(true);
                                            keyWordAdapter.setData(hashMap);
                                            keyWordAdapter.notifyDataSetChanged();


                                        }


                                    }

                                }
                            }

                            @Override
                            public void onException(Throwable e) {

                            }

                            @Override
                            public void onCompleted() {
                                onEndRequest();
                            }
                        })
        );
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_keyword);

        initView();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }


    /**
     * Runs each time the screen becomes visible, including on return from the retrieve screen, so
     * the box is reset to the extra's text each time. Setting non-empty text fires
     * afterTextChanged, which sends a query at once.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (stringExtra != null) {
            searchEdit.setText(stringExtra);

            // Puts the cursor after the pre-filled text so typing continues from the end.
            searchEdit.setSelection(stringExtra.length());

            // 弹出输入法
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        }

    }

    /**
     * Closes this screen too when the retrieve screen reports OK with a "KeyWord" int other than
     * the default -1. No result is set here, so the caller sees whatever result, if any, was set
     * earlier.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null && resultCode == RESULT_OK && requestCode == KEYWORD_PANEL){

            if (data.getIntExtra("KeyWord", -1) != -1) {

                finish();
            }
        }
    }
}
