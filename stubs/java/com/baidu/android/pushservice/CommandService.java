// Stand-in for the Baidu push SDK's background service (not served). The app only starts it
// (DpAppContext.startPush); with no push server to keep a link to, it has nothing to run.
package com.baidu.android.pushservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class CommandService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
