/*
 * On first use, shows a four-image guide pager with a tab indicator. If the privacy policy has not
 * yet been accepted, it also shows a modal dialog built from an asset text file, in which two
 * bracketed titles are clickable links. Agreeing reports consent to the analytics, map-location
 * and push SDKs, saves the accepted flag, starts push and then runs init. Declining closes the
 * activity and saves nothing, so the dialog returns on the next launch. Returning users are sent
 * straight to SplashActivity.
 */
package com.obdevo.chailv.guide.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.facebook.stetho.Stetho;
import com.obdevo.chailv.PushHelper;
import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.guide.adapter.GuidePageAdapter;
import com.obdevo.chailv.tencent.crashreport.CrashReportHelper;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.web.JsWebPagerActivity;
import com.obdevo.chailv.zxing.activity.ZXingLibrary;
import com.oasisfeng.condom.CondomContext;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;

import g.a.a.c_2;

import io.realm.Realm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class GuidePageActivity extends BaseActivity {
    private ViewPager viewPager;
    private TabLayout tab;
    AlertDialog fatalDialog;

    // Activity中获取Assets目录下的文件内容
    public static String getReaderString(InputStream inputStream) {
        InputStreamReader inputReader = null;
        try {
            inputReader = new InputStreamReader(inputStream, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        BufferedReader bufReader = new BufferedReader(inputReader);
        String line = "";
        // Every line, including the last, gets a trailing newline: a stream holding "a" and "b" on
        // two lines yields "a\nb\n". If reading fails partway, the text read so far is returned.
        StringBuffer result = new StringBuffer("");
        try {
            while ((line = bufReader.readLine()) != null) {
                result.append(line);
                result.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        //返回文件内容
        return result.toString();
    }

    //初始化集成的三方库
    private void init(){

        // Called only from the agree handler, so these libraries start only after the user has
        // accepted the privacy policy. Among them, Realm.init is handed a CondomContext wrapping this
        // activity under the tag "Realm".
        Stetho.initializeWithDefaults(this);
        Realm.init(CondomContext.wrap(this, "Realm"));
        ZXingLibrary.initDisplayOpinion(this);

        CrashReportHelper.initTencentBuglyConfig(getApplicationContext());
    }
    /***
     * 隐私政策验证弹框
     */
    private void privacyPolicyDialog() {
        // The dialog is shown first, and its window then receives the custom layout and
        // attributes. Because it is not cancelable, back presses and outside taps cannot dismiss
        // it, so the user must press one of the two buttons.
        AlertDialog ad = new AlertDialog.Builder(this).create();

        ad.show();
        ad.setCancelable(false);
        Window window = ad.getWindow();

        if (window != null) {
            window.setContentView(R.layout.dialog);
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = android.view.WindowManager.LayoutParams.FILL_PARENT;
            // This assignment replaces every existing window flag with FLAG_DIM_BEHIND alone, and
            // the 0.5 dim amount darkens the screen behind by half.
            params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.dimAmount = 0.5f;
            window.setAttributes(params);


            TextView tv_1 = window.findViewById(R.id.tv_1);

            TextView tv_cancel = window.findViewById(R.id.tv_cancel);
            TextView tv_agree = window.findViewById(R.id.tv_agree);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "自定义选择器::" + getClass().getSimpleName() + "----tvCancel---");
                    setUserEventLister("---tvCancelonClick----");
                    // Nothing is saved on decline, so isFirstPrivacyPolicy stays false and the
                    // dialog appears again on the next start.
                    ad.cancel();
                    finish();
                }
            });
            tv_agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "自定义选择器::" + getClass().getSimpleName() + "----tvAgree---");
                    setUserEventLister("---tvAgreeonClick----");

                    // Order of consent: report the grant to UMConfigure, mark AMap privacy as
                    // shown and agreed, save the flag so the dialog does not come back, then set
                    // up and start push and finally run init.
                    UMConfigure.submitPolicyGrantResult(getApplicationContext(), true);
                    //现在此隐私政策已经弹窗完毕 可以初始化友盟push了 使用获取deviceToken的开启app
                    // 在此回调中调用 PushAgent.getInstance(context).onAppStart()
                    AMapLocationClient.updatePrivacyShow(getApplication(), true, true);
                    PreferenceUtils.getInstance(GuidePageActivity.this).setFirstPrivacyPolicy(true);

                    AMapLocationClient.updatePrivacyAgree(GuidePageActivity.this, true);
                    PushAgent.getInstance(GuidePageActivity.this);
                    c_2.e(GuidePageActivity.this);

                    PushHelper.init(getApplicationContext());


                    PushAgent.getInstance(GuidePageActivity.this).onAppStart();
                    init();
                    ad.cancel();
                }
            });
            // The plain asset text is shown first and then replaced below by the spannable version
            // of the same text.
            String content = initAssets("privacy_policy.txt");
            tv_1.setText(content);


            //实例化SpannableStringBuilder
            SpannableStringBuilder spannable = new SpannableStringBuilder();
            // 设置url链接 并不能点击 需要设置movementMethod
            spannable.append(content);
            //利用spannable添加超链接
            // 关于超链接点击的时候响应的处理 可以直接设置一个ClickableSpan接口的实现对象 不设置其他属性 则vip超链接显示就显示文本本身的颜色
            int agreementIndex = content.indexOf(("《服务协议》"));
            // indexOf finds the first 《服务协议》. The span covers agreementIndex to agreementIndex + 6 because the
            // title, brackets included, is six characters long.
            spannable.setSpan(new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(GuidePageActivity.this, JsWebPagerActivity.class);
                    intent.putExtra("COMMON_URL", "https://www.company.example/privacy/");
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Keeps the default link drawing from ClickableSpan.
                    super.updateDrawState(ds);
                }
            }, agreementIndex, agreementIndex + 6, 0);

            // lastIndexOf links the final 《隐私政策》 in the text. Like the first span, it covers that
            // title's six characters.
            int privacyIndex = content.lastIndexOf(("《隐私政策》"));
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(GuidePageActivity.this, JsWebPagerActivity.class);
                    intent.putExtra("COMMON_URL", "https://www.company.example/privacy_statements/");
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                }
            }, privacyIndex, privacyIndex + 6, 0);

            //参数2 通知TextView显示超链接
            tv_1.setMovementMethod(LinkMovementMethod.getInstance());
            //改变textView的text值
            tv_1.setText(spannable, TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * Returns the whole asset as text, or null if the file cannot be opened.
     */
    public String initAssets(String fileName) {
        String content = null;
        InputStream is = null;
        try {
            is = this.getAssets().open(fileName);
            content = getReaderString(is);

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return content;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A true isFirstUse shows the guide. Otherwise the else branch forwards to SplashActivity.
        if (PreferenceUtils.getInstance(this).isFirstUse()) {
            setContentView(R.layout.activity_guide_page);
            //隐私政策未展示过时弹出隐私政策对话框
            if(!PreferenceUtils.getInstance(this).isFirstPrivacyPolicy()) {
                privacyPolicyDialog();
            }

            viewPager = findViewById(R.id.pager);
            // Each drawable id is handed to GuidePageAdapter as one guide page, in this order.
            viewPager.setAdapter(new GuidePageAdapter(getSupportFragmentManager(),
                    new int[]{
                            R.drawable.guide1,
                            R.drawable.guide2,
                            R.drawable.guide3,
                            R.drawable.guide4
                    }));

            tab = findViewById(R.id.tab);
            tab.setupWithViewPager(viewPager);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    Log.d(TAG, "自定义选择器::" + getClass().getSimpleName() + "----onPageSelected---"+i);
                    setUserEventLister("---viewPageronPageSelected-------"+i);
                    // When the page at index 4 is selected the tab indicator is hidden, and on any
                    // other page it is shown again.
                    if (4 == i) {
                        tab.setVisibility(View.GONE);
                    } else {
                        tab.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        } else {
            // The guide is skipped, and this activity finishes so back navigation does not return
            // to it.
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        }
    }



}
