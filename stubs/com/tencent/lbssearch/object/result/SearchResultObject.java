// Stand-in for the Tencent LBS search SDK (com.tencent.lbssearch.object.result.SearchResultObject): place search answer
// ({"status":0,"message":"query ok","count":n,"data":[{"title","address","location":{"lat","lng"}},...]}).
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.object.Location;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SearchResultObject extends BaseObject {

    public static class SearchResultData {
        public String title;
        public String address;
        public Location location;
    }

    public List<SearchResultData> data;

    @Override
    public void fromJson(JSONObject json) throws JSONException {
        super.fromJson(json);
        JSONArray array = json.optJSONArray("data");
        if (array == null) {
            return;
        }
        data = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            SearchResultData d = new SearchResultData();
            d.title = item.optString("title", "");
            d.address = item.optString("address", "");
            JSONObject loc = item.optJSONObject("location");
            if (loc != null) {
                d.location = new Location((float) loc.getDouble("lat"), (float) loc.getDouble("lng"));
            }
            data.add(d);
        }
    }
}
