/*
 * A two-column picker of subway lines and their stations, made of a parent and a child ListView
 * that are each driven by a PopViewAdapter. setCallBackAndData loads the lines and fills the
 * station column, either from the first line or from a default stored earlier by
 * setDefaultSelectByValue, so that default must be set before the data arrives. Clicking a line
 * refills the shared childrenItem list with that line's stations. Clicking a station reports its
 * name and its getBaiduLon and getBaiduLat values to the OnSelectListener.
 */
package com.obdevo.chailv.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.booking.adapter.PopViewAdapter;
import com.obdevo.chailv.booking.entity.SubwayBean;
import com.obdevo.chailv.booking.entity.SubwayStationsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级联动列表
 */
public class TwoLevelLinkageView extends LinearLayout {
    private OnSelectListener mOnSelectListener;
    private ListView parentListView;//地铁
    private ListView childListView;//地铁站
    private PopViewAdapter parentListViewAdapter;//地铁
    private PopViewAdapter childListViewAdapter;//地铁站
    /**
     * Default line name; when non-null, setCallBackAndData selects by name through
     * setDefaultSelect.
     */
    private String mDefaultParentText = null;
    private String mDefaultChildredText = null;
    /**
     * Key defaults, used by setDefaultSelectBykey only when mDefaultParentText is null.
     */
    private String mDefaultParentkey = null;
    private String mDefaultChildredkey = null;
    private int mParentPosition = 0;
    private String mSelectParentHotelCityId = "";

    public interface OnSelectListener {
        void getValue(String showText, String longitude, String latitude, String parentHotelCityID);
    }

    public TwoLevelLinkageView(Context context) {
        super(context);
        init(context);
    }

    public TwoLevelLinkageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * groups and children are replaced by the caller's lists in setCallBackAndData; childrenItem
     * is the list handed to the child adapter, cleared and refilled on each selection.
     */
    private List<SubwayBean> groups = new ArrayList<SubwayBean>();
    private List<SubwayStationsBean> childrenItem = new ArrayList<SubwayStationsBean>();
    /**
     * Indexed in step with groups: a line's position is used as an index into children, and a line
     * click is handled only if its index is below children.size().
     */
    private ArrayList<SubwayStationsBean> children = new ArrayList<>();

    /**
     * Selects the line whose name equals mDefaultParentText. If no name matches, parentPosition
     * ends at groups.size(). Then children.get gets an index past the end whenever children is
     * no longer than that.
     */
    private void setDefaultSelect() {
        Log.i("TwoLevelLinkageView", "setDefaultSelect: ");
        int parentPosition = 0;
        // With an empty children list nothing is selected, even when groups has lines.
        if (children.size() <= 0) {
            return;
        }

        parentListViewAdapter.setSelectorText(mDefaultParentText);
        for (SubwayBean bean : groups) {
            if (bean.getLineName().equals(mDefaultParentText)) {
                break;
            }
            parentPosition++;
        }

        childrenItem.clear();
        // The children entry at the line's position goes first, ahead of that line's own stations;
        // for a match at position 1 with stations A and B the list becomes [children[1], A, B].
        childrenItem.add(children.get(parentPosition));

        // Adds the stations only when a line really matched; with no match and a long enough
        // children list, the column shows just the one children entry.
        if(parentPosition < groups.size() && groups.get(parentPosition).getLineName().equals(mDefaultParentText)){
            for (SubwayStationsBean item : groups.get(parentPosition).getSubwayStations()) {
                childrenItem.add(item);
            }
        }
        Log.i("TwoLevelLinkageView", "setDefaultSelect: " + childrenItem.size());
        childListViewAdapter.setSelectorText(mDefaultChildredText);
        childListViewAdapter.setList(childrenItem);
    }

    /**
     * Marks the line whose name equals mDefaultParentkey, then shows only the children entry at
     * that position, without the line's stations. The station highlight is set only when that
     * single entry's name equals mDefaultChildredkey.
     */
    private void setDefaultSelectBykey() {
        Log.i("TwoLevelLinkageView", "setDefaultSelectBykey: ");
        int parentPosition = 0;
        if (children.size() <= 0) {
            return;
        }

        for (SubwayBean item : groups) {
            if (item.getLineName().equals(mDefaultParentkey)) {
                parentListViewAdapter.setSelectorText(item.getLineName());
                break;
            }
            parentPosition++;
        }

        childrenItem.clear();
        childrenItem.add(children.get(parentPosition));
        for (SubwayStationsBean item : childrenItem) {
            if(item.getStationName().equals(mDefaultChildredkey)){
                childListViewAdapter.setSelectorText(item.getStationName());
                break;
            }
        }

        Log.i("TwoLevelLinkageView", "setDefaultSelectBykey: "+childrenItem.size());
        childListViewAdapter.setList(childrenItem);
    }

