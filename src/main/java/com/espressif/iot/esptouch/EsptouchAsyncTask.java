/*
 * Runs an EsptouchTask on an AsyncTask worker thread and returns its result. The constructor
 * records the BSSID of the Wi-Fi the device is connected to. doInBackground combines that BSSID
 * with an SSID derived from params[0] and the password in params[1]. stop() and the worker share
 * isStop and mEsptouchTask, both volatile, so a stop from another thread is seen whichever side
 * runs first.
 */
package com.espressif.iot.esptouch;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.espressif.iot.esptouch.demo_activity.EspWifiAdminSimple;

public class EsptouchAsyncTask extends AsyncTask<String, Void, IEsptouchResult> {

	Context context;
    volatile boolean isStop;
    EspWifiAdminSimple mWifiAdmin;
    String bssid = "";

    public EsptouchAsyncTask(Context context) {
        this.context = context;
        isStop = false;
        mWifiAdmin = new EspWifiAdminSimple(context);
        bssid = mWifiAdmin.getWifiConnectedBssid();
    }

	@Override
	protected void onPreExecute() {

	}
	
	private volatile IEsptouchTask mEsptouchTask;
	
	@Override
	protected IEsptouchResult doInBackground(String... params) {
        IEsptouchResult result = null;
        try {
            String apSsid = mWifiAdmin.getWifiConnectedSsidAscii(params[0]);
            String apPassword = params[1];
            mEsptouchTask = new EsptouchTask(apSsid, bssid, apPassword, false, context);
            Log.i("kkk", "EsptouchAsyncTask apSsid = " + apSsid);

            // This catches a stop() that ran before mEsptouchTask was set, when stop()'s own null
            // check skipped the interrupt.
            if(isStop) {
                mEsptouchTask.interrupt();
                return result;
            }
            result = mEsptouchTask.executeForResult();;
        } catch (Exception e){
            e.printStackTrace();
        }

        return result;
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
