package com.obdevo.chailv.toolkit.companycar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.WriterException;
import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.utils.BarCode;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.zxing.DisplayUtil;

/**
 * 公司派车二维码页面
 *
 * 条码的数据格式:
 * {
 *     customId: string,
 *     toPlace: string,
 *     fromPlace: string,
 *     remark: string（车牌号）,
 *     city: string,
 *     driverUserId: string,
 * }
 */
public class CompanyCarQRCode extends BaseActivity {

    /**
     * The intent extra key whose value is the JSON string of the form.
     */
    public static final String ENTITY = "ENTITY";
    /**
     * This key is added to the payload here and does not come from the form.
     */
    public static final String DRIVER_USERID = "driverUserId";

    private TextView tvCarNum;
    private ImageView ivQRCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_car_qrcode);
        initView();
    }


    private void createQRCode(JsonObject car) {
        Company company = PreferenceUtils.getInstance(this).getCurrentCompany();
        // With no current company in preferences, no code is drawn and the image view stays empty.
        if (company != null) {
            car.addProperty(DRIVER_USERID, company.getStaff().getUserId());

            String companyCarCode = "companyCar://";
            String userString = companyCarCode + car.toString();

            Bitmap bitmap = null;
            try {
                // The side length is 400dp converted to pixels, so the code has the same physical
                // size on any screen density.
                bitmap = BarCode.createQRCodeWithLogoNoBorder(userString,
                        DisplayUtil.dip2px(this, 400),
                        BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
            } catch (WriterException e) {
                e.printStackTrace();
            }
            ivQRCode.setBackgroundDrawable(new BitmapDrawable(bitmap));
        }
    }

    protected void initData() {
        toolbar.setBackgroundResource(android.R.color.transparent);
        setTitle("公司派车二维码");

        tvCarNum.setText("");

        String jsonString = getIntent().getStringExtra(ENTITY);
        JsonObject jsonObject = gson.fromJson(jsonString, JsonObject.class);

        // The plate is stored under the "remark" key, the same constant the registration form
        // writes.
        String carNum = jsonObject.get(RegisterCompanyCar.CAR_NUM).getAsString();
        tvCarNum.setText("车牌号  " + carNum);

        createQRCode(jsonObject);
    }

    protected void initView() {
        tvCarNum = (TextView) findViewById(R.id.tv_company_car_qrcode_carnum);
        ivQRCode = (ImageView) findViewById(R.id.iv_company_car_qrcode);

        initData();
    }
}
