/*
 * Runs the booking centre screen. It resolves the trip application (Apply) to book against, builds
 * a tabbed ViewPager through BookingAdapter, and keeps the host toolbar's subtitle in step with
 * the chosen application. In company mode, a missing or invalid application opens
 * ChooseApplyForActivity under request code 225; onActivityResult then updates the adapter, the
 * subtitle and the per-company cache. Personal mode, which has no current company id, hides the
 * tabs and the chooser menu item. An ApplyEvent over EventBus can clear the application again, and
 * a guide overlay is offered once in company mode.
 */
package com.obdevo.chailv.booking.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.activity.ChooseApplyForActivity;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.applyFor.event.ApplyEvent;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.booking.activity.BookingActivity;
import com.obdevo.chailv.booking.adapter.BookingAdapter;
import com.obdevo.chailv.keyValue.KeyValue;
import com.obdevo.chailv.setting.activity.SupportActivity;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.zxing.DisplayUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.a.a_2;
import zhy.com.highlight.b.b_2;
import zhy.com.highlight.c.c_2;

/**
 * Description: 预定中心主界面 Fragment
 */
public class BookingFragment extends BaseFragment {
    private TabLayout tab;
    private ViewPager viewPager;
    /**
     * Read from the BOOK_TYPE argument in onAttach and handed to the adapter in initView; stays 0
     * when no arguments bundle is given.
     */
    private int bookType;
    public static final String BOOK_TYPE = "BOOK_TYPE";


    private BookingAdapter bookingAdapter;
    /**
     * True when no current company id is stored; decided once in initView and then used by the
     * menu and the startup branch.
     */
    private boolean personalMode;

    /**
     * Borrowed from the host activity, so the host must be a BookingActivity or the cast in
     * initView throws ClassCastException.
     */
    private Toolbar toolbar;

    private FloatingActionButton fab_customer_service;

    /**
     * Set only at the end of checkGuide and only when the guide is due; the overlay callbacks read
     * this field rather than the local variable.
     */
    private HighLight highLight;

    private TextView tvNotification;

    /**
     * The guide is built only when it has not been marked as shown before and a current company
     * exists.
     */
    private void checkGuide() {
        if (!PreferenceUtils.getInstance(getActivity()).isBookingGuideShowed()
                && PreferenceUtils.getInstance(getActivity()).getCurrentCompany() != null) {
            HighLight light = new HighLight(getActivity());
            light.g(false);
            light.h();
            light.i(ResourcesCompat.getColor(getResources(), R.color.black_54, null));
            light.t(new a_2.b_2() {
                @Override
                public void onLayoutFinished() {
                    DisplayMetrics dm = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                    // The first highlight targets the first child of the TabLayout's first child,
                    // and the second targets that first child as a whole; both casts assume the
                    // TabLayout's first child is a ViewGroup.
                    highLight.f(((ViewGroup) tab.getChildAt(0)).getChildAt(0)
                            , R.layout.layout_mask_booking1
                            , 69
                            , new b_2()
                            , new c_2() {
                                boolean resized = false;

                                @Override
                                protected void drawShape(Bitmap bitmap, HighLight.f_2 info) {
                                    // The edges move in 10dp left and right and 5dp top and
                                    // bottom, so an area 100dp wide and 48dp tall becomes 80 by
                                    // 38dp. The resized flag limits this to the first drawShape
                                    // call; otherwise each later call would shrink it again.
                                    if (!resized) {
                                        info.b.left += DisplayUtil
                                                .dip2px(getActivity(), 10);
                                        info.b.top += DisplayUtil
                                                .dip2px(getActivity(), 5);
                                        info.b.right -= DisplayUtil
                                                .dip2px(getActivity(), 10);
                                        info.b.bottom -= DisplayUtil
                                                .dip2px(getActivity(), 5);
                                        resized = true;
                                    }
                                    super.drawShape(bitmap, info);
                                }
                            });
                    highLight.f((ViewGroup) tab.getChildAt(0)
                            , R.layout.layout_mask_booking2
                            , 69
                            , new b_2()
                            , new c_2() {
                                boolean resized = false;

                                @Override
                                protected void drawShape(Bitmap bitmap, HighLight.f_2 info) {
                                    // Same one-time inset as the first highlight, kept by its own
                                    // flag.
                                    if (!resized) {
                                        info.b.left += DisplayUtil
                                                .dip2px(getActivity(), 10);
                                        info.b.top += DisplayUtil
                                                .dip2px(getActivity(), 5);
                                        info.b.right -= DisplayUtil
                                                .dip2px(getActivity(), 10);
                                        info.b.bottom -= DisplayUtil
                                                .dip2px(getActivity(), 5);
                                        resized = true;
                                    }
                                    super.drawShape(bitmap, info);
                                }
                            });
                    // A fixed box running from 85dp to 7dp short of the right screen edge and from
                    // 30dp to 68dp below the top, i.e. 78 by 38dp. It is computed from the display
                    // width read above, not from a view.
                    highLight.e(new RectF(
                                    dm.widthPixels
                                            - DisplayUtil.dip2px(getActivity(), 85),
                                    DisplayUtil.dip2px(getActivity(), 30),
                                    dm.widthPixels
                                            - DisplayUtil.dip2px(getActivity(), 7),
                                    DisplayUtil.dip2px(getActivity(), 68)),
                            R.layout.layout_mask_booking3,
                            70,
                            new b_2(),
                            new zhy.com.highlight.c.b_2());

                    // Left edge 16dp in, top 48dp above the bottom of the display, with right and
                    // bottom given as 0.
                    highLight.s(new RectF(DisplayUtil.dip2px(getActivity(), 16),
                                    dm.heightPixels
                                            - DisplayUtil
                                            .dip2px(getActivity(), 48),
                                    0, 0),
                            R.layout.layout_mask_exit);
                    highLight.v();
                }
            });
            light.u(new a_2.d_2() {
                @Override
                public void onRemove() {
                    // Recording the guide as shown once the overlay is removed is what stops
                    // checkGuide from building it again on later visits.
                    PreferenceUtils
                            .getInstance(getActivity())
                            .setBookingGuideShowed();
                }
            });
            light.r(new a_2.a_3() {
                @Override
                public void onClick() {
                    highLight.j();
                }
            });
            // Stored last; the callbacks above refer to this field, so they depend on this
            // assignment having happened by the time they run.
            this.highLight = light;
        }
    }

