/*
 * Asks the configured map web service for information around a coordinate and hands the parsed
 * reply to a listener.
 */
package im.norlerix.com.imlib.model;

import im.norlerix.com.imlib.bean.Resp.RespMapPoi;
import im.norlerix.com.imlib.config.HttpConst;
import im.norlerix.com.imlib.inteface.ModelListener;
import im.norlerix.com.imlib.utils.GsonUtil;
import im.norlerix.com.imlib.utils.IMHttpUtils;

/**
 * 地图相关
 */
public class MapModel {

    /**
     * 根据经纬度获取周边信息
     * @param latitude 纬度
     * @param longitude 经度
     */
    public static void getNearByPoi(float latitude, float longitude, final ModelListener<RespMapPoi> listener){
        // Latitude comes first, then longitude, joined by a comma, and each float is printed in
        // Java's default string form. For example, 31.2 and 121.5 give location=31.2,121.5.
        String url = HttpConst.TENCENT_API+"location="+latitude+","+longitude + "&key=YOUR_TENCENT_MAP_KEY&get_poi=1";

        // This is a plain GET to a full URL rather than an IM action. Success is therefore judged
        // by the reply's status field, where 0 means success, instead of rCode.
        IMHttpUtils.doGet(url, new IMHttpUtils.IHttpResult() {
            @Override
            public void onSuccess(String data) {

                RespMapPoi resp = GsonUtil.GsonToBean(data,RespMapPoi.class);

                if(resp.getStatus() == 0){
                    listener.onSuccess(resp);
                }else{

                    listener.onFail("错误代码:"+resp.getStatus());
                }
            }

            @Override
            public void onError(String msg, boolean isNetworkError) {
                listener.onFail(msg);
            }
        });
    }
}
