/*
 * Keeps an ArrayList of items behind a RecyclerView adapter and pairs each change with the
 * matching notify call, while the slient* variants change the list without notifying. The
 * addDataAfter, addDataBefore, addFirst and slientAddDataAfter paths merge through a
 * LinkedHashSet, so items equal by equals collapse into one and the list is replaced by a new
 * ArrayList. onBindViewHolder wires click and long-click listeners when enabled, can add extra top
 * padding to the first row, and then hands the holder to the subclass's onLayout. Many methods
 * recreate the list when it is null, because slientSetData can store null.
 */
package com.obdevo.chailv.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obdevo.chailv.R;
import com.obdevo.chailv.utils.CommonUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * RecyclerView Adapter基类，封装了ArrayList
 */
public abstract class BaseArrayAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * When true, onBindViewHolder gives the row at adapter position 0 a larger top padding than
     * the other rows.
     */
    private boolean addOffset;
    /**
     * Top padding for position 0, computed once on first use; -1 means not yet computed.
     */
    private int addedPadding = -1;
    /**
     * When true, onBindViewHolder installs click and long-click listeners on every bound item
     * view.
     */
    private boolean enable;
    protected Context context;
    protected ArrayList<T> list;
    protected OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    /**
     * Top padding read from the first bound item view and then applied to every non-first row; -1
     * means not yet captured. Because it is captured only once, rows whose layouts declare another
     * top padding are still set to this value.
     */
    private int originPadding = -1;

    /**
     * Defaults both listener wiring and the first-row offset to on.
     */
    public BaseArrayAdapter(Context context, ArrayList<T> list) {
        this(context, list, true, true);
    }

    public BaseArrayAdapter(Context context, ArrayList<T> list, boolean enable, boolean addOffset) {
        this.context = context;
        // A null list becomes an empty one; a non-null list is kept by reference, so outside
        // changes to it show up in the adapter.
        if (list == null) {
            this.list = new ArrayList<>();
        } else {
            this.list = list;
        }
        this.enable = enable;
        this.addOffset = addOffset;
    }

    public void add(T t) {
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(t);
        // Reports only the new last position, e.g. appending to 3 items notifies position 3.
        notifyItemInserted(list.size() - 1);
    }

    /** Appends a page, as addDataAfter. */
    public void addData(ArrayList<T> list) {
        addDataAfter(list);
    }

    public void addAll(ArrayList<T> list) {
        if (this.list == null) {
            this.list = new ArrayList<>();
        }
        int size = this.list.size();
        this.list.addAll(list);
        // No deduplication happens here, unlike addDataAfter; e.g. an old size of 5 plus 3 items
        // notifies the range starting at 5 with count 3.
        notifyItemRangeInserted(size, list.size());
    }

    public void addDataAfter(ArrayList<T> list) {
        if (this.list == null) {
            this.list = new ArrayList<>();
        }
        if (list == null) {
            return;
        }
        // Existing items keep their order and come first; an incoming item equal to one already
        // present is dropped, e.g. [a,b] plus [b,c] gives [a,b,c]. Positions are not tracked
        // through the set, so the whole data set is reported changed.
        LinkedHashSet<T> set = new LinkedHashSet<>(this.list);
        for (T t : list) {
            set.add(t);
        }
        this.list = new ArrayList<>(set);
        notifyDataSetChanged();
    }

    public void addDataBefore(ArrayList<T> list) {
        if (this.list == null) {
            this.list = new ArrayList<>();
        }
        if (list == null) {
            return;
        }
        // Incoming items come first and current items equal to one of them are dropped, e.g.
        // current [a,b] with incoming [b,c] gives [b,c,a].
        LinkedHashSet<T> set = new LinkedHashSet<>(list);
        for (T t : this.list) {
            set.add(t);
        }
        this.list = new ArrayList<>(set);
        notifyDataSetChanged();
    }

    /**
     * An existing equal item moves to position 0, and the whole data set is reported as changed.
     */
    public void addFirst(T t) {
        if (list == null) {
            list = new ArrayList<>();
        }
        // Adding t before the old items makes any equal old item get skipped, so the new instance
        // replaces it, e.g. [a,b,c] with b gives [b,a,c].
        LinkedHashSet<T> set = new LinkedHashSet<>();
        set.add(t);
        for (T t1 : list) {
            set.add(t1);
        }
        list = new ArrayList<>(set);
        notifyDataSetChanged();
    }

    public void addOrUpdate(T t, boolean shouldAddToFirst) {
        if (list == null) {
            list = new ArrayList<>();
        }
        // Matching uses equals: a match is replaced in place with a single-item change, otherwise
        // t goes to the head or the tail.
        int index = list.indexOf(t);
        if (index == -1) {
            if (shouldAddToFirst) {
                addFirst(t);
            } else {
                add(t);
            }
        } else {
            set(index, t);
        }
    }

    public void clear() {
        if (list != null) {
            list.size();
            list.clear();
            notifyDataSetChanged();
        }
    }

    public boolean contains(T t) {
        return list != null && list.contains(t);
    }

    public ArrayList<T> getData() {
        return list;
    }

    public T getItem(int position) {
        if (list == null) {
            return null;
        } else {
            return list.get(position);
        }
    }

    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public int indexOf(T t) {
        if (!CommonUtils.INSTANCE.isListEmpty(list)) {
            return list.indexOf(t);
        }
        return -1;
    }

    protected abstract void onLayout(VH viewHolder, int i, T t);

    public void onBindViewHolder(final VH holder, final int position) {
        // Listeners are set again on each bind and read the holder's adapter position at click
        // time rather than the bound position, so inserts or removes above the row are reflected.
        if (enable) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(holder.getAdapterPosition());
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View view) {
                    if (onItemLongClickListener != null) {
                        onItemLongClickListener.onLongClick(holder.getAdapterPosition());
                    }
                    // The long click is always consumed, even with no listener set, so no plain
                    // click follows it.
                    return true;
                }
            });
        }
        if (addOffset) {
            if (originPadding == -1) {
                originPadding = holder.itemView.getPaddingTop();
            }
            // Every other position is reset to originPadding because a recycled view that once
            // showed position 0 would otherwise keep the extra padding.
            if (holder.getAdapterPosition() == 0) {
                if (addedPadding == -1) {
                    // For example, an original top padding of 10px and a common_padding_small of
                    // 6px give position 0 a top padding of 16px.
                    addedPadding = originPadding + context.getResources().getDimensionPixelSize(R.dimen.common_padding_small);
                }

                holder.itemView.setPadding(holder.itemView.getPaddingLeft(), addedPadding, holder.itemView.getPaddingRight(), holder.itemView.getPaddingBottom());
            } else {
                holder.itemView.setPadding(holder.itemView.getPaddingLeft(), originPadding, holder.itemView.getPaddingRight(), holder.itemView.getPaddingBottom());
            }
        }
        onLayout(holder, position, getItem(position));
    }

    public void remove(int position) {
        if (list == null) {
            list = new ArrayList<>();
        }
        list.remove(position);
        notifyItemRemoved(position);
    }

    public void removeAll(ArrayList<T> list) {
        if (this.list == null) {
            this.list = new ArrayList<>();
        }
        // Removes every element equal to any element of the argument, then reports a full change.
        this.list.removeAll(list);
        notifyDataSetChanged();
    }

    public void set(int position, T t) {
        if (list == null) {
            list = new ArrayList<>();
        }
        list.set(position, t);
        notifyItemChanged(position);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * A non-null list is stored by reference, not copied.
     */
    public void setData(ArrayList<T> list) {
        if (list == null) {
            this.list = new ArrayList<>();
        } else {
            this.list = list;
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    /**
     * Changes the list without notifying; the caller must send a notify call before the
     * RecyclerView next reads the data, or the view and the list disagree.
     */
    public void slientAdd(T t) {
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(t);
    }

    public void slientAddDataAfter(ArrayList<T> list) {
        if (this.list == null) {
            this.list = new ArrayList<>();
        }
        if (list == null) {
            return;
        }
        LinkedHashSet<T> set = new LinkedHashSet<>(this.list);
        for (T t : list) {
            set.add(t);
        }
        this.list = new ArrayList<>(set);
    }

    public void slientRemove(T t) {
        if (list != null) {
            list.remove(t);
        }
    }

    public void slientSet(int position, T t) {
        if (list == null) {
            list = new ArrayList<>();
        }
        list.set(position, t);
    }

    public void slientSetData(ArrayList<T> list) {
        // Stores the reference as is, including null, which is why the other methods recheck for
        // null.
        this.list = list;
    }

    /**
     * Replaces the first equal element with t without notifying; does nothing when no element is
     * equal.
     */
    public void slientSet(T t) {
        if (list == null) {
            list = new ArrayList<>();
        }
        int index = list.indexOf(t);
        if (index != -1) {
            list.set(index, t);
        }
    }

    /**
     * Removes only the first equal element, and reports a full change even when nothing was
     * removed.
     */
    public void remove(T t) {
        if (list != null) {
            list.remove(t);
        }
        notifyDataSetChanged();
    }

    /**
     * Notifies only the replaced position; an item that is not present is ignored, unlike
     * addOrUpdate.
     */
    public void set(T t) {
        if (list == null) {
            list = new ArrayList<>();
        }
        int index = list.indexOf(t);
        if (index != -1) {
            list.set(index, t);
            notifyItemChanged(index);
        }
    }

    /**
     * Receives the holder's adapter position at the moment of the click.
     */
    public interface OnItemClickListener {
        void onClick(int position);
    }

    public interface OnItemLongClickListener {
        void onLongClick(int position);
    }
}
