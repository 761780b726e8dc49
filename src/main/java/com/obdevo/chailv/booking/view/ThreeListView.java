/*
 * Shows three equal-width ListViews side by side that drill down from left to right. Tapping a
 * first-column row asks the first listener for the second column's rows. Tapping a second-column
 * row asks the second listener for the third column's rows, and tapping a third-column row reports
 * the whole chosen path. The chosen first and second rows are kept in firstPosition and
 * secondPosition so later callbacks can recover the parents. Attach adapters with the chained
 * setters before calling any setXxxList, because setList does nothing for a column that has no
 * adapter.
 */
package com.obdevo.chailv.booking.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obdevo.chailv.booking.adapter.BaseBaseAdapter;

import java.util.List;

/**
 * 三级联动的列表:点击第一列的项由回调给出第二列的数据,点击第二列的项给出第三列的数据
 */
public class ThreeListView<FIRST, SECOND, THIRD> extends LinearLayout {

    /**
     * Called on a first-column tap; whatever it returns, null included, goes to setSecondList with
     * no row checked.
     */
    public interface OnFirstListItemClickListener<FIRST, SECOND, THIRD> {
        /**
         * @return 第二列的数据
         */
        List<SECOND> onFistListItemClick(FIRST item, int position);
    }

    /**
     * Called on a second-column tap; first is the row from getFirstItem, and the result goes to
     * setThirdList with no row checked.
     */
    public interface OnSecondListItemClickListener<FIRST, SECOND, THIRD> {
        /**
         * @return 第三列的数据
         */
        List<THIRD> onSecondListItemClick(FIRST first, SECOND item, int position);
    }

    public interface OnThirdListItemClickListener<FIRST, SECOND, THIRD> {
        /**
         * second is null when secondPosition holds no valid row in the current second list.
         */
        void onThreelistItemClick(FIRST first, SECOND second, THIRD item);
    }

    private final ListView firstListView;
    private final ListView secondListView;
    private final ListView thirdListView;
    private BaseBaseAdapter<FIRST> firstAdapter;
    private BaseBaseAdapter<SECOND> secondAdapter;
    private BaseBaseAdapter<THIRD> thirdAdapter;
    private OnFirstListItemClickListener<FIRST, SECOND, THIRD> firstListener;
    private OnSecondListItemClickListener<FIRST, SECOND, THIRD> secondListener;
    private OnThirdListItemClickListener<FIRST, SECOND, THIRD> thirdListener;
    /**
     * -1 means nothing chosen; taps and setFirstList/setSecondList overwrite these. No third
     * position is stored, because nothing reads it.
     */
    private int firstPosition = -1;
    private int secondPosition = -1;

    public ThreeListView(Context context) {
        this(context, null);
    }

    public ThreeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Horizontal, so the three columns created below sit left to right in creation order.
        setOrientation(HORIZONTAL);
        firstListView = createListView(context);
        secondListView = createListView(context);
        thirdListView = createListView(context);

        firstListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Record the new row before asking the listener, then drop the old second choice.
                // setSecondList sets secondPosition to -1 again.
                firstPosition = position;
                secondPosition = -1;
                FIRST item = firstAdapter.getItem(position);
                // With no listener, the second column receives null.
                List<SECOND> seconds = firstListener == null ? null : firstListener.onFistListItemClick(item, position);
                setSecondList(seconds, -1);
                // A new first choice leaves the third column with no data from the old second row.
                setThirdList(null, -1);
            }
        });
        secondListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                secondPosition = position;
                SECOND item = secondAdapter.getItem(position);
                // getFirstItem falls back to row 0 when firstPosition is out of range. For
                // example, after setFirstList(list, -1) the listener gets the first row.
                List<THIRD> thirds = secondListener == null ? null : secondListener.onSecondListItemClick(getFirstItem(), item, position);
                setThirdList(thirds, -1);
            }
        });
        thirdListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (thirdListener != null) {
                    // The range check covers a second list that was replaced after the choice. For
                    // example, secondPosition 5 with a new three-row list gives null.
                    SECOND second = secondAdapter != null && secondPosition >= 0 && secondPosition < secondAdapter.getCount()
                            ? secondAdapter.getItem(secondPosition) : null;
                    thirdListener.onThreelistItemClick(getFirstItem(), second, thirdAdapter.getItem(position));
                }
            }
        });
    }

    /**
     * Width 0 with weight 1 gives each column a third of the width. Single-choice mode lets
     * setItemChecked highlight one row per column.
     */
    private ListView createListView(Context context) {
        ListView listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setDivider(null);
        addView(listView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return listView;
    }

    /**
     * 第一列选中的项;未点击时取第一项
     */
    private FIRST getFirstItem() {
        // Null when no adapter is attached or the first list is empty.
        if (firstAdapter == null || firstAdapter.getCount() == 0) {
            return null;
        }
        return firstAdapter.getItem(firstPosition >= 0 && firstPosition < firstAdapter.getCount() ? firstPosition : 0);
    }

    /**
     * Each setter stores the adapter and binds it to its column, then returns this for chaining.
     */
    public ThreeListView<FIRST, SECOND, THIRD> firstAdapter(BaseBaseAdapter<FIRST> adapter) {
        firstAdapter = adapter;
        firstListView.setAdapter(adapter);
        return this;
    }

    public ThreeListView<FIRST, SECOND, THIRD> secondAdapter(BaseBaseAdapter<SECOND> adapter) {
        secondAdapter = adapter;
        secondListView.setAdapter(adapter);
        return this;
    }

    public ThreeListView<FIRST, SECOND, THIRD> thirdAdapter(BaseBaseAdapter<THIRD> adapter) {
        thirdAdapter = adapter;
        thirdListView.setAdapter(adapter);
        return this;
    }

    public ThreeListView<FIRST, SECOND, THIRD> onFirstListItemClickListener(OnFirstListItemClickListener<FIRST, SECOND, THIRD> listener) {
        firstListener = listener;
        return this;
    }

    public ThreeListView<FIRST, SECOND, THIRD> onSecondListItemClickListener(OnSecondListItemClickListener<FIRST, SECOND, THIRD> listener) {
        secondListener = listener;
        return this;
    }

    public ThreeListView<FIRST, SECOND, THIRD> onThirdListItemClickListener(OnThirdListItemClickListener<FIRST, SECOND, THIRD> listener) {
        thirdListener = listener;
        return this;
    }

    /**
     * @param checkedPosition 选中的位置,-1为不选
     */
    public void setFirstList(List<FIRST> list, int checkedPosition) {
        // The position is stored even when no adapter is attached and the list is dropped.
        firstPosition = checkedPosition;
        setList(firstListView, firstAdapter, list, checkedPosition);
    }

    public void setSecondList(List<SECOND> list, int checkedPosition) {
        secondPosition = checkedPosition;
        setList(secondListView, secondAdapter, list, checkedPosition);
    }

    public void setThirdList(List<THIRD> list, int checkedPosition) {
        setList(thirdListView, thirdAdapter, list, checkedPosition);
    }

    /**
     * Does nothing without an adapter. clearChoices removes the old highlight before any new
     * check, and -1 leaves every row unchecked.
     */
    private static <T> void setList(ListView listView, BaseBaseAdapter<T> adapter, List<T> list, int checkedPosition) {
        if (adapter == null) {
            return;
        }
        adapter.setList(list);
        listView.clearChoices();
        if (checkedPosition != -1) {
            listView.setItemChecked(checkedPosition, true);
        }
    }

    /**
     * These getters expose the columns so callers can style or scroll them directly.
     */
    public ListView getFirstListView() {
        return firstListView;
    }

    public ListView getSecondListView() {
        return secondListView;
    }

    public ListView getThirdListView() {
        return thirdListView;
    }
}
