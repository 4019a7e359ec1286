/*
 * Callback that takes a result string and returns the string produced from it.
 */
package net.tordavan.app.hyw.ui.devices;

public interface RecogniazeDealCallback {
    /**
     * 针对结果进行处理
     */
    String resutlDeal(String result);
}
