/*
 * Collects one travel expense entry (date, time, flight or train number, start, destination,
 * amount, kind, company-pay flag and receipt photo) and writes it to the traffic_info table
 * through DBManager. onCreateView first binds every widget in init. It then uses the modify flags
 * held by the application object to fill the form from a stored traffic row, from the parent
 * report's start time, or from the report date. Listener classes in another package reach the
 * widgets and the companyPay, invoicePath, photoFile and popup state through static accessors that
 * take this fragment. Receipt images arrive through onActivityResult, which stores their path in
 * the same ContentValues that insertTODB or updateTODB later sends.
 */
package com.obdevo.chailv.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevo.chailv.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.briritra.db.DBManager;
import com.briritra.util.ITodo;
import com.briritra.util.MyApp;
import com.briritra.util.SelectPicPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import unnamed.ConfirmClickListener;
import unnamed.DateClickListener;
import unnamed.TimeClickListener;
import unnamed.DownloadCallback;
import unnamed.CompanyPayCheckedListener;
import unnamed.CancelClickListener;
import unnamed.InvoiceClickListener;
import unnamed.CompanyPayCheckedListener2;
import unnamed.AnyInvoiceCheckedListener;
import unnamed.KindAdapter;
import unnamed.KindClickListener;
import unnamed.KindItemClickListener;

public class AddTrafficFragment extends Fragment{

    /**
     * Host activity, cast in onAttach and handed to the listeners through getTodo.
     */
    private ITodo todo;

    /**
     * Target file for a camera shot. It is set from outside through setPhotoFile before the camera
     * starts, and read in onActivityResult request code 1, which ignores the result while it is
     * still null.
     */
    private File photoFile;

    private MyApp app;

    /**
     * Rows read from the database as column-name-to-value maps; only the first row is ever read.
     */
    private List<Map<String,String>> trafficList = new ArrayList<Map<String, String>>();


    /**
     * 单据标记，写入 traffic_any_invoice
     */
    private String invoicePath;


    /**
     * 数据库管理
     */
    private DBManager dbManager;

    /**
     * 传到数据库的信息
     */
    private ContentValues values;
    /**
     * 时间选择框
     */
    private TextView dateView;
    /**
     * 具体时刻
     */
    private TextView timeView;
    /**
     * 航班或车次
     */
    private EditText numberEdit;
    /**
     * 花费金额
     */
    private EditText moneyEdit;
    /**
     * 起点
     */
    private EditText startEdit;

    /**
     * 终点
     */
    private EditText destinationEdit;

    /**
     * 交通种类，其它
     */
    private TextView kindView;
    /**
     * 是否有单据
     */
    private CheckBox anyInvoiceCheckBox;

    /**
     * 是否公司支付
     */
    private CheckBox companyPayCheckBox;
    /**
     * Written to traffic_company_pay. It is assigned only through setCompanyPay, so it stays null
     * until a listener sets it.
     */
    private String companyPay;
    /**
     * 提交按钮，取消按钮
     */
    private Button confirmButton,cancelButton;
    /**
     * 拍摄单据的按钮
     */
    public ImageButton mBillTestButton;
    /**
     * 拍摄单据的类，用于弹出选择拍照的界面
     */
    private SelectPicPopupWindow picPopupWindow;

    private Context context;

    private ListView listView;
    /**
     * One Toast made in init and reused for every message, so a new message replaces the text on
     * screen instead of stacking a second toast.
     */
    private Toast toast;

    /**
     * hour and minute come from the clock in init. year, month (zero-based, as Calendar counts)
     * and day come from the report date and stay 0 when the application holds none.
     */
    private int year,month,day,hour,minute;

    private InputMethodManager inputMethodManager;
    /**
     * Popup handed in through setPopupWindow; this class never creates one itself.
     */
    private PopupWindow popupWindow;

    /*
     * 以下静态方法供 unnamed 包中的监听器访问本界面的控件和状态
     */
    public static CheckBox getAnyInvoiceCheckBox(AddTrafficFragment fragment) {
        return fragment.anyInvoiceCheckBox;
    }

    public static TextView getDateView(AddTrafficFragment fragment) {
        return fragment.dateView;
    }

    public static TextView getTimeView(AddTrafficFragment fragment) {
        return fragment.timeView;
    }

    public static TextView getKindView(AddTrafficFragment fragment) {
        return fragment.kindView;
    }

    public static EditText getNumberEdit(AddTrafficFragment fragment) {
        return fragment.numberEdit;
    }

