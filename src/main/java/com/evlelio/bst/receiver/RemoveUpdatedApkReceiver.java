/*
 * On every broadcast it receives, whatever the intent's action, it deletes the apk named by a
 * string resource from the root of external storage. It then starts the app whose package name
 * comes from another string resource.
 */
package com.evlelio.bst.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.evlelio.bst.R;

import java.io.File;

public class RemoveUpdatedApkReceiver extends BroadcastReceiver
{
  public static final String tag = "AndroidDeleteApk";

  @Override
  public void onReceive(Context context, Intent intent)
  {
    String filename = context.getString(R.string.str_app_apk_name);
    File downLoadApk = new File(Environment.getExternalStorageDirectory(), filename);
    
    if (downLoadApk.exists()) {
      downLoadApk.delete();
      Log.i(tag, filename + " 已删除。");
    }
    Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(context.getString(R.string.str_app_package_name));
    // Nothing is started when that package has no launchable activity.
    if (launchIntentForPackage != null)
      context.startActivity(launchIntentForPackage);
  }
}
