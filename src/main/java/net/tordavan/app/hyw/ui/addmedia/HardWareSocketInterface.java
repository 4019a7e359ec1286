/*
 * Callback for HardWareClient; onResponse is called on the client's receiving thread.
 */
package net.tordavan.app.hyw.ui.addmedia;

public interface HardWareSocketInterface {
    public void onResponse(String response);

}
