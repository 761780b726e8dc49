/*
 * Shows a full-screen wheel picker of allowance types over a dimmed background and, on confirm,
 * writes the chosen type into the caller's ticket field. The chosen allowance's currency is looked
 * up in the given currency list. If it is found and is not CNY, the popup requests an exchange
 * rate between CNY and that currency, then shows a confirm dialog prefilled with the returned
 * rate. Confirming a numeric rate sets the caller's money field to allowance money times rate and
 * fills the remark with currency name, rate and update time. The caller's handler gets message
 * 1001 when the response arrives, and the chosen rate and entry stay readable through the getters.
 */
package com.obdevo.chailv.account.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.allowance.Allowance;
import com.obdevo.chailv.account.entity.Currency;
import com.obdevo.chailv.account.entity.CurrencyResult;
import com.obdevo.chailv.base.BaseRequestCallBack;
import com.obdevo.chailv.utils.CheckUtil;
import com.obdevo.chailv.utils.ToastUtils;
import com.obdevo.chailv.view.WheelView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectAccountAllowancePopWindow extends PopupWindow implements View.OnClickListener {
    private TextView tv_ticket, tv_money;
    private View mMenuView;
    /**
     * Text of the wheel's current item; starts as the first allowance's content.
     */
    private String selectType;
    /**
     * Position read by getSelectItem, which takes listAllowance at selectIndex - 1; the starting
     * value 1 therefore means the first allowance.
     */
    private int selectIndex = 1;
    private Activity context;
    private HttpUtils httpUtils;
    /**
     * Caller's handler; passed to the request callback and sent message 1001 on a successful
     * response.
     */
    private Handler handler;
    private List<Allowance> listAllowance;
    private ArrayList<Currency> currencies;
    private EditText et_remark;
    /**
     * Rate entry picked from the latest response; null until one arrives.
     */
    private CurrencyResult currencyResult;
    /**
     * Rate confirmed in the dialog; -1 until a numeric rate is entered, and left unchanged when
     * the input does not parse.
     */
    private double selfWrite = -1;

    @SuppressLint("InflateParams")
    public SelectAccountAllowancePopWindow(Activity context, TextView tv_ticket, TextView tv_money,
                                           EditText et_remark, List<Allowance> listAllowance,
                                           ArrayList<Currency> currencies, HttpUtils httpUtils, Handler handler) {
        super(context);
        this.context = context;
        this.listAllowance = listAllowance;
        this.currencies = currencies;
        this.tv_ticket = tv_ticket;
        this.tv_money = tv_money;
        this.httpUtils = httpUtils;
        this.handler = handler;
        this.et_remark = et_remark;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.account_sort_layout, null);
        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        // Translucent black fill; since the popup fills the screen, it dims everything behind the
        // sheet.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        WheelView listView = (WheelView) mMenuView.findViewById(R.id.lv_data);
        Button btn_confirm = (Button) mMenuView.findViewById(R.id.btn_pop_confirm);
        List<String> list = new ArrayList<>();
        // Labels come from each allowance's content in list order, so wheel items and
        // listAllowance share positions.
        for (int i = 0; i < listAllowance.size(); i++) {
            list.add(i, listAllowance.get(i).getContent());
        }
        listView.setItems(list);
        // Throws on an empty list, so callers must pass at least one allowance; the wheel starts
        // at position 0, the first match of the first label.
        selectType = list.get(0);
        listView.setSeletion(list.indexOf(selectType));
        listView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                selectType = item;
                selectIndex = selectedIndex;
            }
        });
        btn_confirm.setOnClickListener(this);
        // Dismisses when a touch is released above the top of pop_layout, that is, on the dimmed
        // area; returning true makes the content view consume every touch.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Returns null when the list is null or selectIndex exceeds its size. Example: with three
     * allowances and selectIndex 3, the third allowance, at index 2, is returned.
     */
    public Allowance getSelectItem() {
        if (listAllowance != null && listAllowance.size() >= selectIndex) {
            return listAllowance.get(selectIndex - 1);
        }
        return null;
    }

    /**
     * Compares the selected allowance's currency with each entry's code and returns the first
     * equal entry. Returns null when no allowance is selected or none matches.
     */
    public Currency getSelectCurrency() {
        Allowance allowance = getSelectItem();
        if (allowance != null) {
            for (Currency currency : currencies) {
                if (currency.getCode().equals(allowance.getCurrency())) {
                    return currency;
                }
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pop_confirm:
                // The type label is written at once; the money and remark fields change only
                // later, after a rate is confirmed in the dialog.
                tv_ticket.setText(selectType);
                final Currency currency = getSelectCurrency();
                // A CNY currency, or an allowance whose currency is not in the list, skips the
                // rate request entirely.
                if (currency != null && !"CNY".equals(currency.getCode())) {
                    httpUtils.configCookieStore(new PreferencesCookieStore(context));
                    // Asks for the rate with CNY as the from currency and the selected code as the
                    // to currency.
                    httpUtils.send(HttpRequest.HttpMethod.GET, String.format("https://op.juhe.cn/onebox/exchange/currency?key=YOUR_JUHE_API_KEY&from=%1$s&to=%2$s", "CNY", currency.getCode()),
                            new BaseRequestCallBack<String>(handler, context) {
                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                    // The handler is notified before the body is examined, so it
                                    // hears back even when the body is empty or fails to parse.
                                    handler.sendEmptyMessage(1001);
                                    if (!TextUtils.isEmpty(responseInfo.result)) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                                            // An error_code of 0 with a "result" array goes on to
                                            // the rate dialog. Any other code shows the server's
                                            // "reason" as a toast, and a body without error_code
                                            // is ignored.
                                            if (jsonObject.has("error_code")) {
                                                int code = jsonObject.optInt("error_code", -1);
                                                if (code == 0) {
                                                    if (jsonObject.has("result")) {
                                                        Gson gson = new Gson();
                                                        ArrayList<CurrencyResult> currencyResults = gson.fromJson(jsonObject.optJSONArray("result").toString(), new TypeToken<ArrayList<CurrencyResult>>() {
                                                        }.getType());
                                                        if (currencyResults != null && currencyResults.size() > 0) {
                                                            // Takes the first entry whose getCurrencyF() is not
                                                            // CNY and stops after it, so at most one dialog
                                                            // opens per response.
                                                            for (final CurrencyResult currencyResult : currencyResults) {
                                                                if (!currencyResult.getCurrencyF().equals("CNY")) {
                                                                    setCurrencyResult(currencyResult);
                                                                    // The allowance is looked up again here, at response
                                                                    // time, for the dialog's confirm handler to
                                                                    // multiply.
                                                                    final Allowance allowance = getSelectItem();
                                                                    View contentView = View.inflate(context, R.layout.dialog_currency_input, null);
                                                                    final EditText et = (EditText) contentView.findViewById(R.id.et_currency_input);
                                                                    et.setText(currencyResult.getResult());
                                                                    // Not cancelable and with only a confirm button, so
                                                                    // the user must press that button to close it.
                                                                    AlertDialog dialog = new AlertDialog.Builder(context)
                                                                            .setTitle("确认汇率")
                                                                            .setView(contentView)
                                                                            .setCancelable(false)
                                                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(DialogInterface dialog, int which) {
                                                                                    dialog.dismiss();
                                                                                    // Empty or non-numeric input is ignored. Example:
                                                                                    // allowance 100 at rate 0.5 sets the money field to
                                                                                    // the formatted 50.
                                                                                    try {
                                                                                        selfWrite = Double.valueOf(et.getText().toString());
                                                                                    } catch (NumberFormatException e) {
                                                                                        return;
                                                                                    }
                                                                                    tv_money.setText(CheckUtil.returnMoneyNum(String.valueOf(CheckUtil.accurateMultiply(allowance.getMoney(), selfWrite))));
                                                                                    // The remark shows the rate text as typed, not the
                                                                                    // parsed number.
                                                                                    et_remark.setText(context.getString(R.string.format_show_currency, currencyResult.getCurrencyF_Name()
                                                                                            , et.getText().toString(), currencyResult.getUpdateTime()));
                                                                                }
                                                                            }).create();
                                                                    dialog.show();
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    String reason = jsonObject.optString("reason");
                                                    ToastUtils.showToast(context, reason);
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                }
                // The popup closes right away; the request and any rate dialog continue with the
                // activity as their context.
                dismiss();
                break;
        }
    }

    /**
     * Returns the entry set from the latest response, or null if none has arrived.
     */
    public CurrencyResult getCurrencyResult() {
        return currencyResult;
    }

    public void setCurrencyResult(CurrencyResult currencyResult) {
        this.currencyResult = currencyResult;
    }

    /**
     * Returns -1 until a numeric rate has been confirmed.
     */
    public double getSelfWrite() {
        return selfWrite;
    }

}
