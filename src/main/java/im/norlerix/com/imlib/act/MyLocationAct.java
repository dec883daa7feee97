/*
 * Shows the user's live position on a Tencent map and lets them pick a nearby place to send back
 * to the calling activity. Location fixes from TencentLocationManager place and move a marker and
 * an accuracy circle, and the orientation sensor rotates that marker. Each time the map camera
 * stops moving, its centre goes to MapModel.getNearByPoi, and the returned places replace
 * poiLists, which backs the list view. The share button returns the first list entry as the
 * "location" extra. Location and sensor listeners are registered in onResume and removed in
 * onPause and onDestroy.
 */
package im.norlerix.com.imlib.act;

import android.Manifest;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.Circle;
import com.tencent.mapsdk.raster.model.CircleOptions;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.adapter.PoiAdapter;
import im.norlerix.com.imlib.base.IMBaseActivity;
import im.norlerix.com.imlib.bean.PoiAddressBean;
import im.norlerix.com.imlib.bean.PoiBean;
import im.norlerix.com.imlib.bean.Resp.RespMapPoi;
import im.norlerix.com.imlib.inteface.ModelListener;
import im.norlerix.com.imlib.model.MapModel;
import im.norlerix.com.imlib.utils.IMTools;
import im.norlerix.com.imlib.utils.MapUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 我的位置
 */
public class MyLocationAct extends IMBaseActivity implements TencentLocationListener, SensorEventListener {
    private Context mContext;
    TextView mBtnToolbar;
    MapView mapView;
    ImageView img_center;
    ListView lv_place;
    ImageView mImgLocationCompass;
    private TencentMap tencentMap;
    private Marker myLocation;
    private Circle accuracy;
    AnimatorSet animation = null;
    private PoiAdapter poiAdapter;
    /**
     * Shared by the adapter and the search callbacks. It is cleared and refilled in place rather
     * than replaced, because PoiAdapter was built with this same list instance.
     */
    private List<PoiBean> poiLists = new ArrayList<>();
    private TencentSearch tencentSearch;
    private TencentLocationManager locationManager;
    private TencentLocationRequest locationRequest;
    private SensorManager mSensorManager;
    private Sensor mOritationSensor;//方向传感器
    private LatLng currentLatLng;//地图中心点经纬度
    private LatLng myLatLng;//自己的实时经纬度
    /**
     * Incremented once per request in getNearByPoi and never reset, so its current value
     * identifies the newest request sent.
     */
    private int poiRequestSeq;

