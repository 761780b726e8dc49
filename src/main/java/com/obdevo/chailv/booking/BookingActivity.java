/*
 * Shows a tabbed pager of booking pages for an Apply passed in the launching intent under
 * "delivery_entity", which may be absent. init puts a BookingAdapter on the ViewPager, links the
 * TabLayout to it and ties the toolbar subtitle to the selected page. When an Apply is present,
 * tapping the toolbar opens ChooseApplyActivity to pick another one. The pick comes back through
 * onActivityResult, which calls init again so the pager and toolbar follow the new choice.
 */
package com.obdevo.chailv.booking;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.obdevo.chailv.R;
import com.obdevo.chailv.apply.entity.Apply;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.booking.adapter.BookingAdapter;

public class BookingActivity extends BaseActivity {

    private ViewPager vp;
    public TabLayout tab;
    private static final String TAG="BookingActivity";
    private ViewPager.OnPageChangeListener pageListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_with_tab_and_pager);

        // May be null when the caller sent no Apply; init then hides the tab strip instead of
        // wiring the toolbar click.
        final Apply apply = (Apply) getIntent().getSerializableExtra("delivery_entity");
        vp = (ViewPager) findViewById(R.id.vp_common);
        tab = (TabLayout) findViewById(R.id.tab);
        init(apply);
    }

    private void init(final Apply apply) {
        // A fresh adapter on every call, so running init again after a new pick drops the pages
        // built for the previous Apply.
        vp.setAdapter(new BookingAdapter(getSupportFragmentManager(), apply, false));
        if (pageListener != null) vp.removeOnPageChangeListener(pageListener);
        vp.addOnPageChangeListener(pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the first page shows the Apply's txm as subtitle, in the sub-title text
                // style; every other page clears the subtitle and uses the normal title style.
                if (position == 0) {
                    toolbar.setTitleTextAppearance(BookingActivity.this, R.style.TextAppearance_Title_Sub);
                    toolbar.setSubtitle(apply != null ? apply.getTxm() : "");
                } else {
                    toolbar.setTitleTextAppearance(BookingActivity.this, R.style.TextAppearance_Title);
                    toolbar.setSubtitle("");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tab.setupWithViewPager(vp);

        if (apply != null) {
            toolbar.setSubtitle(apply.getTxm());
            toolbar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BookingActivity.this, ChooseApplyActivity.class);
                    intent.putExtra("start_type", 3);
                    // Request code 225 is the value onActivityResult checks to recognise the
                    // answer from this picker.
                    startActivityForResult(intent, 225);
                }
            });
        } else {
            tab.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or an empty result leaves the current pager and toolbar as they are.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 225) {
                Apply apply = (Apply) data.getSerializableExtra("delivery_entity");
                init(apply);
            }
            else
                Log.v("TAG","i am fine");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
