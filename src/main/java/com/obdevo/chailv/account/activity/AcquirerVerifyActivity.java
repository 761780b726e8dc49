/*
 * Shows a QR code for the current company and keeps it fresh. onCreate reads the company id, binds
 * the views and calls loadQrCode. loadQrCode asks the receipts service for a token and its
 * lifetime in seconds, draws the token as a QR code with the launcher icon in the middle, and
 * posts refreshRunnable to call loadQrCode again when the lifetime ends. The refresh loop
 * continues only while responses succeed. onDestroy removes the pending runnable so it cannot fire
 * after the screen is gone.
 */
package com.obdevo.chailv.account.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.WriterException;
import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.ReceiptsService;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.net.CommonBean;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.CommonBeanSubscriber;
import com.obdevo.chailv.utils.BarCode;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.zxing.DensityUtils;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 收单界面 显示二维码
 */

public class AcquirerVerifyActivity extends BaseActivity {
    private ImageView qrCodeImage;
    private TextView remindText;
    private String companyId;

    /**
     * The handler is created while the activity is being constructed on the main thread, so
     * refreshRunnable runs on the main looper, where the views can be updated.
     */
    private Handler delayHandler = new Handler();
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            loadQrCode();
        }
    };



    private void initViews() {
        setTitle("二维码登录");

        qrCodeImage = (ImageView) findViewById(R.id.im_qrcode);
        remindText = (TextView) findViewById(R.id.tv_remind);
    }

    private void loadQrCode() {
        // Without a company id no request is made, so no code is shown and no refresh is ever
        // scheduled.
        if (companyId != null) {
            // The request runs on the io scheduler and its result is delivered on the main thread,
            // where the ImageView and TextView are updated.
            subscriptions.add(NetUtils.getInstance(this).getReceiptsRetrofit().create(ReceiptsService.class)
                    .getGenerate(companyId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonBeanSubscriber(this, actionHandler) {
                        // On an error the default message is shown, the last code is cleared and
                        // a notice replaces its remaining time; no refresh is posted.
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            qrCodeImage.setBackgroundDrawable(null);
                            remindText.setText("二维码获取失败");
                        }

                        @Override
                        public void onException(Throwable e) {
                            // 请求出现异常
                        }

                        @Override
                        public void onSuccess(CommonBean commonBean) {
                            // A reply with no data, or with a non-zero rc, ends the refresh chain:
                            // nothing is drawn and refreshRunnable is not posted again.
                            if (commonBean.getData() == null) {
                                return;
                            }
                            if (commonBean.getRc() == 0 && commonBean.getData() != null) {
                                JsonObject data = new Gson().fromJson(commonBean.getData(),JsonObject.class);
                                Bitmap qrCode = null;
                                try {
                                    // Encodes the drAccessToken string at 400 dp converted to
                                    // pixels for this screen's density, with the launcher icon as
                                    // the centre logo.
                                    qrCode = BarCode.createQRCodeWithLogoNoBorder(data.get("drAccessToken").getAsString()
                                            ,DensityUtils.dp2px(AcquirerVerifyActivity.this, 400.0F),
                                            BitmapFactory.decodeResource(AcquirerVerifyActivity.this.getResources(), R.mipmap.ic_launcher));
                                } catch (WriterException e) {
                                    e.printStackTrace();
                                } finally {
                                    Log.i("AcquirerVerifyActivity"," : ");
                                }
                                qrCodeImage.setBackgroundDrawable(new BitmapDrawable(qrCode));
                                int expiration = data.get("expiration").getAsInt();
                                // Whole minutes by integer division: an expiration of 300 shows 5,
                                // and 90 shows 1.
                                int showTime = expiration/60;
                                // Converts seconds to milliseconds for postDelayed: 300 becomes
                                // 300000, so the next token is fetched as this one expires.
                                long duration = TimeUnit.MILLISECONDS.convert(expiration,
                                        TimeUnit.SECONDS);
                                remindText.setText("当前二维码可用时间"+showTime+"分钟");
                                // Each successful load posts exactly one new refresh, which keeps
                                // the loop going.
                                delayHandler.postDelayed(refreshRunnable,duration);
                            }
                        }
                    }));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acquirer_verify);

        companyId = PreferenceUtils.getInstance(this).getCurrentCompanyId();
        initViews();
        loadQrCode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消刷新token定时器
        delayHandler.removeCallbacks(refreshRunnable);
    }
}