    /**
     * Request code 225 must match the check in onActivityResult, which reads the chosen
     * application from the delivery_entity extra.
     */
    private void chooseApply() {
        System.out.println("abc");
        Intent intent = new Intent(getActivity(), ChooseApplyForActivity.class);
        intent.putExtra("start_type", 3);
        startActivityForResult(intent, 225);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_book, container, false);

        setHasOptionsMenu(true);
        toolbar = ((BookingActivity) getActivity()).toolbar;

        // getArguments is dereferenced directly, so this fragment needs an arguments bundle; when
        // delivery_entity is absent, the application cached for the current company id is used
        // instead.
        Apply mApply = (Apply) getArguments().getSerializable("delivery_entity");
        if (null == mApply) {
            mApply = PreferenceUtils.getInstance(getActivity()).getApplyCached(
                    PreferenceUtils.getInstance(getActivity()).getCurrentCompanyId());
        }
        personalMode = TextUtils.isEmpty(PreferenceUtils.getInstance(getActivity()).getCurrentCompanyId());
        // In company mode, a candidate is dropped when it belongs to another company, when its end
        // time has passed (compared in milliseconds against now), or when its approval state is
        // not 1. One with an empty company id is kept, as is any candidate in personal mode.
        if (mApply != null && !TextUtils.isEmpty(mApply.getCompanyId())) {
            if (!personalMode) {
                if (!mApply.getCompanyId().equals(PreferenceUtils.getInstance(getActivity()).getCurrentCompanyId())
                        || mApply.getApplyEndDate() < System.currentTimeMillis()
                        || mApply.getApprovalState() != 1) {
                    mApply = null;
                }
            }
        }

        tvNotification = (TextView) rootView.findViewById(R.id.tv_notification);
        // The notice is stored as a JSON string; its orderFunctionPage text is shown only when
        // present and non-empty, e.g. {"orderFunctionPage":"text"} shows text, and every other
        // case hides the banner.
        KeyValue orderPlatformNotice = PreferenceUtils.getInstance(getActivity()).getKeyValue("orderPlatformNotice");
        if (null != orderPlatformNotice && !TextUtils.isEmpty(orderPlatformNotice.getValue())) {
            JsonObject orderPlatformNoticeJson = new Gson().fromJson(orderPlatformNotice.getValue(), JsonObject.class);
            if (orderPlatformNoticeJson.has("orderFunctionPage")
                    && !TextUtils.isEmpty(orderPlatformNoticeJson.get("orderFunctionPage").getAsString())) {
                if (null != orderPlatformNoticeJson) {
                    tvNotification.setVisibility(View.VISIBLE);
                    tvNotification.setText(orderPlatformNoticeJson.get("orderFunctionPage").getAsString());
                } else {
                    tvNotification.setVisibility(View.GONE);
                }
            } else {
                tvNotification.setVisibility(View.GONE);
            }
        } else {
            tvNotification.setVisibility(View.GONE);
        }


