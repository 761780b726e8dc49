/*
 * Backs a list of up to three email input rows. The addr list holds one string per row, and each
 * bound row's text watcher writes edits back into it. The trailing icon on each row either appends
 * a row, clears the text or removes the row. A default address can be filled into empty rows or
 * withdrawn through replaceWithDefault, and hasMore also stops add(int) from inserting rows.
 * Cached addresses are read from CacheDB once in the constructor and handed to each row's
 * HistoryAdapter for prefix suggestions, while add and addAll write addresses back to the cache.
 */
package com.obdevo.chailv.applyFor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.db.CacheDB;
import com.obdevo.chailv.db.entity.EmailCache;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.view.CommonEmailInput;

import java.util.ArrayList;

/**
 * 添加邮箱Adapter，支持多邮箱添加
 */
public class EmailAdapter extends RecyclerView.Adapter<EmailAdapter.ViewHolder> {
    /**
     * Row limit: the last row shows the plus icon only while there are fewer rows than this, so
     * with three rows every row shows the cross.
     */
    private final int MAX_SIZE = 3;
    /**
     * One entry per row, in display order; an entry is null when its row was added before
     * defaultAddress was set.
     */
    private ArrayList<String> addr = new ArrayList<>();
    private String defaultAddress;
    private Context context;
    private ArrayList<EmailCache> caches;
    /**
     * When true, add(int) inserts no row and replaceWithDefault blanks rows that hold the default
     * instead of filling empty ones.
     */
    private boolean hasMore = false;

    public EmailAdapter(Context context) {
        this.context = context;
        // This runs before any default is set, so the first row starts with a null address, which
        // replaceWithDefault later treats as empty.
        add(0);
        // Read once here; the same list is given to every HistoryAdapter created in
        // onCreateViewHolder.
        caches = CacheDB.getInstance(context).getEmails();
    }

    public void add(String address) {
        // A case-insensitive match in the cache is passed back as the stored entity instead of the
        // raw string; if several entries match, the last one found is used.
        EmailCache prevEmail = null;
        if (!CommonUtils.INSTANCE.isListEmpty(caches))
            for (EmailCache email : caches) {
                if (email.getAddress().equalsIgnoreCase(address)) {
                    prevEmail = email;
                }
            }

        if (prevEmail == null) {
            CacheDB.getInstance(context).addEmail(address);
        } else {
            CacheDB.getInstance(context).addEmail(prevEmail);
        }
    }

    public void addAll(ArrayList<String> entities) {
        // With no cached entries the addresses are stored as given; otherwise the cache list goes
        // along with them.
        if (CommonUtils.INSTANCE.isListEmpty(caches)) {
            CacheDB.getInstance(context).addEmails(entities);
        } else {
            CacheDB.getInstance(context).addEmails(entities, caches);
        }
    }

    public ArrayList<String> getAddr() {
        return addr;
    }

    public String getDefaultAddress() {
        return defaultAddress;
    }

    @Override
    public int getItemCount() {
        return addr.size();
    }

    public void remove(int position) {
        addr.remove(position);
        notifyDataSetChanged();
    }

