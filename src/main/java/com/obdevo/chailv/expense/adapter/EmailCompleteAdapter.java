/*
 * Supplies email suggestions to an AutoCompleteTextView from a list of saved addresses, each row
 * with a button that deletes its address. ArrayFilter matches entries whose lower-cased text
 * starts with the typed prefix. It publishes the matches into filterValues, which getCount,
 * getItem and getView all read. Before the first filter run filterValues is null and the list is
 * empty. getCount also resizes the dropdown each time it is queried. A delete removes the address
 * from the history_email table through DBManager and, if that succeeds, from both the full list
 * and the current matches.
 */
package com.obdevo.chailv.expense.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.database.DBManager;
import com.obdevo.chailv.utils.phone.DisplayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EmailCompleteAdapter extends BaseAdapter implements Filterable {

    private Activity context;
    /**
     * Guards only the copy of listOriginal made for an empty prefix.
     */
    private final Object mLock = new Object();
    private ArrayList<String> listOriginal;
    private List<String> filterValues;
    private ArrayFilter mFilter;
    /**
     * Real display height in pixels. It is the base for the row height (6%) and the dropdown row
     * unit (7%).
     */
    private int height;
    private AutoCompleteTextView autoTv;


    public EmailCompleteAdapter(Activity context, ArrayList<String> listOriginal,
                                AutoCompleteTextView autoTv) {
        this.autoTv = autoTv;
        this.listOriginal = listOriginal;
        this.context = context;
        this.height = DisplayUtils.getDisplayRealHeight(context);
    }

    @Override
    public int getCount() {
        if (filterValues == null) {
            return 0;
        }
        //过滤后的结果较多时，下拉框高度限制为三行
        if (filterValues.size() >= 3 && filterValues.size() != listOriginal.size()) {
            // With a 2000 px display the cap is (int)(140.0) * 3 = 420 px, while rows are 120 px
            // each. A result as large as the full list, such as the one for an empty prefix, keeps
            // WRAP_CONTENT.
            autoTv.setDropDownHeight((int) (height * 0.07) * 3);
        } else {
            autoTv.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return filterValues.size();
    }

    @Override
    public Object getItem(int position) {
        return filterValues.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.auto_listview_item, parent, false);
            // A fixed height is given only to newly inflated rows, so recycled rows keep it: 6% of
            // 2000 px is 120 px.
            AbsListView.LayoutParams param =
                    new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (height * 0.06));
            convertView.setLayoutParams(param);
            convertView.setTag(viewHolder);
        }

        // Views are looked up again on every bind, so the holder only carries them within this
        // call.
        viewHolder.tv_title = convertView.findViewById(R.id.tv_email_title);
        viewHolder.tv_title.setText(filterValues.get(position));
        viewHolder.iv_close = convertView.findViewById(R.id.iv_email_close);
        // A new listener is set on every bind and captures this bind's position, so a recycled
        // view deletes the address it now shows.
        viewHolder.iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DBManager dbManager = new DBManager(context);
                boolean result = dbManager.deleteSQLite("history_email", "content = ?", new String[]{filterValues.get
                        (position)});
                // The in-memory lists are touched only after a successful delete. remove(Object)
                // drops just the first equal entry of listOriginal.
                if (result) {
                    // Removes from listOriginal as well as filterValues, so it stays gone on the
                    // next filter.
                    listOriginal.remove(filterValues.get(position));
                    removeItem(position);
                }
            }
        });
        return convertView;
    }

    @Override
    public Filter getFilter() {

        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    class ViewHolder {
        TextView tv_title;
        ImageView iv_close;
    }

    private void removeItem(int position) {
        // Removes by index from the current matches only. Later filter runs rebuild filterValues
        // from listOriginal.
        filterValues.remove(position);
        notifyDataSetChanged();
    }

    private class ArrayFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            // A new FilterResults instance is made on every run, and filterValues ends up pointing
            // at its values list.
            FilterResults results = new FilterResults();
            if (prefix != null && prefix.length() > 0) {
                // Both sides are lower-cased with the same locale, so the prefix "AB" matches
                // "abc".
                String filterString = prefix.toString().toLowerCase(Locale.CHINA);
                int count = listOriginal.size();

                ArrayList<String> newValues = new ArrayList<>();

                for (int i = 0; i < count; i++) {
                    String values = listOriginal.get(i);
                    String valueText = values.toLowerCase(Locale.CHINA);
                    if (valueText.startsWith(filterString)) {
                        newValues.add(values);
                    }
                }
                results.values = newValues;
                results.count = newValues.size();


            } else {
                // A null or empty prefix yields a copy of the whole list, so later index removals
                // from filterValues leave listOriginal alone.
                synchronized (mLock) {
                    ArrayList<String> list = new ArrayList<>(listOriginal);
                    results.values = list;
                    results.count = list.size();
                }
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Android runs performFiltering on a worker thread and publishResults on the UI
            // thread, so filterValues is replaced only on the UI thread.
            filterValues = (List<String>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                // With zero matches the data set is invalidated, so the dropdown has nothing to
                // show.
                notifyDataSetInvalidated();
            }
        }
    }
}
