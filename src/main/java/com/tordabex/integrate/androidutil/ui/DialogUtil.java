/*
 * Builds Android dialogs: a spinner that blocks cancelling with "请稍候" as its text, and an alert
 * with the title "提示" and one "确定" button. The dialogs must be built on a thread with a Looper,
 * normally the main thread.
 */
package com.tordabex.integrate.androidutil.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtil{
	public static ProgressDialog getProgressDialog(Context context){
		ProgressDialog progress=new ProgressDialog(context);
		progress.setCancelable(false);
		progress.setMessage("请稍候");
		return progress;
	}
	
	public static void showDialog(Context context,String content){
		new AlertDialog.Builder(context).setTitle("提示").setMessage(content).setNegativeButton("确定",
				null).show();
	}
	
	public static void showDialog(Context context,String content,DialogInterface.OnClickListener listener){
		new AlertDialog.Builder(context).setTitle("提示").setMessage(content).setNegativeButton("确定",
				listener).show();
	}
}
