/*
 * Runs the step after registration where the user picks a display name and, optionally, a head
 * picture before entering the main screen. The User that arrives in the launching intent is
 * changed in place. Tapping the head image opens a picture popup. The picked or captured image
 * goes to the system crop action, and the cropped bitmap is shown, saved to storage and its file
 * name stored on the user. Confirm checks the name and sends the user through SyncUserMessage.
 * CallBack reads the server reply and, on rc 0, stores the returned user and opens Main.
 */
package com.obdevo.chailv.user.register;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseRequestCallBack;
import com.obdevo.chailv.main.Main;
import com.obdevo.chailv.user.User;
import com.obdevo.chailv.utils.FileUtils;
import com.obdevo.chailv.utils.RegexUtils;
import com.obdevo.chailv.utils.ToastUtils;
import com.obdevo.chailv.utils.sync.SyncUserMessage;
import com.obdevo.chailv.utils.textwatcher.BtnTextWatcher;
import com.obdevo.chailv.view.SelectPicPopupWindow;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.util.PreferencesCookieStore;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterSuccess extends BaseActivity implements View.OnClickListener{

    private ImageView iv_headImage;
    private EditText et_name;

    /**
     * Null when the launching intent has no "user" extra; then confirm does nothing and a cropped
     * picture is shown but not recorded.
     */
    private User user;

    /**
     * Cache file handed to the picture popup; a result with request code 1 is read back from this
     * file.
     */
    private File filePhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_success_layout);
        MobclickAgent.onEvent(this, "register_success");
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();

        // Runs before initView, and onCreate finishes before onResume reads user to fill the name
        // field.
        initData();

        initView();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if(intent != null){
            user = (User) intent.getSerializableExtra("user");
        }
    }

    @Override
    protected void initView() {
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        TextView tv_title = (TextView) findViewById(R.id.tv_title_name);
        ImageView iv_save = (ImageView) findViewById(R.id.iv_save);

        iv_headImage = (ImageView) findViewById(R.id.iv_persional_headImage);
        et_name = (EditText) findViewById(R.id.et_personal_name);
        Button btn_confirm = (Button) findViewById(R.id.btn_personal_center_confirm);

        // Hides the shared title bar's back and save icons, so the screen offers neither action.
        if(iv_back.getVisibility()==View.VISIBLE){
            iv_back.setVisibility(View.GONE);
        }
        tv_title.setText(getResources().getString(R.string.personal_center));
        if (iv_save.getVisibility() == View.VISIBLE) {
            iv_save.setVisibility(View.GONE);
        }

        iv_headImage.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);

        // Confirm starts unclickable; the watcher added next is given this button.
        btn_confirm.setClickable(false);
        et_name.addTextChangedListener(new BtnTextWatcher(btn_confirm));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_persional_headImage:
                onPause();
                initSelectPopWindow();
                break;

            case R.id.btn_personal_center_confirm:
                // Trimmed, so a name of only spaces counts as empty and shows the first error.
                String userName = et_name.getText().toString().trim();
                if(user != null){
                    if(TextUtils.isEmpty(userName)){
                        ToastUtils.showToast(this,R.string.personal_center_name_error);
                    }else if(!RegexUtils.checkUserName(userName)){
                        ToastUtils.showToast(this,R.string.personal_center_name_error2);
                    }else {
                        user.setUserName(userName);

                        // Only state 1 moves to 2; any other value is kept. CallBack sets state 1
                        // on the user it stores.
                        switch (user.getUserState()) {
                            case 1:
                                user.setUserState(2);
                                break;
                        }

                        // Gives the shared HTTP client a cookie store backed by preferences, so
                        // the save request carries stored cookies.
                        httpUtils.configCookieStore(new PreferencesCookieStore(this));

                        SyncUserMessage message = new SyncUserMessage(this);
                        // The reply is handled by CallBack below, which posts to this activity's
                        // handler.
                        message.saveUserInfo(user, httpUtils, httpHandler,new CallBack(mHandler,this));
                    }

                }
                break;
        }
    }

    private void initSelectPopWindow(){

        // The same "headicon" cache file is reused on every open.
        filePhoto = FileUtils.getCacheFile("headicon");
        SelectPicPopupWindow picWindow = new SelectPicPopupWindow(this, filePhoto);
        picWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 carries the image Uri in data, and code 1 takes the image from filePhoto. Both
        // are sent to crop, which returns with code 2. Cancelled results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    Uri uri = data.getData();
                    resizeImage(uri);
                    break;
                case 1:
                    if (filePhoto != null) {
                        Uri photoUri = Uri.fromFile(filePhoto);
                        resizeImage(photoUri);
                    }
                    break;
                case 2:
                    showResizeImage(data);
                    break;
                default:
                    break;
            }
        }
    }

    private void resizeImage(Uri uri) {

        // Asks for a 1:1 crop scaled to 150x150. return-data makes the bitmap come back in the
        // "data" extra that showResizeImage reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        //开启裁剪
        intent.putExtra("crop", "true");
        //设置裁剪框区域比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //设置裁剪像素大小
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        //裁剪图片并返回裁剪结果
        startActivityForResult(intent, 2);
    }

    private void showResizeImage(Intent data) {

        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            Drawable drawable = new BitmapDrawable(photo);
            iv_headImage.setImageDrawable(drawable);

            //保存图片sd卡
            File filePhoto = FileUtils.saveBitmapToSD(photo);
            // The picture is already shown at this point, so without a user only the record step
            // is skipped.
            if (user == null) {
                return;
            }
            user.setUserHeadImageURL(filePhoto.getName());

            // Like the user state, only 1 moves to 2.
            switch (user.getUserHeadPicState()){
                case 1:
                    user.setUserHeadPicState(2);
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, such as after crop. A non-empty stored name replaces
        // whatever is in the field.
        if(user != null && !TextUtils.isEmpty(user.getUserName())){
            et_name.setText(user.getUserName());
        }
    }

    class CallBack extends BaseRequestCallBack<String> {

        public CallBack(Handler mHandler, Context context) {
            super(mHandler, context);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // Sent before the reply is parsed, so it goes out for empty and malformed replies too.
            RegisterSuccess.this.mHandler.sendEmptyMessage(1001);

            if(TextUtils.isEmpty(responseInfo.result)){
                ToastUtils.showToast(RegisterSuccess.this, R.string.server_request_failed);
            }else {
                JSONObject object;
                try {
                    object = new JSONObject(responseInfo.result);
                    // A reply without rc, or with a code other than 0 or 2002, shows no message.
                    if(object.has("rc")){
                        switch (object.getInt("rc")){
                            case 0:
                                ToastUtils.showToast(RegisterSuccess.this,R.string.account_save_success);

                                User backUser = gson.fromJson(object.getString("data"),User.class);
                                // A null data object leaves the user on this screen after the
                                // success message.
                                if(backUser != null){
                                    // Both states are reset to 1, the values that confirm and
                                    // cropping later move to 2.
                                    backUser.setUserState(1);
                                    backUser.setUserHeadPicState(1);

                                    //设置登录成功
                                    spManager.setUserInfo(backUser);

                                    Intent intent = new Intent(RegisterSuccess.this, Main.class);
                                    startActivity(intent);
                                    // Closing this screen means back from Main does not return
                                    // here.
                                    RegisterSuccess.this.finish();
                                }
                                break;

                            case 2002:
                                ToastUtils.showToast(RegisterSuccess.this,R.string.server_code_2002);
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(RegisterSuccess.this, R.string.server_request_failed);
                }
            }
        }
    }
}
