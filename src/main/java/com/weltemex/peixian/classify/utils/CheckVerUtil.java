/*
 * Offers an app update and, if the user accepts, downloads the APK and starts the system
 * installer. The constructor fixes the download URL and expected size, and showVersionDlg shows
 * the change log; its upgrade button starts a DownloadVerTask. That task streams the file to
 * external storage while a progress dialog, shared through the outer class's field, shows bytes
 * received. It then checks the package name and signature against the installed app, and
 * onPostExecute either launches the install or shows a failure toast.
 */
package com.weltemex.peixian.classify.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 *自动更新工具类
 * 
 */
public class CheckVerUtil {
	
	private static final String TAG = CheckVerUtil.class.getName();
	private String appurl;
	private String appname;
	/**
	 * Used as the progress bar maximum, so it must be in bytes to match the per-chunk counts.
	 */
	private long appsize;
	private AlertDialog dlgVersion;
	private ProgressDialog progDlgDownloadApk;
	Context context;

	public CheckVerUtil(Context context,String url,String name,long size) {
		this.context = context;
		 appurl=url;
		 appname=name;
		 appsize=size;
	}

	/***
	 * 显示版本升级对话框
	 * 
	 */
	public void showVersionDlg(final Context context, final String appVersionName,
			String appChangeLog) {
		// 版本升级对话框
		dlgVersion = new AlertDialog.Builder(context,
				AlertDialog.THEME_HOLO_LIGHT).setTitle("更新提示")
				.setMessage(appChangeLog)
				.setPositiveButton("升级", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						// Closes the prompt before the download starts, so only the progress
						// dialog is on screen.
						dlgVersion.cancel();
						// 下载apk安装包(开启一个异步线程下载)

						new DownloadVerTask(context).execute(appVersionName);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.cancel();
					}
				}).create();

		dlgVersion.show();
	}

	/***
	 * 异步下载apk安装包
	 * 
	 * 
	 */
	class DownloadVerTask extends AsyncTask<String, Integer, Integer>

	{

		private Context context;

		public DownloadVerTask(Context context) {
			this.context = context;
		}

		// 异步任务执行之前触发该方法
		@Override
		protected void onPreExecute() {
			
			// 实例化进度条对话框
			progDlgDownloadApk = new ProgressDialog(context);

			progDlgDownloadApk.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progDlgDownloadApk.setTitle("正在现在更新包");
			progDlgDownloadApk.show();
		}

		private String versionInfo;

		private String apkPath;
		// 异步任务后台所要处理代码存在该方法中
		@Override
		protected Integer doInBackground(String... params) {

			versionInfo = params[0]; // 版本号

			progDlgDownloadApk.setMax((int)appsize); // apk传输用字节（byte）为单位的,这里取最大长度而不是100

			// 判断是否已挂载SDcard
			String sdCardState = Environment.getExternalStorageState();
			// Result codes from here on: -1 no mounted storage, -2 network or file error, -3 any
			// status other than 200, -4 package or signature mismatch, 0 success; onPostExecute
			// treats every non-zero code the same.
			if (!sdCardState.equals(Environment.MEDIA_MOUNTED)) {
				return -1;
			}

			DefaultHttpClient dhc = new DefaultHttpClient();
			HttpGet getApk = new HttpGet(appurl);
			FileOutputStream fos = null;
			try {
				HttpResponse resp = dhc.execute(getApk);
				HttpEntity entity = resp.getEntity();
				// 所接通的是否有效资源
				if (resp.getStatusLine().getStatusCode() == 200) {
					InputStream in = entity.getContent();
					// Fixed file name, so each download overwrites the previous one at the same
					// path.
					apkPath = Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/HealthCabin.apk";
					// 定义输出文件
					File file = new File(apkPath);
					fos = new FileOutputStream(file);
					// 读取并写入文件
					byte[] buffer = new byte[1024];
					int len;
					while ((len = in.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
						// Running total in bytes; for example, three full 1024-byte reads publish
						// 1024, 2048 and 3072, which the bar measures against appsize.
						currDownSize += len;
						// 调用publishProgress()方法会触发onProgressUpdate这个方法
						publishProgress(currDownSize);
					}
				} else {
					return -3;
				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();
				return -2;
			} catch (IOException e) {
				e.printStackTrace();
				return -2;
			} finally {
				// fos is still null when the status check fails, hence the guard.
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Runs on every exit path, including the early -2 and -3 returns, and releases the
				// client's connections.
				dhc.getConnectionManager().shutdown();
			}

			// Reached only after a 200 reply, so apkPath has been set; a file that fails the check
			// is deleted before returning -4.
			if (!isSignedLikeInstalledApp(context, apkPath)) {
				new File(apkPath).delete();
				return -4;
			}

			return 0;
		}

		// 用于更新进度条

		@Override
		protected void onProgressUpdate(Integer... values) {

			progDlgDownloadApk.setProgress(values[0]);
		}

		private int currDownSize = 0;// 当前已下载的大小
		// 异步任务执行完之后触发该方法，该方法运行在主线程中，更新UI

		@Override
		protected void onPostExecute(Integer result) {


			if (progDlgDownloadApk != null && progDlgDownloadApk.isShowing()) {
				progDlgDownloadApk.cancel();
			}

			if (result != 0) {
				Toast.makeText(context, "抱歉，下载安装包失败，请稍后重试", Toast.LENGTH_LONG)
						.show();
			} else {
				
				// 调用安装apk方法
				installApk(context, apkPath);
			}
		}
	}

	// 校验下载的apk与当前应用包名及签名一致
	private boolean isSignedLikeInstalledApp(Context context, String apkPath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
		// Rejects archives the PackageManager cannot parse, ones without signatures, and ones
		// whose package name differs from this app's.
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares element by element and in order, so both sides must carry the
			// same certificates in the same sequence.
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// 直接安装下载后的apk
	private void installApk(Context context, String apkPath) {

		Intent intent = new Intent();
		// Needed because context may not be an Activity, and starting an activity from any other
		// context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		// 根据apk路径加载生成File对象
		File fileApk = new File(apkPath);

		// 设置数据及类型
		intent.setDataAndType(Uri.fromFile(fileApk),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

}
