/*
 * Form screen where a user enters personal details to ask to join the company passed in the
 * launching Intent. onCreate reads that Company, finds the fields and sets up a popup list that
 * fills the gender field. Choosing the save menu item runs prepareParam, which checks the fields
 * and builds a JSON body. A non-null body goes to join, which posts it through
 * NetUtils.joinCompany. On success a toast is shown and the screen finishes; three known error
 * codes get their own toasts, and any other code falls back to the subscriber's default handling.
 */
package com.obdevo.chailv.company;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.ListPopupWindow;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.utils.CheckUtils;
import com.obdevo.chailv.view.adapter.RoundAdapter;

public class InputStaffInfoActivity extends BaseActivity {
    private static final String TAG = "InputStaffInfoActivity";

    private EditText etName;
    private EditText etPhone;
    private EditText etEmail;
    private EditText etDept;
    private EditText etPos;

    /**
     * Set once in onCreate from the Intent, then read for the toolbar subtitle and for the company
     * id in the join request.
     */
    private Company company;


    private TextInputLayout tilName;
    private TextInputLayout tilEmail;
    private TextInputLayout tilGender;
    private TextInputLayout tilPhone;


    /**
     * Shows the chosen gender label, and it is the only place prepareParam reads gender from.
     */
    private TextView tvGender;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_staff_info);
        // The Intent must carry a Company under "delivery_entity"; without it company is null and
        // the getCompanyName call a few lines below throws.
        company = (Company) getIntent().getSerializableExtra("delivery_entity");
        setTitle(R.string.label_input_personal_info);
        toolbar.setTitleTextAppearance(this, R.style.TextAppearance_Title_Sub);
        toolbar.setSubtitle(company.getCompanyName());
        etName = (EditText) findViewById(R.id.et_input_name);
        etPhone = (EditText) findViewById(R.id.et_input_phone);
        etEmail = (EditText) findViewById(R.id.et_input_email);
        etDept = (EditText) findViewById(R.id.et_input_dept);
        etPos = (EditText) findViewById(R.id.et_input_pos);
        tilName = (TextInputLayout) findViewById(R.id.til_input_staff_name);
        tilEmail = (TextInputLayout) findViewById(R.id.til_input_staff_email);
        tilPhone = (TextInputLayout) findViewById(R.id.til_input_staff_phone);
        tilGender = (TextInputLayout) findViewById(R.id.til_input_staff_gender);

        tvGender = (TextView) findViewById(R.id.tv_input_gender);
        // One popup is shared by the item, focus and click listeners below; it is final so the
        // anonymous classes can capture it.
        final ListPopupWindow listPopupWindow = new ListPopupWindow(this);
        final RoundAdapter adapter = new RoundAdapter(this, getResources().getStringArray(R.array.genders));
        listPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_login));
        listPopupWindow.setAdapter(adapter);
        listPopupWindow.setContentWidth(getResources().getDimensionPixelOffset(R.dimen.common_layout_size_small));
        listPopupWindow.setAnchorView(tvGender);
        // The negative offset equals the content width in pixels and moves the popup up by that
        // amount relative to tvGender.
        listPopupWindow.setVerticalOffset(-getResources().getDimensionPixelOffset(R.dimen.common_layout_size_small));
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label is shown exactly as the adapter returns it, because prepareParam later
                // maps this text back to a number.
                tvGender.setText(adapter.getItem(position));
                listPopupWindow.dismiss();
            }
        });


        // The popup shows when the field gains focus and hides when it loses focus; the isShowing
        // checks keep show or dismiss from running twice.
        tvGender.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!listPopupWindow.isShowing())
                        listPopupWindow.show();
                } else {
                    if (listPopupWindow.isShowing())
                        listPopupWindow.dismiss();

                }
            }
        });
        // A click toggles the popup, so tapping while it is open closes it.
        tvGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listPopupWindow.isShowing())
                    listPopupWindow.dismiss();
                else listPopupWindow.show();
            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.input_staff_info, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Nothing is sent when prepareParam returns null, which happens only when the name or
        // gender is empty.
        if (item.getItemId() == R.id.input_staff_info_save) {
            JsonObject jsonObject = prepareParam();
            if (jsonObject != null) {
                join(jsonObject);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void join(final JsonObject paramObj) {
        // The subscription is added to subscriptions. actionHandler is passed to the subscriber,
        // which also gets the text that getRequestString returns while the request runs.
        subscriptions.add(NetUtils.getInstance(this).joinCompany(company.getCompanyId(), paramObj, new NetHandleSubscriber(actionHandler, this) {
            @Override
            protected void onSuccess(JsonElement response) {
                Toast.makeText(InputStaffInfoActivity.this, R.string.request_success_waiting_for_admin_approval, Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            protected String getRequestString() {
                return getString(R.string.message_submitting);
            }

            @Override
            protected void onLogicError(int errorCode, String errorMessage, JsonElement response) {
                // Each of the three handled codes shows its own toast and also sends message 1001
                // to actionHandler; any other code goes to NetHandleSubscriber's default handling.
                switch (errorCode) {
                    case 4003:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(InputStaffInfoActivity.this, R.string.company_is_full, Toast.LENGTH_SHORT).show();
                        break;
                    case 2007:
                        Toast.makeText(InputStaffInfoActivity.this, R.string.company_not_found, Toast.LENGTH_SHORT).show();

                        actionHandler.sendEmptyMessage(1001);
                        break;
                    case 2016:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(InputStaffInfoActivity.this, R.string.company_already_joined, Toast.LENGTH_SHORT).show();
                        break;

                    default:
                        super.onLogicError(errorCode, errorMessage, response);
                }
            }
        }));
    }

    /**
     * Builds the join body one field at a time. Name and gender are required, and the method
     * returns null at the first one that is empty, leaving its error on screen; the other fields
     * are optional.
     */
    private JsonObject prepareParam() {
        JsonObject submitObject = new JsonObject();
        String strName = etName.getText().toString();
        if (TextUtils.isEmpty(strName)) {
            tilName.setErrorEnabled(true);
            tilName.setError(getString(R.string.input_your_name));
            return null;
        } else {
            tilName.setErrorEnabled(false);
            submitObject.addProperty("staffUserName", strName);
        }

        String gender = tvGender.getText().toString();
        if (TextUtils.isEmpty(gender)) {
            tilGender.setErrorEnabled(true);
            tilGender.setError(getString(R.string.choose_gender));
            return null;
        } else {
            tilGender.setErrorEnabled(false);
            // Maps the label to a code: "男" gives 0, "女" gives 1, and any other non-empty text
            // gives 2.
            submitObject.addProperty("gender", "男".equals(gender) ? 0 : "女".equals(gender) ? 1 : 2);
        }


        // Phone and email are optional; invalid values are flagged and left out
        String strPhone = etPhone.getText().toString();
        if (TextUtils.isEmpty(strPhone)) {

        } else if (CheckUtils.isPhone(strPhone)) {
            tilPhone.setErrorEnabled(false);
            submitObject.addProperty("staffUserPhone", strPhone);
        } else {
            // The error stays visible, but the method still goes on and returns a body, so saving
            // submits the request without staffUserPhone.
            tilPhone.setErrorEnabled(true);
            tilPhone.setError(getString(R.string.invalid_phone_format_input));
        }

        String strEmail = etEmail.getText().toString();
        if (TextUtils.isEmpty(strEmail)) {

        } else if (Patterns.EMAIL_ADDRESS.matcher(strEmail).matches()) {
            tilEmail.setErrorEnabled(false);
            submitObject.addProperty("staffUserEmail", strEmail);
        } else {
            tilEmail.setErrorEnabled(true);
            tilEmail.setError(getString(R.string.invalid_email_format_input));
        }


        // Department and position are added only when non-empty and are not checked further.
        String strDept = etDept.getText().toString();
        if (!TextUtils.isEmpty(strDept)) {
            submitObject.addProperty("staffUserDepartment", strDept);
        }

        String strPos = etPos.getText().toString();
        if (!TextUtils.isEmpty(strPos)) {
            submitObject.addProperty("staffUserPost", strPos);
        }


        // At this point the body always holds staffUserName and gender; the other four keys appear
        // only when they were filled in and, for phone and email, valid.
        return submitObject;
    }
}