    /**
     * The caller receives the pick in onActivityResult under requestCode: RESULT_OK with a PoiBean
     * in the "location" extra, sent only after a nearby search has filled the list.
     */
    public static void startActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MyLocationAct.class);
              activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mylocation_sdk);
        mContext = this;
        // Asks for fine location permission with request code 1.
        IMTools.askForPerssion(this, Manifest.permission.ACCESS_FINE_LOCATION, 1);

        // The order matters: init needs the views, initLocation (run in onResume) needs the manager
        // and sensor from init, and initListener needs tencentMap from init. tencentSearch is read
        // only inside callbacks.
        findView();
        init();
        initListener();
        initSearch();

    }

    private void findView() {
        mBtnToolbar = (TextView) $(R.id.btn_toolbar);
        mapView = (MapView) $(R.id.map);
        img_center = (ImageView) $(R.id.img_center_location);
        lv_place = (ListView) $(R.id.lv_place_list);
        mImgLocationCompass = (ImageView) $(R.id.img_location_compass);

        mImgLocationCompass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                center2MyLocation();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands the last fix to MapUtil.saveMyLocation; myLatLng is still null here if no
        // successful fix arrived while the screen was open.
        MapUtil.saveMyLocation(mContext, myLatLng);
        locationManager.removeUpdates(this);
        mSensorManager.unregisterListener(this);
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Registers the location and sensor listeners on every resume, balanced by the removals in
        // onPause.
        initLocation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        locationManager.removeUpdates(this);
        mSensorManager.unregisterListener(this);
        mapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapView.onStop();
    }

    private void initListener() {
        setToolbarBtn("分享", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                // poiLists stays empty until the first nearby search succeeds, so sharing right
                // after opening only shows the toast.
                if(poiLists==null||poiLists.size()==0){
                    ToastUtils.showShort("正在读取位置信息，请稍后");
                    return;
                }
                // Only the first entry is returned, even after the user tapped another row,
                // because tapping a row just recentres the map and a new search then refills the
                // list.
                intent.putExtra("location",poiLists.get(0));//把列表第一个定位点的信息进行发送
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        poiAdapter = new PoiAdapter(mContext, poiLists);
        lv_place.setAdapter(poiAdapter);
        lv_place.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PoiBean data = poiLists.get(position);
                ToastUtils.showLong(data.getName());
                // Animating the camera fires onCameraChangeFinish, which queries places around the
                // tapped point and rebuilds poiLists around it.
                tencentMap.animateTo(new LatLng(data.getLat(), data.getLon()));
                // Scrolls the list back to its top row.
                lv_place.setSelection(0);
            }
        });
        tencentMap.setOnMapCameraChangeListener(new TencentMap.OnMapCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Coordinates are narrowed to float because getNearByPoi takes floats; near 40
                // degrees a float moves in steps of about 0.000004 degrees, so 39.9087243 is
                // stored only approximately.
                float lat = (float) cameraPosition.getTarget().getLatitude();
                float lon = (float) cameraPosition.getTarget().getLongitude();
                currentLatLng = new LatLng(lat, lon);
                getNearByPoi(lat, lon);
            }
        });

    }

    protected void init() {
        initToolbar("位置分享");
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // TYPE_ORIENTATION reports azimuth in degrees in values[0], which onSensorChanged uses to
        // rotate the marker.
        mOritationSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        locationManager = TencentLocationManager.getInstance(this);
        locationRequest = TencentLocationRequest.create();
        // tencentMap must exist before initListener attaches the camera handler to it.
        tencentMap = mapView.getMap();
        // Moves the map via MapUtil before any fix arrives; the first successful fix then animates
        // away from this position.
        MapUtil.setToLastLocation(mContext, tencentMap);
    }

    private void initLocation() {
        // A return of 0 means the listener was registered; codes 1 to 3 are only logged, with no
        // retry and no message to the user.
        int error = locationManager.requestLocationUpdates(locationRequest, this);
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
            default:
                break;
        }
        // This registration is undone in onPause.
        mSensorManager.registerListener(this, mOritationSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int i, String s) {
        // Failed fixes are ignored, so the marker and circle keep their last state.
        if (i == TencentLocation.ERROR_OK) {
            // 定位成功
            LatLng location = new LatLng(tencentLocation.getLatitude(), tencentLocation.getLongitude());
            // Only the first successful fix creates the marker, centres the map and sets zoom 16;
            // later fixes move the marker without moving the camera, so the user's panning is
            // kept.
            if (myLocation == null) {
                myLocation = tencentMap.addMarker(new MarkerOptions()
                        .position(location)
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_navi))
                        .anchor(0.5f, 0.5f));
                tencentMap.animateTo(location);
                tencentMap.setZoom(16);
            }
            if (accuracy == null) {
                // A stroke width of 0 gives a fill-only circle, and its radius follows getAccuracy
                // on every fix.
                accuracy = tencentMap.addCircle(new CircleOptions().radius(tencentLocation.getAccuracy()).strokeWidth(0));
            }
            myLocation.setPosition(location);
            // myLatLng is set only here, so center2MyLocation and onDestroy see null until one fix
            // succeeds.
            myLatLng=myLocation.getPosition();//更新自己的位置
            accuracy.setCenter(location);
            accuracy.setRadius(tencentLocation.getAccuracy());
        }
    }

    private void initSearch() {
        tencentSearch = new TencentSearch(mContext);
    }

    /**
     * 根据用户经纬度、半径搜索附近的地理位置点
     */
    private void getRoundByLatLng(float lat, float lon, int r) {
        try {
            Location location = new Location().lat(lat).lng(lon);
            SearchParam.Nearby nearbyArea = new SearchParam.Nearby().point(location);
            nearbyArea.r(r);
            SearchParam param = new SearchParam().page_size(10).boundary(nearbyArea);
            tencentSearch.search(param, new HttpResponseListener() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, BaseObject baseObj) {
                    SearchResultObject searchResultObj = (SearchResultObject) baseObj;
                    if (searchResultObj.data != null) {
                        poiLists.clear();
                        for (SearchResultObject.SearchResultData searchResult : searchResultObj.data) {
                            Log.v("demo", "title:" + searchResult.address);
                            PoiBean poiBean = new PoiBean();
                            poiBean.setLat(searchResult.location.lat);
                            poiBean.setLon(searchResult.location.lng);
                            poiBean.setName(searchResult.title);
                            poiBean.setAddress(searchResult.address);
                            poiLists.add(poiBean);
                        }
                        poiAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    ToastUtils.showLong(responseString);
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * 根据用户经纬度获取附近地址列表
     */
    private void getNearByPoi(float lat, float lon) {

        // Only the response to the latest request is used. Null result or null pois leave poiLists
        // unchanged; otherwise the list is cleared and refilled. Failures are silent and keep the
        // previous entries.
        final int seq = ++poiRequestSeq;
        MapModel.getNearByPoi(lat, lon, new ModelListener<RespMapPoi>() {
            @Override
            public void onSuccess(RespMapPoi respMapPoi) {
                // Example: two quick pans send requests 1 and 2; if request 1 answers after
                // request 2 was sent, seq is 1 but poiRequestSeq is 2, and the stale answer is
                // dropped.
                if (seq != poiRequestSeq) {
                    return;
                }
                if (respMapPoi.getResult() == null) {
                    return;
                }
                if (respMapPoi.getResult().getPois() == null) {
                    return;
                }
                poiLists.clear();
                // Each pois entry is mapped one-to-one into a PoiBean in the service's order, so
                // the first pois entry becomes what the share button sends.
                for (PoiAddressBean addressBean : respMapPoi.getResult().getPois()) {
                    PoiBean poiBean = new PoiBean();
                    poiBean.setLat(addressBean.getLocation().getLat());
                    poiBean.setLon(addressBean.getLocation().getLng());
                    poiBean.setName(addressBean.getTitle());
                    poiBean.setAddress(addressBean.getAddress());
                    poiLists.add(poiBean);
                }
                poiAdapter.notifyDataSetChanged();
            }

            public void onBackLogin() {
            }

            public void onFail(String s) {
            }


        });
    }

    /**
     * 逆地址解析，根据经纬度获取具体地址名
     */
    private void getPoisByLatLng(float lat, float lon) {
        Geo2AddressParam param = new Geo2AddressParam().location(new Location().lat(lat).lng(lon));
        param.get_poi(true);
        tencentSearch.geo2address(param, new HttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, BaseObject baseObj) {
                Geo2AddressResultObject obj = (Geo2AddressResultObject) baseObj;
                if (obj.result != null) {
                    Log.v("demo", "address:" + obj.result.address);
                    ToastUtils.showShort(obj.result.address + "");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtils.showShort(responseString);
            }
        });
    }


    @Override
    public void onStatusUpdate(String s, int i, String s1) {

    }

    /**
     * 传感器方向确定箭头方向
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Sensor events that arrive before the first fix are ignored because the marker does not
        // exist yet; values[0] is applied directly as the marker's rotation.
        if (myLocation != null) {
            myLocation.setRotation(sensorEvent.values[0]);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * 回到自己当前的位置
     */
    public void center2MyLocation() {
        // With no fix yet, the toast is shown and the camera stays where it is.
        if(myLatLng==null){
                ToastUtils.showLong("定位失败");
                return;
        }
        tencentMap.animateTo(myLatLng);
        tencentMap.setZoom(16);
    }
}
