/*
 * Shows search suggestions from a Cursor: each row is inflated from item_project_search, and its
 * root view, used as a TextView, shows the cursor's "key" column. getItemData reads the same
 * column for a given position.
 */
package com.obdevo.chailv.applyFor.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.chailv.R;

public class ProjectSuggestionAdapter extends CursorAdapter {

    public ProjectSuggestionAdapter(Context context, Cursor cursor) {
        super(context, cursor, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The layout's root view must itself be a TextView, or this cast fails.
        TextView textView = (TextView) view;
        textView.setText(cursor.getString(cursor.getColumnIndex("key")));
    }

    public String getItemData(int position) {
        // CursorAdapter.getItem returns the cursor moved to that position, or null when there is
        // no valid cursor.
        Cursor cursor = (Cursor) getItem(position);
        if (cursor != null) {
            return cursor.getString(cursor.getColumnIndex("key"));
        }
        return null;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_project_search, parent, false);
    }
}
