/*
 * Shows one traveller's details in an Android screen that can add, edit, view or delete it, with
 * the mode chosen by an int extra on the launching Intent. initData reads the extras, copies any
 * passed traveller into the editable traveller field and builds the Handler, and initView then
 * fills and configures the widgets for that mode. Saving a new traveller posts JSON to the
 * traveller REST endpoint, while update and delete run from Handler messages 0 and 1, and that
 * handler is also given to the overflow menu popup. A successful request mirrors the change into
 * the local DBManager, returns the entity to the caller through setResult and finishes. Results
 * from the picture popup, staff picker, history list and company chooser arrive in
 * onActivityResult.
 */
package com.obdevo.chailv.expenseplan.traveller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseRequestCallBack;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.company.entity.Staff;
import com.obdevo.chailv.database.DBManager;
import com.obdevo.chailv.expense.create.ChoiceCompany;
import com.obdevo.chailv.expenseplan.entity.Traveller;
import com.obdevo.chailv.expenseplan.view.CommonDataDisplayWindow;
import com.obdevo.chailv.expenseplan.view.TravellerDetailPopWindow;
import com.obdevo.chailv.utils.FileUtils;
import com.obdevo.chailv.utils.ToastUtils;
import com.obdevo.chailv.view.RoundImageView;
import com.obdevo.chailv.view.SelectPicPopupWindow;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so every clickable widget routes into the single onClick
 * switch keyed by view id.
 */
public class TravellerDetail extends BaseActivity implements View.OnClickListener{
    /**
     * Intent extra key holding one of the four ACTION_ modes; when it is absent, initData falls
     * back to ACTION_VIEW.
     */
    public static final String ACTION = "action_traveller";
    public static final int ACTION_ADD = 0;
    public static final int ACTION_UPDATE = 1;
    public static final int ACTION_VIEW = 2;
    public static final int ACTION_NEW = 3;
    /**
     * Value put under ACTION_RESULT after a delete, so the caller can tell it from an update,
     * since both return RESULT_OK with the entity.
     */
    public static final int RESULT_DELETE = 0;
    public static final String ACTION_RESULT = "action_result";
    /**
     * Extra key for the traveller's source index; it is read only when no existing traveller is
     * passed, otherwise the traveller's own source wins.
     */
    public static final String SOURCE="action_source";
    /**
     * Extra key; when true the source labels come from R.array.sources_check instead of
     * R.array.sources.
     */
    public static final String CHECK="is_check";
    /**
     * Request codes 0x56 to 0x58 (86 to 88) stay apart from codes 0 and 1, which onActivityResult
     * treats as the URI-returning picture result and the camera result of the avatar popup.
     */
    private static final int REQUEST_ADD_TRAVELLER_STAFF = 0x56;
    private static final int REQUEST_ADD_TRAVELLER_HISTORY = 0x57;
    /**
     * 选择出行人的所属公司
     */
    private static final int REQUEST_CHOOSE_TRAVELLER_COMPANY = 0x58;

