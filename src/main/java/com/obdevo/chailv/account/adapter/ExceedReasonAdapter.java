/*
 * Lists exceed reasons by their content text through CommonRoundAdapter and keeps one selected
 * index, which is -1 while nothing is chosen.
 */
package com.obdevo.chailv.account.adapter;

import android.content.Context;

import com.obdevo.chailv.company.entity.ExceedReason;
import com.obdevo.chailv.view.adapter.CommonRoundAdapter;

import java.util.List;

public class ExceedReasonAdapter extends CommonRoundAdapter<ExceedReason> {

    private int selected = -1;

    public ExceedReasonAdapter(Context context, ExceedReason[] list) {
        super(context, list);
    }

    public ExceedReasonAdapter(Context context, List<ExceedReason> list) {
        super(context, list);
    }

    public int getSelected() {
        return selected;
    }

    @Override
    public String getStringItem(int position) {
        return getItem(position).getContent();
    }

    /**
     * Only stores the index and triggers no refresh, so callers must redraw the views themselves.
     */
    public void setSelected(int selected) {
        this.selected = selected;
    }
}
