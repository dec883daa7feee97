// Stand-in for the Tencent LBS search SDK (com.tencent.lbssearch.object.param.DrivingParam): driving route
// (/ws/direction/v1/driving/ with policy).
package com.tencent.lbssearch.object.param;

import java.util.Map;

public class DrivingParam extends RoutePlanningParam {
    private DrivingPolicy policy;

    public DrivingParam policy(DrivingPolicy policy) {
        this.policy = policy;
        return this;
    }

    @Override
    public String getPath() {
        return "/ws/direction/v1/driving/";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        if (policy != null) {
            params.put("policy", policy.name());
        }
        return params;
    }
}
