/*
 * Shows a short toast saying the server connection failed; each call creates a new Toast.
 */
package com.briritra.util;

import android.content.Context;
import android.widget.Toast;

/**
 * The old screens' shared toasts.
 */
public class ToastUtils {

	public static void showErrorServerToast(Context context) {
		Toast.makeText(context, "服务器连接失败", Toast.LENGTH_SHORT).show();
	}
}
