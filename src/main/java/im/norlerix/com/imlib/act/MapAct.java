/*
 * Shows one place, passed in as a JSON string, on a map together with the device's own live
 * position and heading, and opens a route page for it. onCreate binds the views, init creates the
 * map, location, sensor and search objects, and initData parses the JSON into mPoiBean and drops a
 * draggable target marker. Location and orientation listeners are registered in onResume and
 * removed in onPause and onDestroy, so updates arrive only while the screen is in front.
 * onLocationChanged fills myLatlng, which center2MyLocation and navi need before they do anything.
 */
package im.norlerix.com.imlib.act;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.DrivingParam;
import com.tencent.lbssearch.object.param.RoutePlanningParam;
import com.tencent.lbssearch.object.result.DrivingResultObject;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.mapsdk.raster.model.BitmapDescriptor;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.Circle;
import com.tencent.mapsdk.raster.model.CircleOptions;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.mapsdk.raster.model.Polyline;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.base.IMBaseActivity;
import im.norlerix.com.imlib.bean.PoiBean;
import im.norlerix.com.imlib.utils.GsonUtil;
import im.norlerix.com.imlib.utils.MapUtil;

import java.util.List;

import org.apache.http.Header;

public class MapAct extends IMBaseActivity implements TencentLocationListener, SensorEventListener, View.OnClickListener {

    MapView mapView;
    TextView name;
    TextView address;
    ImageView mImgCompass;
    ImageView mImgNavi;
    private TencentMap tencentMap;
    private TencentLocationManager locationManager;
    private TencentLocationRequest locationRequest;
    private SensorManager sensorManager;
    private Sensor oritationSensor;
    /**
     * Translucent circle around the own position whose radius follows the reported accuracy;
     * created on the first fix.
     */
    private Circle accuracy;
    /**
     * Own-position marker, created lazily on the first successful fix; both the location bearing
     * and the orientation sensor rotate it, so whichever arrives last sets the angle.
     */
    private Marker myMarker;
    /**
     * Last successful fix; stays null until onLocationChanged gets ERROR_OK, and the compass and
     * navi buttons show a toast while it is null.
     */
    private LatLng myLatlng;
    private Marker target;
    private Context mContext;
    private TencentSearch tencentSearch;
    private String content = "";
    private PoiBean mPoiBean;
    private String[] ll;
    private Polyline polyline;

    /**
     * The content string must be JSON that GsonUtil can turn into a PoiBean; otherwise initData
     * catches the failure and the map opens without a target.
     */
    public static void startActivity(Context context, String content) {
        Intent intent = new Intent(context, MapAct.class);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapview_sdk);

        mContext = this;

