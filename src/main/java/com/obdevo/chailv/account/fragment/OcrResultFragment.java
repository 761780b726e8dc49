/*
 * Shows the recognition result for one invoice image attached to an account entry: the image, its
 * validation text, kind, number, code and creation time, plus the amount read from the host
 * calculator activity. The result either arrives in the fragment arguments or, when absent and the
 * account has an invoice id, is fetched from InvoiceService, and both paths fill the same views.
 * The shared invoiceOcr field is later read by the image click handler to open a full-screen
 * viewer. loadData is started before the views are bound, which works only because the response is
 * delivered on the main thread after initView has returned.
 */
package com.obdevo.chailv.account.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.activity.AccountCalculatorActivityReplace;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.camera.InvoiceService;
import com.obdevo.chailv.camera.entity.InvoiceOcr;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.CommonSubscriber;
import com.obdevo.chailv.photo.PhotoViewActivity;
import com.obdevo.chailv.reimburse.entity.FileRepertory;
import com.obdevo.chailv.utils.MoneyUtils;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;
import com.obdevo.chailv.view.MoneyEditText;

import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

public class OcrResultFragment extends BaseFragment implements View.OnClickListener {

    private TextView tvInvoice, tvType, tvNum, tvCode, tvCreateDate, tvMoney, tvTitleNum;
    private MoneyEditText moneyEditText;
    private RelativeLayout invoiceRLayout;
    /**
     * Of these row containers, the code row is the only one whose visibility this class changes;
     * it is hidden when the invoice has no code.
     */
    private LinearLayout typeLLayout, numLLayout, codeLLayout, createDateLLayout, moneyLLayout;
    private ImageView imInvoice;

    /**
     * Account from the arguments; its accounts type chooses the label of the number row and its
     * invoice id drives the fetch.
     */
    private Account account;
    /**
     * Stays null until supplied by the arguments or by a successful fetch; onClick does nothing
     * while it is null.
     */
    private InvoiceOcr invoiceOcr;

