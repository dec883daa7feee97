// Stand-in for the Tencent LBS search SDK (com.tencent.lbssearch.object.result.Geo2AddressResultObject): reverse
// geocoding answer ({"status":0,"message":"query ok","result":{"address":...,...}}).
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;

import org.json.JSONException;
import org.json.JSONObject;

public class Geo2AddressResultObject extends BaseObject {

    public static class ReverseAddressResult {
        public String address;
    }

    public ReverseAddressResult result;

    @Override
    public void fromJson(JSONObject json) throws JSONException {
        super.fromJson(json);
        JSONObject r = json.optJSONObject("result");
        if (r != null) {
            result = new ReverseAddressResult();
            result.address = r.optString("address", "");
        }
    }
}
