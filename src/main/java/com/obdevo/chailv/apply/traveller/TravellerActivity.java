/*
 * Shows one traveller in a form that works as a create screen, an edit screen or a read-only view,
 * chosen by the integer start_type extra and kept in startType. onCreate wires the views, then
 * refreshViewState sets which controls are enabled and the title, and populateForm copies the
 * passed Traveller into the fields. The options menu is rebuilt through onPrepareOptionsMenu and
 * offers only the actions the current mode allows. Save and update first run validateForm, which
 * writes the form back into the shared traveller field; save, update and delete then send
 * traveller through TravellerService and return it with setResult before finishing. Choosing
 * source position 1 opens StaffListActivity, and its result is merged into traveller and redrawn.
 */
package com.obdevo.chailv.apply.traveller;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.k;
import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.data.apply.Traveller;
import com.obdevo.chailv.net.NetHandleSubscriber;
import com.obdevo.chailv.net.NetUtils;

import rx.a.b.a;
import rx.schedulers.Schedulers;

/**
 * 出差人界面，由 startType 区分新建、修改、查看模式
 */
public class TravellerActivity extends BaseActivity
{

    private EditText nameEditText, lastNameEditText, idNumberEditText, phoneEditText, emailEditText;
    private Spinner genderSpinner, idTypeSpinner, sourceSpinner;
    private TextView nameLabel;
    private CheckBox travellerCheckBox;
    private View lastNameLayout;
    /**
     * The one Traveller this screen reads and writes; populateForm, validateForm and
     * onActivityResult all change it in place, and it is what goes to the server and into the
     * result intent.
     */
    private Traveller traveller;