        // Order matters: init() creates tencentMap, locationManager and sensorManager, which
        // initData() uses right away and initLocation() (run in onResume) uses later.
        findView();
        init();
        initData();
        initListener();
    }

    private void findView() {
        mapView = (MapView) $(R.id.mapview);
        name = (TextView) $(R.id.tv_location_name);
        address = (TextView) $(R.id.tv_location_address);
        mImgCompass = (ImageView) $(R.id.img_compass);
        mImgNavi = (ImageView) $(R.id.img_navi);

        mImgCompass.setOnClickListener(this);
        mImgNavi.setOnClickListener(this);
    }


    /**
     * Any exception while parsing or building the marker is caught and printed, so the screen
     * still opens, just without a target marker or place text.
     */
    private void initData() {
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_pick_location);

        content = getIntent().getStringExtra("content");

        try {
            mPoiBean = GsonUtil.GsonToBean(content, PoiBean.class);

            LatLng latLng = new LatLng(mPoiBean.getLat(), mPoiBean.getLon());
            //添加Marker
            target = tencentMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title(mPoiBean.getName())
                    .icon(icon)
                    .draggable(true)//可拖拽
            );
            name.setText(mPoiBean.getName());
            address.setText(mPoiBean.getAddress());

            // Centers the camera on the target; the zoom is left as it is until the first own fix
            // sets it to 16.
            tencentMap.animateTo(latLng);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        locationManager.removeUpdates(this);
        sensorManager.unregisterListener(this);
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view gets each lifecycle call forwarded so it can pause and resume its own
        // rendering.
        mapView.onResume();
        // Registration happens on every resume and is undone in onPause, keeping location and
        // sensor callbacks paired with visibility.
        initLocation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        locationManager.removeUpdates(this);
        sensorManager.unregisterListener(this);
        mapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapView.onStop();
    }

    protected void init() {
        initToolbar("位置");

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // The orientation sensor reports azimuth in degrees in values[0], which onSensorChanged
        // uses directly as the marker rotation.
        oritationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

        locationManager = TencentLocationManager.getInstance(this);
        locationRequest = TencentLocationRequest.create();
        tencentMap = mapView.getMap();
        tencentSearch = new TencentSearch(mContext);
    }

    private void initLocation() {
        // 注册监听器
        int error = locationManager.requestLocationUpdates(locationRequest, this);
        // The result code is only logged; no other code reacts to a failed registration, and codes
        // outside 0 to 3 are not logged at all.
        switch (error) {
            case 0:
                Log.e("location", "成功注册监听器");
                break;
            case 1:
                Log.e("location", "设备缺少使用腾讯定位服务需要的基本条件");
                break;
            case 2:
                Log.e("location", "manifest 中配置的 key 不正确");
                break;
            case 3:
                Log.e("location", "自动加载libtencentloc.so失败");
                break;
        }
        sensorManager.registerListener(this, oritationSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    private void initListener() {
    }

    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        // Any other error code is ignored, so the marker and circle keep their last position.
        if (error == TencentLocation.ERROR_OK) {
            // 定位成功
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            myLatlng = latLng;
            // Only the first fix creates the marker and forces zoom 16; later fixes just move it,
            // so a zoom the user picks afterwards is kept.
            if (myMarker == null) {
                myMarker = tencentMap.addMarker(new MarkerOptions().
                        position(latLng).
                        icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_navi)).
                        anchor(0.5f, 0.5f)
                );
                tencentMap.setZoom(16);
            }
            if (accuracy == null) {
                // Fill color is ARGB: alpha 0x44 out of 0xFF over pure blue, drawn with no
                // outline.
                accuracy = tencentMap.addCircle(new CircleOptions().
                        center(latLng).
                        radius(location.getAccuracy()).
                        fillColor(0x440000FF).
                        strokeWidth(0f));
            }
            // Runs for every fix, including the first, so the marker and circle always match the
            // newest location and accuracy.
            myMarker.setPosition(latLng);
            myMarker.setRotation(location.getBearing());
            accuracy.setCenter(latLng);
            accuracy.setRadius(location.getAccuracy());
        }
    }

    @Override
    public void onStatusUpdate(String name, int i, String s) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Sensor events can arrive before the first fix, when there is no marker yet to rotate.
        if (myMarker != null) {
            myMarker.setRotation(event.values[0]);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * Recenters on the stored fix with the same zoom 16 used on the first fix.
     */
    public void center2MyLocation() {
        if (myLatlng == null) {
            ToastUtils.showLong("定位失败");
            return;
        }
        tencentMap.animateTo(myLatlng);
        tencentMap.setZoom(16);
    }

    /**
     * Needs both a fix and a parsed place; if the JSON failed to parse, mPoiBean is null and the
     * tap does nothing, without a toast.
     */
    public void navi() {
        if (myLatlng == null) {
            ToastUtils.showLong("正在读取位置信息，请稍后");
            return;
        }
        if (mPoiBean != null) {
            Intent intent = new Intent(this, MapWebAct.class);
            // MapWebAct reads this back with getSerializableExtra and the coordinates with
            // getDoubleExtra.
            intent.putExtra("content", mPoiBean);
            intent.putExtra("lat", myLatlng.getLatitude());
            intent.putExtra("lon", myLatlng.getLongitude());
            startActivity(intent);
        }
    }

    /**
     * Builds a driving request with the least-distance policy from the own marker to the
     * coordinates in ll, then draws the returned polyline on the map.
     */
    private void getRoutePlan() {
        // Calls myMarker directly, so it needs a marker, which exists only after the first
        // successful fix.
        if (myMarker.getPosition() == null) {
            ToastUtils.showLong("未获取到您当前位置信息，请稍后");
            return;
        }
        Location fromLocation = new Location((float) myMarker.getPosition().getLatitude(),
                (float) myMarker.getPosition().getLongitude());
        // ll is read with index 1 as latitude and index 0 as longitude, parsed as floats.
        Location toLocation = new Location(Float.parseFloat(ll[1]), Float.parseFloat(ll[0]));

        DrivingParam param = new DrivingParam();
        param.from(fromLocation);
        param.to(toLocation);
        param.policy(RoutePlanningParam.DrivingPolicy.LEAST_DISTANCE);


        tencentSearch.getDirection(param, new HttpResponseListener() {
            @Override
            public void onSuccess(int i, Header[] headers, BaseObject object) {

                if (object == null) {
                    return;
                }
                List<Location> lstLocation = null;
                DrivingResultObject drivingResultObject = (DrivingResultObject) object;
                // Each pass overwrites lstLocation, so only the polyline of the last route is
                // drawn; with no routes it stays null.
                for (int j = 0; j < drivingResultObject.result.routes.size(); j++) {
                    DrivingResultObject.Route route = drivingResultObject.result.routes.get(j);
                    lstLocation = route.polyline;
                }
                polyline = MapUtil.drawPointLine(tencentMap, lstLocation);
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });
    }

    /**
     * Dispatches the two image buttons bound in findView.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_compass) {
            center2MyLocation();
        } else if (v.getId() == R.id.img_navi) {
            navi();
        }
    }
}
