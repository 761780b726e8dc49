/*
 * Shows the train ticket change rules from the train_change_tip string resource, styled in
 * initView. It has two close targets, and both call the host activity's onBackPressed. It takes no
 * arguments. Like the plane rule fragment, it notifies an optional OnRuleFragmentListener from
 * onCreate and before its view is destroyed.
 */
package com.obdevo.chailv.booking.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseFragment;

public class BookingTrainRuleFragment extends BaseFragment implements View.OnClickListener{
    public static final String TAG = BookingTrainRuleFragment.class.getSimpleName();

    private ImageView ivTrainPopClose;
    private TextView tvRlue;

    private OnRuleFragmentListener onRuleFragmentListener;

    public BookingTrainRuleFragment() {

    }

    public OnRuleFragmentListener getOnRuleFragmentListener() {
        return onRuleFragmentListener;
    }

    /**
     * No arguments are stored, because the rule text comes from resources.
     */
    public static BookingTrainRuleFragment newInstance() {
        return new BookingTrainRuleFragment();
    }

    /**
     * setLetterSpacing needs API 21, so it is only called on API 21 and above.
     */
    @SuppressLint("NewApi")
    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_booking_train_rule, container, false);
        tvRlue = (TextView) rootView.findViewById(R.id.tv_rule_content);
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.train_change_tip));
        // The whole text is black. The first five characters form a title at 18 dip in bold and
        // the rest is 12 dip, so the string resource must be at least five characters long or
        // setSpan throws.
        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(18, true), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(12, true), 5, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tvRlue.setLetterSpacing((float) 0.1);
        }
        // Adds no extra line spacing and multiplies the line height by 1.1.
        tvRlue.setLineSpacing(0,(float) 1.1);
        tvRlue.setText(spannableString);
        ivTrainPopClose = (ImageView) rootView.findViewById(R.id.iv_train_pop_close);
        // Tapping the content area closes the panel just as the close icon does.
        rootView.findViewById(R.id.ll_rule_content).setOnClickListener(this);
        ivTrainPopClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_train_pop_close:
            case R.id.ll_rule_content:
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a listener set before onCreate receives this call.
        if(null != onRuleFragmentListener) {
            onRuleFragmentListener.onCreateListener();
        }
    }

    @Override
    public void onDestroyView() {
        // The listener is told before super.onDestroyView runs.
        if(null != onRuleFragmentListener) {
            onRuleFragmentListener.onDestroyListener();
        }
        super.onDestroyView();
    }

    public void setOnRuleFragmentListener(OnRuleFragmentListener onRuleFragmentListener) {
        this.onRuleFragmentListener = onRuleFragmentListener;
    }
}