    //0-新建，1-修改，-1、2-查看
    private int startType;
    /**
     * Set by the first onItemSelected call of the source spinner and never reset, so only that
     * first call, which follows the initial selection rather than a user choice, is ignored.
     */
    private boolean spinnerReady = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traveller);
        nameEditText = (EditText) findViewById(R.id.et_traveller_detail_name);
        lastNameEditText = (EditText) findViewById(R.id.et_traveller_detail_last_name);
        idNumberEditText = (EditText) findViewById(R.id.et_traveller_detail_id_num);
        phoneEditText = (EditText) findViewById(R.id.et_traveller_detail_phone);
        emailEditText = (EditText) findViewById(R.id.et_traveller_detail_email);
        genderSpinner = (Spinner) findViewById(R.id.sp_traveller_detail_gender);
        idTypeSpinner = (Spinner) findViewById(R.id.sp_traveller_detail_id_type);
        nameLabel = (TextView) findViewById(R.id.tv_traveller_detail_name);
        travellerCheckBox = (CheckBox) findViewById(R.id.cb_traveller);
        lastNameLayout = findViewById(R.id.layout_traveller_detail_last_name);
        sourceSpinner = (Spinner) findViewById(R.id.sp_traveller_detail_source);
        // Registered before populateForm runs, so when applyName calls setChecked the label, hint
        // and last-name row switch as well; checked means the name is entered as separate first
        // and last parts.
        travellerCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    nameLabel.setText("姓");
                    nameEditText.setHint("Input FirstName");
                    lastNameLayout.setVisibility(View.VISIBLE);
                } else
                {
                    nameLabel.setText("姓名");
                    nameEditText.setHint("");
                    lastNameLayout.setVisibility(View.GONE);
                }
            }
        });
        //获取启动参数
        startType = getIntent().getIntExtra("start_type", 0);
        // Null when no entity is passed; populateForm then substitutes an empty Traveller, so
        // later code can assume traveller is non-null.
        traveller = (Traveller) getIntent().getSerializableExtra("delivery_entity");

        refreshViewState();
        populateForm();
    }

    private void refreshViewState()
    {
        // Modes 2 and -1 are read-only, while 0 and 1 stay editable; the update menu item switches
        // from 2 to 1 and calls this again to unlock the controls.
        boolean enable = startType != 2 && startType != -1;

        //设置控件状态
        nameEditText.setEnabled(enable);
        lastNameEditText.setEnabled(enable);
        idNumberEditText.setEnabled(enable);
        phoneEditText.setEnabled(enable);
        emailEditText.setEnabled(enable);
        genderSpinner.setEnabled(enable);
        idTypeSpinner.setEnabled(enable);
        sourceSpinner.setEnabled(enable);
        travellerCheckBox.setEnabled(enable);
        // Any other startType value keeps the controls editable and leaves the title unchanged.
        switch (startType)
        {
            case 0:
                setTitle(R.string.label_traveller_add);
                break;
            case 1:
                setTitle(R.string.label_traveller_update);
                break;
            case 2:
            case -1:
                setTitle(R.string.label_traveller_detail);
                break;
        }
    }

    /**
     * 填入数据
     */
    private void populateForm()
    {
        // Spinner positions are set straight from the stored integers, so gender, idType and
        // source must be valid item indexes of their spinners.
        if (traveller != null)
        {
            String name = traveller.getName();
            //如果是由英文加上一个'/'加上英文的，则拆分填入两个输入框
            applyName(name);
            idNumberEditText.setText(traveller.getIdNumber());
            phoneEditText.setText(traveller.getPhone());
            emailEditText.setText(traveller.getEmail());
            genderSpinner.setSelection(traveller.getGender());
            //证件类型存储的是下标
            idTypeSpinner.setSelection(traveller.getIdType());
            sourceSpinner.setSelection(traveller.getSource());
        } else
        {
            //初始化 traveller，防止空指针
            traveller = new Traveller();

            // New travellers start with gender at position 2 and source at position 0.
            genderSpinner.setSelection(2);
            sourceSpinner.setSelection(0);
        }
        // Called again from onActivityResult, which replaces this listener; because spinnerReady
        // is already true by then, every later selection event is acted on.
        sourceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                //spinner初始化时不进入，只有选择过后才进入
                if (!spinnerReady)
                {
                    spinnerReady = true;
                }
                else
                {
                    // Position 1 asks for an existing staff member through StaffListActivity with
                    // start_type 3, and request code 203 is matched in onActivityResult. Any other
                    // position detaches the traveller from a staff member by clearing bindId.
                    if (position == 1)
                    {
                        Intent intent = new Intent(TravellerActivity.this, StaffListActivity.class);
                        intent.putExtra("start_type", 3);
                        startActivityForResult(intent, 203);
                    } else
                    {
                        traveller.setBindId(null);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
    }

    /**
     * 修改时检验，并且提交更新
     */
    private void updateTraveller()
    {
        // Nothing is sent when validation fails, because validateForm has already shown its toast.
        if (validateForm())
        {
            // Calls the update endpoint with the current travellerId and the whole traveller as
            // the body; the returned subscription is added to subscriptions from BaseActivity.
            rx.j subscription = NetUtils.getInstance(this).getRetrofit().create(TravellerService.class)
                    .update(traveller.getTravellerId(), traveller)
                    .b(Schedulers.io())
                    .a(a.a())
                    .b(new NetHandleSubscriber(actionHandler, this)
                    {
                        @Override
                        protected String getRequestString()
                        {
                            return getString(R.string.message_updating);
                        }

                        @Override
                        protected void onSuccess(k data)
                        {
                            // The Traveller obtained from the response replaces the local one and
                            // goes back with start_type 1, so the caller can tell an update from a
                            // save, whose result carries no start_type.
                            traveller = gson.a(data, Traveller.class);
                            Intent intent = new Intent();
                            intent.putExtra("delivery_entity", traveller);
                            intent.putExtra("start_type", 1);
                            setResult(RESULT_OK, intent);
                            finish();
                        }

                        @Override
                        protected void onLogicError(int code, String message, k data)
                        {
                            // Known server codes show a specific toast and post 1001 or 1002 to
                            // actionHandler, and all other codes go to NetHandleSubscriber's own
                            // handling. Save uses the same table, except that 2012 shows a
                            // different message there.
                            switch (code)
                            {
                                case 2007:
                                    actionHandler.sendEmptyMessage(1002);
                                    Toast.makeText(TravellerActivity.this, R.string.traveller_not_found, Toast.LENGTH_SHORT).show();
                                    break;
                                case 4007:
                                    actionHandler.sendEmptyMessage(1001);
                                    Toast.makeText(TravellerActivity.this, R.string.staff_not_exist, Toast.LENGTH_SHORT).show();
                                    break;
                                case 4006:
                                    actionHandler.sendEmptyMessage(1001);
                                    Toast.makeText(TravellerActivity.this, R.string.non_employees_can_not_operate, Toast.LENGTH_SHORT).show();
                                    break;
                                case 2012:
                                    actionHandler.sendEmptyMessage(1001);
                                    Toast.makeText(TravellerActivity.this, R.string.deleted_documents_approach_limit, Toast.LENGTH_SHORT).show();
                                    break;

                                default:
                                    super.onLogicError(code, message, data);
                            }
                        }
                    });
            subscriptions.add(subscription);
        }
    }

    /**
     * 保存，并且提交保存
     */
    private void saveTraveller()
    {
        if (validateForm())
        {
            // Posts the validated traveller to the save endpoint; unlike update, no travellerId is
            // passed separately.
            rx.j subscription = NetUtils.getInstance(this).getRetrofit().create(TravellerService.class)
                    .save(traveller)
                    .b(Schedulers.io())
                    .a(a.a())
                    .b(new NetHandleSubscriber(actionHandler, this)
                    {
                        @Override
                        protected String getRequestString()
                        {
                            return getString(R.string.message_saving);
                        }

                        @Override
                        protected void onSuccess(k data)
                        {
                            traveller = gson.a(data, Traveller.class);
                            Intent intent = new Intent();
                            intent.putExtra("delivery_entity", traveller);
                            setResult(RESULT_OK, intent);
                            finish();
                        }

                        @Override
                        protected void onLogicError(int code, String message, k data)
                        {
                            switch (code)
                            {
                                case 2007:
                                    actionHandler.sendEmptyMessage(1002);
                                    Toast.makeText(TravellerActivity.this, R.string.traveller_not_found, Toast.LENGTH_SHORT).show();
                                    break;
                                case 4007:
                                    actionHandler.sendEmptyMessage(1001);
                                    Toast.makeText(TravellerActivity.this, R.string.staff_not_exist, Toast.LENGTH_SHORT).show();
                                    break;
                                case 4006:
                                    actionHandler.sendEmptyMessage(1001);
                                    Toast.makeText(TravellerActivity.this, R.string.non_employees_can_not_operate, Toast.LENGTH_SHORT).show();
                                    break;
                                case 2012:
                                    actionHandler.sendEmptyMessage(1001);
                                    Toast.makeText(TravellerActivity.this, R.string.approach_traveller_limit, Toast.LENGTH_SHORT).show();
                                    break;

                                default:
                                    super.onLogicError(code, message, data);
                            }
                        }
                    });

            subscriptions.add(subscription);
        }
    }

    private void deleteTraveller()
    {
        // Delete skips validateForm and sends only travellerId; the result intent carries the
        // traveller as it was loaded, with start_type 4.
        rx.j subscription = NetUtils.getInstance(this).getRetrofit().create(TravellerService.class)
                .delete(traveller.getTravellerId())
                .b(Schedulers.io())
                .a(a.a())
                .b(new NetHandleSubscriber(actionHandler, this)
                {
                    @Override
                    protected String getRequestString()
                    {
                        return getString(R.string.message_deleting);
                    }

                    @Override
                    protected void onSuccess(k data)
                    {
                        Toast.makeText(TravellerActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.putExtra("delivery_entity", traveller);
                        intent.putExtra("start_type", 4);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    protected void onLogicError(int code, String message, k data)
                    {
                        // Only code 2007 gets its own toast here, and it posts 1001 to
                        // actionHandler.
                        if (code == 2007)
                        {
                            actionHandler.sendEmptyMessage(1001);
                            Toast.makeText(TravellerActivity.this, R.string.traveller_not_found, Toast.LENGTH_SHORT).show();
                        } else
                        {
                            super.onLogicError(code, message, data);
                        }
                    }
                });
        subscriptions.add(subscription);
    }


    /**
     * 检验并且写入到出差人
     *
     * @return 校验通过返回 true
     */
    private boolean validateForm()
    {
        // Doubles as the return value: it stays false on every failing path and becomes true only
        // after all fields have been written.
        boolean openErrorPrompt = false;
        //防止空指针
        if (traveller == null)
        {
            traveller = new Traveller();
        }

        // Gender and ID type are written before any check, so they change on traveller even when
        // validation then fails; the same holds for phone, name and email on the later failure
        // paths.
        int idType = idTypeSpinner.getSelectedItemPosition();
        traveller.setGender(genderSpinner.getSelectedItemPosition());
        traveller.setIdType(idType);

        String phone = phoneEditText.getText().toString().trim();
        // Only the trimmed length is checked: 11 characters pass, 10 or 12 fail, and the
        // characters themselves are not checked for digits.
        if (phone.length() != 11)
        {
            Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
        } else
        {
            traveller.setPhone(phone);

            // With the box unchecked the name field is stored as typed. With it checked both
            // fields are required and are joined with '/', so first "ABC" and last "DEF" become
            // "ABC/DEF", which applyName splits again on load.
            if (!travellerCheckBox.isChecked())
                traveller.setName(nameEditText.getText().toString());
            else
            {
                if (TextUtils.isEmpty(lastNameEditText.getText()) || TextUtils.isEmpty(nameEditText.getText()))
                {
                    Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
                    return openErrorPrompt;
                }
                traveller.setName(nameEditText.getText().toString() + "/" + lastNameEditText.getText().toString());
            }
            traveller.setEmail(emailEditText.getText().toString().trim());
            // Only ID type position 0 has a length rule: after trimming, the number must be
            // exactly 15 or 18 characters long. Other types accept any text, even empty.
            if (idType == 0)
            {
                //必须为15或者18位
                String icResult = idNumberEditText.getText().toString().trim();
                if (icResult.length() != 18 && icResult.length() != 15)
                {
                    Toast.makeText(this, "身份证的长度应该为15或18位", Toast.LENGTH_SHORT).show();
                    return openErrorPrompt;
                }
            }

            traveller.setIdNumber(idNumberEditText.getText().toString().trim());
            traveller.setSource(sourceSpinner.getSelectedItemPosition());
            openErrorPrompt = true;
        }
        return openErrorPrompt;
    }

    /**
     * Reverses the join made in validateForm. The pattern needs letters only on both sides of a
     * single '/', so "ABC/DEF" fills "ABC" and "DEF" and checks the box, while "ABC DEF/GHI" or a
     * name in other scripts fills only the first field and unchecks it. A null or empty name
     * leaves the fields and the checkbox unchanged.
     */
    private void applyName(String name)
    {
        if (!TextUtils.isEmpty(name))
        {
            if (name.matches("[A-Za-z]+/[A-Za-z]+"))
            {
                String[] tempApply = name.split("/");
                nameEditText.setText(tempApply[0]);
                lastNameEditText.setText(tempApply[1]);
                travellerCheckBox.setChecked(true);
            } else
            {
                nameEditText.setText(name);
                travellerCheckBox.setChecked(false);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only request 203 from the staff picker is handled, and every request still reaches the
        // superclass afterwards.
        switch (requestCode)
        {
            //选择员工
            case 203:
                switch (resultCode)
                {
                    case RESULT_OK:
                        //用选中的员工信息填充出差人
                        Traveller tempTraveller = (Traveller) data.getSerializableExtra("delivery_entity");
                        traveller.setBindId(tempTraveller.getBindId());
                        traveller.setSource(tempTraveller.getSource());
                        traveller.setName(tempTraveller.getName());
                        traveller.setPhone(tempTraveller.getPhone());
                        traveller.setGender(tempTraveller.getGender());
                        traveller.setEmail(tempTraveller.getEmail());
                        traveller.setIdType(tempTraveller.getIdType());
                        populateForm();
                        break;
                    // Any result other than RESULT_OK, such as backing out of the picker, puts the
                    // source spinner back to position 0 and clears bindId so the traveller is no
                    // longer linked.
                    default:
                        sourceSpinner.setSelection(0);
                        traveller.setBindId(null);
                        break;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.traveller, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // All three items must exist in R.menu.traveller. Each mode shows a fixed set of them, and
        // this runs again after every invalidateOptionsMenu.
        MenuItem saveItem = menu.findItem(R.id.traveller_save),
                editItem = menu.findItem(R.id.traveller_update),
                deleteItem = menu.findItem(R.id.traveller_delete);

        switch (startType)
        {
            //创建
            case 0:
                saveItem.setVisible(true);
                editItem.setVisible(false);
                deleteItem.setVisible(false);
                break;
            //保存，删除
            case 1:
                saveItem.setVisible(true);
                editItem.setVisible(false);
                deleteItem.setVisible(true);
                break;
            //编辑，删除
            case 2:
                saveItem.setVisible(false);
                editItem.setVisible(true);
                deleteItem.setVisible(true);
                break;
            // Mode -1 hides all three items, so that screen is view-only with no way to switch
            // into editing.
            case -1:
                saveItem.setVisible(false);
                editItem.setVisible(false);
                deleteItem.setVisible(false);
                break;
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The save item means save in mode 0 and update in mode 1, the only modes that show it.
        switch (item.getItemId())
        {
            case R.id.traveller_save:
                if (startType == 0)
                {
                    saveTraveller();
                } else
                {
                    updateTraveller();
                }
                break;
            case R.id.traveller_update:
                // Turns view mode 2 into edit mode: the controls unlock, and through
                // invalidateOptionsMenu below the menu changes to save and delete.
                startType = 1;
                refreshViewState();
                break;
            case R.id.traveller_delete:
                deleteTraveller();
                break;
            default:
                break;
        }
        // Runs after every item, so onPrepareOptionsMenu reapplies the visibility rules for a
        // startType that may have just changed.
        invalidateOptionsMenu();
        return super.onOptionsItemSelected(item);
    }
}