        viewPager = (ViewPager) rootView.findViewById(R.id.vp_common);
        // The adapter receives the resolved application, possibly null, together with the mode;
        // later choices reach it only through setApply.
        bookingAdapter = new BookingAdapter(getFragmentManager(), mApply, personalMode);
        bookingAdapter.setBookType(bookType);
        viewPager.setAdapter(bookingAdapter);

        tab = (TabLayout) rootView.findViewById(R.id.tl_booking);
        tab.setupWithViewPager(viewPager);

        tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // Landing on the first tab with no application in company mode opens the chooser
                // again.
                if (bookingAdapter.getApply() == null && !bookingAdapter.isPersonalMode()) {
                    if (tab.getPosition() == 0) {
                        chooseApply();
                    }
                }
                // the first tab shows the chosen apply as subtitle
                if (tab.getPosition() == 0) {

                    toolbar.setTitleTextAppearance(getActivity(), R.style.TextAppearance_Title_Sub);
                    // The subtitle comes from the per-company cache, not from the adapter, so it
                    // shows whatever onActivityResult last cached.
                    Apply applyCached = PreferenceUtils.getInstance(getActivity()).getApplyCached(PreferenceUtils.getInstance(getActivity()).getCurrentCompanyId());
                    toolbar.setSubtitle(applyCached != null ? applyCached.getTxm() : "");
                } else {

                    toolbar.setTitleTextAppearance(getActivity(), R.style.TextAppearance_Title);
                    toolbar.setSubtitle("");
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (bookingAdapter.getApply() == null && !bookingAdapter.isPersonalMode()) {
                    tab.getPosition();
                }
            }
        });

        //get floatingActionButton and set onclick listener
        fab_customer_service = (FloatingActionButton) rootView.findViewById(R.id.fab_customer_service);
        fab_customer_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent customerServiceIntent = new Intent(getActivity(), SupportActivity.class);
                startActivity(customerServiceIntent);
            }
        });


        // Company mode shows the application's getTxm value as the subtitle or, without an
        // application, opens the chooser at once, then offers the guide; personal mode hides the
        // tab bar instead.
        if (!personalMode) {
            if (mApply != null) {
                toolbar.setSubtitle(mApply.getTxm());
            } else {
                System.out.println("dsdss");
                chooseApply();
            }
            checkGuide();
        } else {
            tab.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result that carries data is handled; the adapter, subtitle and cache updates
        // apply to request 225 alone, but the first tab is selected for any such result.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 225) {
                Apply mApply = (Apply) data.getSerializableExtra("delivery_entity");
                bookingAdapter.setApply(mApply);
                toolbar.setSubtitle(mApply.getTxm());
                System.out.println("预定类型是：：" + bookType);
                // Changing the application clears the stored plane, train and hotel booking
                // histories, then caches the new one under its own company id, where initView and
                // the tab listener read it later.
                PreferenceUtils.getInstance(getActivity()).ClearBookPlaneHistory();
                PreferenceUtils.getInstance(getActivity()).ClearBookTrainHistory();
                PreferenceUtils.getInstance(getActivity()).ClearBookHotelHistory();
                PreferenceUtils.getInstance(getActivity()).setApplyCached(mApply.getCompanyId(), mApply);
            }
            // When tab 0 is not already selected, this runs onTabSelected, which refreshes the
            // subtitle from the cache written above.
            tab.getTabAt(0).select();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered here and unregistered in onDetach, so onEvent receives ApplyEvents only while
        // the fragment is attached.
        EventBus.getDefault().register(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            bookType = bundle.getInt(BOOK_TYPE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_booking, menu);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The toolbar belongs to the activity, so its subtitle is cleared here to leave no
        // application text behind once this fragment detaches.
        toolbar.setSubtitle("");
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(ApplyEvent event) {
        // Action 6 switches to the first tab before clearing the adapter's application, so the tab
        // listener still sees the old one and does not open the chooser for this switch.
        if (event.getAction() == 6) {
            tab.getTabAt(0).select();
            bookingAdapter.setApply(null);

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.booking_choose_apply) {
            chooseApply();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem menuItem = menu.findItem(R.id.booking_choose_apply);
        if (menuItem != null) {
            // The chooser item is hidden in personal mode, where there is no company application
            // to pick.
            if (personalMode) {
                menuItem.setVisible(false);
            } else {
                menuItem.setVisible(true);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set on every start, so the shared toolbar shows the booking title whenever this fragment
        // starts.
        toolbar.setTitle(R.string.booking);
    }
}
