package com.meldemex.mumbuy.tool;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.os.Build;
import android.os.IBinder;

import com.meldemex.mumbuy.R;
import com.meldemex.mumbuy.constants.Constants;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;

/**
 * Background service that downloads files (the app's new version). MainActivity starts it;
 * downNewFile uses the context it keeps, so it works only while the service is running.
 */
public class DownloadService extends Service {

	private static final String CHANNEL_ID = "download";
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Downloads url into the app's files directory as fileName through the shared client,
	 * showing the progress in notification id; when done, that notification offers to install the file.
	 */
	public static void downNewFile(String url, final int id, final String title, String fileName) {
		final NotificationManager manager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
		final Notification.Builder progress = newBuilder(title).setOngoing(true).setProgress(100, 0, false);
		manager.notify(id, progress.build());
		File file = new File(context.getFilesDir(), fileName);
		Constants.httpClient.get(url, new FileAsyncHttpResponseHandler(file) {
			private int percent;

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				// One update per whole percent.
				if (totalSize > 0 && bytesWritten * 100L / totalSize > percent) {
					percent = (int) (bytesWritten * 100L / totalSize);
					manager.notify(id, progress.setProgress(100, percent, false).setContentText(percent + "%").build());
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, File response) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// A file: address may not leave the app (API 24+): the installer reads it through the provider.
				intent.setDataAndType(FileProvider.getUriForFile(context, "com.meldemex.mumbuy.fileprovider", response),
						"application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				PendingIntent pending = PendingIntent.getActivity(context, id, intent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				manager.notify(id, newBuilder(title).setContentText("下载完成，点击安装").setContentIntent(pending)
						.setAutoCancel(true).build());
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File response) {
				manager.notify(id, newBuilder(title).setContentText("下载失败").setAutoCancel(true).build());
			}
		});
	}

	private static Notification.Builder newBuilder(String title) {
		Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(context, CHANNEL_ID)
				: new Notification.Builder(context);
		return builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(title);
	}

}
