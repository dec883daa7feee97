// Stand-in for the Tencent LBS search SDK: the request parameters of one web-service call (path under /ws/ and query).
package com.tencent.lbssearch.object.param;

import java.util.Map;

public interface ParamObject {
    /** Path after http://apis.map.qq.com, e.g. "/ws/place/v1/search". */
    String getPath();

    /** Query parameters (without key), in order. */
    Map<String, String> getParams();
}
