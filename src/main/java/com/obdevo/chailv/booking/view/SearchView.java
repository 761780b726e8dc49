/*
 * Inflates a hotel search bar holding a keyword field, a clear icon, a back icon, a city label and
 * check-in/check-out dates, and passes user actions to two listener interfaces. Each text edit
 * goes through EditChangedListener, which calls onDisplay or onSearch and shows or hides the clear
 * icon. Clicks go through onClick, throttled by RepeatedlyClickUtils, to OnItemClickSearchView.
 * The back icon and the keyboard search action both close the Activity given to setActivity, so
 * setActivity should be called before the bar is used.
 */
package com.obdevo.chailv.booking.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;

/**
 * 搜索框
 */
public class SearchView extends LinearLayout implements View.OnClickListener {

	/**
	 * Assigned only through setActivity; the back icon and the keyboard search action finish it.
	 */
	private Activity activity;
	private Context mContext;
	private ImageView cancel, back;
	private EditText searchEdit;
	private boolean isVisibility;//mune是否显示
	private boolean isFocusableEdit;//edit是否获取焦点
	/**
	 * Text last seen by the watcher; it is written both before and after each change, so between
	 * edits it holds the latest text.
	 */
	private String word;//输入的单词
	private TextView date_in, date_out, city_name;
	private LinearLayout ll_data;
	private onSearchViewListener mSearchListener; //搜索监听
	private OnItemClickSearchView onItemClickSearchView; //点击搜索周边View的监听

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Passing this as root attaches the layout's children directly to this LinearLayout, which
		// lets initViews find them with findViewById.
		LayoutInflater.from(mContext).inflate(
				R.layout.hotel_search_bar, this);
		initViews();
	}

	/**
	 * 隐藏键盘
	 */
	public static void hideSoftKeyboard(Context context, EditText inputText) {
		InputMethodManager imm = (InputMethodManager)
										 context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		cancel = (ImageView) findViewById(R.id.keyword_cancel_im);
		searchEdit = (EditText) findViewById(R.id.et_search_text);
		date_in = (TextView) findViewById(R.id.tv_date_in);
		date_out = (TextView) findViewById(R.id.tv_date_out);
		city_name = (TextView) findViewById(R.id.tv_city_name);
		back = (ImageView) findViewById(R.id.back_title_icon);

		ll_data = (LinearLayout) findViewById(R.id.ll_data);

		// The search key this shows on the soft keyboard reports its action to EditActionListener.
		searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);//绑定搜索按钮
		// The plain text class without the multi-line flag keeps the field to a single line.
		searchEdit.setInputType(InputType.TYPE_CLASS_TEXT);

		// All four click sources share onClick, which dispatches on the view id.
		ll_data.setOnClickListener(this);
		cancel.setOnClickListener(this);
		back.setOnClickListener(this);
		searchEdit.setOnClickListener(this);

		searchEdit.addTextChangedListener(new EditChangedListener());//字符变化监听
		searchEdit.setOnEditorActionListener(new EditActionListener());//搜索按钮监听
	}

	public Activity getActivity() {
		return activity;
	}

	/**
	 * 获取搜索文本
	 */
	public String getDataText() {
		// Returns an empty string when nothing has been typed.
		return searchEdit.getText().toString();
	}

	/**
	 * 是否显示mune按钮
	 */
	public boolean isVisibility() {
		return isVisibility;
	}

	@Override
	public void onClick(View v) {
		// A click that comes too soon after the previous one is dropped, so no branch runs, not
		// even clearing the text.
		if (RepeatedlyClickUtils.isNotFastClick()) {
			switch (v.getId()) {
				case R.id.ll_data:
					if (onItemClickSearchView != null) {
						onItemClickSearchView.OnDataViewClick();
					}

					break;
				case R.id.back_title_icon: //返回
					if (onItemClickSearchView != null) {
						onItemClickSearchView.OnBackClick();
					}
					// The listener is told first, then the Activity from setActivity is finished.
					getActivity().finish();
					break;
				case R.id.keyword_cancel_im: //清空编辑
					// Clearing fires afterTextChanged with empty text, which restores the hint,
					// calls onDisplay and hides the clear icon.
					searchEdit.getText().clear();
					break;
				case R.id.et_search_text: //编辑输入框
					searchEdit.setFocusable(true);
					if (onItemClickSearchView != null) {
						onItemClickSearchView.OnEditTextViewClick();
					}
					break;
			}
		}
	}

	public void setActivity(Activity a) {
		activity = a;
	}

	/**
	 * 设置城市文本
	 */
	public void setCityText(String text) {
		if (text != null) {
			city_name.setText(text);
		}
	}

	/**
	 * 设置搜索文本
	 */
	public void setDataText(String text, boolean isSearch) {
		// Null or empty text keeps the current content; otherwise the cursor is moved to the end
		// of the new text.
		if (!TextUtils.isEmpty(text)) {
			searchEdit.setText(text);
			searchEdit.setSelection(text.length());
		}
		// setText above has already fired the watcher, which set the clear icon from the text
		// length; this block runs afterwards, so its choice is the one that stays.
		if (isSearch) {//搜索状态时
			searchEdit.setTextColor(Color.BLACK);//文字黑色
			cancel.setVisibility(View.VISIBLE);//显示清空按钮
		} else {
			searchEdit.setTextColor(Color.WHITE);
			cancel.setVisibility(GONE);
		}
	}


	/**
	 * 设置日期
	 */
	public void setDateText(String in, String out) {
		if (in != null || out != null) {
			date_in.setText(in);
			date_out.setText(out);
		}
	}

	/**
	 * 设置edit是否获取焦点
	 */
	public void setFocusableEdit(boolean b) {
		isFocusableEdit = b;
	}

	/**
	 * 点击搜索周边View的监听
	 */
	public void setOnItemClickSearchView(OnItemClickSearchView onItemClickSearchView) {
		this.onItemClickSearchView = onItemClickSearchView;
	}

	/**
	 * 设置搜索监听
	 */
	public void setSearchViewListener(onSearchViewListener listener) {
		mSearchListener = listener;
	}

	/**
	 * 设置visibility
	 */
	public void setVisibility(boolean visibility) {
		// true shows the city label, both divider lines and the date area. false hides only the
		// city divider and the date area and leaves the other two as they are.
		if (visibility) {//显示mune按钮
			findViewById(R.id.tv_city_name).setVisibility(VISIBLE);
			findViewById(R.id.ll_city_line).setVisibility(VISIBLE);
			findViewById(R.id.ll_live_line).setVisibility(VISIBLE);
			findViewById(R.id.ll_data).setVisibility(VISIBLE);
			hideSoftKeyboard(mContext, searchEdit);

			searchEdit.setCursorVisible(false);//hide cursor
			// With touch-mode focus off, a tap does not take focus first, so the first tap reaches
			// onClick.
			searchEdit.setFocusableInTouchMode(false);
			searchEdit.requestFocus();
		} else {//隐藏mune按钮
			findViewById(R.id.ll_city_line).setVisibility(GONE);
			findViewById(R.id.ll_data).setVisibility(GONE);
		}
	}

	private class EditActionListener implements TextView.OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// actionId is compared with the EditorInfo search action. Enter is
			// matched through the key event, which is null for soft keyboard actions.
			if (actionId == EditorInfo.IME_ACTION_SEARCH
					|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				// The event counts as handled even when no Activity was set and nothing is closed.
				if (getActivity() != null) {
					getActivity().finish();//关闭页面
				}
				return true;
			}
			// Other actions and keys fall through to the field's default handling.
			return false;
		}
	}

	/**
	 * 搜索布局字符变化监听
	 *
	 */
	private class EditChangedListener implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {//字符串改变之后
			// The branch follows the length of the text after this edit. onDisplay gets that text
			// when it is empty, and onSearch gets it otherwise.
			word = s.toString();
			// Example: typing "a" into an empty field calls onSearch("a") and shows the clear
			// icon; deleting it calls onDisplay("") and hides the icon again.
			if (word.length() == 0) {//字符串长度为0时
				// The hint is reset every time the text becomes empty.
				searchEdit.setHint(" 关键字/酒店/位置");//设置hint
				if (mSearchListener != null) {
					mSearchListener.onDisplay(word);//供调用方输入显示时使用
				}
				cancel.setVisibility(View.GONE);//设置隐藏清空按钮
			} else if (word != null) {//不为空的时候
				if (mSearchListener != null) {
					mSearchListener.onSearch(word);//字符串变化
				}
				cancel.setVisibility(View.VISIBLE);//设置显示清空按钮
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {//字符串改变之前
			// Overwritten again in afterTextChanged, so this pre-change value is only visible
			// during the edit.
			word = s.toString();//字符串转换为String
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}
	}

	/**
	 * 搜索布局、其他搜索布局联动监听
	 *
	 */
	public interface onSearchViewListener {
		/**
		 * 搜索框返回监听事件
		 */
		public boolean OnBack();

		/**
		 * 搜索框内容改变时的监听，此方法用来更新其他页面内容
		 */
		public boolean onSearch(String word);

		/**
		 * 搜索框内容改变时的监听（字符串为0是时）  供关键字搜索布局内容显示
		 */
		public boolean onDisplay(String word);
	}

	/**
	 * 点击搜索周边View的监听
	 */
	public interface OnItemClickSearchView {
		/**
		 * 搜索框点击
		 */
		public void OnDataViewClick();

		/**
		 * 返回
		 */
		public void OnBackClick();

		/**
		 * 输入框
		 */
		public void OnEditTextViewClick();
	}

}