    public void replaceWithDefault(boolean hasMore) {
        if (TextUtils.isEmpty(defaultAddress))
            return;
        this.hasMore = hasMore;
        // Example with default "d@x": when hasMore is false, ["", "a@x"] becomes ["d@x", "a@x"];
        // when it is true, ["d@x", "a@x"] becomes ["", "a@x"].
        if (!CommonUtils.INSTANCE.isListEmpty(addr)) {
            if (!hasMore) {
                for (int i = 0; i < addr.size(); i++) {
                    if (TextUtils.isEmpty(addr.get(i)))
                        addr.set(i, defaultAddress);
                }
            } else {
                for (int i = 0; i < addr.size(); i++) {
                    String add = addr.get(i);
                    if (!TextUtils.isEmpty(add) && add.equals(defaultAddress)) {
                        addr.set(i, "");
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    public void set(int position, String address) {
        addr.set(position, address);
        // Only this row is rebound, unlike the structural changes elsewhere that refresh the whole
        // list.
        notifyItemChanged(position);
    }

    public void setDefaultAddress(String defaultAddress) {
        this.defaultAddress = defaultAddress;
    }

    public String getAddr(int i) {
        // An empty list gives null for any index; otherwise an index outside the list throws from
        // ArrayList.get.
        return CommonUtils.INSTANCE.isListEmpty(addr) ? null : addr.get(i);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Icon rule: the last row, while under MAX_SIZE, shows plus when unfocused or empty and
        // cross when it holds text under focus; every other row shows cross. The watcher below
        // repeats this rule so the icon follows typing.
        if (holder.getAdapterPosition() == getItemCount() - 1 && getItemCount() < MAX_SIZE)
            //这里设置加号和叉号图标
            if (!holder.input.isFocused() || TextUtils.isEmpty(holder.input.getText())) {
                holder.input.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_add_black_18dp, 0);
            } else {
                holder.input.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.cross_grey, 0);
            }
        else
            holder.input.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.cross_grey, 0);

        //这里初始化EditText文本
        holder.input.setText(addr.get(holder.getAdapterPosition()));
        // The watcher from the previous bind is removed before a new one is added, so each view
        // carries one watcher; it writes into whatever position the holder has at the time the
        // text changes.
        if (holder.watcher != null)
            holder.input.removeTextChangedListener(holder.watcher);
        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The position is read when the text changes, not captured at bind, so the write
                // lands on the row's current index after inserts or removals.
                addr.set(holder.getAdapterPosition(), s.toString());
                if (holder.getAdapterPosition() == getItemCount() - 1 && getItemCount() < MAX_SIZE)
                    //这里设置加号和叉号图标
                    if (!holder.input.isFocused() || TextUtils.isEmpty(holder.input.getText())) {
                        holder.input.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_add_black_18dp, 0);
                    } else {
                        holder.input.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.cross_grey, 0);
                    }
                else
                    holder.input.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.cross_grey, 0);
            }
        };
        holder.input.addTextChangedListener(holder.watcher);

        holder.input.setListener(new CommonEmailInput.OnOptionClickListener() {
            @Override
            public void onOptionClick() {
                // The icon acts in a fixed order. On an unfocused or empty last row under the
                // limit, it appends a row after this one. Otherwise it clears any text. If the row
                // is already empty and more than one row exists, it removes the row. Example:
                // ["a@x"] unfocused, click, add(1), two rows.
                if (holder.getAdapterPosition() == getItemCount() - 1 && getItemCount() < MAX_SIZE) {
                    if (!holder.input.isFocused() || TextUtils.isEmpty(holder.input.getText())) {
                        // If hasMore is true, add(int) inserts nothing and only refreshes the
                        // list.
                        add(holder.getAdapterPosition() + 1);
                        return;
                    }
                }
                if (!TextUtils.isEmpty(holder.input.getText())) {
                    holder.input.setText("");
                    return;
                }
                // The click never removes the only remaining row, so at least one input stays.
                if (getItemCount() > 1)
                    remove(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflated root is the CommonEmailInput itself, which the ViewHolder constructor
        // casts.
        ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_simle_input, parent, false));
        holder.input.setAdapter(new HistoryAdapter(caches, context));
        return holder;
    }

    public void add(int position) {
        // With hasMore set, no row is inserted, but the list is still refreshed.
        if (!hasMore)
            addr.add(position, defaultAddress);
        notifyDataSetChanged();
    }


    /**
     * Supplies drop-down suggestions for one input. The filter keeps cached entries whose address
     * starts with the typed text, ignoring case. getView then styles single, first, last and
     * middle items differently.
     */
    public static class HistoryAdapter extends BaseAdapter implements Filterable {
        private ArrayList<EmailCache> caches;
        private ArrayList<EmailCache> filterResults;
        private Context context;
        private Filter filter;

        public HistoryAdapter(ArrayList<EmailCache> caches, Context context) {
            this.caches = caches;
            this.context = context;
        }

        @Override
        public int getCount() {
            // Before any filtering, or after a filter on empty text, filterResults is null and the
            // count is 0.
            return CommonUtils.INSTANCE.isListEmpty(filterResults) ? 0 : filterResults.size();
        }

        @Override
        public EmailCache getItem(int position) {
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
                    protected FilterResults performFiltering(CharSequence constraint) {
                        final FilterResults results = new FilterResults();
                        // filterResults is replaced only in publishResults, on the UI thread.
                        // An empty constraint leaves results.values null and count 0, so the list
                        // empties.
                        if (!TextUtils.isEmpty(constraint)) {
                            String compareStr = constraint.toString().toLowerCase();
                            final ArrayList<EmailCache> nLocationList = new ArrayList<>();
                            if (!TextUtils.isEmpty(compareStr)) {
                                for (EmailCache c : caches) {
                                    if (c.getAddress().toLowerCase().startsWith(compareStr)) {
                                        nLocationList.add(c);
                                    }
                                }
                            }
                            results.values = nLocationList;
                            results.count = nLocationList.size();
                        }

                        return results;
                    }

                    @Override
                    protected void publishResults(CharSequence constraint, FilterResults results) {
                        // The cast matches what performFiltering stores; an empty constraint
                        // leaves values null.
                        filterResults = (ArrayList<EmailCache>) results.values;
                        // Zero matches invalidate the adapter instead of just notifying a change.
                        if (results.count > 0) {
                            notifyDataSetChanged();
                        } else {
                            notifyDataSetInvalidated();
                        }
                    }

                    @Override
                    public CharSequence convertResultToString(Object resultValue) {
                        // Picking a suggestion puts only its address into the input.
                        return ((EmailCache) resultValue).getAddress();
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
            // Backgrounds by position: a lone item gets the fully rounded selector; otherwise
            // three items get top, plain and bottom in that order.
            if (getCount() == 1) {
                convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_login));
            } else {
                if (position == 0) {
                    convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_login_top));
                } else if (position == getCount() - 1) {
                    convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_login_bottom));
                } else {
                    convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_login_plain));
                }
            }
            ((TextView) convertView).setText(getItem(position).getAddress());
            return convertView;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CommonEmailInput input;
        /**
         * The watcher attached at the last bind, kept so onBindViewHolder can detach it before
         * attaching a new one.
         */
        public TextWatcher watcher;

        public ViewHolder(View itemView) {
            super(itemView);
            input = (CommonEmailInput) itemView;
        }
    }
}
