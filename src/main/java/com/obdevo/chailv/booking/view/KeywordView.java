/*
 * A FrameLayout compound view that inflates an icon, a title and a RecyclerView, then lays the
 * list out as a grid. It reads the icon, title, single-mode flag and column count from the
 * KeywordView styleable attributes, recycles them, and then applies them to the inflated children.
 */
package com.obdevo.chailv.booking.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.chailv.R;

import java.util.ArrayList;

public class KeywordView extends FrameLayout{
    private Context context;
    private ImageView iv_icon;
    private TextView tv_title;
    private RecyclerView recycler_view;

    private HotelKeywordAdapter keywordAdapter;
    private ArrayList<Object> data;

    private boolean modeSingle = true;
    private int spanCount = 4;

    public KeywordView(Context context) {
        this(context, null);
    }

    public KeywordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeywordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // styleable indices: 0 icon, 1 modeSingle, 2 spanCount, 3 title
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.KeywordView);
        // A missing attribute leaves modeSingle true and spanCount at its field default of 4.
        modeSingle = typedArray.getBoolean(1, true);
        spanCount = typedArray.getInt(2, spanCount);
        String title = typedArray.getString(3);
        // The icon drawable is applied to iv_icon once the layout is inflated.
        Drawable icon = typedArray.getDrawable(0);
        // Everything needed is read before recycle, because the TypedArray must not be used
        // afterwards.
        typedArray.recycle();

        View view = LayoutInflater.from(context).inflate(R.layout.view_hotel_key_word_select, this);
        iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        if (icon != null) {
            iv_icon.setImageDrawable(icon);
        }
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        // A missing or empty title attribute leaves the title text from the layout unchanged.
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }

        recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
        // The column count is fixed here. For example, a spanCount of 3 gives three keywords per
        // row, and a value below 1 makes GridLayoutManager throw IllegalArgumentException.
        recycler_view.setLayoutManager(new GridLayoutManager(context, spanCount));

    }

}
