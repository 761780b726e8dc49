/*
 * Drives a list of up to three email input rows and the address history that feeds each row's
 * suggestions. The typed addresses live in addr, indexed by adapter position. Each bound row's
 * TextWatcher writes edits back into addr, and the row's trailing icon either appends a row or
 * clears and then removes one. A default address is kept apart from addr and is copied in only by
 * add(int) or replaceWithDefault. HistoryAdapter filters the cached EmailCache list by prefix for
 * every row, and add(String) and addAll hand addresses to CacheDB, reusing a cached entry when one
 * matches.
 */
package com.obdevo.chailv.apply.adapter;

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

public class EmailAdapter extends RecyclerView.Adapter<EmailAdapter.ViewHolder> {

    private Context context;

    /**
     * One entry per row, in adapter order. An entry can be null, because the constructor inserts
     * defaultAddress before any default has been set.
     */
    private ArrayList<String> addr=new ArrayList<>();
    /**
     * Stays out of addr until add(int) inserts it or replaceWithDefault copies it into empty rows.
     */
    private String defaultAddress;

    /**
     * Row cap: the add icon is offered only while getItemCount() is below this, so there are at
     * most three rows.
     */
    private final int MAX_SIZE=3;

    /**
     * Set by replaceWithDefault(replaceAll). While true, add(int) inserts nothing and only
     * refreshes.
     */
    private boolean hasMore=false;

    //获取历史的邮箱
    private ArrayList<EmailCache> caches;

