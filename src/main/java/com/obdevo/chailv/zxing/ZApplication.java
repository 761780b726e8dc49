/*
 * On application start, copies the display metrics into static ScreenInfo fields, so those fields
 * hold values only after onCreate has run.
 */
package com.obdevo.chailv.zxing;

import android.app.Application;
import android.util.DisplayMetrics;

/**
 * 初始化屏幕信息
 */
public class ZApplication extends Application
{
	/**
	 * 初始化屏幕信息
	 */
	private void initDisplayMetrics( )
	{
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		ScreenInfo.density = metrics.density;
		ScreenInfo.densityDpi = metrics.densityDpi;
		ScreenInfo.widthPixels = metrics.widthPixels;
		ScreenInfo.heightPixels = metrics.heightPixels;
		// The width and height in dp come from ScreenInfo.convertToDp applied to the pixel sizes.
		ScreenInfo.widthDp = ScreenInfo.convertToDp( this.getApplicationContext( ),
				metrics.widthPixels );
		ScreenInfo.heightDp = ScreenInfo.convertToDp( this.getApplicationContext( ),
				metrics.heightPixels );
	}

	@Override
	public void onCreate( )
	{
		// Android requires the superclass onCreate to be called.
		super.onCreate( );
		// 初始化屏幕信息
		this.initDisplayMetrics( );
	}
}
