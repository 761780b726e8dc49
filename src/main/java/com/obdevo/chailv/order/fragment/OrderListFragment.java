/*
 * Builds the order list screen: a ViewPager of order pages driven by OrderListAdapter, linked to a
 * TabLayout. The selected tab label is bolded and the tab indicator is narrowed, both through
 * reflection on private support-library fields. Where the title lives depends on the host
 * activity: inside MainReplaceActivity the fragment's own app bar is used, otherwise the host's
 * custom title. The fragment registers with EventBus on attach and unregisters on detach. In
 * between, FilterEvent posts switch the adapter's filter, and sticky Boolean posts are stored in a
 * field.
 */
package com.obdevo.chailv.order.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.main.activity.MainReplaceActivity;
import com.obdevo.chailv.order.adapter.OrderListAdapter;
import com.obdevo.chailv.order.event.FilterEvent;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.zxing.DisplayUtil;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.a.a_2;
import zhy.com.highlight.b.b_2;
import zhy.com.highlight.c.c_2;

public class OrderListFragment extends BaseFragment {
    private static final String TAG = "OrderListFragment";

    /**
     * Created in initView; onEvent forwards filter changes to it.
     */
    private OrderListAdapter adapter;
    private TabLayout tab;
    private TextView tv_title;
    private boolean isFiltered = false;