    /**
     * Starts with one row at position 0. caches is read from CacheDB once here, and the same list
     * is handed to every row's HistoryAdapter.
     */
    public EmailAdapter(Context context){
        this.context=context;
        add(0);

        //获取缓存
        CacheDB cacheDB = CacheDB.getInstance(context);
        caches = cacheDB.getEmails();
    }


    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        LayoutInflater inflater=LayoutInflater.from(context);
        View itemView=inflater.inflate(R.layout.layout_simle_input,parent,false);
        ViewHolder holder=new ViewHolder(itemView);
        // Each row gets its own HistoryAdapter, but all of them filter the same caches list.
        HistoryAdapter adapter = new HistoryAdapter(caches, context);
        holder.input.setAdapter(adapter);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The add icon shows only on the last row, only while there are fewer than MAX_SIZE rows,
        // and only when that row is unfocused or empty; otherwise the cross shows. With two rows,
        // an unfocused row at position 1 gets the add icon; once a third row exists, every row
        // gets the cross.
        if(holder.getAdapterPosition()==getItemCount()-1
                &&getItemCount()<MAX_SIZE
                &&(!holder.input.isFocused()|| TextUtils.isEmpty(holder.input.getText())))
            holder.input.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.ic_add_black_18dp, 0);
        else
            holder.input.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.cross_grey, 0);
        // Removing it before setText keeps this bind's programmatic text from firing the previous
        // bind's watcher.
        if(holder.watcher!=null)
            holder.input.removeTextChangedListener(holder.watcher);
        holder.input.setText(addr.get(holder.getAdapterPosition()));
        // The watcher from the previous bind is removed first, so each input keeps one watcher;
        // it writes to its holder's current position.
        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The position is read at edit time, not captured at bind time, so the edit still
                // lands on the right addr entry after a row above is removed. The icon test is
                // rerun because focus or emptiness may have changed.
                addr.set(holder.getAdapterPosition(), s.toString());
                //变了就刷新
                if(holder.getAdapterPosition()==getItemCount()-1
                        &&getItemCount()<MAX_SIZE
                        &&(!holder.input.isFocused()|| TextUtils.isEmpty(holder.input.getText())))
                    holder.input.setCompoundDrawablesWithIntrinsicBounds(
                            0, 0, R.drawable.ic_add_black_18dp, 0);
                else
                    holder.input.setCompoundDrawablesWithIntrinsicBounds(
                            0, 0, R.drawable.cross_grey, 0);
            }
        };
        holder.input.addTextChangedListener(holder.watcher);
        // The click repeats the icon test, so it acts as the icon shows. The add icon appends a
        // row after this one. The cross clears non-empty text first; a second click on the
        // now-empty row removes it, unless it is the only row.
        holder.input.setListener(new CommonEmailInput.OnOptionClickListener() {
            @Override
            public void onOptionClick() {
                if(holder.getAdapterPosition()==getItemCount()-1
                        &&getItemCount()<MAX_SIZE
                        &&(!holder.input.isFocused()|| TextUtils.isEmpty(holder.input.getText())))
                add(holder.getAdapterPosition()+1);
                else {
                    if(!TextUtils.isEmpty(holder.input.getText())){
                        holder.input.setText("");
                    }else if(getItemCount()>1) {
                        remove(holder.getAdapterPosition());
                    }
                }
            }
        });
    }

    /**
     * Returns the field itself, so callers see and can change the rows' current text.
     */
    public ArrayList<String> getAddr(){
        return addr;
    }

    /**
     * Looks for a cached entry whose address matches, ignoring case. The loop does not stop at the
     * first hit, so the last match wins.
     */
    public void add(String address){
        EmailCache cache=null;
        //判断是否已经存在了
        if(!CommonUtils.INSTANCE.isListEmpty(caches)){
            for(EmailCache emailCache:caches){
                if(emailCache.getAddress().equalsIgnoreCase(address)){
                    cache=emailCache;
                }
            }
        }

        //加入到数据库中
        if(cache==null) {
            // With no match the raw string goes to CacheDB; otherwise the existing entity is
            // passed instead.
            CacheDB.getInstance(context).addEmail(address);
        }else{
            CacheDB.getInstance(context).addEmail(cache);
        }
    }

    /**
     * With no history only the addresses are passed; otherwise the history list goes along with
     * them.
     */
    public void addAll(ArrayList<String> addresses){
        if(CommonUtils.INSTANCE.isListEmpty(caches)){
            CacheDB.getInstance(context).addEmails(addresses);
        }else{
            CacheDB.getInstance(context).addEmails(addresses, caches);
        }
    }

    @Override
    public int getItemCount() {
        return addr.size();
    }

    /**
     * The row view itself is the CommonEmailInput. watcher is held so the next bind can detach it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public CommonEmailInput input;
        private TextWatcher watcher;
        public ViewHolder(View itemView) {
            super(itemView);
            input= (CommonEmailInput) itemView;
        }
    }

    /**
     * Inserts defaultAddress, which may be null, at pos only while hasMore is false. A full
     * refresh is used because the row that was last loses its add icon.
     */
    public void add(int pos){
        //默认一个的时候不添加了
        if(!hasMore)
            addr.add(pos,defaultAddress);
        notifyDataSetChanged();
    }

    /**
     * pos must be a valid index. All rows refresh because the new last row may regain the add
     * icon.
     */
    public void remove(int pos){
        addr.remove(pos);
        notifyDataSetChanged();
    }

    /**
     * Only the changed row rebinds, and the rebind detaches the old watcher before setting the
     * text.
     */
    public void set(int index,String addressItem){
        addr.set(index, addressItem);
        notifyItemChanged(index);
    }

    public String getDefaultAddress() {
        return defaultAddress;
    }

    /**
     * 设置默认邮箱信息，但是不设置给数组
     */
    public void setDefaultAddress(String defaultAddress) {
        //默认的一个是不添加到显示数组里面的
        this.defaultAddress = defaultAddress;
    }

    /**
     * Returns null only when addr is empty; any other out-of-range pos throws from ArrayList.get.
     */
    public String getAddr(int pos){
        if(CommonUtils.INSTANCE.isListEmpty(addr))
            return null;

        return addr.get(pos);
    }

    /**
     * 使用默认默认邮箱代替显示的list
     */
    public void replaceWithDefault(boolean replaceAll){
        // Does nothing without a default. Otherwise hasMore follows replaceAll. false fills every
        // empty entry with the default; true empties every entry equal to it, compared
        // case-sensitively. With addr ["", "a@x"] and default "d@x", false gives ["d@x", "a@x"],
        // and true then turns it back into ["", "a@x"].
        if(TextUtils.isEmpty(defaultAddress)){
            return;
        }
        hasMore = replaceAll;
        if (!CommonUtils.INSTANCE.isListEmpty(addr)){
            if(!replaceAll){
                //如果设置为少用的，则将现有所有list的空数据改为这个
                for (int i=0;i<addr.size();i++){
                    String addrI = addr.get(i);
                    if(TextUtils.isEmpty(addrI)){
                        addr.set(i, defaultAddress);
                    }
                }
            }else{
                //如果设置为多用的，则将现有所有list的这个数据改为空
                for (int i=0;i<addr.size();i++){
                    String addrI = addr.get(i);
                    if(!TextUtils.isEmpty(addrI)){
                        if(addrI.equals(defaultAddress)){
                            addr.set(i, "");
                        }
                    }
                }
            }
            // Rows refresh only when addr had entries; hasMore is updated either way.
            notifyDataSetChanged();
        }
    }

    /**
     * Suggestion list for one input. caches is the full history shared with EmailAdapter, and
     * filterResults holds the current matches, replaced by each filter pass.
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
            // Zero before the first filter pass publishes and after a pass with no matches.
            return CommonUtils.INSTANCE.isListEmpty(filterResults)? 0 : filterResults.size();
        }

        @Override
        public EmailCache getItem(int position) {
            // Reads from the last published matches.
            return filterResults.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The dropdown layout's root must be a TextView, since the row view is cast to one
            // below. The background depends on place: a lone row gets selector_login, the first of
            // several gets the top variant, the last gets the bottom variant, and the rest get the
            // plain one.
            if(convertView==null)
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.item_simple_spinner_dropdown, parent, false);
            //背景
            if(getCount()==1){
                convertView.setBackgroundDrawable(
                        context.getResources().getDrawable(R.drawable.selector_login));
            }else if(position==0){
                convertView.setBackgroundDrawable(
                        context.getResources().getDrawable(R.drawable.selector_login_top));
            }else if(position==getCount()-1){
                convertView.setBackgroundDrawable(
                        context.getResources().getDrawable(R.drawable.selector_login_bottom));
            }else{
                convertView.setBackgroundDrawable(
                        context.getResources().getDrawable(R.drawable.selector_login_plain));
            }
            ((TextView) convertView).setText(getItem(position).getAddress());
            return convertView;
        }

        @Override
        public Filter getFilter() {
            // Built on the first call and reused after that.
            if (filter == null) filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // Starts as an empty list with count 0, which is what an empty constraint
                    // returns.
                    FilterResults filterResults = new FilterResults();
                    // 集合初始化
                    filterResults.values = new ArrayList<EmailCache>();
                    //过滤
                    if (!TextUtils.isEmpty(constraint)) {
                        // Both the typed text and the stored address are lowercased, so matching
                        // ignores case.
                        String prefixString = constraint.toString().toLowerCase();

                         ArrayList<EmailCache> newValues = new ArrayList<>();

                            if (!TextUtils.isEmpty(prefixString)) {
                                for (final EmailCache email : caches) {
                                    if (email.getAddress().toLowerCase().startsWith(prefixString)) {
                                        newValues.add(email);
                                    }
                                }
                            }
                            //生成新的值
                            filterResults.values = newValues;
                            filterResults.count = newValues.size();
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // For an empty constraint values is an empty list, so getCount gives zero
                    // items.
                    HistoryAdapter.this.filterResults = (ArrayList<EmailCache>) filterResults.values;
                    // With matches the rows are redrawn; with none the list is marked invalid.
                    if (filterResults.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }

                /**
                 * 自定义转化结果到字符串
                 */
                @Override
                public CharSequence convertResultToString(Object resultValue) {
                    // A picked suggestion is turned into its address string.
                    return ((EmailCache) resultValue).getAddress();
                }
            };
            return filter;
        }
    }

}
