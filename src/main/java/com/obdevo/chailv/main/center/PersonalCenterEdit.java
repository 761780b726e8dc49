/*
 * Edits the stored profile: name, signature, position label and head image. initData copies the
 * stored User into the views and into pending fields (photoUrl, userLable, userHeadState). The
 * label popup, the crop flow and the more-data screen update those fields. getDataAndSave
 * validates the name, writes the pending values into user and, when online, syncs through
 * SyncUserMessage. CallBack stores the server's copy of the user and closes the screen on rc 0.
 */
package com.obdevo.chailv.main.center;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseRequestCallBack;
import com.obdevo.chailv.user.User;
import com.obdevo.chailv.utils.FileUtils;
import com.obdevo.chailv.utils.RegexUtils;
import com.obdevo.chailv.utils.ToastUtils;
import com.obdevo.chailv.utils.phone.DisplayUtils;
import com.obdevo.chailv.utils.phone.PhoneNetUtils;
import com.obdevo.chailv.utils.sync.SyncUserMessage;
import com.obdevo.chailv.view.SelectPicPopupWindow;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.util.PreferencesCookieStore;
import com.umeng.message.PushAgent;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCenterEdit extends BaseActivity implements View.OnClickListener {

    private ImageView iv_headicon;
    private EditText et_qianMing;
    private EditText et_userName;
    private TextView tv_lable;
    private String photoUrl;
    private File filePhoto;
    private User user;
    private String userLable;
    //头像修改状态
    private int userHeadState;

    /**
     * Request code for the more-data screen, kept apart from the codes 0, 1 and 2 handled in
     * onActivityResult.
     */
    private static final int CODE_REFRESE = 13;

    /**
     * Kept in a field so the dismiss listener can read the label the popup ended with.
     */
    private SelectPosition position;


    @Override
    protected void onCreate(Bundle arg0) {
        // The layout must be set before initView looks up views, and initView must run before
        // initData writes into them.
        super.onCreate(arg0);
        //设置contentview
        setContentView(R.layout.personal_center_edit_layout);
        //友盟统计
        PushAgent.getInstance(this).onAppStart();
        //初始化控件
        initView();
        //初始化数据
        initData();
    }

    @Override
    protected void initView() {
        ImageView iv_close = (ImageView) findViewById(R.id.iv_back);
        TextView tv_title = (TextView) findViewById(R.id.tv_title_name);
        tv_lable = (TextView) findViewById(R.id.tv_persional_center_lable);
        ImageView iv_save = (ImageView) findViewById(R.id.iv_save);
        iv_headicon = (ImageView) findViewById(R.id.iv_personal_center_edit_headicon);

        //添加更多资料和职位标签修改
        RelativeLayout rl_more_data = (RelativeLayout) findViewById(R.id.rl_personal_center_more_data);
        RelativeLayout rl_lable = (RelativeLayout) findViewById(R.id.rl_personal_center_lable);

        et_qianMing = (EditText) findViewById(R.id.et_persional_center_edit_qianming);
        et_userName = (EditText) findViewById(R.id.et_personal_name);
        // The back, save and head-icon views and the two rows all route to onClick.
        iv_close.setOnClickListener(this);
        iv_save.setOnClickListener(this);
        iv_headicon.setOnClickListener(this);
        rl_more_data.setOnClickListener(this);
        rl_lable.setOnClickListener(this);
        tv_title.setText(getResources().getString(R.string.personal_center));
    }

    @Override
    protected void initData() {
        // If no user is stored, user stays null and getDataAndSave does nothing.
        user = spManager.getUserInfo();
        if (user != null) {
            //显示headicon
            photoUrl = user.getUserHeadImageURL();
            String userName = user.getUserName();
            userLable = user.getUserLableMark();
            userHeadState = user.getUserHeadPicState();
            String userMood = user.getUserMoodSignature();
            et_qianMing.setText(userMood);
            et_userName.setText(userName);
            setLable(user.getUserLableMark());
            DisplayUtils.showHeadImage(user, bitmapUtils, iv_headicon, PersonalCenterEdit.this);
        }
    }


    //标签的选择
    private void setLable(String lable) {
        // An empty label leaves the previous text. A label matching none of the three resource
        // strings keeps whatever left icon was set before.
        if (!TextUtils.isEmpty(lable)) {
            tv_lable.setText(lable);
        }
        if ((getResources().getString(R.string.staff)).equals(lable)) {
            tv_lable.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_label_staff, 0, 0, 0);
        }
        if ((getResources().getString(R.string.boss)).equals(lable)) {
            tv_lable.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_label_boss, 0, 0, 0);
        }
        if ((getResources().getString(R.string.finance)).equals(lable)) {
            tv_lable.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_label_finance, 0, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.onBackPressed();
                break;
            case R.id.iv_save:
                getDataAndSave();
                break;
            case R.id.iv_personal_center_edit_headicon:
                super.onPause();
                initSelectPopWindow();
                break;
            case R.id.rl_personal_center_lable:
                onPause();
                initSelectPositionPopWindow();
                break;
            //跳转到更多资料界面
            case R.id.rl_personal_center_more_data:
                Intent intent = new Intent(PersonalCenterEdit.this, PersonalCenterMoreData.class);
                // Started for a result so that a RESULT_OK return reloads user, which the other
                // screen may have changed in preferences.
                startActivityForResult(intent, CODE_REFRESE);
                break;

        }
    }

    /**
     * 校验并保存用户资料
     */
    private void getDataAndSave() {
        if (user != null) {
            // Validation uses trimmed text. For example, "   " trims to empty and gets the first
            // error before the regex check runs.
            if (TextUtils.isEmpty(et_userName.getText().toString().trim())) {
                ToastUtils.showToast(this, R.string.personal_center_name_error);
            } else if (!RegexUtils.checkUserName(et_userName.getText().toString().trim())) {
                ToastUtils.showToast(this, R.string.personal_center_name_error2);
            } else {
                user.setUserName(et_userName.getText().toString().trim());
                user.setUserMoodSignature(et_qianMing.getText().toString().trim
                        ());
                user.setUserHeadImageURL(photoUrl);
                user.setUserLableMark(userLable);
                user.setUserHeadPicState(userHeadState);
                // Only state 1 moves to 2; every other state is saved as it is.
                switch (user.getUserState()) {
                    case 1:
                        user.setUserState(2);
                        break;
                }
                // The user object is already modified at this point, so going offline keeps the
                // edits in memory but sends and stores nothing.
                if (!PhoneNetUtils.isNetConnecting(this)) {
                    ToastUtils.showToast(this, R.string.network_unavailable);
                } else {
                    // Attaches the preference-backed cookie store so the sync request carries the
                    // saved session cookies.
                    httpUtils.configCookieStore(new PreferencesCookieStore(PersonalCenterEdit.this));
                    SyncUserMessage syncUserMessage = new SyncUserMessage(this);
                    syncUserMessage.saveUserInfo(user, httpUtils, httpHandler, new CallBack(mHandler, PersonalCenterEdit.this));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Every back press reports RESULT_OK, which makes the profile screen reload its data.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    /**
     * 选择个人职位和一些标签
     */
    private void initSelectPositionPopWindow() {
        // 实例化SelectPosition
        position = new SelectPosition(PersonalCenterEdit.this, tv_lable.getText().toString().trim(), user);
        // 显示窗口
        position.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                0); // 设置layout在PopupWindow中显示的位置
        // On dismiss, the popup's label becomes the pending label. The text view is redrawn from
        // the user's label mark.
        position.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                userLable = position.getLable();
                setLable(user.getUserLableMark());
            }
        });
    }


    private void initSelectPopWindow() {
        // Kept in a field because request code 1 in onActivityResult crops this same file.
        filePhoto = FileUtils.getCacheFile("headicon");
        SelectPicPopupWindow menuWindow = new SelectPicPopupWindow(PersonalCenterEdit.this, filePhoto);
        // 显示窗口
        menuWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                0); // 设置layout在PopupWindow中显示的位置
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Case 0 crops the URI returned in the intent, case 1 crops the cache file prepared for
        // the picture popup, and case 2 is the crop result started by resizeImage.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    resizeImage(data.getData());
                    break;
                case 1:
                    if (filePhoto != null) {
                        resizeImage(Uri.fromFile(filePhoto));
                    }
                    break;
                case 2:
                    showResizeImage(data);
                    break;
                case CODE_REFRESE:
                    //更多资料界面跳转回来时，重新获取user
                    user = spManager.getUserInfo();
                    break;
            }
        }
    }

    /**
     * 将选中的图片截取成固定大小
     *
     * @param uri 选中的图片
     */

    private void resizeImage(Uri uri) {
        // Asks for a square crop at 150 by 150. With return-data set, the bitmap comes back in the
        // "data" extra, which showResizeImage reads; the result arrives under request code 2.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent,
                2);
    }

    private void showResizeImage(Intent data) {
        Bundle extras = data.getExtras();
        // With no extras, the crop result is ignored and the pending image fields stay as they
        // were.
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            Drawable drawable = new BitmapDrawable(photo);
            iv_headicon.setImageDrawable(drawable);
            File f = FileUtils.saveBitmapToSD(photo);
            // Only the file name is kept, not its full path.
            photoUrl = f.getName();
            user.setUserHeadImageURL(photoUrl);
            // As in getDataAndSave, only state 1 changes, here to 2 for the pending value.
            switch (user.getUserHeadPicState()) {
                case 1:
                    userHeadState = 2;
                    break;
            }
            DisplayUtils.showHeadImage(user, bitmapUtils, iv_headicon, PersonalCenterEdit.this);
        }
    }

    /**
     * Handles the save reply. Message 1001 is sent before any parsing, so it goes out for every
     * successful response, including empty ones.
     */
    class CallBack extends BaseRequestCallBack<String> {

        public CallBack(Handler mHandler, Context context) {
            super(mHandler, context);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            PersonalCenterEdit.this.mHandler.sendEmptyMessage(1001);
            String result = responseInfo.result;
            if (TextUtils.isEmpty(result)) {
                ToastUtils.showToast(PersonalCenterEdit.this, R.string.server_request_failed);
            } else {
                JSONObject object;
                try {
                    object = new JSONObject(result);
                    if (object.has("rc")) {
                        int rc = object.getInt("rc");
                        switch (rc) {
                            case 0:
                                ToastUtils.showToast(PersonalCenterEdit.this, R.string.account_save_success);
                                String userJson = object.getString("data");
                                // This local user shadows the activity's field. A missing "data"
                                // key throws JSONException after the success toast has already
                                // been shown.
                                User user = PersonalCenterEdit.this.gson.fromJson(userJson, User.class);
                                if (user != null) {
                                    // The server copy is stored with both states reset to 1, and
                                    // the screen finishes only if storing succeeds.
                                    user.setUserState(1);
                                    user.setUserHeadPicState(1);
                                    if (PersonalCenterEdit.this.spManager.setUserInfo(user)) {
                                        PersonalCenterEdit.this.finish();
                                    }
                                }
                                break;
                            case 2002:
                                ToastUtils.showToast(PersonalCenterEdit.this, R.string.server_code_2002);
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
