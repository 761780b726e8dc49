/*
 * Shows the stored profile read-only: name, signature, position icon, head image and a more-data
 * block. It links to the edit, security and traveller-list screens. Data is loaded from
 * preferences in onResume, and again when the edit screen returns RESULT_OK. Before returning to
 * this screen, onActivityResult runs, so both loads happen on that path.
 */
package com.obdevo.chailv.main.center;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.expenseplan.traveller.TravellerList;
import com.obdevo.chailv.user.User;
import com.obdevo.chailv.utils.phone.DisplayUtils;
import com.umeng.message.PushAgent;

public class PersonalCenterMain extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the edit screen, checked in onActivityResult.
     */
    private static final int CODE_REFRESH = 12;
    private ImageView iv_headIcon;
    private TextView tv_username;
    private TextView tv_qianMing;
    private TextView tv_companyName;
    private TextView tv_userWorkNum;
    private TextView tv_userWorkPartment;
    private TextView tv_userWorkStation;
    private TextView tv_userEmail;
    private TextView tv_userPhoneNum;
    private TextView tv_userBankCard;
    private TextView tv_userBankName;

    private LinearLayout ll_more_data;

    @Override
    protected void onCreate(Bundle arg0) {
        // initData is not called here; the first fill comes from onResume, which runs after
        // onCreate.
        super.onCreate(arg0);
        //设置contentview
        setContentView(R.layout.personal_center_main_layout);
        //友盟统计
        PushAgent.getInstance(this).onAppStart();
        //初始化控件
        initView();
    }

    @Override
    protected void initView() {
        ImageView iv_close = (ImageView) findViewById(R.id.iv_back);
        TextView tv_title = (TextView) findViewById(R.id.tv_title_name);
        ImageView iv_save = (ImageView) findViewById(R.id.iv_save);
        iv_close.setOnClickListener(this);
        tv_title.setText(getResources().getString(R.string.personal_center));
        // The save button is hidden because this screen only displays data.
        if (iv_save.getVisibility() == View.VISIBLE) {
            iv_save.setVisibility(View.GONE);
        }
        RelativeLayout rl_qrCode = (RelativeLayout) findViewById(R.id.rl_persional_center_qrcode);
        //更多资料
        ll_more_data = (LinearLayout) findViewById(R.id.ll_persanal_center_main_more_data);
        RelativeLayout rl_changePassWord = (RelativeLayout) findViewById(R.id.rl_persional_center_changepassword);
        RelativeLayout rl_persional_center_ticket_message = (RelativeLayout) findViewById(R.id.rl_persional_center_ticket_message);
        // 编辑功能
        ImageView iv_edit = (ImageView) findViewById(R.id.iv_personal_center_edit);

        tv_username = (TextView) findViewById(R.id.tv_personal_center_username);
        tv_qianMing = (TextView) findViewById(R.id.tv_personal_center_qianming);
        iv_headIcon = (ImageView) findViewById(R.id.iv_personal_center_main_headicon);
        iv_edit.setOnClickListener(this);
        rl_qrCode.setOnClickListener(this);
        rl_changePassWord.setOnClickListener(this);
        rl_persional_center_ticket_message.setOnClickListener(this);

        //更多资料
        tv_companyName = (TextView) findViewById(R.id.tv_personal_center_companyName);
        tv_userWorkNum = (TextView) findViewById(R.id.tv_personal_center_userWorkNum);
        tv_userWorkPartment = (TextView) findViewById(R.id.tv_personal_center_userWorkPartment);
        tv_userWorkStation = (TextView) findViewById(R.id.tv_personal_center_userWorkStation);
        tv_userEmail = (TextView) findViewById(R.id.tv_personal_center_userEmail);
        tv_userPhoneNum = (TextView) findViewById(R.id.tv_personal_center_userPhoneNum);
        tv_userBankCard = (TextView) findViewById(R.id.tv_personal_center_userBankCard);
        tv_userBankName = (TextView) findViewById(R.id.tv_personal_center_userBankName);
    }

    @Override
    protected void initData() {
        User user = spManager.getUserInfo();
        if (user != null) {
            tv_username.setText(user.getUserName());
            tv_qianMing.setText(user.getUserMoodSignature());
            showLogo(user);
            //显示headicon
            DisplayUtils.showHeadImage(user, bitmapUtils, iv_headIcon, PersonalCenterMain.this);
            showMoreContent(user);
        }
    }

    /**
     * The label is compared with three resource strings, and the last match sets the right-hand
     * icon. A label matching none leaves any earlier icon in place after a reload.
     */
    private void showLogo(User user) {
        if ((getResources().getString(R.string.finance)).equals(user.getUserLableMark())) {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_label_finance);
            // setCompoundDrawables uses the bounds as given, so they are set from the drawable's
            // minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_username.setCompoundDrawables(null, null, drawable, null);
        }
        if ((getResources().getString(R.string.boss)).equals(user.getUserLableMark())) {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_label_boss);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_username.setCompoundDrawables(null, null, drawable, null);
        }
        if ((getResources().getString(R.string.staff)).equals(user.getUserLableMark())) {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_label_staff);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_username.setCompoundDrawables(null, null, drawable, null);
        }
    }

    //更多资料内容
    private void showMoreContent(User user) {
        //公司名称和电话号码都非空时才显示更多资料
        if (TextUtils.isEmpty(user.getCompanyName()) || TextUtils.isEmpty(user.getUserPhoneNum())) {
            // For example, a company name with an empty phone number hides the block. A block that
            // is INVISIBLE passes neither check and keeps its state.
            if (ll_more_data.getVisibility() == View.VISIBLE) {
                ll_more_data.setVisibility(View.GONE);
            }
        } else
        {
            if (ll_more_data.getVisibility() == View.GONE) {
                ll_more_data.setVisibility(View.VISIBLE);
            }
        }
        // The text fields are filled whether or not the block is shown.
        tv_companyName.setText(user.getCompanyName());
        tv_userWorkNum.setText(user.getUserWorkNum());
        tv_userWorkPartment.setText(user.getUserWorkPartment());
        tv_userWorkStation.setText(user.getUserWorkStation());
        tv_userEmail.setText(user.getUserEmail());
        tv_userPhoneNum.setText(user.getUserPhoneNum());
        tv_userBankCard.setText(user.getUserBankCard());
        tv_userBankName.setText(user.getUserBankName());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as the edit screen finishing itself after a save, still gets a
        // reload in onResume.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CODE_REFRESH:
                    //编辑界面返回时，重新加载数据
                    initData();
                    break;
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.onBackPressed();
                break;
            case R.id.iv_personal_center_edit:
                Intent intent = new Intent(PersonalCenterMain.this, PersonalCenterEdit.class);
                // Only the edit screen is started for a result; the security and traveller screens
                // rely on onResume to refresh.
                startActivityForResult(intent, CODE_REFRESH);
                break;
            case R.id.rl_persional_center_changepassword:
                Intent intentPW = new Intent(PersonalCenterMain.this, SecurityMain.class);
                startActivity(intentPW);
                break;
            case R.id.rl_persional_center_ticket_message:
                Intent intentTicket = new Intent(PersonalCenterMain.this, TravellerList.class);
                startActivity(intentTicket);

                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the screen, so changes saved by other screens show up without
        // a result code.
        initData();
    }
}
