// Stand-in for the Tencent LBS search SDK (com.tencent.lbssearch.object.result.DrivingResultObject): driving route
// answer ({"status":0,"message":"query ok","result":{"routes":[{"polyline":[lat,lng,dlat*1e6,dlng*1e6,...]}]}}); the
// compressed polyline (each value after the first pair is a difference in millionths of a degree) is expanded to points.
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.object.Location;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class DrivingResultObject extends BaseObject {

    public static class Route {
        public List<Location> polyline;
    }

    public static class DrivingResult {
        public List<Route> routes = new ArrayList<>();
    }

    public DrivingResult result;

    @Override
    public void fromJson(JSONObject json) throws JSONException {
        super.fromJson(json);
        JSONObject r = json.optJSONObject("result");
        if (r == null) {
            return;
        }
        result = new DrivingResult();
        JSONArray routes = r.optJSONArray("routes");
        for (int i = 0; routes != null && i < routes.length(); i++) {
            Route route = new Route();
            route.polyline = new ArrayList<>();
            JSONArray coors = routes.getJSONObject(i).optJSONArray("polyline");
            if (coors != null) {
                double[] c = new double[coors.length()];
                for (int k = 0; k < c.length; k++) {
                    c[k] = coors.getDouble(k);
                    if (k >= 2) {
                        c[k] = c[k - 2] + c[k] / 1000000;
                    }
                }
                for (int k = 0; k + 1 < c.length; k += 2) {
                    route.polyline.add(new Location((float) c[k], (float) c[k + 1]));
                }
            }
            result.routes.add(route);
        }
    }
}
