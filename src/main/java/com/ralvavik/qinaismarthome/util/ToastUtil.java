/*
 * Shows a short toast at the default position, or a long toast centered on screen with no offset.
 */
package com.ralvavik.qinaismarthome.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {
	public static void showShortToast(Context context,String showText){
		Toast.makeText(context, showText, Toast.LENGTH_SHORT).show();
	}
	
	public static void showLongToast(Context context,String showText){
		Toast infoToast = Toast.makeText(context, showText, Toast.LENGTH_LONG);
		infoToast.setGravity(Gravity.CENTER,0,0);
		infoToast.show();
	}
}
