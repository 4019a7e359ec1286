// Stand-in for the door-viewer cloud SDK (ICVSS, not served): the callback interface through
// which the SDK reports every answer and every device event as one JSON object.
package com.eques.icvss.api;

import org.json.JSONObject;

public interface ICVSSListener {

    /** The connection to the cloud was lost; code says why. */
    void onDisconnect(int code);

    /** Heart-beat answer of the cloud connection. */
    void onPingPong(int code);

    /** Every answer and event, e.g. {"method":"login","code":4000}. The spelling is the SDK's. */
    void onMeaasgeResponse(JSONObject jsonObject);
}
