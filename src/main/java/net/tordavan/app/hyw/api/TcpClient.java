/*
 * Wraps the push library's socket Client as a lazily created singleton that opens a TCP connection
 * and sends string packets. Every received text, and every disconnect, is broadcast only to this
 * app's package with TcpReceiveBroadCast.TCP_RECEIVER_ACTION, so receivers of that action get all
 * the socket traffic.
 */
package net.tordavan.app.hyw.api;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.boyaa.push.lib.service.Client;
import com.boyaa.push.lib.service.ISocketResponse;
import com.boyaa.push.lib.service.NioClient;
import com.boyaa.push.lib.service.Packet;

public class TcpClient {
	
	public static TcpClient mTcpClient;

	Client mClient;
	Context mContext;
	NioClient mNioClient;

	public TcpClient(final Context mContext) {
		super();
		this.mContext = mContext;
		
		mClient = new Client(mContext, new ISocketResponse() {
			@Override
			public void onSocketResponse(String txt) {
				Intent mIntent = new Intent(TcpReceiveBroadCast.TCP_RECEIVER_ACTION);
				mIntent.setPackage(mContext.getPackageName());
				System.out.println("onSocketResponse:::::::::::"+txt);
				mIntent.putExtra(TcpReceiveBroadCast.TCP_PACKAGE, txt);
				mContext.sendBroadcast(mIntent);
			}

			@Override
			public void onDisconect() {
				Intent mIntent = new Intent(
						TcpReceiveBroadCast.TCP_RECEIVER_ACTION);
				mIntent.setPackage(mContext.getPackageName());
				// A disconnect sends an empty package together with TCP_STATE, so the receiver
				// calls onDisconnect instead of parsing the package.
				mIntent.putExtra(TcpReceiveBroadCast.TCP_PACKAGE, "");
				mIntent.putExtra(TcpReceiveBroadCast.TCP_STATE,
						TcpReceiveBroadCast.TCP_DISCONTENT);
				mContext.sendBroadcast(mIntent);
				System.out.println("onDisconect");
			}
		});

	}

	/**
	 * The first caller's Context is kept for the life of the singleton, and later calls ignore
	 * their argument.
	 */
	public static TcpClient getInstance(Context mContext) {
		if (mTcpClient == null) {
			mTcpClient = new TcpClient(mContext);
		}
		return mTcpClient;
	}

	public void connect() {
		mClient.open("app.homeserver.example", 7799);

	}
	public void reconnect(){
		mClient.reconn();
	}

	public void disconnect() {
		mClient.close();

	}

	public  boolean isNeedConnected(){
		return mClient.isNeedConn();
	}

	public boolean send(String mssage) {
		if (!TextUtils.isEmpty(mssage)) {

			Packet in = new Packet();
			in.pack(mssage);

			int sendState = mClient.send(in);
			// Only a positive value from Client.send counts as sent; an empty message returns
			// false without sending anything.
			if (sendState > 0) {
				return true;
			}
		}
		return false;
	}

}
