/*
 * Shows rows from a BaseBaseAdapter in a ListView and reports each click as the adapter's item at
 * that position rather than as a View. Calls chain in order: adapter() sets the adapter,
 * onItemClick() sets the callback, and setList() then loads data and can mark one row as checked.
 * Clicks arrive at the view's own OnItemClickListener, which drops fast repeats and looks up the
 * item before forwarding it.
 */
package com.obdevo.chailv.booking.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obdevo.chailv.booking.adapter.BaseBaseAdapter;
import com.obdevo.chailv.utils.CommonUtil;

import java.util.List;

/**
 * 单选的GridView，使用方法仿照RecyclerView
 * <pre>
 *     SingleGridView<HotelStar> singleGrid = fragment.findViewById(xxxxx);
 *     singleGrid.adapter(new HotelStarAdapter())
 *                   .onItemClick(new SingleGridView.OnFilterItemClickListener<HotelStar>() {
 *                     @Override public void onItemClick(HotelStar data, int position) {
 *                       //处理逻辑
 *                   }});
 * </pre>
 */
public class SingleGridView<DATA> extends ListView implements ListView.OnItemClickListener{

	/**
	 * Receives the typed item from the adapter and its position.
	 */
	public interface OnFilterItemClickListener<DATA>{
		void onItemClick(DATA data, int position);
	}

	private BaseBaseAdapter<DATA> mAdapter;
	private OnFilterItemClickListener<DATA> mOnItemClickListener;

	public SingleGridView(Context context) {
		// Passes null attributes to the two-argument constructor, so init runs once on every
		// construction path.
		this(context, null);
	}

	public SingleGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SingleGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context){
		// A white selector on a white background keeps pressed rows from showing a distinct
		// highlight.
		setSelector(new ColorDrawable(Color.WHITE));
		setBackgroundColor(Color.WHITE);
		setSmoothScrollbarEnabled(false);
		// setPadding takes pixels, so this inset is 20px on every side and does not scale with
		// screen density.
		setPadding(20,20,20,20);
		setOnItemClickListener(this);
	}

	/**
	 * Stored both here and in the ListView, so onItemClick and setList read from the same adapter;
	 * returns this for chaining.
	 */
	public SingleGridView<DATA> adapter(BaseBaseAdapter<DATA> mAdapter){
		this.mAdapter = mAdapter;
		setAdapter(mAdapter);
		return this;
	}

	public SingleGridView<DATA> onItemClick(OnFilterItemClickListener<DATA> listener){
		mOnItemClickListener = listener;
		return this;
	}

	/**
	 * adapter() must be called first, since mAdapter is used directly. -1 means no row is checked;
	 * any other value goes to setItemChecked.
	 */
	public void setList(List<DATA> data, int selectPosiion){
		mAdapter.setList(data);
		if (selectPosiion!=-1){
			this.setItemChecked(selectPosiion, true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		//防止双击
		if(CommonUtil.isFastDoubleClick()) return;
			DATA data = mAdapter.getItem(position);
			if (mOnItemClickListener!=null){
				mOnItemClickListener.onItemClick(data, position);
			}
	}
}
