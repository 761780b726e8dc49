/*
 * Runs the main screen: a sliding left menu beside a content fragment, and the point other code
 * reaches through the ITodo callbacks. onCreate first sets the theme and layouts, builds the exit
 * dialog and stores any incoming report id in the shared MyApp. When online, it posts one
 * device-info report, guarded by a MyApp flag. It then mounts the menu and content fragments and
 * configures the SlidingMenu. The Itodo_* methods find the content fragment by its tag to refresh
 * one module, and backUpPic reads saved invoice image paths from three tables and uploads each
 * file.
 */
package com.briritra.main;

import com.obdevo.chailv.R;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.http.client.entity.FileUploadEntity;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.briritra.db.DBOpenHelper;
import com.briritra.http.TempInfo;
import com.briritra.util.ITodo;
import com.briritra.util.MyApp;
import com.briritra.util.SharedPreferencesUtil;
import com.briritra.util.UpdateManager;
import com.briritra.util.UserPhoneInfo;
import com.obdevo.chailv.activity.LeftMenuFragment;

import java.io.File;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;

import unnamed.BackupImageCallback;
import unnamed.ExitDialogNoListener;
import unnamed.ExitDialogYesListener;
import unnamed.OnlineInfoCallback;

public class MainActivity extends SlidingFragmentActivity implements ITodo{

	private MyApp app;
	private Dialog exitDialog;
	private Toast toast;//弹出提示
	
	/**
	 * Static accessor that exposes the private MyApp reference to code outside the class.
	 */
	public static MyApp getApp(MainActivity mainActivity) {
		return mainActivity.app;
	}
	public static Dialog getExitDialog(MainActivity mainActivity) {
		return mainActivity.exitDialog;
	}
	
	//侧滑 
		@OnClick({ R.id.btn_left_menu, R.id.btn_traffic })  
		public void ButtonOnClick(View v) {  
		  
			// xUtils binds this handler once ViewUtils.inject runs in onCreate. The menu button
			// toggles the sliding menu. The traffic button opens Detail_Acitvity and finishes this
			// activity, so it is not left underneath.
			Intent intent=null;
			
		    switch (v.getId()) {  
		    case R.id.btn_left_menu:  
		        toggle();// 切换打开/关闭  
		        break;  
		    case R.id.btn_traffic:  
		    	intent= new Intent(this, Detail_Acitvity.class);
		    	startActivity(intent);
		    	this.finish();
		        break;  
		    default:  
		        break;  
		    }  
		  
		}  	
		
	@SuppressLint("SdCardPath")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// The theme is set before super.onCreate and setContentView so the window is built with
		// it.
		setTheme(R.style.Theme_Sherlock_Light_DarkActionBar);//设置主题
		
