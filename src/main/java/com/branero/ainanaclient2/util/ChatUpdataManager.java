/*
 * Runs in-app updates: background threads read the server's update XML or look for an installed
 * helper package, then post message codes to a Handler whose handleMessage shows the matching
 * dialog. Accepting a dialog either downloads the APK named by the parsed ChatUpdataInfo or copies
 * a bundled APK out of assets into private storage, then starts the system installer with an
 * ACTION_VIEW intent. State is shared through static fields: one singleton manager and the Context
 * that every dialog and intent uses. Only checkVersion fills info, so the download paths rely on a
 * completed check.
 */
package com.branero.ainanaclient2.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ChatUpdataManager {

	private String TAG = "UpdateManager";
	protected static final String DownLoadManager = null;
	private ChatUpdataInfo info;
	/**
	 * Gates the no-update dialog: only the value 1 makes UPDATA_NO show it, and any other value
	 * makes UPDATA_NO a no-op.
	 */
	private int versionCode,showdialog;
	private String versionName;
	/**
	 * Lower-cased installed package names, rebuilt on every detectApk call.
	 */
	ArrayList<String> packagNameList;
	
	public static ChatUpdataManager manager;
	public static Context context;
	
	/**
	 * Message codes posted by the worker threads and dispatched in handler; the values only need
	 * to stay distinct from each other.
	 */
	public static final int UPDATA_CLIENT = 20;
	public static final int GET_UPDATAINFO_ERROR = 21;
	protected static final int DOWN_ERROR = 22;
	public static final int NOTSERVICE = 23;
	public static final int APK_INSTALL_CLIENT = 24;
	public static final int APK_UP_CLIENT = 25;
	public static final int UPDATA_NO = 26;
	

	//更新检测
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATA_CLIENT:
				showUpdataDialog();
				break;
			case GET_UPDATAINFO_ERROR:
				//预留
				break;
			// A non-200 response ends here without any UI.
			case NOTSERVICE:
				break;
			case DOWN_ERROR:
				Log.d(TAG, "下载失败");
				Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
				break;
			case APK_INSTALL_CLIENT:
				apkinstallDialog(APK_INSTALL_CLIENT);
				break;
			case APK_UP_CLIENT:
				apkinstallDialog(APK_UP_CLIENT);
				break;
			case UPDATA_NO:
				if (showdialog==1) {
					showNoupdateDialog();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 获取UpdataManager
	 * @param context
	 * @return
	 */
	public ChatUpdataManager getUpdataManager(Context context){
		// The static context is replaced on every call, even when the singleton already exists, so
		// later dialogs use the most recently passed Context.
		this.context = context;
		if (manager == null) {
			manager = new ChatUpdataManager();
		}
		return manager;
	}
	
	/**
	 * 检查软件版本
	 */
	public void checkVersion(){
		// Each call starts a new thread; results arrive later through handler, not as a return
		// value.
		new Thread(new CheckVersionTack()).start();
	}
	
	public void ChatPlugCheck(){
		new Thread(new ChatPlugCheckTack()).start();
	}
	
	public void ChatPlugUp(){
		new Thread(new ChatPlugCheckUp()).start();
	}
	
	protected void showUpdataDialog() {
		// 提醒用户升级
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("系统发现更新版本:"+ info.getVersion());
		// Release notes use '|' as a line separator, so 'Fix A|Fix B' shows on two lines. info
		// must come from a completed checkVersion whose XML had UpdateContent.
		builder.setMessage(info.getUpdateContent().replace("|", "\n"));
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 下载apk 安装最新的apk
				downloadApk();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	protected void showNoupdateDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("系统已经是最新版本");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	protected void downloadApk() {
		final ProgressDialog pd;	//进度条对话框
		// The bar runs from 0 to 100 and cannot be cancelled, so it stays up until the worker
		// thread dismisses it on success or on failure.
		pd = new  ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setCancelable(false);
		pd.setMax(100);
		pd.setMessage("正在下载更新");
		pd.show();
		new Thread(){
			@Override
			public void run() {
				try {
					Log.d(TAG, "info.getUrl()"+info.getUrl());
					String strUrl = info.getUrl();
					// Blocks this worker thread until the file is fetched; the progress dialog is
					// handed over together with the URL.
					File file = ChatDownloadManager.getFileFromServer(strUrl, pd);
					installApk(file);
					pd.dismiss(); //结束掉进度条对话框
				} catch (Exception e) {
					pd.dismiss();
					Message msg = new Message();
					msg.what = DOWN_ERROR;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}}.start();
	}
	
	/*****
	 * 日历更新下载
	 **/
	public void ComponentApkInstall() {
		final ProgressDialog pd;	//进度条对话框
		pd = new  ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setCancelable(false);
		pd.setMax(100);
		pd.setMessage("正在安装日历小插件");
		pd.show();
		new Thread(){
			@Override
			public void run() {
				try {
					Log.d(TAG, "info.getUrl()"+info.getUrl());
					// The fixed relative path is appended directly, so the server URL must end
					// with a separator: for example 'base/' becomes
					// 'base/apk/AllInOneActivity.apk'.
					String strUrl = info.getUrl()+"apk/AllInOneActivity.apk"; //加上自己的后缀
					File file = ChatDownloadManager.getFileFromServer(strUrl, pd);
					installApk(file);
					pd.dismiss(); //结束掉进度条对话框
				} catch (Exception e) {
					pd.dismiss();
					Message msg = new Message();
					msg.what = DOWN_ERROR;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}}.start();		
	}
	
	/**
	 * 版本插件检测
	 */
	protected void apkinstallDialog(final int what){
		Log.d(TAG, "apkinstallDialog!!");
		final String title;
		final String message;
		// Only APK_UP_CLIENT selects the update wording; any other code, including
		// APK_INSTALL_CLIENT, gets the install wording. what is passed on so apkinstallcheck knows
		// whether to discard the cached copy.
		if (what==APK_UP_CLIENT) {
			title="应用程序检测到系统中的咖本通讯录插件已更新";
			message = "请更新咖本通信录插件";
		}else{
			title="应用程序检测到系统中未安装咖本通讯录插件";
			message = "请安装咖本通讯录插件";
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 从assets释放插件apk并安装
				apkinstallcheck("com.hwj.cbcontentprovider", "CbContentProvider.apk", what);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	protected void installApk(File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// The package-archive MIME type routes the file to the system installer, and Uri.fromFile
		// gives a file URI for the downloaded path.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
	
	/** 
     * 获取com.oraro.stardream的版本名  
     *  
     * @return 版本名，未安装时为空字符串  
     */  
	public String getVerName() {
		// Returns the empty string, not null, when the fixed package is not installed.
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo("com.oraro.stardream", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return verName;
	}
	
	/**
	 * 获取手机apk的版本号
	 * @return
	 */
	public int getapkversion(){
		// Stays -1 if the lookup fails, so any server VersionCode of 0 or more counts as newer in
		// CheckVersionTack.
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo("com.branero.ainanaclient2", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		Log.d(TAG, "Current apk versionCode="+verCode);
		return verCode;
	}
	
	/**
	 * 插件安装
	 * @param packageName
	 * @param apkName
	 */
	public void apkinstallcheck(String packageName , String apkName ,int what){
		if (packageName!=null&&apkName!=null) {
			Log.d(TAG, "apkinstallcheck!!");
			// 更新时先删除旧的缓存apk
			File fileDir = context.getFilesDir(); 
			String cachePath = fileDir.getAbsolutePath()+ "/" + apkName; 
			Log.d(TAG, "cachePath============="+cachePath);
			// retrieveApkFromAssets skips the copy when the file already exists, so an update must
			// delete the old copy first or the stale APK would be installed again.
			if (what==APK_UP_CLIENT) {
				File file = new File(cachePath);
				if (file.exists()) {
					file.delete();
				}
			}
			// The copy must finish before the installer is started on the same path.
			retrieveApkFromAssets(context, apkName, cachePath);
			showInstallConfirmDialog(context, cachePath);
		}else{
			Log.e(TAG, "error,packagename is NULL");
		}
		
	}
	
	/**
	 * Returns true both after a fresh copy and when the file already exists. It returns false only
	 * after an IOException, which is also shown to the user in a toast and a dialog.
	 */
	public boolean retrieveApkFromAssets(Context context, String fileName, String path) {
		boolean bRet = false;
		try {
			File file = new File(path);
			if (!file.exists()) { 
				file.createNewFile();
				InputStream is = context.getAssets().open(fileName);
				FileOutputStream fos = new FileOutputStream(file);
				// Copies in 1 KB chunks and writes only the i bytes each read returned, so the
				// final partial chunk is not padded.
				byte[] temp = new byte[1024]; 
				int i = 0; 
				while ((i = is.read(temp)) != -1) {
					fos.write(temp, 0, i); 
				} 
				fos.flush();
				fos.close();
				is.close();
				return true;
			}
			bRet = true;
		} catch (IOException e) {
			Toast.makeText(context, e.getMessage(), 2000).show();
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(e.getMessage());
			builder.show();
			e.printStackTrace();
		}
		return bRet;
	}
	public void showInstallConfirmDialog(final Context context, final String filePath){
		try {  
            // Mode 644 grants read access to other users, which the installer, running in another
            // process, needs in order to open an APK inside this app's private files directory.
            String command = "chmod " + "644" + " " + filePath;  
            Runtime runtime = Runtime.getRuntime();  
            runtime.exec(command);  
        } catch (IOException e) {  
            e.printStackTrace();  
        }
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK allows the intent to start from a Context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
	
	public boolean detectApk(String packageName)
	{
		initpackagNameList();
		// Names are lower-cased on both sides, so the check ignores case.
		return packagNameList.contains(packageName.toLowerCase()); //查询是否已安装
	}
	/**
	 * 初始化packagNameList
	 */
	@SuppressLint("DefaultLocale")
	private void initpackagNameList(){
		packagNameList = new ArrayList<String>();
		List<PackageInfo> pkgList = context.getPackageManager().getInstalledPackages(0);//获得系统安装包信息  
        for (int i = 0; i < pkgList.size(); i++)  
        {  
            PackageInfo pI = pkgList.get(i);  
            packagNameList.add(pI.packageName.toLowerCase());
        }  
	}

	public int getShowdialog() {
		return showdialog;
	}

	public void setShowdialog(int showdialog) {
		this.showdialog = showdialog;
	}

	/**
	 * 安装检测线程开启
	 */
	public class ChatPlugCheckTack implements Runnable{		
		@Override
		public void run() {
			try {
				boolean installed = detectApk("com.hwj.cbcontentprovider");
				// Only a missing package posts a message; when the package is installed the thread
				// ends without any UI.
				if (installed ==false) {
					Message msg = new Message();
					msg.what = APK_INSTALL_CLIENT;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				Message msg = new Message();
				msg.what = GET_UPDATAINFO_ERROR;
				handler.sendMessage(msg);
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * 插件更新提示线程
	 */
	public class ChatPlugCheckUp implements Runnable{		
		@Override
		public void run() {
			try {
					// Posts APK_UP_CLIENT unconditionally, without checking the installed package.
					Message msg = new Message();
					msg.what = ChatUpdataManager.APK_UP_CLIENT;
					handler.sendMessage(msg);
			} catch (Exception e) {
				Message msg = new Message();
				msg.what = GET_UPDATAINFO_ERROR;
				handler.sendMessage(msg);
				e.printStackTrace();
			}	
		}
	}
		
	public class CheckVersionTack implements Runnable{
		/**
		 * Server VersionCode from the last successful parse; -1 before that.
		 */
		int ServerVer=-1;
		@Override
		public void run() {
			try {
				int resposeCode =-2;
				versionCode = getapkversion();
				String path = "http://update.example/Public/Apk/client.xml";//服务器升级文件请求路径
				URL url = new URL(path);
				HttpURLConnection connection = (HttpURLConnection)url.openConnection();
				// Only the connect timeout is set, at 6000 ms.
				connection.setConnectTimeout(6000);
				try {
					resposeCode = connection.getResponseCode();
				} catch (IOException e1) {
					// On failure resposeCode keeps -2, so the else branch runs. Its second
					// getResponseCode call may throw again, and the outer catch turns that into
					// GET_UPDATAINFO_ERROR.
					Log.e(TAG, "getResponseCode IOException="+resposeCode);
				}
				if (resposeCode==200) {
					Log.e(TAG, "ResponseCode sucessfuly");
					InputStream is = connection.getInputStream();
					info = ChatUpdataInfoPaser.getUpdateInfo(is);
					ServerVer = info.getVerCode();
					// Integer comparison: installed 12 against server 13 prompts an update, 12
					// against 12 posts UPDATA_NO, and a server code lower than the installed one
					// posts nothing.
					if (ServerVer>versionCode) {
						System.out.println("版本不同,提示用户升级");
						Message msg = new Message();
						msg.what = UPDATA_CLIENT;
						handler.sendMessage(msg);
					}else if (ServerVer==versionCode) {
						Message msg = new Message();
						msg.what = UPDATA_NO;
						handler.sendMessage(msg);
					}
				}else{
					Log.e(TAG, "Connect fail,ResponseCode="+connection.getResponseCode());
					Message msg = new Message();
					msg.what = NOTSERVICE;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				Message msg = new Message();
				msg.what = GET_UPDATAINFO_ERROR;
				handler.sendMessage(msg);
				e.printStackTrace();
			}
			
		}
		
	}
	

}
