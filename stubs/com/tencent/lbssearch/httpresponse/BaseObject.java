// Stand-in for the Tencent LBS search SDK (com.tencent.lbssearch.httpresponse.BaseObject): the common part of every
// Tencent web-service answer ({"status":0,"message":"query ok",...}).
package com.tencent.lbssearch.httpresponse;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseObject {
    public int status;
    public String message;

    public boolean isStatusOk() {
        return status == 0;
    }

    /** Fills the fields from the answer; subclasses read their own part. */
    public void fromJson(JSONObject json) throws JSONException {
        status = json.getInt("status");
        message = json.optString("message", "");
    }
}