    public static CheckBox getCompanyPayCheckBox(AddTrafficFragment fragment) {
        return fragment.companyPayCheckBox;
    }

    public static EditText getMoneyEdit(AddTrafficFragment fragment) {
        return fragment.moneyEdit;
    }

    public static EditText getStartEdit(AddTrafficFragment fragment) {
        return fragment.startEdit;
    }

    public static EditText getDestinationEdit(AddTrafficFragment fragment) {
        return fragment.destinationEdit;
    }

    public static void setInvoicePath(AddTrafficFragment fragment, String invoicePath) {
        fragment.invoicePath = invoicePath;
    }

    public static void setCompanyPay(AddTrafficFragment fragment, String companyPay) {
        fragment.companyPay = companyPay;
    }

    public static MyApp getApp(AddTrafficFragment fragment) {
        return fragment.app;
    }

    public static ITodo getTodo(AddTrafficFragment fragment) {
        return fragment.todo;
    }

    public static void setPicPopupWindow(AddTrafficFragment fragment, SelectPicPopupWindow picPopupWindow) {
        fragment.picPopupWindow = picPopupWindow;
    }

    public static SelectPicPopupWindow getPicPopupWindow(AddTrafficFragment fragment) {
        return fragment.picPopupWindow;
    }

    public static int getYear(AddTrafficFragment fragment) {
        return fragment.year;
    }

    public static int getMonth(AddTrafficFragment fragment) {
        return fragment.month;
    }

    public static int getDay(AddTrafficFragment fragment) {
        return fragment.day;
    }

    public static int getHour(AddTrafficFragment fragment) {
        return fragment.hour;
    }

    public static int getMinute(AddTrafficFragment fragment) {
        return fragment.minute;
    }

    public static InputMethodManager getInputMethodManager(AddTrafficFragment fragment) {
        return fragment.inputMethodManager;
    }

    public static void setPopupWindow(AddTrafficFragment fragment, PopupWindow popupWindow) {
        fragment.popupWindow = popupWindow;
    }

    public static PopupWindow getPopupWindow(AddTrafficFragment fragment) {
        return fragment.popupWindow;
    }

    public static void setPhotoFile(AddTrafficFragment fragment, File photoFile) {
        fragment.photoFile = photoFile;
    }

    public static File getPhotoFile(AddTrafficFragment fragment) {
        return fragment.photoFile;
    }

    public static ListView getListView(AddTrafficFragment fragment) {
        return fragment.listView;
    }

    public static Context getFragmentContext(AddTrafficFragment fragment) {
        return fragment.context;
    }

    public static Toast getToast(AddTrafficFragment fragment) {
        return fragment.toast;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement ITodo, otherwise this cast throws ClassCastException
        // during attach.
        todo = (ITodo)activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_traffic, null);
        // Must be assigned before init, which reads the report date from app.
        app = (MyApp)getActivity().getApplication();
        init(rootView);

        /**
         * 从行程信息传进来的 traffic_id，主要用于修改传交通信息
         *
         * 只有当用户从一个行程信息进入修改，才会传非""值，其他的状态都传进来空值
         */
        String traffic_id = app.getTraffic_id();

        /**
         * 两种情况用户会打开本界面，一种是修改，一种是添加
         */
        if(app.isModify()) {
            /**
             * 是否是修改交通信息，如果不是则是修改行程信息
             */
            if(app.isModify_update()) {

                if(traffic_id != null && !traffic_id.equals("")) {
                    // Loads only the traffic_info row whose traffic_id matches. An empty result
                    // leaves the form as it is for a new entry.
                    trafficList = Detail_Acitvity.getAllDataFromDB2("traffic_info","traffic_id=?",traffic_id,getActivity());

                    if(trafficList.size() != 0){
                        //如果带着参数 traffic_id，说明是修改的，数据库查找原来的数据
                        setValue(trafficList,traffic_id);
                    }
                }
            }else{
                // In modify mode without modify_update, the parent report row is loaded and only
                // its report_starttime is used, as the default date.
                trafficList = Detail_Acitvity.getAllDataFromDB("report_info", app.getReport_id(), getActivity());
                if(trafficList.size() != 0){
                    //使用主单的开始时间
                    dateView.setText(trafficList.get(0).get("report_starttime"));
                }
            }
        }else{
            // When adding a new entry, the date defaults to the report date held by the
            // application.
            dateView.setText(app.getReport_date());
        }

