/*
 * One nearby place from a reverse geocoding response: an id, a title, an address, a category and a
 * nested coordinate pair. Both this class and LocationBean are Serializable, so a place can be
 * passed whole between screens.
 */
package im.norlerix.com.imlib.bean;

import java.io.Serializable;

/**
 * 腾讯地图逆地址解析返回的周边POI
 */
public class PoiAddressBean implements Serializable {

    private String id;

    private String title;

    private String address;

    private String category;

    private LocationBean location;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public LocationBean getLocation() {
        return location;
    }

    public void setLocation(LocationBean location) {
        this.location = location;
    }

    /**
     * Static, so it can be created on its own without a PoiAddressBean instance. Longitude is
     * named lng here, while PoiBean names it lon.
     */
    public static class LocationBean implements Serializable {
        private double lat;
        private double lng;

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }
    }
}
