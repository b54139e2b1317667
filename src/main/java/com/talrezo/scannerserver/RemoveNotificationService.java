package com.talrezo.scannerserver;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Takes the scanner service's notification away while that service stays in the foreground: it
 * goes foreground under the same id, then leaves the foreground with its notification removed.
 */
public class RemoveNotificationService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		startForeground(ScannerService.notifyID, new Notification.Builder(this)
				.setSmallIcon(R.drawable.ic_service_en).build());
		stopForeground(true);
		stopSelf();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