        // Each listener receives this fragment and reaches its widgets and state through the
        // static accessors above.
        confirmButton.setOnClickListener(new ConfirmClickListener(this));

        anyInvoiceCheckBox.setOnCheckedChangeListener(new CompanyPayCheckedListener(this));
        cancelButton.setOnClickListener(new CancelClickListener(this));
        mBillTestButton.setOnClickListener(new InvoiceClickListener(this));

        return rootView;
    }

    /**
     * 创建 照片文件
     *
     */
    public static File createPhotoFile(AddTrafficFragment fragment) {
        File dirPath = null;
        // When external storage is not mounted, dirPath stays null and the method returns null.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dirPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ChuChai");
        }

        File photoFile = null;
        if (dirPath != null) {
            // mkdir creates only the last folder level, and its result is not checked.
            if (!dirPath.exists())
                dirPath.mkdir();
            // The name is System.currentTimeMillis() followed by .jpg inside the ChuChai folder,
            // so each call at a new millisecond gives a new file name.
            photoFile = new File(dirPath,File.separator + System.currentTimeMillis()+".jpg");
        }

        return photoFile;
    }

    /**
     * Request code 0 is a gallery pick and 1 is a camera shot. In both cases the image path goes
     * into values under traffic_invoice_local_path, so the next insertTODB or updateTODB saves it,
     * and the image is shown on the receipt button.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                /**
                 * 如果是从相册选择
                 */
                if(data != null){
                    BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
                    Uri uri = data.getData();
                    String[] proj = { MediaStore.Images.Media.DATA };
                    // Asks the media provider for the DATA column of the picked content URI, which
                    // turns the URI into a file path.
                    Cursor actualImageCursor = getActivity().getContentResolver().query(uri,proj,null,null,null);
                    try {
                        actualImageCursor.moveToFirst();
                        // getColumnIndexOrThrow throws IllegalArgumentException if DATA is missing
                        // from the result.
                        String imgPath = actualImageCursor.getString(actualImageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        values.put("traffic_invoice_local_path",imgPath);
                        BitmapDisplayConfig config = new BitmapDisplayConfig();
                        // Caps the decoded bitmap at 1600 by 1200 pixels, which bounds the memory
                        // used for the button preview.
                        config.setBitmapMaxSize(new BitmapSize(1600,1200));
                        bitmapUtils.display(this.mBillTestButton,imgPath,config);
                    } finally {
                        // The finally block closes the cursor even when reading the path throws.
                        if(actualImageCursor != null)
                            actualImageCursor.close();
                    }
                }
                break;
            case 1:
                // A cancelled camera or an unset target file leaves values and the preview
                // unchanged.
                if (resultCode != Activity.RESULT_OK || photoFile == null)
                    break;
                BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
                String photoPath = photoFile.getAbsolutePath();
                values.put("traffic_invoice_local_path",photoPath);
                BitmapDisplayConfig config = new BitmapDisplayConfig();
                config.setBitmapMaxSize(new BitmapSize(1600, 1200));
                bitmapUtils.display(mBillTestButton, photoPath, config);
                break;
        }
    }

    /**
     * 更新交通数据
     *
     * @param traffic_id
     * @param report_id
     */
    public void updateTODB(String traffic_id, String report_id) {
        // Every field is copied into values before validation, so values holds them even when the
        // checks below reject the save. It also keeps any traffic_invoice_local_path put there by
        // onActivityResult.
        values.put("traffic_date", dateView.getText().toString().trim());
        values.put("traffic_time", timeView.getText().toString().trim());
        values.put("traffic_number",numberEdit.getText().toString().trim());
        values.put("traffic_start", startEdit.getText().toString().trim());
        values.put("traffic_destination", destinationEdit.getText().toString().trim());
        values.put("traffic_money", moneyEdit.getText().toString().trim());
        values.put("traffic_kind", kindView.getText().toString());
        values.put("traffic_company_pay", companyPay);
        values.put("traffic_any_invoice", invoicePath);
        values.put("report_id", report_id);
        // Kind is checked before money. With both empty, only the kind-required message appears.
        if (!kindView.getText().toString().trim().equals("")) {
            if (!moneyEdit.getText().toString().trim().equals("")) {
                // Updates only the row matching traffic_id; a false result shows no message.
                boolean flag = dbManager.updateSQLite("traffic_info",values,"traffic_id=?",new String[] { traffic_id });
                if(flag){
                    toast.setText("   修改成功    ");
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            } else {
                toast.setText("   花费金额不能为空   ");
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } else {
            toast.setText("   交通类型不能为空    ");
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * 把新添加内容保存到数据库中
     */
    public long insertTODB(String report_id) {
        // -1 is returned for every rejected case (empty kind, empty money, or report_id "-1") as
        // well as when insertSQLite reports -1.
        long result = -1;
        values.put("traffic_date", dateView.getText().toString().trim());
        values.put("traffic_time", timeView.getText().toString().trim());
        values.put("traffic_start", startEdit.getText().toString().trim());
        values.put("traffic_destination", destinationEdit.getText().toString().trim());
        values.put("traffic_number",numberEdit.getText().toString().trim());
        values.put("traffic_money", moneyEdit.getText().toString().trim());
        values.put("traffic_kind", kindView.getText().toString());
        values.put("traffic_company_pay", companyPay);
        values.put("traffic_any_invoice", invoicePath);
        values.put("report_id", report_id);
        if (!kindView.getText().toString().trim().equals("")) {
            if (!moneyEdit.getText().toString().trim().equals("")) {
                // A report_id of "-1" is refused with a save-failed toast. report_id must not be
                // null, since equals is called on it.
                if(!report_id.equals("-1")) {
                    // Any value other than -1L counts as success and is returned to the caller
                    // unchanged.
                    result = dbManager.insertSQLite("traffic_info", null, values);
                    if (result != -1L) {
                        toast.setText("交通信息保存成功");
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }else{
                    toast.setText("保存失败");
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            } else {
                toast.setText("   花费金额不能为空   ");
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } else {
            toast.setText("   交通类型不能为空   ");
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        return result;
    }

    /**
     * 初始化控件
     *
     */
    public void init(View rootView) {
        // Kept as the context that listeners fetch through getFragmentContext.
        context = getActivity();
        toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
        confirmButton = (Button) rootView.findViewById(R.id.button_submit);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        dbManager = new DBManager(getActivity());
        cancelButton = (Button) rootView.findViewById(R.id.button_cancel);
        mBillTestButton = (ImageButton) rootView.findViewById(R.id.button_bill_test);
        anyInvoiceCheckBox = (CheckBox) rootView.findViewById(R.id.checkbox_any_bill);
        dateView = (TextView) rootView.findViewById(R.id.text_view_date);
        timeView = (TextView) rootView.findViewById(R.id.text_view_time);
        numberEdit = (EditText) rootView.findViewById(R.id.edit_text_number);
        moneyEdit = (EditText) rootView.findViewById(R.id.edit_text_money);
        startEdit = (EditText) rootView.findViewById(R.id.start_edit);
        destinationEdit = (EditText) rootView.findViewById(R.id.destination_edit);
        kindView = (TextView) rootView.findViewById(R.id.text_view_kind);
        companyPayCheckBox = (CheckBox) rootView.findViewById(R.id.check_box_company_pay);
        // These checkbox listeners are attached before onCreateView fills in stored values, so the
        // setChecked calls in setValue reach them.
        companyPayCheckBox.setOnCheckedChangeListener(new CompanyPayCheckedListener2(this));
        anyInvoiceCheckBox.setOnCheckedChangeListener(new AnyInvoiceCheckedListener(this));
        // The same array feeds both the adapter and the item-click listener, so a list position
        // maps to the same kind in each. setValue compares against these exact strings to pick
        // icons.
        final String[] trafficKind = new String[] {"飞机", "火车", "出租车", "长途汽车", "公交","地铁", "其它" };

        // The kind list is inflated on its own with no parent, as content for a popup rather than
        // as part of the fragment layout.
        listView = (ListView) LayoutInflater.from(getActivity()).inflate(R.layout.number_popup_layout,null);
        // A cache color hint of 0 makes the list background transparent while it scrolls.
        listView.setCacheColorHint(0);
        listView.setAdapter(new KindAdapter(this, trafficKind));
        kindView.setOnClickListener(new KindClickListener(this));
        listView.setOnItemClickListener(new KindItemClickListener(this, trafficKind));

        // One ContentValues lives for the whole fragment; onActivityResult and both save methods
        // write into it.
        values = new ContentValues();
        // 初始化时间
        Calendar calendar = Calendar.getInstance();
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        /**
         * 每次打开都要初始化日历
         */
        if (app.getReport_date() != null && !app.getReport_date().equals("")) {
            // The report date is expected as three dash-separated numbers: year, month, day.
            // parseInt throws NumberFormatException on a part that is not numeric.
            String[] date = app.getReport_date().split("-");
            year = Integer.parseInt(date[0]);
            // Calendar months count from zero, so a middle part of 3 becomes month 2.
            month = Integer.parseInt(date[1]) - 1;
            day = Integer.parseInt(date[2]);
        }
        dateView.setOnClickListener(new DateClickListener(this));
        timeView.setOnClickListener(new TimeClickListener(this));
    };

    /**
     * 给传进来的交通信息赋值，修改报销信息界面用
     *
     * @param trafficList
     * @param traffic_id
     */
    public void setValue(List<Map<String, String>> trafficList,final String traffic_id) {
        // Only the first row is used. A kind outside the seven known strings is still shown as
        // text, but the background is left unchanged.
        String trafficKind = trafficList.get(0).get("traffic_kind");
        if(trafficKind != null && !trafficKind.equals("")){
            kindView.setText(trafficKind);
            if(trafficKind.equals("飞机")){
                kindView.setBackgroundResource(R.drawable.icon_planetraffic_headet);
            }else if(trafficKind.equals("火车")){
                kindView.setBackgroundResource(R.drawable.icon_railwaytraffic_headert);
            } else if (trafficKind.equals("出租车")) {
                kindView.setBackgroundResource(R.drawable.icon_taxitraffic_headert);
            } else if (trafficKind.equals("长途汽车")) {
                // Long-distance bus and city bus share the same icon.
                kindView.setBackgroundResource(R.drawable.icon_bussitraffic_headert);
            } else if (trafficKind.equals("公交")) {
                kindView.setBackgroundResource(R.drawable.icon_bussitraffic_headert);
            } else if (trafficKind.equals("地铁")) {
                kindView.setBackgroundResource(R.drawable.icon_subwaytraffic_headert);
            } else if (trafficKind.equals("其它")) {
                kindView.setBackgroundResource(R.drawable.icon_othertraffic_headert);
            }
        }
        // A traffic_any_invoice value of "1" checks the box and any other value unchecks it. The
        // listener attached in init runs whenever this changes the state.
        anyInvoiceCheckBox.setChecked(trafficList.get(0).get("traffic_any_invoice").equals("1") ? true : false);
        /**
         * 如果本地发票文件存在则直接显示，否则从服务器下载
         */
        if (trafficList.get(0).get("traffic_any_invoice").equals("1")) {
            mBillTestButton.setVisibility(View.VISIBLE);
            BitmapUtils utils = new BitmapUtils(context);
            // This local variable shadows the invoicePath field, which is not changed here.
            final String invoicePath = trafficList.get(0).get("traffic_invoice_local_path");
            File file = new File(invoicePath);
            // A receipt stored on the device is shown directly, scaled to at most 1600 by 1200.
            // Otherwise the server copy is fetched.
            if(file.exists()) {
                BitmapDisplayConfig config = new BitmapDisplayConfig();
                config.setBitmapMaxSize(new BitmapSize(1600,1200));
                utils.display(mBillTestButton, invoicePath,config);
            }else{
                // The stored traffic_invoice_server_path is appended to the download URL as its
                // url query parameter.
                HttpUtils httpUtils = new HttpUtils();
                String url = "http://203.0.113.10/app/usermanager/downloadbackupimage?url=" + trafficList.get(0).get("traffic_invoice_server_path");
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // Downloads only when external storage is mounted, into the public Downloads
                    // folder under a millisecond-based .png name. DownloadCallback receives this
                    // fragment and traffic_id to handle the finished file. When storage is not
                    // mounted, the preview stays empty.
                    httpUtils.download(url,Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + System.currentTimeMillis()+".png", true, true, new DownloadCallback(this, traffic_id));
                }
            }
        }

        // Text fields are filled from the same first row. A missing column gives null, which a
        // TextView shows as empty text.
        dateView.setText(trafficList.get(0).get("traffic_date"));
        startEdit.setText(trafficList.get(0).get("traffic_start"));
        destinationEdit.setText(trafficList.get(0).get("traffic_destination"));
        timeView.setText(trafficList.get(0).get("traffic_time"));
        numberEdit.setText(trafficList.get(0).get("traffic_number"));
        // A traffic_company_pay value of "1" checks the box. The CompanyPayCheckedListener2
        // attached in init runs on any change of state.
        companyPayCheckBox.setChecked(trafficList.get(0).get("traffic_company_pay").equals("1") ? true : false);
        moneyEdit.setText(trafficList.get(0).get("traffic_money"));
    }


}
