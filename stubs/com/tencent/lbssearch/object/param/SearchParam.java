// Stand-in for the Tencent LBS search SDK (com.tencent.lbssearch.object.param.SearchParam): place search
// (/ws/place/v1/search) with a "nearby(lat,lng,r)" boundary.
package com.tencent.lbssearch.object.param;

import com.tencent.lbssearch.object.Location;

import java.util.LinkedHashMap;
import java.util.Map;

public class SearchParam implements ParamObject {

    public static class Nearby {
        private Location point;
        private int r = 1000;

        public Nearby point(Location point) {
            this.point = point;
            return this;
        }

        public Nearby r(int r) {
            this.r = r;
            return this;
        }

        @Override
        public String toString() {
            return "nearby(" + point + "," + r + ")";
        }
    }

    private int pageSize = 10;
    private Nearby boundary;

    public SearchParam page_size(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public SearchParam boundary(Nearby boundary) {
        this.boundary = boundary;
        return this;
    }

    @Override
    public String getPath() {
        return "/ws/place/v1/search";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new LinkedHashMap<>();
        if (boundary != null) {
            params.put("boundary", boundary.toString());
        }
        params.put("page_size", String.valueOf(pageSize));
        // Always page 1 in this stub, unlike the Tencent SearchParam, which lets the caller pick
        // the page with page_index.
        params.put("page_index", "1");
        return params;
    }
}