    /**
     * Runs the request on the io scheduler and the callbacks on the main thread, adding the
     * subscription to the subscriptions collection inherited from BaseFragment.
     */
    private void loadData(String invoiceId) {
        subscriptions.add(NetUtils.getInstance(getActivity()).getRetrofit().create(InvoiceService.class).
                getInvoiceOCR(invoiceId).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new CommonSubscriber(getActivity(), actionHandler) {
                    @Override
                    public void onCompleted() {
                        // Closes the loading dialog opened in onStart.
                        dismissDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onStart() {
                        showLoadingDialog();
                    }

                    @Override
                    protected void onSuccess(JsonObject jsonObject) {
                        dismissDialog();
                        // Only the parsed object is checked for null below; its individual fields
                        // are used as they come.
                        invoiceOcr = gson.fromJson(jsonObject, new TypeToken<InvoiceOcr>() {
                        }.getType());
                        if(invoiceOcr != null){
                            // Both disk and memory caching are turned off, so each display loads
                            // the image again from its URL; a failed load shows oil_failed.
                            RequestBuilder requestBuilder = Glide.with(getActivity()).load(invoiceOcr.getUrl());
                            requestBuilder.error(R.drawable.oil_failed);
                            requestBuilder.diskCacheStrategy(DiskCacheStrategy.NONE);
                            requestBuilder.skipMemoryCache(true);
                            requestBuilder.into(imInvoice);

                            tvInvoice.setText(invoiceOcr.getValidationDesc());
                            tvType.setText(invoiceOcr.getKindV2());
                            // Accounts type 11 and 10 each get their own label for the number row;
                            // every other type gets the generic invoice-number label.
                            if (account.getAccountsType() == 11) {
                                tvTitleNum.setText("票号: ");
                            } else if (account.getAccountsType() == 10) {
                                tvTitleNum.setText("电子客票号码: ");
                            } else {
                                tvTitleNum.setText("发票号码: ");
                            }
                            tvNum.setText(invoiceOcr.getNumberV2());
                            // OR-ing UNDERLINE_TEXT_FLAG into the current paint flags underlines
                            // the text while keeping the flags already set.
                            tvNum.getPaint().setFlags(tvNum.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
                            // An empty or null code hides the whole code row instead of showing a
                            // blank value.
                            if (!TextUtils.isEmpty(invoiceOcr.getCodeV2())) {
                                tvCode.setText(invoiceOcr.getCodeV2());
                                tvCode.getPaint().setFlags(tvCode.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
                            } else {
                                codeLLayout.setVisibility(View.GONE);
                            }
                            tvCode.getPaint().setFlags(tvCode.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
                            // Replaces the T separator of the date-time string with a space for
                            // display; createdAt is expected to be non-null here.
                            tvCreateDate.setText(invoiceOcr.getCreatedAt().replace("T", " "));
                        }
                    }
                }));
    }

    /**
     * The annotation only declares the API 23 requirement for lint; it does not guard the call at
     * runtime.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ocr_result, container, false);

        // The arguments must exist and hold an Account under delivery_entity; the InvoiceOcr under
        // delivery_entity_data may be absent.
        Bundle data = getArguments();
        invoiceOcr = (InvoiceOcr) data.getSerializable("delivery_entity_data");
        account = (Account) data.getSerializable("delivery_entity");
        // A fetch starts only when no result was passed in and the account has an invoice id;
        // otherwise the result views keep their layout defaults.
        if (invoiceOcr == null && !TextUtils.isEmpty(account.getInvoiceIdV2())) {
            loadData(account.getInvoiceIdV2());
        }
        imInvoice = (ImageView) rootView.findViewById(R.id.im_invoice);
        imInvoice.setOnClickListener(this);

        // Reads the host activity's amount field, so this fragment must be hosted by
        // AccountCalculatorActivityReplace or the cast throws ClassCastException.
        moneyEditText = ((AccountCalculatorActivityReplace) getActivity()).moneyEditText;

        invoiceRLayout = (RelativeLayout) rootView.findViewById(R.id.layout_invoice);
        tvInvoice = (TextView) rootView.findViewById(R.id.tv_invoice);
        tvType = (TextView) rootView.findViewById(R.id.tv_invoice_type);
        typeLLayout = (LinearLayout) rootView.findViewById(R.id.layout_invoice_type);
        tvNum = (TextView) rootView.findViewById(R.id.tv_invoice_number);
        tvTitleNum = (TextView) rootView.findViewById(R.id.tv_title_invoice_number);
        numLLayout = (LinearLayout) rootView.findViewById(R.id.layout_invoice_number);
        tvCode = (TextView) rootView.findViewById(R.id.tv_invoice_code);
        codeLLayout = (LinearLayout) rootView.findViewById(R.id.layout_invoice_code);
        tvCreateDate = (TextView) rootView.findViewById(R.id.tv_invoice_create_date);
        createDateLLayout = (LinearLayout) rootView.findViewById(R.id.layout_invoice_create_date);
        tvMoney = (TextView) rootView.findViewById(R.id.tv_invoice_money);
        moneyLLayout = (LinearLayout) rootView.findViewById(R.id.layout_invoice_money);

        // The amount is read once, when the view is created, and shown with a ￥ prefix after
        // MoneyUtils.formate; later edits in the host do not update it.
        tvMoney.setText("￥" + MoneyUtils.formate(moneyEditText.getMoney()));
        // Same binding as in onSuccess, used when the result came with the arguments.
        if (invoiceOcr != null) {
            RequestBuilder requestBuilder = Glide.with(getActivity()).load(invoiceOcr.getUrl());
            requestBuilder.error(R.drawable.oil_failed);
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.NONE);
            requestBuilder.skipMemoryCache(true);
            requestBuilder.into(imInvoice);

            tvInvoice.setText(invoiceOcr.getValidationDesc());
            tvType.setText(invoiceOcr.getKindV2());
            if (account.getAccountsType() == 11) {
                tvTitleNum.setText("票号: ");
            } else if (account.getAccountsType() == 10) {
                tvTitleNum.setText("电子客票号码: ");
            } else {
                tvTitleNum.setText("发票号码: ");
            }
            tvNum.setText(invoiceOcr.getNumberV2());
            tvNum.getPaint().setFlags(tvNum.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
            if (!TextUtils.isEmpty(invoiceOcr.getCodeV2())) {
                tvCode.setText(invoiceOcr.getCodeV2());
                tvCode.getPaint().setFlags(tvCode.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
            } else {
                codeLLayout.setVisibility(View.GONE);
            }
            tvCreateDate.setText(invoiceOcr.getCreatedAt().replace("T", " "));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.im_invoice) {
            if (invoiceOcr != null) {
                // The photo viewer receives the image URL wrapped in a FileRepertory as
                // simple_data, together with start_type 0.
                FileRepertory repertory = new FileRepertory();
                repertory.setUrl(invoiceOcr.getUrl());
                // The viewer opens only when RepeatedlyClickUtils.isNotFastClick allows the tap.
                if (RepeatedlyClickUtils.isNotFastClick()) {
                    Intent intent = new Intent(getActivity(), PhotoViewActivity.class);
                    intent.putExtra("start_type", 0);
                    intent.putExtra("simple_data", repertory);
                    startActivity(intent);
                }
            }
        }
    }
}
