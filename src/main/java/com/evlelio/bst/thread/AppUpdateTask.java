/*
 * Checks whether the server's app version differs from the installed one and, if it does, offers
 * an update, downloads the APK and starts the system installer. run() does the check and passes
 * its result as a message code to handler, which acts on the thread it was created on by showing
 * the update dialog or, for manual checks only, a toast. Accepting the dialog downloads the file
 * on a new thread and hands it to installApk, and a download failure comes back through handler
 * the same way. m_versionInfo is set by run() and read by every later step.
 */
package com.evlelio.bst.thread;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.evlelio.bst.constants.CommonConst;
import com.evlelio.bst.pojo.AppVersionInfo;
import com.evlelio.bst.util.AppUtil;

import java.io.File;

public class AppUpdateTask implements Runnable {

	/**
	 * Set in run(); the dialog and download are only reached after run() has found it non-null.
	 */
	private AppVersionInfo m_versionInfo;
	// App升级时候调用的来源,默认为0，为2时会有错误提示
	private int m_callType = 0;

	private Activity m_activity = null;
	private Context m_context = null;

	public AppUpdateTask(Activity activity, Context context, int callType) {
		m_activity = activity;
		m_context = context;
		m_callType = callType;
	}

	/**
	 * Codes sent to handler by run() and by the download thread, one case each in handleMessage.
	 */
	private static final int UPDATA_CLIENT = 0;
	private static final int GET_UNDATAINFO_ERROR = 1;
	private static final int DOWN_ERROR = 2;
	private static final int NEED_NOT_UPDATE = 3;

	@Override
	public void run() {
		try {
			m_versionInfo = AppUtil.getApkVersionInfo(m_context);
			if (m_versionInfo != null) {
				String localVersion = AppUtil.getAppVersion(m_context);
				if(localVersion != null){
					// Any difference counts, not only a higher server version. If either version
					// is null, no message is sent and the user sees nothing.
					if(!localVersion.equals(m_versionInfo.getVersion())){
						// 版本不相同
						Log.i("AppUpdate", "版本号不同 ,提示用户升级 ");
						Message msg = new Message();
						msg.what = UPDATA_CLIENT;
						handler.sendMessage(msg);
					}else {
						// 版本号相同
						Log.i("AppUpdate", "版本号相同无需升级");
						Message msg = new Message();
						msg.what = NEED_NOT_UPDATE;
						handler.sendMessage(msg);
					}
				}
			}

		} catch (Exception e) {
			// Any failure while fetching or comparing reaches the user only as
			// GET_UNDATAINFO_ERROR.
			e.printStackTrace();
			Log.e("BookingUpdate", String.valueOf(e.getMessage()));
			Message msg = new Message();
			msg.what = GET_UNDATAINFO_ERROR;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Built with no Looper argument, so it delivers on the thread that constructed this task,
	 * which lets the dialog and toasts be shown from worker-thread messages.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case UPDATA_CLIENT:
					// 对话框通知用户升级
					showUpdataDialog();
					break;
				case GET_UNDATAINFO_ERROR:
					// Automatic checks stay silent. Only a call type equal to
					// CommonConst.call_update_manual shows these toasts.
					if (CommonConst.call_update_manual == m_callType) {
						Toast.makeText(m_context, "获取更新信息失败！", Toast.LENGTH_LONG).show();
					}
					break;
				case DOWN_ERROR:
					// 下载apk失败
					if (CommonConst.call_update_manual == m_callType) {
						Toast.makeText(m_context, "下载新版本失败！", Toast.LENGTH_LONG).show();
					}
					break;
				case NEED_NOT_UPDATE:
					if (CommonConst.call_update_manual == m_callType) {
						Toast.makeText(m_context, "您的应用版本已经是最新的了，不需要重复更新。", Toast.LENGTH_LONG).show();
					}
					break;
				default:
					break;
			}

		}
	};

	private void showUpdataDialog() {
		AlertDialog.Builder builer = new AlertDialog.Builder(m_context);
		builer.setTitle("应用升级");
		StringBuilder msg = new StringBuilder("您的应用需要更新。\n\n");
		
		if(m_versionInfo.getContent() != null && m_versionInfo.getContent().length() >0){
			msg.append("更新内容：\n");
			msg.append(m_versionInfo.getContent()+ "\n\n");
		}
		
		// Only a force value of exactly "1" makes the update mandatory.
		if(m_versionInfo.getForce() != null && "1".equals(m_versionInfo.getForce())){
			msg.append("本次更新为强制更新，如果不同意更新，程序将退出运行。\n\n");
		}
		msg.append("现在更新吗？");
		
		builer.setMessage(msg);
		builer.setPositiveButton("马上更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.i("BookingUpdate", "开始下载apk更新");
				downLoadApk();
			}
		});
		builer.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if("1".equals(m_versionInfo.getForce())){
					// Ends the whole app process, so a forced update can't be skipped with this
					// button.
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}
		});
		AlertDialog dialog = builer.create();
		dialog.show();
	}

	// 下载应用
	private void downLoadApk() {
		// Shown on the calling thread and passed to AppUtil.getFileFromServer along with the URL
		// and file name.
		final ProgressDialog progressDialog = new ProgressDialog(m_context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage("正在下载应用更新...");
		progressDialog.show();
		new Thread() {
			@Override
			public void run() {
				try {
					File file = AppUtil.getFileFromServer(m_versionInfo.getDownloadUrl(), m_versionInfo.getApkName(),
							progressDialog);
					// Install starts on the download thread once the file has been returned. Any
					// exception instead dismisses the dialog and posts DOWN_ERROR.
					installApk(file);
					progressDialog.dismiss();
				} catch (Exception e) {
					progressDialog.dismiss();
					Message msg = new Message();
					msg.what = DOWN_ERROR;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}.start();
	}

	// 安装应用
	private void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

			String authority = "com.evlelio.bst.fileprovider";
			Uri contentUri = FileProvider.getUriForFile(m_context, authority, file);
			intent.setDataAndType(contentUri, "application/vnd.android.package-archive");

		} else {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// From Android O, installing needs the user's permission. Without it, the settings
			// screen is opened and the install intent is still started right after.
			boolean canInstallPackage = m_context.getPackageManager().canRequestPackageInstalls();
			if (canInstallPackage) {
				m_context.startActivity(intent);
			} else {
				startInstallPermissionSettingActivity(m_context);
				m_context.startActivity(intent);
			}
		} else {
			m_context.startActivity(intent);
		}

	}

	/**
	 * 开启安装未知来源权限
	 * 
	 * @param context
	 *            上下文
	 */
	private void startInstallPermissionSettingActivity(Context context) {
		if (context == null) {
			return;
		}
		// Request code 1. The cast needs the context to be an Activity.
		Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
		((Activity) context).startActivityForResult(intent, 1);
	}

}
