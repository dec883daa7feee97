/*
 * Builds Tencent map web-service URLs for a static location image and for route planning. It also
 * draws a dotted black polyline through a list of locations on a TencentMap. The last known
 * position is saved to and restored from IMTools as two floats, and a zero value counts as unset.
 * The URL builders only join strings, and each ends with the same key parameter.
 */
package im.norlerix.com.imlib.utils;

import android.content.Context;
import android.graphics.Color;

import com.tencent.lbssearch.object.Location;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Polyline;
import com.tencent.mapsdk.raster.model.PolylineOptions;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

import im.norlerix.com.imlib.bean.PoiBean;

import java.util.List;

public class MapUtil {

    /**
     * Element 0 of the array is written before element 1, in both the map center and the marker.
     */
    public static String getLocationUrl(String[] gpsArray){
        // Index 0 is used as latitude and index 1 as longitude; an array shorter than two elements
        // throws ArrayIndexOutOfBoundsException.
        String lng = gpsArray[1];
        String lat = gpsArray[0];
        return "http://apis.map.qq.com/ws/staticmap/v2/?center="+lat+","+lng+


                "&zoom=15&size=200*200&maptype=roadmap&markers=size:large|color:red|"+lat+","+lng+"&key=YOUR_TENCENT_MAP_KEY";
    }

    public static String getLocationUrl(double lat, double lng){
        // String.valueOf writes the double in Java's shortest form, so 39.9 becomes "39.9".
        String lngStr =  String.valueOf(lng);
        String latStr = String.valueOf(lat);
        return "http://apis.map.qq.com/ws/staticmap/v2/?center="+latStr+","+lngStr+
                "&zoom=15&size=200*200&maptype=roadmap&markers=size:large|color:red|"+latStr+","+lngStr+"&key=YOUR_TENCENT_MAP_KEY";
    }

    public static String getNaviUrl(PoiBean bean, double myLat, double myLng){
        // A null bean yields an empty string, not a URL.
        if(bean == null){
            return "";
        }
        String lat = String.valueOf(bean.getLat());
        String lng = String.valueOf(bean.getLon());
        // The destination passes longitude as epointx and latitude as epointy; the start point
        // passes myLng and myLat the same way.
        return "http://apis.map.qq.com/tools/routeplan/eword="+bean.getName()+"&epointx="
                +lng+"&epointy="+lat+"&" +
                "sword=我的位置&spointx="+myLng+"&spointy="+myLat+"&navibutton=1&footdetail=1?referer=myapp" +
                "&key=YOUR_TENCENT_MAP_KEY";
    }

    public static Polyline drawPointLine(TencentMap map, List<Location> pointList){
        // A null list returns null without drawing; an empty list still adds a polyline that has
        // no points.
        if(pointList == null)
            return null;
        PolylineOptions options = new PolylineOptions();
        for(int i=0; i<pointList.size(); i++){
            options.add(new LatLng(pointList.get(i).lat, pointList.get(i).lng));
        }
        options.color(Color.BLACK);
        options.setDottedLine(true);
        return map.addPolyline(options);
    }

    public static void setToLastLocation(Context context, TencentMap map){
        double lat = IMTools.getLat();
        double lon = IMTools.getLon();
        // A stored value of 0 for either coordinate is taken as no saved location, so the map
        // centre is left as it is.
        if(lat != 0 && lon != 0)
            map.setCenter(new LatLng(lat, lon));
    }

    public static void saveMyLocation(Context context, LatLng latLng){
        if(latLng == null)
            return;
        // The coordinates are narrowed to float before they are stored, so setToLastLocation reads
        // back values with float precision.
        IMTools.setLat((float) latLng.getLatitude());
        IMTools.setLon((float) latLng.getLongitude());

    }

}
