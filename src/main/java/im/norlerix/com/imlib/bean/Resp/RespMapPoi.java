/*
 * Reverse geocoding response: status and message at the top, then result with the formatted
 * address and a list of nearby places. Unlike the other Resp types, the code is called status and
 * the nested object is singular result.
 */
package im.norlerix.com.imlib.bean.Resp;

import im.norlerix.com.imlib.bean.PoiAddressBean;
import java.util.List;

/**
 * 腾讯地图逆地址解析返回：status 0 为成功，result.pois 为周边POI
 */
public class RespMapPoi {

    private int status;
    private String message;
    private ResultEntity result;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ResultEntity getResult() {
        return result;
    }

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    /**
     * Each PoiAddressBean in pois still needs converting before it can be used as a PoiBean, whose
     * longitude field has a different name.
     */
    public static class ResultEntity {
        private String address;
        private List<PoiAddressBean> pois;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public List<PoiAddressBean> getPois() {
            return pois;
        }

        public void setPois(List<PoiAddressBean> pois) {
            this.pois = pois;
        }
    }
}
