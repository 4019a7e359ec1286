/*
 * Connects over TCP to the given device address, then runs one sending thread and one receiving
 * thread over that socket. The sender waits until setSend(true) or close() is called, then writes
 * a single Wi-Fi credentials command built from ssid and pwd. The receiver passes each chunk read
 * from the socket, as text, to the HardWareSocketInterface callback. If a read fails while close()
 * has not been called, reconnet() closes everything, waits for the old sender and connects again.
 * The flag, closed, socket and stream fields are shared between these threads.
 */
package net.tordavan.app.hyw.ui.addmedia;

import android.text.TextUtils;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class HardWareClient {
    private Socket socket = null;
    /**
     * The constructor always overwrites this value with its ip argument.
     */
    private String ip = "192.168.0.134";// 路由器分配的IP
    private int port = 7798;
    private DataInputStream is = null;// 输入流
    private DataOutputStream os = null;// 输出流
    private Thread rec = null;
    private Thread send = null;
    private String xid;
    private HardWareSocketInterface socketInterface;
    /**
     * Set from outside through setSend; volatile so the sender's wait loop sees the change without
     * locking.
     */
    private volatile boolean flag = false;
    /**
     * Set by close() so a waiting sender gives up and a failing read does not reconnect; reconnet
     * clears it again before connecting.
     */
    private volatile boolean closed = false;
    /**
     * True only after the last connect attempt succeeded; read by isNeedReconnect.
     */
    private boolean isSuccess = false;
    private String ssid;
    private String pwd;

    public HardWareClient(String ip, String ssid, String pwd, HardWareSocketInterface socketInterface) {
        this.ip = ip;
        this.socketInterface = socketInterface;
        this.ssid = ssid;
        this.pwd = pwd;
    }

    /**
     * Connecting blocks for up to the 10-second timeout, so creatClient runs on a new Client
     * thread instead of the caller's thread.
     */
    public void start() {
        HardWareClient.Client client = new HardWareClient.Client();
        client.start();
    }

    /**
     * 建立连接
     */
    private void creatClient() {
        try {
            socket = new Socket();
            SocketAddress socketAddress = new InetSocketAddress(ip, port);
            // On refusal or timeout an IOException goes to the catch block, so isSuccess stays
            // false and neither worker thread is started.
            socket.connect(socketAddress, 10000);// 创建连接
            isSuccess = true;
            Log.i("aap", "ip==" + ip + ".port===" + port);
            send = new Thread(new HardWareClient.Send());
            rec = new Thread(new HardWareClient.Rec());
            send.start();
            rec.start();
        } catch (IOException e) {
            e.printStackTrace();
            isSuccess = false;
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            Log.i("aap", "creatClient socket连接断开");
        }
    }

    private class Client extends Thread {
        @Override
        public void run() {
            try {
                creatClient();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送线程
     */
    private class Send implements Runnable {

        @Override
        public void run() {
            // 等待允许发送
            while (!flag) {
                // Without this check a closed client would leave this thread spinning forever.
                if (closed) return;
            }
            // Sends only once per Send thread. flag is never reset here, so after a reconnect the
            // new sender sends at once if setSend(true) was already called.
            sendMsg();
        }
    }


    /**
     * 设置可以发送
     */
    public void setSend(boolean flag) {
        this.flag = flag;
    }

    /**
     * 接收线程
     */
    private class Rec implements Runnable {

        @Override
        public void run() {
            getMsg();
        }
    }

    /**
     * 接收服务器消息
     */
    private void getMsg() {// 用来接收服务器端传来的消息的方法
        try {
            is = new DataInputStream(socket.getInputStream());// 用来接收来自服务器端的消息
            byte[] buffer = new byte[8 * 1024];
            int len;
            // read returns -1 when the device closes the stream; the loop then ends without
            // reconnecting. One chunk may hold part of a reply or several replies, and each is
            // passed on as it arrives.
            while ((len = is.read(buffer)) != -1) {// 将接收到的消息循环输出
                byte[] vote_content = new byte[len];
                System.arraycopy(buffer, 0, vote_content, 0, vote_content.length);
                // Decoded with the platform default charset; xid keeps only the last chunk.
                xid = new String(vote_content);
                socketInterface.onResponse(xid);//这里的xid即扫描服务器返回的数据
                System.out.println("接收：：：：：：" + xid);
                Log.i("aap", "接收数据大小==" + len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("aap", "getMsg 输入流断开");
            // The reconnect runs on this receiving thread, and creatClient then starts a fresh
            // pair of threads.
            if (!closed) reconnet();
        }
    }

    /**
     * Lengths are UTF-8 byte counts: ssid "Home" with pwd "abc123" gives
     * "SSID_4:Home,PW_6:abc123", and with an empty pwd gives "SSID_4:Home,PW_0:". An ssid "Café"
     * is counted as 5 bytes.
     */
    private void sendMsg() {

        try {
            String cmd = null;
            if (!TextUtils.isEmpty(pwd)) {
                int ssid_length = ssid.getBytes("UTF-8").length;
                int pwd_length = pwd.getBytes("UTF-8").length;
                cmd = "SSID_" + ssid_length + ":" + ssid + ",PW_" + pwd_length + ":" + pwd;
            } else if (TextUtils.isEmpty(pwd)) {
                int ssid_length = ssid.getBytes().length;
                cmd = "SSID_" + ssid_length + ":" + ssid + ",PW_0:";
            }
            byte[] bytes = cmd.trim().getBytes("UTF-8");
            Log.i("aap", "cmd ==" + String.valueOf(bytes).toString());
            os = new DataOutputStream(socket.getOutputStream());
            os.write(bytes);
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("aap", "sendMsg 输出流断开");
        }
    }

    /**
     * 关闭所有连接，及输入输出流
     */
    public void close() {
        // Set first, so the IOException that socket.close() causes in the receiving thread does
        // not start a reconnect.
        closed = true;

        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                socket = null;
            }

        }

        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                is = null;
            }

        }

        if (os != null) {
            try {
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                os = null;
            }
        }
    }

    /**
     * 重新连接服务器
     */
    public void reconnet() {
        // Runs the new connect on the calling thread. Joining the old sender first makes it leave
        // its wait loop, since it sees closed, before closed is cleared. Otherwise it could go on
        // waiting and later write to the new socket. The join is skipped when the sender calls
        // this itself, which would otherwise wait forever.
        close();
        Thread oldSend = send;
        if (oldSend != null && oldSend != Thread.currentThread()) {
            try {
                oldSend.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        closed = false;
        creatClient();
    }

    /**
     * The send thread exits after its one message, so this also returns true once the command has
     * been written.
     */
    public boolean isNeedReconnect() {
        return !isSuccess || send == null || !send.isAlive() || rec == null
                || !rec.isAlive();

    }

}
