// Stand-in for the Tencent LBS search SDK (com.tencent.lbssearch.object.param.Geo2AddressParam): reverse geocoding
// (/ws/geocoder/v1/?location=lat,lng&get_poi=0|1).
package com.tencent.lbssearch.object.param;

import com.tencent.lbssearch.object.Location;

import java.util.LinkedHashMap;
import java.util.Map;

public class Geo2AddressParam implements ParamObject {
    private Location location;
    private boolean getPoi;

    public Geo2AddressParam location(Location location) {
        this.location = location;
        return this;
    }

    public Geo2AddressParam get_poi(boolean getPoi) {
        this.getPoi = getPoi;
        return this;
    }

    @Override
    public String getPath() {
        return "/ws/geocoder/v1/";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new LinkedHashMap<>();
        if (location != null) {
            params.put("location", location.toString());
        }
        params.put("get_poi", getPoi ? "1" : "0");
        return params;
    }
}
