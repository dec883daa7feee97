/*
 * Serializable place carried by a location message and listed by PoiAdapter, which shows its name
 * and address.
 */
package im.norlerix.com.imlib.bean;

import java.io.Serializable;

/**
 * 位置消息内容
 */
public class PoiBean implements Serializable {

    private String name;

    private String address;

    private double lat;

    /**
     * Named lon here, unlike lng in PoiAddressBean.LocationBean, so converting between the two
     * needs explicit copying.
     */
    private double lon;

    public PoiBean() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }
}