    private TravellerDetailPopWindow menuWindow;
    private RoundImageView ivAvatar;
    private ImageView ivAvatarSet;
    private EditText etName,etId,etPhone,etEmail;
    private TextView tvGender,tvIdType,tvSource;
    private View sourceView;
    private ArrayList<String> genders;
    private ArrayList<String> idTypes;
    private ArrayList<String> sources;
    /**
     * traveller is the working copy that is edited and sent to the server; originTraveller is the
     * entity passed in, left as received, and stays null in add and new modes.
     */
    private Traveller traveller=new Traveller(),originTraveller;
    private DBManager dbManager;
    private ImageView ivMore;
    /**
     * Company whose staff can be added; it comes from the common_data extra or is set once the
     * user picks a company, after which staff selection skips the company step.
     */
    private String companyId;
    /**
     * A cache file is created fresh for each avatar popup, and the camera result (request 1) is
     * displayed from this path.
     */
    private File avatarFile;
    /**
     * source holds the index that prepareParam copies into traveller, so anything that changes the
     * source must update this field, not only traveller.
     */
    private int action,source;
    private boolean isCheck;
    @Override
    protected void initData() {
        //赋值性别和证型
        genders=new ArrayList<>();
        // Gender and ID type labels are indexed by the traveller's gender and idType ints, so
        // those values must stay within these arrays.
        genders.addAll(Arrays.asList(getResources().getStringArray(R.array.genders)));
        idTypes=new ArrayList<>();
        idTypes.addAll(Arrays.asList(getResources().getStringArray(R.array.id_types)));

        Intent intent=getIntent();
        action=intent.getIntExtra(ACTION, ACTION_VIEW);
        companyId = intent.getStringExtra("common_data");
        // Only update and view modes need an existing traveller; without one the screen shows a
        // toast and finishes, and onCreate then skips initView.
        if(action!=ACTION_ADD&&action!=ACTION_NEW){
            originTraveller=(Traveller)intent.getSerializableExtra("common_entity");
            if(originTraveller==null){
                ToastUtils.showToast(this, "未找到出行人");
                finish();
                return;
            }
            // Round-tripping through Gson gives a separate Traveller, so edits to traveller do not
            // show up in originTraveller.
            traveller=gson.fromJson(gson.toJson(originTraveller),Traveller.class);
        }
        isCheck = intent.getBooleanExtra(CHECK,false);
        sources=new ArrayList<>();
        if(isCheck){
            sources.addAll(Arrays.asList(getResources().getStringArray(R.array.sources_check)));
        }else{
            sources.addAll(Arrays.asList(getResources().getStringArray(R.array.sources)));
        }
        // The default source 2 applies only to new entries; an existing traveller's own source
        // replaces it below.
        source=intent.getIntExtra(SOURCE,2);
        if (originTraveller!=null){
            source=originTraveller.getSource();
        }
        dbManager=new DBManager(this);
        // Message codes: 0 validates and PUTs the edited traveller, 1 DELETEs it, 1000 shows and
        // 1001 hides the loading dialog; the same handler is handed to each BaseRequestCallBack
        // and to the menu popup.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0://保存修改
                        // If validation fails, prepareParam has already shown a toast and nothing
                        // is sent.
                        if (prepareParam()) {
                            RequestParams params = new RequestParams();
                            params.setContentType("application/json; charset=UTF-8");
                            try {
                                params.setBodyEntity(new StringEntity(gson.toJson(traveller), "UTF-8"));
                            } catch (UnsupportedCharsetException e) {
                                e.printStackTrace();
                            }

                            httpUtils.configCookieStore(new PreferencesCookieStore(TravellerDetail.this));
                            // The traveller id goes in the URL path, and the whole traveller is
                            // the JSON body.
                            httpUtils.send(HttpRequest.HttpMethod.PUT, "https://api.travel-service.example/rest/traveller/"+traveller.getTravellerId(), params, new BaseRequestCallBack<String>(mHandler, TravellerDetail.this) {
                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                if(!TextUtils.isEmpty(responseInfo.result)){
					                try {
						                JSONObject jsonObject=new JSONObject(responseInfo.result);
						                // When the response carries data, the server's version
						                // replaces the local copy; otherwise the edited copy is
						                // what gets stored and returned.
						                if(jsonObject.has("data"))
						                	traveller =gson.fromJson(jsonObject.getJSONObject("data").toString(), Traveller.class);

						                ToastUtils.showToast(TravellerDetail.this, R.string.traveller_update_success);
						                // The local table is updated only after the server
						                // accepted the change, and then the caller receives the
						                // saved entity.
						                dbManager.updateTraveller(traveller);
						                Intent intent = new Intent();
						                intent.putExtra("common_entity", traveller);
						                setResult(RESULT_OK, intent);
						                finish();
					                } catch (JSONException e) {
						                e.printStackTrace();
						                ToastUtils.showToast(TravellerDetail.this,R.string.server_request_failed);
					                }
				                }else{
					                // An empty body counts as failure, and the screen stays open
					                // for another try.
					                ToastUtils.showToast(TravellerDetail.this,R.string.server_request_failed);
				                }
                                }
                            });
                        }
                        break;
                    case 1:
                        httpUtils.configCookieStore(new PreferencesCookieStore(TravellerDetail.this));
                        // Delete sends no body, only the traveller id in the path.
                        httpUtils.send(HttpRequest.HttpMethod.DELETE, "https://api.travel-service.example/rest/traveller/" + traveller.getTravellerId(), new BaseRequestCallBack<String>(mHandler, TravellerDetail.this) {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                // Removes the row locally and reports RESULT_DELETE under
                                // ACTION_RESULT so the caller can drop the entry instead of
                                // replacing it.
                                dbManager.deleteTraveller(traveller);

                                ToastUtils.showToast(TravellerDetail.this, R.string.traveller_delete_success);
                                Intent intent = new Intent();
                                intent.putExtra("common_entity", traveller);
                                intent.putExtra(ACTION_RESULT, RESULT_DELETE);

                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });
                        break;
                    case 1000:
                        // The isFinishing and isShowing guards keep show and dismiss from running
                        // twice or on a closing screen.
                        if (!isFinishing() && dialogLoading != null && !dialogLoading.isShowing())
                            dialogLoading.show();
                        break;
                    case 1001:
                        if (!isFinishing() && dialogLoading != null && dialogLoading.isShowing())
                            dialogLoading.dismiss();
                        break;
                }
            }
        };
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_traveller_detail);
        findViewById(R.id.iv_back).setOnClickListener(this);
        TextView tvTitle=(TextView)findViewById(R.id.tv_title_name);
        ImageView ivSave=(ImageView)findViewById(R.id.iv_save);
        ivMore=(ImageView)findViewById(R.id.iv_more);
        etName=(EditText)findViewById(R.id.et_traveller_detail_name);
        etId=(EditText)findViewById(R.id.et_traveller_detail_id_num);
        etPhone=(EditText)findViewById(R.id.et_traveller_detail_phone);
        etEmail=(EditText)findViewById(R.id.et_traveller_detail_email);

        ivAvatarSet=(ImageView)findViewById(R.id.iv_traveller_detail_avatar_set);
        ivAvatar=(RoundImageView)findViewById(R.id.iv_traveller_detail_avatar);
        tvGender=(TextView)findViewById(R.id.tv_traveller_detail_gender);
        tvIdType=(TextView)findViewById(R.id.tv_traveller_detail_id_type);
        tvSource=(TextView)findViewById(R.id.tv_traveller_detail_source);
        sourceView=findViewById(R.id.layout_traveller_detail_source);
        //添加员工
        TextView tvStaff=(TextView)findViewById(R.id.tv_traveller_detail_staff);
        tvStaff.setOnClickListener(this);
        TextView tvHistory=(TextView)findViewById(R.id.tv_traveller_detail_history);
        tvHistory.setOnClickListener(this);

        // Copies the non-empty fields of the working traveller into the inputs; empty ones leave
        // the layout's initial text.
        if(!TextUtils.isEmpty(traveller.getName())){
            etName.setText(traveller.getName());
        }
        if(!TextUtils.isEmpty(traveller.getPhone())){
            etPhone.setText(traveller.getPhone());
        }
        if(!TextUtils.isEmpty(traveller.getEmail())){
            etEmail.setText(traveller.getEmail());
        }
        if(!TextUtils.isEmpty(traveller.getIdNumber())){
            etId.setText(traveller.getIdNumber());
        }
        // New entries have no source yet, so the source row is hidden; otherwise the source int
        // indexes the sources labels.
        if(action==ACTION_ADD||action==ACTION_NEW){
            sourceView.setVisibility(View.GONE);
        }else{
            tvSource.setText(sources.get(traveller.getSource()));
        }
        tvGender.setText(genders.get(traveller.getGender()));
        tvIdType.setText(idTypes.get(traveller.getIdType()));
        tvGender.setOnClickListener(this);
        tvIdType.setOnClickListener(this);

        ivAvatar.setOnClickListener(this);
        ivAvatarSet.setOnClickListener(this);

        // For update and view, the inputs are set again from the original entity, this time
        // including empty values.
        if (originTraveller!=null){
            etName.setText(originTraveller.getName());
            etId.setText(originTraveller.getIdNumber());
            etEmail.setText(originTraveller.getEmail());
            etPhone.setText(originTraveller.getPhone());
        }

        // The history shortcut stays only when adding with a source other than 0, and the staff
        // shortcut is also hidden unless source is 3. Example: ACTION_UPDATE with source 1 hides
        // both, while ACTION_ADD with source 2 keeps both.
        if (source==0||action!=ACTION_ADD){
            tvHistory.setVisibility(View.GONE);
            if (source!=3)
                tvStaff.setVisibility(View.GONE);
        }

        // ACTION_NEW falls through into ACTION_ADD: it first forces the staff shortcut on and
        // history off, then shares the add title and save button.
        switch (action){
            case ACTION_NEW:
                tvHistory.setVisibility(View.GONE);
                tvStaff.setVisibility(View.VISIBLE);
            case ACTION_ADD:
                tvTitle.setText(R.string.label_traveller_add);
                ivSave.setVisibility(View.VISIBLE);
                ivMore.setVisibility(View.GONE);
                ivSave.setOnClickListener(this);
                break;
            case ACTION_UPDATE:
                tvTitle.setText(R.string.label_traveller_update);
                ivMore.setVisibility(View.VISIBLE);
                ivSave.setVisibility(View.GONE);
                ivMore.setOnClickListener(this);
                break;
            // View mode, and any unknown action value, shows no save or menu button and disables
            // every input, so the screen is read only.
            case ACTION_VIEW:
            default:
                tvTitle.setText(R.string.label_traveller_view);
                ivSave.setVisibility(View.GONE);
                ivMore.setVisibility(View.GONE);

                etId.setEnabled(false);
                tvGender.setEnabled(false);
                tvIdType.setEnabled(false);
                etName.setEnabled(false);
                etEmail.setEnabled(false);
                etPhone.setEnabled(false);
                ivAvatar.setEnabled(false);
                ivAvatarSet.setEnabled(false);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initData may call finish when no traveller was passed; stopping here keeps initView from
        // running for a screen that is closing.
        initData();
        if (isFinishing()) {
            return;
        }
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_traveller_detail_gender://选择性别
                // The current index is passed so the picker opens on the traveller's present
                // choice.
                showCommon(0, traveller.getGender());
                break;
            case R.id.tv_traveller_detail_id_type://选择证件类型
                showCommon(1, traveller.getIdType());
                break;
            // Both avatar views open the same picture popup.
            case R.id.iv_traveller_detail_avatar:
                //更换用户头像
            case R.id.iv_traveller_detail_avatar_set:
                addPhotoDialog();
                break;
            case R.id.tv_traveller_detail_history://从历史记录中选择
                Intent intentAll=new Intent(this, TravellerList.class);
                // The list is started with action code 120, and its result is returned to this
                // screen's caller at once.
                intentAll.putExtra("t_l_action", 120);
                startActivityForResult(intentAll,REQUEST_ADD_TRAVELLER_HISTORY);
                break;
            case R.id.tv_traveller_detail_staff://添加企业员工
                // Without a known company the user picks one first, and onActivityResult then
                // opens the staff picker with it.
                if (!TextUtils.isEmpty(companyId)) {
                    Intent intent = new Intent(this, TravellerAddStaff.class);
                    intent.putExtra("common_data", companyId);
                    startActivityForResult(intent, REQUEST_ADD_TRAVELLER_STAFF);
                } else {
                    //先选择公司
                    Intent intent = new Intent(this, ChoiceCompany.class);
                    intent.putExtra("common_action", 1);
                    startActivityForResult(intent, REQUEST_CHOOSE_TRAVELLER_COMPANY);
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_save:
                save();
                break;
            case R.id.iv_more:
                // The menu popup is created once and reused; tapping the button again while it
                // shows closes it.
                if(menuWindow==null){
                    menuWindow=new TravellerDetailPopWindow(this, mHandler);
                }
                if (menuWindow.isShowing()) {
                    menuWindow.dismiss();
                } else {
                    menuWindow.showAsDropDown(ivMore);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks phone, then ID number, then name, stopping at the first failure with a toast, and
     * returns true only when all pass. Each field is written into traveller as soon as it passes,
     * so a later failure leaves earlier fields already set. The phone must trim to exactly 11
     * characters: "12345678901" passes, while " 1234567890 " trims to 10 and fails.
     */
    public boolean prepareParam(){
        boolean isPrepared=false;
        if(TextUtils.isEmpty(etPhone.getText())){
            ToastUtils.showToast(this, R.string.apply_company_message_phone_null);
        }else if(etPhone.getText().toString().trim().length()!=11){
            ToastUtils.showToast(this, R.string.apply_company_message_phone_format_error);
        }else{
            traveller.setPhone(etPhone.getText().toString());
            if(TextUtils.isEmpty(etId.getText())){
                ToastUtils.showToast(this, R.string.not_empty_id_type);
            }else {
                traveller.setIdNumber(etId.getText().toString());
                if(TextUtils.isEmpty(etName.getText())){
                    ToastUtils.showToast(this, R.string.not_empty_name);
                }else{
                    traveller.setName(etName.getText().toString());
                    // Email is optional and copied as typed; the source and the logged-in user's
                    // id are set last.
                    traveller.setEmail(etEmail.getText().toString());
                    traveller.setSource(source);
                    traveller.setUserId(spManager.getUserInfo().getUserId());

                    isPrepared=true;
                }
            }
        }
        return isPrepared;
    }

    /**
     * Adds the traveller with a POST to the collection URL; the server's reply, not the local
     * copy, is what gets stored and returned.
     */
    public void save(){
        if (prepareParam()){
            httpUtils.configCookieStore(new PreferencesCookieStore(this));
            RequestParams params=new RequestParams();
            params.setContentType("application/json; charset=utf-8");
            try {
                params.setBodyEntity(new StringEntity(gson.toJson(traveller), "utf-8"));
            } catch (UnsupportedCharsetException e) {
                e.printStackTrace();
            }
            httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.travel-service.example/rest/traveller/", params, new BaseRequestCallBack<String>(mHandler, this) {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // Hides the loading dialog before parsing the reply.
                    mHandler.sendEmptyMessage(1001);
                    try {
                        JSONObject object = new JSONObject(responseInfo.result);
                        // optString yields the data object as JSON text for Gson to read.
                        Traveller tmp=gson.fromJson(object.optString("data"), Traveller.class);
                        dbManager.insertTraveller(tmp);

                        Intent intent = new Intent();
                        intent.putExtra("common_entity", tmp);
                        setResult(RESULT_OK, intent);
                        finish();

                        // The success toast appears only in add mode; new mode finishes without
                        // one.
                        if(action==ACTION_ADD)
                            ToastUtils.showToast(TravellerDetail.this, R.string.traveller_add_success);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showToast(TravellerDetail.this,R.string.server_request_failed);
                    }
                }
            });
        }
    }

    /**
     * Each call makes a new cache file named by the current time in milliseconds, so each photo
     * attempt writes to a fresh file.
     */
    private void addPhotoDialog() {
        avatarFile = FileUtils.getCacheFile(String.valueOf(System.currentTimeMillis()));
        SelectPicPopupWindow selectPicPopupWindow = new SelectPicPopupWindow(this,avatarFile);
        selectPicPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
    /**
     * type 0 picks a gender and any other value an ID type; the chosen position is stored on
     * traveller and its label shown, with current as the starting selection.
     */
    private void showCommon(final int type, int current) {
        CommonDataDisplayWindow displayWindow = null;
        if (type == 0) {
            displayWindow = new CommonDataDisplayWindow(this, genders, new CommonDataDisplayWindow.OnCommonClickListener() {
                @Override
                public void onItemClick(int position, String value) {
                }

                @Override
                public void onSelect(int position, String value) {
                    traveller.setGender(position);
                    tvGender.setText(genders.get(position));
                }
            }, current);
        } else {
            displayWindow = new CommonDataDisplayWindow(this, idTypes, new CommonDataDisplayWindow.OnCommonClickListener() {
                @Override
                public void onItemClick(int position, String value) {

                }

                @Override
                public void onSelect(int position, String value) {
                    traveller.setIdType(position);
                    tvIdType.setText(idTypes.get(position));
                }
            }, current);
        }
        displayWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera writes its photo to avatarFile and may answer with no data.
        if (resultCode == RESULT_OK && (data != null || requestCode == 1)) {
            switch (requestCode) {
                case 0:
                    bitmapUtils.display(ivAvatar, data.getData().toString());
                    break;
                case 1:
                    // The avatar is only displayed; nothing here stores it on traveller.
                    bitmapUtils.display(ivAvatar, avatarFile.getPath());
                    break;
                case REQUEST_ADD_TRAVELLER_STAFF:
                    // Copies the staff member's contact details into the inputs and binds the
                    // traveller to that staff id with source 1; the source field is set too
                    // because prepareParam copies it into traveller.
                    Staff staff = (Staff) data.getSerializableExtra("common_entity");
                    traveller.setBindId(staff.getStaffId());
                    etName.setText(staff.getStaffUserName());
                    etPhone.setText(staff.getStaffUserPhone());
                    etEmail.setText(staff.getStaffUserEmail());
                    traveller.setGender(staff.getGender());
                    traveller.setSource(1);
                    source=1;
                    tvGender.setText(genders.get(staff.getGender()));
                    break;
                case REQUEST_ADD_TRAVELLER_HISTORY:
                    // A traveller picked from history is copied through Gson and returned straight
                    // to the caller without any server request.
                    traveller=gson.fromJson(gson.toJson(data.getSerializableExtra("common_entity")),Traveller.class);
                    Intent intent = new Intent();
                    intent.putExtra("common_entity", traveller);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case REQUEST_CHOOSE_TRAVELLER_COMPANY:
                    Company company = (Company) data.getSerializableExtra("common_entity");
                    // Remembering the company lets later staff taps skip the chooser, and the
                    // staff picker opens right away.
                    companyId = company.getCompanyId();
                    Intent intentStaff = new Intent(this, TravellerAddStaff.class);
                    intentStaff.putExtra("common_data", companyId);
                    startActivityForResult(intentStaff, REQUEST_ADD_TRAVELLER_STAFF);
                    break;
            }
        }else{
            // Only photo requests get an error toast; cancelled pickers for staff, history or
            // company close silently.
            if(requestCode==0||requestCode==1){
                ToastUtils.showToast(this,R.string.common_photo_error);
            }
        }
    }
}