    /**
     * Builds both adapters that every other method uses; both constructors call it before any
     * setter can run.
     */
    public void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.secondary_view_layout, this, true);
        parentListView = (ListView) findViewById(R.id.parent_listView);
        childListView = (ListView) findViewById(R.id.child_listView);

        //父项目配置
        parentListViewAdapter = new PopViewAdapter(context);
        parentListViewAdapter.setTextSize(15.0f);

        parentListViewAdapter.setSelectorResId(R.drawable.tab_parent_item_selected, R.drawable.tab_popview_item_selector);


        parentListView.setAdapter(parentListViewAdapter);
        parentListViewAdapter.setOnItemClickListener(new PopViewAdapter.OnItemClickListener() {
            @Override
            //分类点击
            public void onItemClick(PopViewAdapter listDropDownAdapter, int entryIndex) {
                // Clicks on lines at or past the end of children are ignored.
                if (entryIndex < children.size()) {
                    mParentPosition = entryIndex;
                    // Only the clicked line's stations fill the list; unlike setDefaultSelect, no
                    // children entry is put in front.
                    SubwayBean subwayBean = (SubwayBean) listDropDownAdapter.getItem(entryIndex);

                    childrenItem.clear();
                    for (SubwayStationsBean item : subwayBean.getSubwayStations()) {
                        childrenItem.add(item);
                    }
                    Log.i("TwoLevelLinkageView", "onItemClick:childrenItem.size()  " + childrenItem.size());
                    childListViewAdapter.setList(childrenItem);
                }
            }
        });

        //子项目配置
        childListViewAdapter = new PopViewAdapter(context);
        childListViewAdapter.setTextSize(14.0f);

        childListViewAdapter.setSelectorResId(R.color.hotel_detail_room_type_txt, R.drawable.tab_popview_chilred_item_selector);

        childListView.setAdapter(childListViewAdapter);
        childListViewAdapter.setOnItemClickListener(new PopViewAdapter.OnItemClickListener() {
            @Override
            //站点点击
            public void onItemClick(PopViewAdapter listDropDownAdapter, int entryIndex) {
                SubwayStationsBean subwayStationsBean = (SubwayStationsBean) listDropDownAdapter.getItem(entryIndex);
                if (mOnSelectListener != null) {
                    // Coordinates are passed as strings, and the city id argument is null from
                    // this view.
                    mOnSelectListener.getValue(subwayStationsBean.getStationName(),String.valueOf(subwayStationsBean.getBaiduLon()) , String.valueOf(subwayStationsBean.getBaiduLat()), null);
                }
            }
        });
    }

    /**
     * When no default is set, the first line is selected; nothing is selected when groups is
     * empty. childrenItem is cleared first, so a second call does not repeat the stations.
     */
    public void setCallBackAndData(List<SubwayBean> groupsData, ArrayList<SubwayStationsBean> childrenData, OnSelectListener onSelectListener) {
        Log.i("TwoLevelLinkageView", "setCallBackAndData: ");
        this.groups = groupsData;
        this.children = childrenData;
        parentListViewAdapter.setList(groups);
        mOnSelectListener = onSelectListener;
        // Neither a name nor a key default was set.
        if (mDefaultParentText == null && mDefaultParentkey == null) {


            if (groups.size() <= 0) {
                return;
            }

            // 默认选中第一行
            childrenItem.clear();
            for (SubwayStationsBean item : groups.get(0).getSubwayStations()) {
                childrenItem.add(item);
            }
            parentListViewAdapter.setSelectorText(groups.get(0).getLineName());

            childListViewAdapter.setList(childrenItem);
            return;
        }

        // When both a name and a key are set, the name wins.
        if (mDefaultParentText != null) {//用name
            setDefaultSelect();
        } else {
            setDefaultSelectBykey();
        }
    }


    /**
     * the text default selected if the textContent matches any tab When
     * constructing
     *
     * @param name  default parent text
     * @param value default child text
     */
    public void setDefaultSelectByValue(String name, String value) {
        mDefaultParentText = name;
        mDefaultChildredText = value;
    }


}
