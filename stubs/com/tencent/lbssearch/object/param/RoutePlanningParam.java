// Stand-in for the Tencent LBS search SDK (com.tencent.lbssearch.object.param.RoutePlanningParam): route planning
// (/ws/direction/v1/<mode>/?from=lat,lng&to=lat,lng).
package com.tencent.lbssearch.object.param;

import com.tencent.lbssearch.object.Location;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class RoutePlanningParam implements ParamObject {

    public enum DrivingPolicy {
        LEAST_TIME, LEAST_FEE, LEAST_DISTANCE, REAL_TRAFFIC
    }

    protected Location from;
    protected Location to;

    public RoutePlanningParam from(Location from) {
        this.from = from;
        return this;
    }

    public RoutePlanningParam to(Location to) {
        this.to = to;
        return this;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new LinkedHashMap<>();
        if (from != null) {
            params.put("from", from.toString());
        }
        if (to != null) {
            params.put("to", to.toString());
        }
        return params;
    }
}
