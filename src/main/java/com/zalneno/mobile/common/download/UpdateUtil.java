/*
 * Checks for a newer app version through RemoteTaskService, downloads an update APK on a worker
 * thread while a progress dialog is shown, then asks the user to install it. All state is static:
 * download or downFileForce writes activity, the dialog widgets, tempFile and download_precent,
 * and handler reads them to run the UI steps. Workers report by message code: 1 carries a byte
 * count, 3 a new whole percent, 2 means finished, 4 carries an error text and -1 is a generic
 * failure. initDownloadProgress must run before a worker starts, because both the worker and
 * handler use pbDownload.
 */
package com.zalneno.mobile.common.download;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalneno.mobile.common.R;
import com.zalneno.mobile.common.app.CommonConstants.MessageIDs;
import com.zalneno.mobile.common.messagequeue.MessageClient;
import com.zalneno.mobile.common.model.VersionCheckReq;
import com.zalneno.mobile.common.remoteservice.RemoteTaskService;
import com.zalneno.mobile.common.utils.ConfigTools;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateUtil {
	
    public final static String TAG = UpdateUtil.class.getSimpleName();
	/**
	 * Name used by downFileForce when the caller passes a null or empty fileName.
	 */
	private static final String DOWNLOAD_TMP_FILE_NAME = "tmp.apk";
    static Activity activity;
	static ProgressBar pbDownload;
	private static TextView tvProcess;
	private static Dialog pgDialog;
	private static File tempFile = null;
	/**
	 * Checked on every chunk in downFileForce; once true, the copy loop stops and the partial file
	 * is deleted instead of installed.
	 */
	private static boolean cancelUpdate = false;
	private static Dialog setupConfirmDialog;
	/**
	 * Last whole percent reported by downFileForce. It is reset to 0 on each start, and handler
	 * case 3 reads it here instead of from the message.
	 */
	private static int download_precent = 0;

	/**
	 * The no-argument Handler binds to the looper of the thread that initializes this class, so
	 * dialog and toast updates run there, not on the download threads.
	 */
	static Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				int size = msg.getData().getInt("size");
				pbDownload.setProgress(size);
				// Percent of the byte count against the bar maximum, e.g. 300 of 1200 gives 25.
				int result = (int) (((double) size / (double) pbDownload
						.getMax()) * 100);
				tvProcess.setText("已下载" + result + "%");
				// Reaching the maximum counts as done: the dialog closes and the install prompt
				// opens.
				if (pbDownload.getProgress() == pbDownload.getMax()) {
					pgDialog.dismiss();
					setupApp(tempFile.getPath());
				}
				break;
			case 2:
				pgDialog.dismiss();
				// The path comes from the static tempFile, not from msg.obj.
				setupApp(tempFile.getPath());
				break;
			case 3:
				tvProcess.setText("已下载" + download_precent + "%");
				pbDownload.setProgress(download_precent);
				break;
			case 4:
				// 正常显示错误信息
				DialogUtil.toast(activity, msg.obj.toString());
				break;

			case -1:
				DialogUtil.toast(activity, "更新失败");
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Sends the installed versionCode, as a string inside a JSON content field with actionType
	 * getLatestVersion, to the check_update_url resource; the reply is routed under CHECK_VERISON
	 * to the UI client. isDialog picks either the constructor with a progress text or the one
	 * taking the flag. Any failure, such as a missing package entry, is only logged.
	 */
	public static void checkVersion(Activity activity, boolean isDialog) {
		try {
			UpdateUtil.activity= activity;
			int currentVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;

			Gson gson = new Gson();

			VersionCheckReq vcReq = new VersionCheckReq();
			vcReq.setClientVersion(String.valueOf(currentVersion));

			HashMap<String, Object> reqMap = new HashMap<String, Object>();
			reqMap.put("actionType", "getLatestVersion");
			reqMap.put("content", gson.toJson(vcReq));

			if (isDialog) {
				new RemoteTaskService(activity, MessageIDs.CHECK_VERISON, MessageClient.UICLIENT, "正在检测新版本...").execute("",
						"{}", gson.toJson(reqMap), activity.getString(R.string.check_update_url));
			} else {
				new RemoteTaskService(activity, MessageIDs.CHECK_VERISON, MessageClient.UICLIENT, isDialog).execute("", "{}", gson.toJson(reqMap),
						activity.getString(R.string.check_update_url));
			}
		} catch (Exception e) {
			Log.e(TAG, "无法获取当前版本信息");
			Log.e(TAG, e.getMessage(), e);
		}
	}
	
	private static void initDownloadProgress() {
		// Builds a new dialog on every call and rebinds the static bar and label to it.
		pgDialog = new Dialog(activity, R.style.dialog);
		pgDialog.setContentView(R.layout.force_update);

		pbDownload = (ProgressBar) pgDialog.findViewById(R.id.pbDownload);
		pbDownload.setProgress(0);

		tvProcess = (TextView) pgDialog.findViewById(R.id.tvProcess);
		Button btnCancel = (Button) pgDialog.findViewById(R.id.btnCancel);

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel ends the whole process, not just the download.
				System.exit(0);
			}
		});
	}
	
	public static void download(Activity activity, final String path, final File saveDir) {
		UpdateUtil.activity = activity;
		initDownloadProgress();
		pgDialog.show();

		new Thread(new Runnable() {
			public void run() {
				try {
					// The transfer is left to FileDownloader; the bar maximum is set to the size
					// it reports, so progress here is counted in bytes.
					FileDownloader loader = new FileDownloader(UpdateUtil.activity, path, saveDir, 1);
					tempFile = loader.getSaveFile();
					int size = loader.getFileSize();
					pbDownload.setMax(size);
					loader.download(new DownloadProgressListener() {
						public void onDownloadSize(int size) {
							Message msg = new Message();
							msg.what = 1;
							boolean isMax = false;
							msg.getData().putInt("size", size);
							int max = pbDownload.getMax();
							// Sizes above the bar maximum are dropped; only sizes up to it reach
							// handler as code 1.
							if (size > max) {

							} else if (isMax) {

							} else {
								handler.sendMessage(msg);
							}
						}
					});
					// 服务器未给出文件大小时进度到不了max, 下载完即安装
					if (size <= 0) {
						handler.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					// Any failure, including one thrown by FileDownloader, becomes code -1 and a
					// generic toast.
					Log.e(TAG, e.getMessage(), e);
					Message msg = new Message();
					msg.what = -1;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
	
	/**
	 * Fetches url with a plain GET into fileName under ConfigTools.getSavedFileDir, reporting
	 * progress as whole percents. A non-200 status is thrown as IOException and, like every other
	 * failure, ends in a code 4 toast.
	 */
	public static void downFileForce(Activity activity,String url,String fileName) {
		Log.d(TAG, "更新文件地址:" + url);
		UpdateUtil.activity = activity;
		initDownloadProgress();
		pgDialog.show();
		download_precent = 0;

		new Thread() {
			@Override
			public void run() {
				try {
					HttpClient client = new DefaultHttpClient();
					HttpGet get = new HttpGet(url);
					HttpResponse response = client.execute(get);
					if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
						throw new IOException("下载失败:" + response.getStatusLine().getStatusCode());
					}
					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();
					// When the entity reports no length, the Content-Length header is parsed
					// instead; a non-numeric value throws and is caught by the generic catch.
					if (length <= 0) {
						Header hl = response.getFirstHeader("Content-Length");
						if (hl != null) {
							length = Integer.parseInt(hl.getValue());
						}
					}
					InputStream is = entity.getContent();

					FileOutputStream fileOutputStream = null;
					BufferedOutputStream outputStream = null;
					if (is != null) {
						File file = new File(ConfigTools.getSavedFileDir());
						// 判断是否存在该文件夹
						if (!file.exists() && !file.isDirectory()) {
							file.mkdirs();
						}
						String downloadFileName = fileName;
						if(TextUtils.isEmpty(downloadFileName)) {
                            downloadFileName = DOWNLOAD_TMP_FILE_NAME;
                        }

						tempFile = new File(ConfigTools.getSavedFileDir(), downloadFileName);

						// Any older file of the same name is removed first, so the download starts
						// from an empty file.
						if (tempFile.exists()) {
							tempFile.delete();
						}
						tempFile.createNewFile();
						// 下载对象
						BufferedInputStream bis = new BufferedInputStream(is);
						fileOutputStream = new FileOutputStream(tempFile);
						outputStream = new BufferedOutputStream(fileOutputStream);

						// The bar runs from 0 to 100 here because progress is sent as a percent,
						// not a byte count.
						pbDownload.setMax(100);
						long total = 0;
						// 输入流
						byte[] data = new byte[1024];
						int len = 0;
						while ((len = bis.read(data)) != -1) {
							if (cancelUpdate) {
								break;
							}
							outputStream.write(data, 0, len);
							total += len;
							Message msg = new Message();
							msg.what = 1;
							// E.g. 512000 of 1024000 bytes gives 50. A message is posted only when
							// the value rises by at least one point, so handler gets about one
							// message per percent.
							int precent = (int) ((double) total / (double) length * 100);
							msg.getData().putInt("precent", precent);

							if (precent - download_precent >= 1) {
								download_precent = precent;
								Message message = handler.obtainMessage(3, precent);
								handler.sendMessage(message);
							}
						}

						outputStream.flush();
						outputStream.close();
						fileOutputStream.flush();
						fileOutputStream.close();
						is.close();
						bis.close();
					}
					if (!cancelUpdate) {
						// Completion is code 2, and handler reads tempFile directly for the
						// install path.
						Message message = handler.obtainMessage(2, tempFile);
						handler.sendMessage(message);
					} else {
						tempFile.delete();
					}
				} catch (ClientProtocolException e) {
					Message message = handler.obtainMessage(4, "下载更新文件失败");
					handler.sendMessage(message);
				} catch (IOException e) {
					Message message = handler.obtainMessage(4, "下载更新文件失败");
					handler.sendMessage(message);
				} catch (Exception e) {
					Message message = handler.obtainMessage(4, "下载更新文件失败");
					handler.sendMessage(message);
				}
			}
		}.start();
	}

	/**
	 * Confirming opens the APK at apkPath with the package-archive MIME type in a new task;
	 * declining exits the process.
	 */
	private static void setupApp(final String apkPath) {
		setupConfirmDialog = DialogUtil.confirm(activity, "新版本已下载完成，现在就安装么?", "安装提示", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setupConfirmDialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
				activity.startActivity(intent);
			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setupConfirmDialog.dismiss();
				System.exit(0);
			}
		});

		// Both settings keep back presses and outside taps from closing the prompt, so the user
		// must pick a button.
		setupConfirmDialog.setCancelable(false);
		setupConfirmDialog.setCanceledOnTouchOutside(false);
	}
	

}
