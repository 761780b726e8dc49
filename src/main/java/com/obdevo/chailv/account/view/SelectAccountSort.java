/*
 * Shows a full-screen expense entry screen where the user picks an expense category and types an
 * amount on a built-in keypad that supports addition and subtraction. The amount can be prefilled
 * from an `Account` passed as "sms_import" or from a JSON string passed as "common_data". A
 * category tap stores a numeric code in `selectPosition` and flies a copy of that category's icon
 * onto the amount display through a transparent overlay added to the window's decor view. Confirm
 * first evaluates the typed expression through the equals button, then starts a different activity
 * per category code, passing the trimmed amount text.
 */
package com.obdevo.chailv.account.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.allowance.AddAllowance;
import com.obdevo.chailv.account.car.Car;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.hotel.Hotel;
import com.obdevo.chailv.account.other.Other;
import com.obdevo.chailv.account.traffic.Traffic;
import com.obdevo.chailv.account.view.keyboard.MathUtils;
import com.obdevo.chailv.account.view.keyboard.Utils;
import com.obdevo.chailv.utils.CheckUtil;
import com.obdevo.chailv.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectAccountSort extends Activity implements View.OnClickListener {

	/**
	 * 当前选中的消费类型，未选择时为-1
	 */
	private int selectPosition = -1;
	/**
	 * Amount display; every keypad action and the prefills write here, and confirm reads the
	 * amount back from its text.
	 */
	private TextView textView1;
	/**
	 * Kept as fields so other handlers can trigger them with `performClick()`: delete undoes a
	 * rejected keystroke, and equals runs before confirm.
	 */
	private Button num_clean, num_equal;
	/**
	 * `sb1` holds the whole expression shown to the user; `sb` holds only the operand typed since
	 * the last '+' or '-', and is what gets validated digit by digit.
	 */
	private StringBuffer sb, sb1;
	/**
	 * 动画标志,动画是否执行，动画个数
	 */
	private int number = 0;
	/**
	 * True while overlay views may remain from finished animations; `doAnim` checks it to clear
	 * the overlay before starting a new flight.
	 */
	private boolean isClean = false;
	/**
	 * 动画源布局，动画管理器
	 */
	private FrameLayout animation_viewGroup;
	/**
	 * Shake played on the category row when confirm is pressed with no category chosen.
	 */
	private Animation animShake;

	private Activity context;

	/**
	 * Parsed "common_data" payload, kept so confirm can forward it unchanged as a string extra.
	 */
	private JSONObject jsonObject;
	private LinearLayout ll_sort;
	private TextView tv_train, tv_plan, tv_bus, tv_citybus, tv_car, tv_ship, tv_food, tv_hotel, tv_else, tv_allowance;
	private View mMenuView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;

		mMenuView = LayoutInflater.from(this).inflate(R.layout.account_main_layout, null);

		setContentView(mMenuView);
		// Forces the window to fill the screen rather than wrap the inflated layout.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// `initView` needs `context` set and `mMenuView` inflated, so it must run after the two
		// assignments above.
		initView(mMenuView);
		sb = new StringBuffer();
		sb1 = new StringBuffer();

		animShake = AnimationUtils.loadAnimation(this, R.anim.shake);

        /**
         * 获取短信导入的账目金额
         */
		Account accountsSMS = (Account) getIntent().getSerializableExtra("sms_import");
		if(accountsSMS != null){
			// The amount is passed through `CheckUtil.returnNum` and given a trailing space, the
			// same format every keypad update uses.
			textView1.setText(String.format("%s ", CheckUtil.returnNum(String.valueOf(accountsSMS.getAccountsSumMoney()))));
		}

		//获取拍照发票获取到的内容
		String invoice = getIntent().getStringExtra("common_data");
		// An invoice amount, when present, is set after the SMS amount and so replaces it on
		// screen.
		if(!TextUtils.isEmpty(invoice)){
			try {
				jsonObject = new JSONObject(invoice);
				String money = jsonObject.getString("FPJE");
				// If parsing succeeds but the "FPJE" key is missing, the exception is only logged
				// and the display keeps its prior text, while `jsonObject` stays assigned and is
				// still forwarded on confirm.
				textView1.setText(String.format("%s ", CheckUtil.returnNum(money)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			/** 动画源控件 */
			case R.id.tv_account_food:
				// Each category case follows the same pattern: store the category code, record an
				// analytics event, read the tapped view's window position and its top compound
				// drawable (index 1), then animate that drawable toward the amount display.
				selectPosition = 15;
				MobclickAgent.onEvent(context, "account_food");

				final int[] start_location_food = new int[2];  // 一个整型数组，用来存储按钮在窗口中的X、Y坐标
				tv_food.getLocationInWindow(start_location_food);  // 获取按钮在窗口中的坐标
				final Drawable drawable_food = tv_food.getCompoundDrawables()[1]; // 图片取自引起动画的源控件
				doAnim(drawable_food, start_location_food);
				break;
			case R.id.tv_account_hotel:
				selectPosition = 16;
				MobclickAgent.onEvent(context, "account_hotel");

				final int[] start_location_hotel = new int[2];  // 一个整型数组，用来存储按钮在窗口中的X、Y坐标
				tv_hotel.getLocationInWindow(start_location_hotel);  // 获取按钮在窗口中的坐标
				final Drawable drawable_hotel = tv_hotel.getCompoundDrawables()[1]; // 图片取自引起动画的源控件
				doAnim(drawable_hotel, start_location_hotel);
				break;
			case R.id.tv_account_plan:
				selectPosition = 10;
				MobclickAgent.onEvent(context, "account_plan");

				final int[] start_location_plan = new int[2];  // 一个整型数组，用来存储按钮在窗口中的X、Y坐标
				tv_plan.getLocationInWindow(start_location_plan);  // 获取按钮在窗口中的坐标
				final Drawable drawable_plan = tv_plan.getCompoundDrawables()[1]; // 图片取自引起动画的源控件
				doAnim(drawable_plan, start_location_plan);
				break;
			case R.id.tv_account_train:
				MobclickAgent.onEvent(context, "account_train");
				selectPosition = 11;
				final int[] start_location = new int[2];  // 一个整型数组，用来存储按钮在窗口中的X、Y坐标
				tv_train.getLocationInWindow(start_location);  // 获取按钮在窗口中的坐标
				final Drawable drawable = tv_train.getCompoundDrawables()[1]; // 图片取自引起动画的源控件
				doAnim(drawable, start_location);
				break;
			case R.id.tv_account_citybus:
				selectPosition = 13;
				MobclickAgent.onEvent(context, "account_citybus");

				final int[] start_location_citybus = new int[2];  // 一个整型数组，用来存储按钮在窗口中的X、Y坐标
				tv_citybus.getLocationInWindow(start_location_citybus);  // 获取按钮在窗口中的坐标
				final Drawable drawable_citybus = tv_citybus.getCompoundDrawables()[1]; // 图片取自引起动画的源控件
				doAnim(drawable_citybus, start_location_citybus);

				break;
			case R.id.tv_account_bus:
				selectPosition = 14;
				MobclickAgent.onEvent(context, "account_bus");
				final int[] start_location_bus = new int[2];  // 一个整型数组，用来存储按钮在窗口中的X、Y坐标
				tv_bus.getLocationInWindow(start_location_bus);  // 获取按钮在窗口中的坐标
				final Drawable drawable_bus = tv_bus.getCompoundDrawables()[1]; // 图片取自引起动画的源控件
				doAnim(drawable_bus, start_location_bus);
				break;
			case R.id.tv_account_car:
				selectPosition = 12;
				MobclickAgent.onEvent(context, "account_car");
				final int[] start_location_car = new int[2];  // 一个整型数组，用来存储按钮在窗口中的X、Y坐标
				tv_car.getLocationInWindow(start_location_car);  // 获取按钮在窗口中的坐标
				final Drawable drawable_car = tv_car.getCompoundDrawables()[1]; // 图片取自引起动画的源控件
				doAnim(drawable_car, start_location_car);
				break;
			case R.id.tv_account_ship:
				selectPosition = 9;
				MobclickAgent.onEvent(context, "account_ship");

				final int[] start_location_ship = new int[2];  // 一个整型数组，用来存储按钮在窗口中的X、Y坐标
				tv_ship.getLocationInWindow(start_location_ship);  // 获取按钮在窗口中的坐标
				final Drawable drawable_ship = tv_ship.getCompoundDrawables()[1]; // 图片取自引起动画的源控件
				doAnim(drawable_ship, start_location_ship);

				break;
			case R.id.tv_account_else:
				selectPosition = 17;
				MobclickAgent.onEvent(context, "account_other");

				final int[] start_location_else = new int[2];  // 一个整型数组，用来存储按钮在窗口中的X、Y坐标
				tv_else.getLocationInWindow(start_location_else);  // 获取按钮在窗口中的坐标
				final Drawable drawable_else = tv_else.getCompoundDrawables()[1]; // 图片取自引起动画的源控件
				doAnim(drawable_else, start_location_else);
				break;
			case R.id.tv_account_allowance:
				// Unlike the other categories, allowance sends no analytics event.
				selectPosition = 18;

				final int[] start_location_allowance = new int[2];  // 一个整型数组，用来存储按钮在窗口中的X、Y坐标
				tv_allowance.getLocationInWindow(start_location_allowance);  // 获取按钮在窗口中的坐标
				final Drawable drawable_allowance = tv_allowance.getCompoundDrawables()[1]; // 图片取自引起动画的源控件
				doAnim(drawable_allowance, start_location_allowance);

				break;
			/** 键盘 */
			case R.id.btn_account_num1:
				// Digit and dot cases append to both buffers; if `Utils.isDouble` rejects the
				// current operand, the delete handler is clicked to remove the character just
				// added before the display refreshes.
				sb.append("" + 1);
				sb1.append("" + 1);
				if (!Utils.isDouble(sb)) {
					num_clean.performClick();
				}
				textView1.setText(String.format("%s ", sb1.toString()));

				break;
			case R.id.btn_account_num2:
				sb.append("" + 2);
				sb1.append("" + 2);
				if (!Utils.isDouble(sb)) {
					num_clean.performClick();
				}
				textView1.setText(String.format("%s ", sb1.toString()));

				break;
			case R.id.btn_account_num3:
				sb.append("" + 3);
				sb1.append("" + 3);
				if (!Utils.isDouble(sb)) {
					num_clean.performClick();
				}
				textView1.setText(String.format("%s ", sb1.toString()));

				break;
			case R.id.btn_account_numdel:
				// Drops the last character of each buffer, then rebuilds `sb` from `sb1`. For
				// example, "12+34" becomes "12+3" and `sb` becomes "3", the text after the last
				// '+' or '-' (or all of `sb1` when neither sign is present). An empty buffer is
				// left unchanged.
				if (sb.length() == 1) {
					sb.delete(0, 1);
				}
				if (sb.length() - 1 > 0) {
					sb.delete(sb.length() - 1, sb.length());
				}
				if (sb1.length() == 1) {
					sb1.delete(0, 1);
				}
				if (sb1.length() - 1 > 0) {
					sb1.delete(sb1.length() - 1, sb1.length());
				}
				sb.setLength(0);
				sb.append(sb1.substring(Math.max(sb1.lastIndexOf("+"), sb1.lastIndexOf("-")) + 1));
				textView1.setText(String.format("%s ", sb1.toString()));

				break;
			case R.id.btn_account_num4:
				sb.append("" + 4);
				sb1.append("" + 4);
				if (!Utils.isDouble(sb)) {
					num_clean.performClick();
				}
				textView1.setText(String.format("%s ", sb1.toString()));

				break;
			case R.id.btn_account_num5:
				sb.append("" + 5);
				sb1.append("" + 5);
				if (!Utils.isDouble(sb)) {
					num_clean.performClick();
				}
				textView1.setText(String.format("%s ", sb1.toString()));

				break;
			case R.id.btn_account_num6:
				sb.append("" + 6);
				sb1.append("" + 6);
				if (!Utils.isDouble(sb)) {
					num_clean.performClick();
				}
				textView1.setText(String.format("%s ", sb1.toString()));

				break;
			case R.id.btn_account_numminus:
				// An operator is added only when `Utils.isNumEnd` accepts either buffer; `sb` is
				// then reset so the next operand is validated on its own.
				if (Utils.isNumEnd(sb) || Utils.isNumEnd(sb1)) {
					sb1.append("-");
					sb.setLength(0);
					textView1.setText(String.format("%s ", sb1.toString()));
				}

				break;
			case R.id.btn_account_num7:
				sb.append("" + 7);
				sb1.append("" + 7);
				if (!Utils.isDouble(sb)) {
					num_clean.performClick();
				}
				textView1.setText(String.format("%s ", sb1.toString()));

				break;
			case R.id.btn_account_num8:
				sb.append("" + 8);
				sb1.append("" + 8);
				if (!Utils.isDouble(sb)) {
					num_clean.performClick();
				}
				textView1.setText(String.format("%s ", sb1.toString()));

				break;
			case R.id.btn_account_num9:
				sb.append("" + 9);
				sb1.append("" + 9);
				if (!Utils.isDouble(sb)) {
					num_clean.performClick();
				}
				textView1.setText(String.format("%s ", sb1.toString()));

				break;
			case R.id.btn_account_num0:
				sb.append("" + 0);
				sb1.append("" + 0);
				if (!Utils.isDouble(sb)) {
					num_clean.performClick();
				}
				textView1.setText(String.format("%s ", sb1.toString()));

				break;
			case R.id.btn_account_numdot:
				sb.append(".");
				sb1.append(".");
				if (!Utils.isDouble(sb)) {
					num_clean.performClick();
				}
				textView1.setText(String.format("%s ", sb1.toString()));

				break;
			case R.id.btn_account_numequal:
				// Each branch appends a suffix to `sb1` before the expression is evaluated by
				// `MathUtils.arithmetic` and formatted by `CheckUtil.returnNum`. When no branch
				// matches, the display keeps its current text.
				if (Utils.isNumEnd(sb1)) {
					sb1.append("+0");
					textView1.setText(String.format("%s ", CheckUtil.returnNum(MathUtils.arithmetic(sb1.toString()))));
				} else if (sb1.length() > 0 && !Utils.isDotEnd(sb1)) {
					sb1.append("0");
					textView1.setText(String.format("%s ", CheckUtil.returnNum(MathUtils.arithmetic(sb1.toString()))));
				} else if (sb1.length() > 0 && Utils.isDotEnd(sb)) {
					sb1.append("0+0");
					textView1.setText(String.format("%s ", CheckUtil.returnNum(MathUtils.arithmetic(sb1.toString()))));
				}
				// Both buffers are emptied after every equals press, so further typing starts a
				// new expression rather than extending the result.
				sb.setLength(0); // 用于存放计算中的临时值
				sb1.setLength(0);
				break;
			case R.id.btn_account_numadd:
				if (Utils.isNumEnd(sb) || Utils.isNumEnd(sb1)) {
					sb1.append("+");
					sb.setLength(0); // 用于存放计算中的临时值
					textView1.setText(String.format("%s ", sb1.toString()));

				}
				break;

			//取消
			case R.id.btn_account_cancle:
				finish();
				break;


			case R.id.btn_account_confirm:
				// Evaluates any pending expression first, so `money_tag` below carries the
				// computed result rather than the raw expression.
				num_equal.performClick();
				// `Other` is only the initial target; each category case resets the class with
				// `setClass`, and the default case never starts the intent.
				Intent intentConfirm = new Intent(context, Other.class);
				if(jsonObject != null){
					intentConfirm.putExtra("common_data", jsonObject.toString());
				}
				// With `selectPosition` still -1 (no category chosen) the default case warns and
				// shakes the category row. Every matched case starts its screen and finishes this
				// one.
				switch (selectPosition) {
					default:
						ToastUtils.showToast(context, R.string.account_warn, Gravity.CENTER);
						ll_sort.startAnimation(animShake);
						break;

					// 交通
					case 9:
					case 10:
					case 11:
					case 13:
					case 14:
						// Codes 9, 10, 11, 13 and 14 share this target and pass their code as
						// "sms_tag"; the car (12) and allowance (18) cases pass only "money_tag".
						intentConfirm.setClass(context, Traffic.class);
						intentConfirm.putExtra("sms_tag", selectPosition);
						// `trim()` removes the trailing space that every `setText` call adds
						// through "%s ".
						intentConfirm.putExtra("money_tag", textView1.getText().toString().trim());
						context.startActivity(intentConfirm);
						this.finish();
						break;

					// 汽车
					case 12:
						intentConfirm.setClass(context, Car.class);
						intentConfirm.putExtra("money_tag", textView1.getText().toString().trim());
						context.startActivity(intentConfirm);
						this.finish();
						break;

					// 酒店
					case 16:
						intentConfirm.setClass(context, Hotel.class);
						intentConfirm.putExtra("sms_tag", selectPosition);
						intentConfirm.putExtra("money_tag", textView1.getText().toString().trim());
						context.startActivity(intentConfirm);
						this.finish();
						break;

					// 补助18
					case 18:
						intentConfirm.setClass(context, AddAllowance.class);
						intentConfirm.putExtra("money_tag", textView1.getText().toString().trim());
						context.startActivity(intentConfirm);
						this.finish();
						break;
					// 餐饮15，其他17
					case 15:
					case 17:
						intentConfirm.setClass(context, Other.class);
						intentConfirm.putExtra("sms_tag", selectPosition);
						intentConfirm.putExtra("money_tag", textView1.getText().toString().trim());
						context.startActivity(intentConfirm);
						this.finish();
						break;
				}
				break;
		}
	}

	/**
	 * 加载数字键盘和消费按钮
	 *
	 * @param view
	 */
	private void initView(View view) {
		textView1 = (TextView) view.findViewById(R.id.tv_account_money);
		// The amount display uses a custom font loaded from the app's assets.
		textView1.setTypeface(Typeface.createFromAsset(context.getAssets(), "yejing.TTF"));
		Button num0 = (Button) view.findViewById(R.id.btn_account_num0);
		Button num1 = (Button) view.findViewById(R.id.btn_account_num1);
		Button num2 = (Button) view.findViewById(R.id.btn_account_num2);
		Button num3 = (Button) view.findViewById(R.id.btn_account_num3);
		Button num4 = (Button) view.findViewById(R.id.btn_account_num4);
		Button num5 = (Button) view.findViewById(R.id.btn_account_num5);
		Button num6 = (Button) view.findViewById(R.id.btn_account_num6);
		Button num7 = (Button) view.findViewById(R.id.btn_account_num7);
		Button num8 = (Button) view.findViewById(R.id.btn_account_num8);
		Button num9 = (Button) view.findViewById(R.id.btn_account_num9);
		Button num_point = (Button) view.findViewById(R.id.btn_account_numdot);
		num_clean = (Button) view.findViewById(R.id.btn_account_numdel);
		num_equal = (Button) view.findViewById(R.id.btn_account_numequal);
		Button num_minus = (Button) view.findViewById(R.id.btn_account_numminus);
		Button num_add = (Button) view.findViewById(R.id.btn_account_numadd);

		tv_train = (TextView) mMenuView.findViewById(R.id.tv_account_train);
		tv_plan = (TextView) mMenuView.findViewById(R.id.tv_account_plan);
		tv_bus = (TextView) mMenuView.findViewById(R.id.tv_account_bus);
		tv_citybus = (TextView) mMenuView.findViewById(R.id.tv_account_citybus);
		tv_car = (TextView) mMenuView.findViewById(R.id.tv_account_car);
		tv_ship = (TextView) mMenuView.findViewById(R.id.tv_account_ship);
		tv_food = (TextView) mMenuView.findViewById(R.id.tv_account_food);
		tv_hotel = (TextView) mMenuView.findViewById(R.id.tv_account_hotel);
		tv_else = (TextView) mMenuView.findViewById(R.id.tv_account_else);
		tv_allowance = (TextView) mMenuView.findViewById(R.id.tv_account_allowance);
		Button btn_cancle = (Button) mMenuView.findViewById(R.id.btn_account_cancle);
		Button btn_confirm = (Button) mMenuView.findViewById(R.id.btn_account_confirm);
		ll_sort = (LinearLayout) mMenuView.findViewById(R.id.ll_account_sort);

		btn_confirm.setOnClickListener(this);
		btn_cancle.setOnClickListener(this);
		tv_train.setOnClickListener(this);
		tv_plan.setOnClickListener(this);
		tv_bus.setOnClickListener(this);
		tv_citybus.setOnClickListener(this);
		tv_car.setOnClickListener(this);
		tv_ship.setOnClickListener(this);
		tv_food.setOnClickListener(this);
		tv_hotel.setOnClickListener(this);
		tv_else.setOnClickListener(this);
		tv_allowance.setOnClickListener(this);
		num0.setOnClickListener(this);
		num1.setOnClickListener(this);
		num2.setOnClickListener(this);
		num3.setOnClickListener(this);
		num4.setOnClickListener(this);
		num5.setOnClickListener(this);
		num6.setOnClickListener(this);
		num7.setOnClickListener(this);
		num8.setOnClickListener(this);
		num9.setOnClickListener(this);
		num_point.setOnClickListener(this);
		num_clean.setOnClickListener(this);
		num_equal.setOnClickListener(this);
		num_minus.setOnClickListener(this);
		num_add.setOnClickListener(this);
		textView1.setOnClickListener(this);

		// The overlay is created once per view setup and reused by every category animation.
		animation_viewGroup = createAnimLayout();
	}

	/**
	 * @return 创建一个动画viewgroup，放置动画
	 */
	private FrameLayout createAnimLayout() {
		// The overlay is attached to the decor view, so margins taken from `getLocationInWindow`
		// place flying icons at the matching on-screen spot.
		ViewGroup rootView = (ViewGroup) context.getWindow().getDecorView();
		FrameLayout animLayout = new FrameLayout(context);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * 开启一个动画
	 *
	 * @param drawable
	 * @param start_location
	 */
	private void doAnim(Drawable drawable, int[] start_location) {
		// When leftovers may exist, the overlay is emptied before the new icon is added. Whatever
		// happens, the `finally` block leaves `isClean` true, so the next tap clears the overlay
		// again.
		if (!isClean) {
			setAnim(drawable, start_location);
		} else {
			try {
				animation_viewGroup.removeAllViews();
				isClean = false;
				setAnim(drawable, start_location);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				isClean = true;
			}
		}
	}

	/**
	 * 图标飞向金额栏的动画
	 *
	 * @param drawable
	 * @param start_location
	 */
	private void setAnim(Drawable drawable, int[] start_location) {
		// The icon shrinks from 1.5x to nothing around a pivot at 10% of its width and height,
		// while also rotating 180 degrees about its center and moving toward the amount display,
		// all over 500 ms.
		Animation mScaleAnimation = new ScaleAnimation(1.5f, 0, 1.5f, 0,
				Animation.RELATIVE_TO_SELF, (float) 0.1,
				Animation.RELATIVE_TO_SELF, (float) 0.1);
		int animationDuration = 500;
		mScaleAnimation.setDuration(animationDuration);
		mScaleAnimation.setFillAfter(true);

		final ImageView iview = new ImageView(context);
		iview.setImageDrawable(drawable);
		final View view = addViewToAnimLayout(animation_viewGroup, iview,
				start_location);
		// The copy is drawn at 60% opacity.
		view.setAlpha(0.6f);

		// 计算位移
		int[] end_location = new int[2];
		textView1.getLocationInWindow(end_location);  // textView1为标题的金额显示textView
		// The offset lands the icon 8 dp right of and below the display's top-left corner. For
		// example, start (100, 800), display (40, 200) and 8 dp = 16 px give endX = -(100 - 40 -
		// 16) = -44 and endY = -584, ending at (56, 216).
		int endX = -(start_location[0] - end_location[0] - dip2px(SelectAccountSort.this,8));
		int endY = -(start_location[1] - end_location[1] - dip2px(SelectAccountSort.this,8));
		Animation mTranslateAnimation = new TranslateAnimation(0, endX, 0, endY);
		Animation mRotateAnimation = new RotateAnimation(0, 180,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateAnimation.setDuration(animationDuration);
		mTranslateAnimation.setDuration(animationDuration);

		// Passing `true` makes the three animations share the set's interpolator; fill-after keeps
		// the shrunken icon in its final state until the overlay is cleared.
		AnimationSet mAnimationSet = new AnimationSet(true);
		mAnimationSet.setFillAfter(true);
		mAnimationSet.addAnimation(mRotateAnimation);
		mAnimationSet.addAnimation(mScaleAnimation);
		mAnimationSet.addAnimation(mTranslateAnimation);

		mAnimationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// `number` counts flights in progress, so rapid taps can overlap and only the last
				// one to finish triggers cleanup.
				number++;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				number--;
				// Once no flight remains, the overlay is cleared through the handler. The
				// display's left icon is then chosen from `selectPosition` as it stands now, so
				// the most recent tap wins.
				if (number == 0) {
					isClean = true;
					myHandler.sendEmptyMessage(0);
					switch (selectPosition) {
						case 9:
							textView1
									.setCompoundDrawablesWithIntrinsicBounds(
											getResources().getDrawable(R.drawable.btn_ship_66), null,
											null, null);
							break;
						case 10:
							textView1
									.setCompoundDrawablesWithIntrinsicBounds(
											getResources().getDrawable(R.drawable.btn_airplane_66), null,
											null, null);
							break;
						case 11:
							textView1
									.setCompoundDrawablesWithIntrinsicBounds(
											getResources().getDrawable(R.drawable.btn_train_66), null,
											null, null);
							break;
						case 12:
							textView1
									.setCompoundDrawablesWithIntrinsicBounds(
											getResources().getDrawable(R.drawable.btn_car_66), null,
											null, null);
							break;
						case 13:
							textView1.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.btn_citybus_66), null, null, null);
							break;
						case 14:
							textView1.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.btn_bus_66), null, null, null);
							break;
						case 15:
							textView1
									.setCompoundDrawablesWithIntrinsicBounds(
											getResources().getDrawable(R.drawable.btn_food_66), null,
											null, null);
							break;
						case 16:
							textView1
									.setCompoundDrawablesWithIntrinsicBounds(
											getResources().getDrawable(R.drawable.btn_hotel_66), null,
											null, null);
							break;
						case 17:
							textView1.setCompoundDrawablesWithIntrinsicBounds(
											getResources().getDrawable(R.drawable.btn_else_66), null,
											null, null);
							break;
						case 18:
							textView1.setCompoundDrawablesWithIntrinsicBounds(
											getResources().getDrawable(R.drawable.btn_allowans_66), null,
											null, null);
							break;

					}
				}

			}
		});

		view.startAnimation(mAnimationSet);
	}

	/**
	 * @param vg
	 * @param view
	 * @param location
	 * @return 把动画小球添加到动画层
	 */
	private View addViewToAnimLayout(final ViewGroup vg, final View view,
	                                 int[] location) {
		int x = location[0];
		int y = location[1];
		// The view is added before its layout params are set. The 90 dp square is placed with its
		// top-left corner at the source view's window coordinates, with 5 px padding on each side.
		vg.addView(view);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				dip2px(context, 90), dip2px(context, 90));
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setPadding(5, 5, 5, 5);
		view.setLayoutParams(lp);

		return view;
	}

	/**
	 * Converts dp to pixels, rounding to the nearest pixel: 90 dp at density 3.0 gives 270.5,
	 * stored as 270; 8 dp at 1.5 gives 12.5, stored as 12.
	 */
	private int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5F);
	}

	/**
	 * 动画结束后清除动画层中的view
	 */
	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 0, sent when the last flight ends, empties the overlay and resets `isClean`,
			// so the next `doAnim` skips its own clearing step.
			switch (msg.what) {
				case 0:
					animation_viewGroup.removeAllViews();
					isClean = false;
					break;
			}
		}

	};

}