    private HighLight highLight;

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 视图
        rootView = inflater.inflate(R.layout.fragment_order_list, container, false);
        AppBarLayout appBarLayout = rootView.findViewById(R.id.layout_toolbar_main);
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);

        // In MainReplaceActivity the host toolbar is hidden and the fragment's own app bar
        // supplies the title. The top padding of 45 is in pixels, because setPadding takes pixels.
        if (getActivity() instanceof MainReplaceActivity) {
            tv_title = rootView.findViewById(R.id.tv_title);
            ((BaseActivity) getActivity()).toolbar.setVisibility(View.GONE);
            ((BaseActivity) getActivity()).toolbar.setTitle("");
            ((MainReplaceActivity) getActivity()).appBarLayout.setPadding(0, 45, 0, 0);
        } else {
            // Other hosts keep their toolbar, so this fragment's app bar is hidden, and the host's
            // customTitle TextView is reused and cleared.
            appBarLayout.setVisibility(View.GONE);
            tv_title = ((BaseActivity) getActivity()).customTitle;
            tv_title.setText("");
        }
        ViewPager viewPager = rootView.findViewById(R.id.vp_order_list);
        // isFiltered is still false here, so the adapter starts unfiltered; later changes arrive
        // through onEvent.
        adapter = new OrderListAdapter(getFragmentManager(), isFiltered);
        PreferenceUtils prf = PreferenceUtils.getInstance(getActivity());
        prf.isOrderFilerSource();
        adapter.setOnlyComplete(false);
        viewPager.setAdapter(adapter);

        tab = rootView.findViewById(R.id.tab_order_list);
        tab.setBackgroundResource(android.R.color.white);
        // Selected text and the indicator use colorPrimary; unselected text uses the normal tab
        // color.
        tab.setSelectedTabIndicatorColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        tab.setTabTextColors(ContextCompat.getColor(getActivity(), R.color.order_tab_txt_normal_color), ContextCompat.getColor(getActivity(), R.color.colorPrimary));

        tab.addTab(tab.newTab().setText(R.string.type_plane));
        tab.addTab(tab.newTab().setText(R.string.type_train));
        tab.addTab(tab.newTab().setText(R.string.hotel));
        tab.addTab(tab.newTab().setText(R.string.travel_type_car));
        tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Reaches the tab's private mView and that view's private mTextView to bold the
                // label, then setText re-applies the same text after the typeface change. Any
                // reflection failure, such as a renamed field, is caught and printed, and the
                // label keeps its current style.
                try {
                    Field mViewField = tab.getClass().getDeclaredField("mView");
                    mViewField.setAccessible(true);
                    View mView = (View) mViewField.get(tab);
                    Field mTextViewField = mView.getClass().getDeclaredField("mTextView");
                    mTextViewField.setAccessible(true);
                    TextView mTextView = (TextView) mTextViewField.get(mView);
                    mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    mTextView.setText(tab.getText());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Mirror of onTabSelected: restores the normal typeface on the tab losing
                // selection, with the same catch-and-print handling.
                try {
                    Field mViewField = tab.getClass().getDeclaredField("mView");
                    mViewField.setAccessible(true);
                    View mView = (View) mViewField.get(tab);
                    Field mTextViewField = mView.getClass().getDeclaredField("mTextView");
                    mTextViewField.setAccessible(true);
                    TextView mTextView = (TextView) mTextViewField.get(mView);
                    mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    mTextView.setText(tab.getText());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

        });

        // Posted so it runs after the tab strip has laid out its children. The activity check
        // skips it if the fragment was detached in the meantime, since dip2px needs the activity
        // as its context.
        tab.post(new Runnable() {

            @Override
            public void run() {
                if (getActivity() != null) {
                    setTabLine(tab, 20, 20);// 线的长度
                }
            }

        });

        // Links tabs to pages so swipes and taps stay in sync; page 0 is shown first.
        tab.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // Title text, visibility and drawables are applied to whichever title view was picked
        // above. Passing 0 for all four compound drawables removes any icon.
        tv_title.setText(R.string.normal_order);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    private void checkGuide() {
        PreferenceUtils preferenceUtils = PreferenceUtils.getInstance(getActivity());
        if (preferenceUtils.isOrderGuideShowed()) {
            return;
        }
        highLight = new HighLight(this.getActivity());
        highLight.g(false)
                .h()
                .i(ResourcesCompat.getColor(getResources(), R.color.black_54, null))
                .t(new a_2.b_2() {
                    @Override
                    public void onLayoutFinished() {
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                        highLight.d(R.id.tv_title, R.layout.layout_mask_order1, 69, new b_2(), new c_2() {
                            boolean resize = false;

                            @Override
                            protected void drawShape(Bitmap bitmap, HighLight.f_2 viewPosInfo) {
                                //自己改变图形区域的尺寸
                                if (!resize) {
                                    viewPosInfo.b.left -= DisplayUtil.dip2px(getActivity(), 2);
                                    viewPosInfo.b.right -= DisplayUtil.dip2px(getActivity(), 2);
                                    resize = true;
                                }
                                super.drawShape(bitmap, viewPosInfo);
                            }
                        })
                                .e(new RectF(displayMetrics.widthPixels - DisplayUtil.dip2px(getActivity(), 40), DisplayUtil.dip2px(getActivity(), 34.5f), displayMetrics.widthPixels - DisplayUtil.dip2px(getActivity(), 8), DisplayUtil.dip2px(getActivity(), 66.5f)), R.layout.layout_mask_order2, 72, new b_2(), new zhy.com.highlight.c.b_2())
                                .s(new RectF(DisplayUtil.dip2px(getActivity(), 16),
                                        displayMetrics.heightPixels - DisplayUtil.dip2px(getActivity(), 48), 0, 0), R.layout.layout_mask_exit);

                        highLight.v();
                    }
                });
        highLight.u(new a_2.d_2() {
            @Override
            public void onRemove() {
                PreferenceUtils preferenceUtils = PreferenceUtils.getInstance(getActivity());
                preferenceUtils.setOrderGuideShowed();
            }
        });
        highLight.r(new a_2.a_3() {
            @Override
            public void onClick() {
                highLight.j();
            }
        });

    }

    private boolean mess;

    /**
     * Sticky, main-thread subscription: on registration EventBus delivers the most recent sticky
     * Boolean, and later posts replace the stored value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void hotelEventBus(Boolean mess) {
        this.mess = mess;
    }


    private AlertDialog filterDialog;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered in onAttach and unregistered in onDetach, so both subscribers are active for
        // the whole attachment, including before the view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Default thread mode, so it runs on whatever thread posted the FilterEvent and passes its
     * flag to the adapter.
     */
    @Subscribe
    public void onEvent(FilterEvent event) {
        adapter.setFilter(event.isFilter());
    }

    private boolean tmpFiltered;


    /**
     * 通过左右外边距缩短tab底部线条
     */
    public void setTabLine(TabLayout tabLayout, int left, int right) {
        // Reads TabLayout's private mTabStrip. Each tab view gets zero padding and width 0 with
        // weight 1, so all tabs share the strip equally, plus left and right margins in dp. The
        // indicator is drawn under each child's bounds, so the margins shorten it: at density 2,
        // 20 dp per side removes 80 px from the line. Only NoSuchFieldException and
        // IllegalAccessException are caught, and on either one the tabs keep their default layout.
        try {
            // 反射获取mTabStrip对象
            Field field = tabLayout.getClass().getDeclaredField("mTabStrip");
            field.setAccessible(true);
            LinearLayout mTabStrip = (LinearLayout) field.get(tabLayout);

            for (int i = 0; i < mTabStrip.getChildCount(); i++) {

                View tabView = mTabStrip.getChildAt(i);
                tabView.setPadding(0, 0, 0, 0);
                // 重点代码：修改layout_weight参数
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.MATCH_PARENT, 1);
                // dip2px converts the dp margins to pixels using the activity's display density.
                params.setMargins(DisplayUtil.dip2px(getActivity(), left), 0, DisplayUtil.dip2px(getActivity(), right), 0);
                tabView.setLayoutParams(params);
                tabView.invalidate();
            }

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

}
