/*
 * Shows attachment thumbnails in a RecyclerView and reports taps to an optional
 * ItemOperationListener. In editing mode with fewer files than limit, a trailing "add" cell is
 * appended whose item is null and whose tap calls addMoreImage. Real cells call onItemClick on
 * image taps and delete on the delete icon, which is shown only while editing. Every tap first
 * passes RepeatedlyClickUtils.isNotFastClick, so rapid repeats are dropped. For example, with
 * limit 9 and 3 files, getItemCount is 4 and position 3 is the add cell.
 */
package com.obdevo.chailv.account.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.reimburse.entity.FileRepertory;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;

import java.util.ArrayList;

public class AccountAttachmentAdapter extends BaseArrayAdapter<FileRepertory, AccountAttachmentAdapter.ViewHolder> {
    /**
     * Fixed at construction; it controls both the extra add cell and the visibility of the delete
     * icon.
     */
    private boolean editing;
    /**
     * Stays 0 with the two-argument constructor, and list.size() < 0 is never true, so no add cell
     * appears in that case.
     */
    private int limit = 0;

    public AccountAttachmentAdapter(Context context, ArrayList<FileRepertory> list) {
        super(context, list);
    }

    public AccountAttachmentAdapter(Context context, ArrayList<FileRepertory> list, int limit, boolean editing) {
        this(context, list);
        this.limit = limit;
        this.editing = editing;
    }

    @Override
    public int getItemCount() {
        // in editing mode an extra "add" item is shown while below the limit
        if (editing && (list == null || list.size() < limit)) {
            return (list == null ? 0 : list.size()) + 1;
        }
        return list.size();
    }

    /**
     * May stay null; every callback checks it before use, so taps are ignored until it is set.
     */
    private ItemOperationListener operationListener;

    public ItemOperationListener getOperationListener() {
        return operationListener;
    }

    public void setOperationListener(ItemOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    public FileRepertory getItem(int position) {
        // Returns null for the add cell so the base adapter is never asked for an index one past
        // the end of the list.
        if (editing && position == getItemCount() - 1 && (list == null || list.size() < limit)) {
            return null;
        }
        return super.getItem(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_attachment, parent, false));
    }

    @Override
    protected void onLayout(ViewHolder holder, final int position, FileRepertory fileRepertory) {
        // Same test as getItem: when it holds, this is the add cell and fileRepertory is not read.
        if (editing && position == getItemCount() - 1 && (list == null || list.size() < limit)) {
            holder.iv_delete.setVisibility(View.GONE);
            RequestBuilder request = Glide.with(context).load(R.drawable.icon_expense_attachment_add);
            request.diskCacheStrategy(DiskCacheStrategy.ALL);
            request.skipMemoryCache(true);
            request.into(holder.iv_img);
            // Clear the background on the add cell only; real thumbnails keep the layout's
            // background.
            holder.iv_img.setBackground(null);
            holder.iv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (RepeatedlyClickUtils.isNotFastClick()) {
                        if (operationListener != null) {
                            operationListener.addMoreImage();
                        }
                    }
                }
            });
            // Stop here so the thumbnail load and the delete handler below never run for the add
            // cell.
            return;
        }
        RequestBuilder request = Glide.with(context).load(fileRepertory.getUrl());
        request.error(R.drawable.oil_failed);
        request.diskCacheStrategy(DiskCacheStrategy.NONE);
        request.skipMemoryCache(true);
        request.into(holder.iv_img);
        holder.iv_img.setBackground(holder.imgBackground);

        // Set on every bind because holders are recycled; a holder reused from the add cell would
        // otherwise keep its delete icon hidden.
        if (editing) {
            holder.iv_delete.setVisibility(View.VISIBLE);
        } else {
            holder.iv_delete.setVisibility(View.GONE);
        }

        holder.iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RepeatedlyClickUtils.isNotFastClick()) {
                    if (operationListener != null) {
                        // Passes the position captured when this cell was bound; for real cells it
                        // equals the file's index in the list.
                        operationListener.onItemClick(position);
                    }
                }
            }
        });
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RepeatedlyClickUtils.isNotFastClick()) {
                    if (operationListener != null) {
                        operationListener.delete(position);
                    }
                }
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_img, iv_delete;
        private final Drawable imgBackground;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
            iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);
            imgBackground = iv_img.getBackground();
        }
    }

    /**
     * Callbacks from the adapter to its host; the adapter itself never changes the list.
     */
    public interface ItemOperationListener {
        void onItemClick(int position);

        void delete(int position);

        void addMoreImage();
    }
}
