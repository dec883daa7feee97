// Stand-in for the Tencent raster map SDK (com.tencent.tencentmap.mapsdk.map.TencentMap): keeps the markers, circles,
// polylines and camera (centre, zoom) the app sets; the stand-in MapView draws them. Camera changes are reported to the
// OnMapCameraChangeListener, the finish event once per burst of changes, on the main looper.
package com.tencent.tencentmap.mapsdk.map;

import android.os.Handler;
import android.os.Looper;

import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.Circle;
import com.tencent.mapsdk.raster.model.CircleOptions;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.mapsdk.raster.model.Polyline;
import com.tencent.mapsdk.raster.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class TencentMap {

    public interface OnMapCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);

        void onCameraChangeFinish(CameraPosition cameraPosition);
    }

    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    final List<Marker> markers = new ArrayList<>();
    final List<Circle> circles = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();
    private LatLng center = new LatLng(39.908692, 116.397477);
    private int zoom = 11;
    private OnMapCameraChangeListener cameraChangeListener;
    private final Runnable redraw = new Runnable() {
        @Override
        public void run() {
            mapView.postInvalidate();
        }
    };
    private final Runnable cameraFinish = new Runnable() {
        @Override
        public void run() {
            if (cameraChangeListener != null) {
                cameraChangeListener.onCameraChangeFinish(getCameraPosition());
            }
        }
    };

    TencentMap(MapView mapView) {
        this.mapView = mapView;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, redraw);
        markers.add(marker);
        redraw.run();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, redraw);
        circles.add(circle);
        redraw.run();
        return circle;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        redraw.run();
        return polyline;
    }

    public void setCenter(LatLng latLng) {
        if (latLng == null) {
            return;
        }
        center = latLng;
        cameraChanged(true);
    }

    public void animateTo(LatLng latLng) {
        setCenter(latLng);
    }

    public void setZoom(int zoom) {
        this.zoom = Math.max(3, Math.min(19, zoom));
        cameraChanged(true);
    }

    public LatLng getMapCenter() {
        return center;
    }

    public int getZoomLevel() {
        return zoom;
    }

    public void setOnMapCameraChangeListener(OnMapCameraChangeListener listener) {
        this.cameraChangeListener = listener;
    }

    CameraPosition getCameraPosition() {
        return new CameraPosition(center, zoom);
    }

    /** Moves the centre without finishing the camera change (used while the map is dragged). */
    void moveCenter(LatLng latLng) {
        center = latLng;
        cameraChanged(false);
    }

    void finishCamera() {
        handler.removeCallbacks(cameraFinish);
        handler.post(cameraFinish);
    }

    private void cameraChanged(boolean finish) {
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(getCameraPosition());
        }
        if (finish) {
            finishCamera();
        }
        redraw.run();
    }
}
