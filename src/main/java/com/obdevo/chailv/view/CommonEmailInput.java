/*
 * An email entry field that drops input consisting only of a line break and uses an email
 * keyboard. It suggests completions from its own adapter from the first typed character onward.
 * The adapter's filter splits the typed text at '@' and pairs the account part with each known
 * domain suffix that starts with the text after the '@'. A touch released inside a padded box
 * around the right compound drawable notifies OnOptionClickListener before normal touch handling
 * runs.
 */
package com.obdevo.chailv.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.obdevo.chailv.R;

import java.util.ArrayList;

/**
 * 邮箱登录时候的邮箱输入界面
 */

public class CommonEmailInput extends AppCompatAutoCompleteTextView {


    /**
     * Receives taps on the right drawable. It may be null, in which case those taps get only
     * normal touch handling.
     */
    public OnOptionClickListener listener;

    public CommonEmailInput(Context context) {
        super(context);
        init(context);
    }

    public CommonEmailInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(final Context context) {
        // A threshold of 1 makes suggestions appear after a single character.
        setThreshold(1);
        setAdapter(new AccountSuffixAdapter(context));
        // The drop-down has no background of its own because each row sets its own selector
        // background in getView.
        setDropDownBackgroundDrawable(null);
        setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Input that is exactly a line break is replaced by nothing. Anything else returns
                // null and is kept unchanged, including text that has a break among other
                // characters.
                if ("\n".equals(source.toString()) || "\r".equals(source.toString()) || "\n\r".equals(source.toString())) {
                    return "";
                } else {
                    return null;
                }
            }
        }});
        // setRawInputType selects the email keyboard without changing how the text is displayed.
        setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Index 2 of getCompoundDrawables() is the right drawable.
            if (getCompoundDrawables()[2] != null) {
                Rect bounds = getCompoundDrawables()[2].getBounds();
                Rect rect = new Rect();
                int width = getMeasuredWidth();
                int height = getMeasuredHeight();

                int paddingTop = getPaddingTop();
                int paddingRight = getPaddingRight();

                int left = bounds.left;
                int top = bounds.top;
                int right = bounds.right;
                int bottom = bounds.bottom;

                // The hit box is the drawable's bounds measured back from the right edge and the
                // padding, then grown by 30 pixels on every side. Example: width 600, right
                // padding 20 and bounds 0..48 wide give left 502 and right 610. Height 100, top
                // padding 10 and bounds 0..48 tall give top 12 and bottom 120.
                rect.left = width - paddingRight - right - 30;
                rect.top = height - paddingTop - bottom - 30;
                rect.right = width - paddingRight - left + 30;
                rect.bottom = height - paddingTop - top + 30;

                int x = (int) event.getX();
                int y = (int) event.getY();

                if (rect.contains(x, y)) {
                    if (listener != null) {
                        listener.onOptionClick();
                    }
                }
            }
        }

        // The touch is always passed on, so a tap on the drawable also reaches the normal
        // text-field handling.
        return super.onTouchEvent(event);
    }

    public void setListener(OnOptionClickListener listener) {
        this.listener = listener;
    }

    public interface OnOptionClickListener {
        void onOptionClick();
    }

    /**
     * An adapter whose rows are the current filter results. emailSuffix holds the domain suffixes
     * that can be suggested.
     */
    private class AccountSuffixAdapter extends BaseAdapter implements Filterable {

        private Filter filter;
        private ArrayList<String> emailSuffix;
        private final Object mLock = new Object();
        private ArrayList<String> filterResults;
        private Context context;

        AccountSuffixAdapter(Context context) {
            emailSuffix = new ArrayList<>();
            filterResults = new ArrayList<>();
            this.context = context;
            // A single default domain suffix is offered.
            emailSuffix.add("corp.example");
        }

        @Override
        public int getCount() {
            return filterResults.size();
        }

        @Override
        public String getItem(int position) {
            return filterResults.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Filter getFilter() {
            if (filter == null) {
                filter = new Filter() {

                    @Override
                    protected void publishResults(CharSequence constraint, FilterResults results) {
                        // The results replace the shown list. A non-empty result refreshes the
                        // drop-down, and an empty one invalidates it.
                        filterResults = (ArrayList<String>) results.values;
                        if (results.count > 0)
                            notifyDataSetChanged();
                        else
                            notifyDataSetInvalidated();
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    protected FilterResults performFiltering(CharSequence prefix) {
                        FilterResults results = new FilterResults();

                        // Restores the default suffix list if it has become null.
                        if (AccountSuffixAdapter.this.emailSuffix == null) {
                            synchronized (mLock) {
                                AccountSuffixAdapter.this.emailSuffix = new ArrayList<>();
                                AccountSuffixAdapter.this.emailSuffix.add("corp.example");
                            }
                        }

                        // An empty prefix returns results with no values and a count of 0.
                        if (!TextUtils.isEmpty(prefix)) {
                            String name = prefix.toString().toLowerCase();
                            ArrayList<String> newValues = new ArrayList<>();
                            // Only text that starts with word characters followed by '@' gets
                            // suggestions. Any other text yields an empty list.
                            if (name.matches("\\w+@\\w*.*\\w*.*\\w*")) {
                                // Runs of '@' collapse to one, so 'ab@@c' splits into the account
                                // 'ab' and the suffix 'c'.
                                String _name = name.replaceAll("@+", "@");
                                String[] split = _name.split("@");
                                //用户名
                                String account = split[0];
                                //邮箱后缀
                                String suffix = "";
                                // Text ending in '@' splits into a single piece, which leaves the
                                // suffix empty so that every known suffix is offered.
                                if (split.length > 1) {
                                    suffix = split[1];
                                }
                                // Example: 'Ab@co' is lowercased to 'ab@co' and produces 'ab@'
                                // followed by each suffix that starts with 'co'.
                                for (String suffix2 : AccountSuffixAdapter.this.emailSuffix) {
                                    if (TextUtils.isEmpty(suffix)) {
                                        newValues.add(account + "@" + suffix2);
                                    } else if (suffix2.startsWith(suffix)) {
                                        newValues.add(account + "@" + suffix2);
                                    }
                                }
                            }

                            results.values = newValues;
                            results.count = newValues.size();
                        }
                        return results;
                    }
                };
            }
            return filter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_simple_spinner_dropdown, parent, false);
            }
            int drawableId = 0;
            // The background depends on the row's position. A lone row gets the full shape.
            // Otherwise the first, last and middle rows get the top, bottom and plain selectors.
            if (getCount() == 1) {
                drawableId = R.drawable.selector_login;
            } else if (position == 0) {
                drawableId = R.drawable.selector_login_top;
            } else if (position == getCount() - 1) {
                drawableId = R.drawable.selector_login_bottom;
            } else {
                drawableId = R.drawable.selector_login_plain;
            }
            convertView.setBackgroundDrawable(context.getResources().getDrawable(drawableId));
            // The cast requires the root of the row layout to be a TextView.
            TextView tv = (TextView) convertView;
            tv.setText(getItem(position));
            return convertView;
        }
    }

}
