/*
 * Base receiver that turns TCP broadcasts into parsed ResultObj callbacks for subclasses, and
 * passes MY_RECEIVER_ACTION messages to onMaoYanMessage. One broadcast can carry several messages,
 * each ending in '#'.
 */
package net.tordavan.app.hyw.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import net.tordavan.app.hyw.api.command.ResultObj;

public abstract class TcpReceiveBroadCast extends BroadcastReceiver {
	public static String TCP_RECEIVER_ACTION = "net.tordavan.app.hyw.api.TcpReceiveBroadCast";

	public static String TCP_PACKAGE = "tcp_package";
	public static String TCP_STATE = "tcp_state";
	public static String TCP_DISCONTENT = "tcp_discontent";
	
	
	public static String MY_RECEIVER_ACTION="maoyan_receiver_action";
	public static String MY_MESSAGE="maoyan_message";

	@Override
	public void onReceive(Context context, Intent data) {

		if (TCP_RECEIVER_ACTION.equals(data.getAction())) {

			String tcpPackage = data.getStringExtra(TCP_PACKAGE);
			String state = data.getStringExtra(TCP_STATE);

			Log.i("tcp", "结果TCP_PACKAGE=============" + tcpPackage);
			
			Log.i("tcp", "状态TCP_STATE=============" + state);

			
			// A disconnect broadcast stops here, so its empty package is never split.
			if (TCP_DISCONTENT.equals(state)) {
				onDisconnect();
				return;
			}
			
			// onApSuccess receives the raw batch before any message in it is parsed.
			onApSuccess(tcpPackage);
			// Splitting removes the '#' from each piece, so it is added back before parsing; for
			// example, "a#b#" yields "a#" and "b#", and isResultValid sends each one to onSuccess
			// or onFail.
			String[] string = tcpPackage.split("#");
			
			for (String str : string) {
				ResultObj mResultObj = new ResultObj(str+"#");
				
				if (mResultObj.isResultValid()) {
					System.out.println("接收：：："+mResultObj.getPackatStr());
					onSuccess(mResultObj);
					
				} else {
					onFail(mResultObj);
				}
			}

		}
		
		if(MY_RECEIVER_ACTION.equals(data.getAction()))
		{
			String message=data.getStringExtra(MY_MESSAGE);
			onMaoYanMessage(message);
			
			
		}

	}

	public abstract void onSuccess(ResultObj mResultObj);

	public abstract void onFail(ResultObj mResultObj);

	public abstract void onDisconnect();
	public abstract void onApSuccess(String tcpPackage);
    public	abstract void onMaoYanMessage(String message);

}
