/*
 * Runs the three-argument EsptouchTask with the SSID in params[0] and the password in params[1] on
 * a background thread, and always returns null. The volatile isStop flag and task field let stop()
 * from another thread interrupt a built task, or make the worker interrupt it and return before
 * execute().
 */
package com.espressif.iot.esptouch_v2_0;

import android.content.Context;
import android.os.AsyncTask;

public class EsptouchAsyncTask_V2_0 extends AsyncTask<String, Void, IEsptouchResult> {

	Context context;
    volatile boolean isStop;

    public EsptouchAsyncTask_V2_0(Context context) {
        this.context = context;
        isStop = false;
    }

	@Override
	protected void onPreExecute() {

	}
	
	private volatile IEsptouchTask mEsptouchTask;
	
	@Override
	protected IEsptouchResult doInBackground(String... params) {
        String apSsid = params[0];
        String apPassword = params[1];
        mEsptouchTask = new EsptouchTask(apSsid, apPassword, context);

        if(isStop) {
            mEsptouchTask.interrupt();
            return null;
        }

        mEsptouchTask.execute();
        return null;
    }
	
	@Override
	protected void onPostExecute(IEsptouchResult result) {
	}
    public void stop() {
        isStop = true;
        if(mEsptouchTask != null) {
            mEsptouchTask.interrupt();
            System.out.println("stopinterrupt");
        }
        this.cancel(true);
    }

}
