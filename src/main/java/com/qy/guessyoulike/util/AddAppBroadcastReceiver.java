/*
 * Launches an app right after it is installed: onReceive matches the package-added action, takes
 * the package name from the intent data and passes it to openApp, which starts that package's
 * launch intent.
 */
package com.qy.guessyoulike.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class AddAppBroadcastReceiver extends BroadcastReceiver {
	private final String ADD_APP = "android.intent.action.PACKAGE_ADDED";
	private final String REMOVE_APP = "android.intent.action.PACKAGE_REMOVED";
	
	@Override
	public void onReceive(Context mContext, Intent intent) {
		String action =intent.getAction();
		if(ADD_APP.equals(action)){
			// Data reads "package:com.example.app", so element 1 after splitting on the colon is
			// the package name.
			String packageName = intent.getDataString().split(":")[1];
			if (packageName != null) {
				openApp(mContext,packageName);
			}
		}
	}

	
	//安装后打开程序
	public void openApp(Context mContext,String packageName){
		PackageManager packageManager =mContext.getPackageManager();
		Intent appIntent = packageManager.getLaunchIntentForPackage(packageName);
		if(appIntent == null){
			return;
		}else{
			mContext.startActivity(appIntent);
		}
	}

}