		getSupportActionBar().hide();
	
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_main);//设置主页面布局
	    setBehindContentView(R.layout.menu_frame);	// 设置左菜单         
	    // Injection runs after both layouts are set, so the @OnClick ids resolve to views that
	    // already exist.
	    ViewUtils.inject(this);
	    
	    // A single Toast is created here and reused; uploadImage sets its text, duration and
	    // gravity before each show.
	    toast=Toast.makeText(MainActivity.this, "", Toast.LENGTH_SHORT);
	   
	    
	    
	    getWindow().setWindowAnimations(R.style.downWindowsAnim);//设置Dialog、Activity进出动画
	   
	    // Builds the dialog early so exitDialog is non-null before onBackPressed can show it.
	    initDialog();
	    	    
	    app=(MyApp)getApplication();//获得Application
	    
	    Intent intent=getIntent();
	    
	    String reportId= intent.getStringExtra("report_id");
	    // Only a non-empty report_id extra replaces the value held in MyApp; a missing or empty
	    // extra keeps the previous one.
	    if(reportId!=null&&!reportId.equals("")){
	    	app.setReport_id(intent.getStringExtra("report_id"));
	    }
	    
	    /**
	     * 发送线上信息
	     */
	    if(!app.isTempUserInfo()){//判断是否发送线上信息
	    	
	    	if(UserPhoneInfo.isNetConnecting(this)){//有网发送线上信息
	    		
	    		// The flag is set before the request goes out, so later onCreate calls skip the
	    		// report while the flag stays true, even if this request fails.
	    		app.setTempUserInfo(true);//发送线上信息
	    		
	    		List<TempInfo> list_temp=new ArrayList<TempInfo>();
	    		
	    		TempInfo tempInfo=new TempInfo();
	    		
	    		tempInfo.setOnline_imei(UserPhoneInfo.getIMEI(this));
	    		
	    		String mac=UserPhoneInfo.getMacAddress(this);
	    		tempInfo.setOnline_mac_address(mac);
	    		
	    		// Concatenating with "" turns whatever getParam returns into a String; with no
	    		// saved id the default "" is used.
	    		String id=""+SharedPreferencesUtil.getParam(this, "online_T_id", "");
	    		tempInfo.setOnline_user_id(id);
	    	
	    		UpdateManager updateManager=new UpdateManager(this);
	    		String version_code=updateManager.getVersionCode();
	    		tempInfo.setOnline_software_version(""+version_code);
	    		
	    		tempInfo.setOnline_config_version("1");//配置文件版本
	    		
	    		tempInfo.setOnline_system_type("android");
	    		
	    		tempInfo.setOnline_device_mode( Build.MODEL ); 
	    		
	    		tempInfo.setOnline_version_release(android.os.Build.VERSION.RELEASE);
	    		
	    		list_temp.add(tempInfo);
	    		
	    		// UpdateManager serializes the one-element TempInfo list into this writer, and the
	    		// resulting XML becomes the POST body.
	    		StringWriter writer = new StringWriter();  
	    		
	    		updateManager.writeXML(list_temp,writer);  
	    		
	    		String xml = writer.toString();
	    		
	    		RequestParams params = new RequestParams();  
	    		try {
					StringEntity stringEntity = new StringEntity(xml);
					params.setBodyEntity(stringEntity); 
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} 
	    		HttpUtils http=new HttpUtils();
	    		// OnlineInfoCallback gets this activity and the MAC address to handle the server
	    		// reply.
	    		http.send(HttpMethod.POST, "http://203.0.113.10/XCFH/onlineinfo/onlineinfoaction", params,new OnlineInfoCallback(MainActivity.this,mac));
	    	}	    	
	    }	    
	    /**
	     * 初始化左菜单
	     */
		FragmentTransaction mFragementTransaction = getSupportFragmentManager().beginTransaction();		
		// Each fragment goes in its own transaction. The content fragment is tagged
		// "ContentFragment" because the Itodo_* methods look it up by that tag.
		Fragment mFrag = new LeftMenuFragment();		
		mFragementTransaction.replace(R.id.left_menu_fragment, mFrag, "menuFragment");		
		mFragementTransaction.commit();
		
		 /**
	     * 初始化右内容
	     */
		FragmentTransaction mFragementTransaction1 = getSupportFragmentManager().beginTransaction();
		Fragment mFrag1 = new ContentFragment();
		mFragementTransaction1.replace(R.id.right_content_fragment, mFrag1,"ContentFragment");
		mFragementTransaction1.commit();
		

		// 配置slidingMenu
		SlidingMenu menu = getSlidingMenu();		
		// When open, the menu leaves 80 units of content visible, draws a 100-unit shadow and
		// fades at 0.4. It slides in from the left and can be dragged from anywhere on the screen.
		menu.setShadowWidth(100);// 设置阴影宽度
		menu.setShadowDrawable(R.drawable.shadow);
		// 设置滑动菜单视图的宽度
		menu.setBehindOffset(80);
		// 设置渐入渐出效果的值
		menu.setFadeDegree(0.4f);
		// 设置滑动模式：左侧菜单、右侧菜单、左侧和右侧菜单
		menu.setMode(SlidingMenu.LEFT);
		// 设置触摸屏幕的模式：全屏幕、边缘
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);	
				
	}  
	@Override
	 public void onBackPressed() {  			
		 // Pops the top back-stack entry, if any, and then shows the exit dialog instead of the
		 // default back behaviour, so leaving the screen goes through the dialog's yes and no
		 // listeners.
		 getSupportFragmentManager().popBackStack(); 	
		 exitDialog.show();
		}
	
	public void initDialog(){
		// The dialog uses the customDialog style and dialog_exit layout, and each button's
		// listener receives this activity.
		exitDialog=new Dialog(MainActivity.this,R.style.customDialog);
			exitDialog.setContentView(R.layout.dialog_exit);
			exitDialog.getWindow().setWindowAnimations(R.style.topWindowsAnim);
			
			View exit_dialog_yes=exitDialog.findViewById(R.id.exit_dialog_yes);
			View exit_dialog_no=exitDialog.findViewById(R.id.exit_dialog_no);

			exit_dialog_yes.setOnClickListener(new ExitDialogYesListener(this));
			exit_dialog_no.setOnClickListener(new ExitDialogNoListener(this));
	}
	
	
	/**
	 * 刷新各模块
	 */
	@Override
	public void Itodo_stay() {
		((ContentFragment)getSupportFragmentManager().findFragmentByTag("ContentFragment")).refreshStay();
	}
	/**
	 * Each Itodo_* method assumes the fragment tagged ContentFragment is attached; if
	 * findFragmentByTag returns null, the cast and call throw a NullPointerException.
	 */
	@Override
	public void Itodo_other() {
		((ContentFragment)getSupportFragmentManager().findFragmentByTag("ContentFragment")).refreshOther();
	}
	@Override
	public void Itodo_traffic() {
		((ContentFragment)getSupportFragmentManager().findFragmentByTag("ContentFragment")).refreshTraffic();
	}
	
	/*********************用户备份图片*********************/
	@Override
	public void backUpPic() {
		
		String pic_path="";
		
		/*******************交通*******************/
		String[] traffic_info=getAllDataFromDB("traffic_info", "traffic_invoice_local_path");
		// getAllDataFromDB turns null cells into "", so this check skips rows without a saved
		// image; every remaining path starts its own upload.
		for(int i=0;i<traffic_info.length;i++){
			pic_path=traffic_info[i];
			if(pic_path!=null&&!pic_path.equals("")){
				uploadImage(pic_path,"traffic_info");	
			}
		}
		
		/*******************住宿*******************/
		String[] stay_info=getAllDataFromDB("stay_info", "stay_invoice_local_path");
		for(int i=0;i<stay_info.length;i++){
			pic_path=stay_info[i];
			if(pic_path!=null&&!pic_path.equals("")){
				uploadImage(pic_path,"stay_info");	
			}
		}
		
		/*******************其他*******************/
		String[] other_info=getAllDataFromDB("other_info", "other_invoice_local_path");
		for(int i=0;i<other_info.length;i++){
			pic_path=other_info[i];
			if(pic_path!=null&&!pic_path.equals("")){
				uploadImage(pic_path,"other_info");	
			}
		}
	}
	
	/*********************备份图片的方法*********************/
	private boolean uploadImage(String pic_path, String db) {
		// Network and login are checked once per image, so with no network or no server id the
		// toast is shown again for each path and nothing is sent.
		boolean flag=false;
		if(UserPhoneInfo.isNetConnecting(this)){
			if(app.getServer_id()==null||app.getServer_id().equals("")){//登陆后才能备份
				toast.setText("请登录后再备份");
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER ,0, 0);//设置Toast居中
				toast.show();	
			}else{
				// Posts the raw file as the body with content type text/jpg. The query string
				// carries the server id, the source table name as type, the full local path as
				// imagename, and the file size in bytes; File.length gives 0 for a missing file.
				File file=new File(pic_path);
				RequestParams params=new RequestParams();
				FileUploadEntity fileUploadEntity=new FileUploadEntity(file,"text/jpg");
				params.setBodyEntity(fileUploadEntity);
				params.addQueryStringParameter("uid", app.getServer_id());
				params.addQueryStringParameter("type",db);
				params.addQueryStringParameter("imagename", pic_path);
				params.addQueryStringParameter("length", ""+file.length());
				HttpUtils http=new HttpUtils();	
				http.send(HttpMethod.POST,"https://203.0.113.10/XCFH/usermanager/backupimage.action",params,new BackupImageCallback(this));
			}			
		}else{
			toast.setText("没有网络连接");
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER ,0, 0);//设置Toast居中
			toast.show();
		}
		return flag;
	}

	

	/*********************得到所有图片的路径*********************/
	public String[] getAllDataFromDB(String tableName, String columnName){
		
		// Each call opens its own helper and database and closes the cursor and database before
		// returning.
		DBOpenHelper dbOpenHelper=new DBOpenHelper(this);
		SQLiteDatabase db=dbOpenHelper.getWritableDatabase();
		Cursor cursor=db.query(tableName,new String[]{columnName}, null, null, null, null, null);
	
		int countPic=cursor.getCount();
		// The array is sized from the row count and filled in query order; for example, three rows
		// with a null middle cell give {"a", "", "b"}.
		String[] resArray=new String[countPic];
		int i=0;
		
		while(cursor.moveToNext()){
			String res=cursor.getString(cursor.getColumnIndex(columnName));
			if(res==null){
				res="";				
			}
			resArray[i++]=res;
		}
		if(cursor!=null){
			cursor.close();
		}
		if(db!=null){
			db.close();
		}
		return resArray;
	}
	
}
