/*
 * Receives broadcasts and acts only on HOST_BROADCAST_ACTION, passing its two string extras to the
 * subclass through getAnFang; broadcasts with any other action are logged and then ignored.
 */
package net.tordavan.app.hyw.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class  HostReceiveBroadCast  extends BroadcastReceiver {
        	public static String HOST_BROADCAST_ACTION = "net.tordavan.app.hyw.api.HostReceiveBroadCast";
            public static String ANFANG_UPDATE = "anfang_update";
            public static String ANFANG_STATE = "anfang_state";
            @Override
            public void onReceive(Context context, Intent data) {
            	Log.i("xxx","getaction=="+data.getAction());
    			
                if (HOST_BROADCAST_ACTION.equals(data.getAction())) {
                	
                	String ANFANG=data.getStringExtra(ANFANG_UPDATE);
                	String state=data.getStringExtra(ANFANG_STATE);
                	// Either extra is null when the sender did not set it, and getAnFang receives
                	// the values without any check.
                	getAnFang(ANFANG, state);
                    				
                }
            }
            public abstract void getAnFang(String ANFANG,String state);
}
