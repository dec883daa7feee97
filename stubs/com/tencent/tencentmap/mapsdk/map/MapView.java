// Stand-in for the Tencent raster map SDK (com.tencent.tencentmap.mapsdk.map.MapView): a plain view instead of the map
// engine. It draws a neutral background with a grid in Web-Mercator projection around the camera centre, and the
// markers, circles and polylines of its TencentMap; dragging it moves the camera.
package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.mapsdk.raster.model.Circle;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.Polyline;

public class MapView extends View {

    private final TencentMap map = new TencentMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SparseArray<Bitmap> icons = new SparseArray<>();
    private float lastX;
    private float lastY;
    private boolean dragged;

    public MapView(Context context) {
        super(context);
        init();
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundColor(0xFFF2EFE9);
        setClickable(true);
    }

    public TencentMap getMap() {
        return map;
    }

    /**
     * Empty in this stub, unlike the Tencent MapView, which resumes and pauses its map engine
     * through these lifecycle calls.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        icons.clear();
    }

    private double worldSize() {
        return 256.0 * getResources().getDisplayMetrics().density * Math.pow(2, map.getZoomLevel());
    }

    private double worldX(double lng) {
        return (lng + 180.0) / 360.0 * worldSize();
    }

    private double worldY(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, lat))));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * worldSize();
    }

    private float screenX(LatLng p) {
        return (float) (worldX(p.getLongitude()) - worldX(map.getMapCenter().getLongitude()) + getWidth() / 2.0);
    }

    private float screenY(LatLng p) {
        return (float) (worldY(p.getLatitude()) - worldY(map.getMapCenter().getLatitude()) + getHeight() / 2.0);
    }

    private LatLng fromWorld(double x, double y) {
        double lng = x / worldSize() * 360.0 - 180.0;
        double n = Math.PI - 2 * Math.PI * y / worldSize();
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lng);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LatLng c = map.getMapCenter();
        // grid fixed to the ground, so a camera move is visible
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(null);
        paint.setStrokeWidth(1);
        paint.setColor(0xFFD8D2C4);
        float step = 64 * getResources().getDisplayMetrics().density;
        double left = worldX(c.getLongitude()) - getWidth() / 2.0;
        double top = worldY(c.getLatitude()) - getHeight() / 2.0;
        for (float x = (float) (-(left % step)); x < getWidth(); x += step) {
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
        for (float y = (float) (-(top % step)); y < getHeight(); y += step) {
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
        double metresPerPixel = 40075016.686 * Math.cos(Math.toRadians(c.getLatitude())) / worldSize();
        for (Circle circle : map.circles) {
            if (circle.getCenter() == null) {
                continue;
            }
            float r = (float) (circle.getRadius() / metresPerPixel);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(circle.getFillColor());
            canvas.drawCircle(screenX(circle.getCenter()), screenY(circle.getCenter()), r, paint);
            if (circle.getStrokeWidth() > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(circle.getStrokeWidth());
                paint.setColor(0xFF3A7BD5);
                canvas.drawCircle(screenX(circle.getCenter()), screenY(circle.getCenter()), r, paint);
            }
        }
        for (Polyline line : map.polylines) {
            Path path = new Path();
            boolean first = true;
            for (LatLng p : line.getPoints()) {
                if (first) {
                    path.moveTo(screenX(p), screenY(p));
                    first = false;
                } else {
                    path.lineTo(screenX(p), screenY(p));
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
            paint.setColor(line.getColor() | 0xFF000000);
            paint.setPathEffect(line.isDottedLine() ? new DashPathEffect(new float[]{12, 8}, 0) : null);
            canvas.drawPath(path, paint);
        }
        paint.setPathEffect(null);
        for (Marker marker : map.markers) {
            LatLng p = marker.getPosition();
            if (p == null) {
                continue;
            }
            float x = screenX(p);
            float y = screenY(p);
            Bitmap icon = icon(marker);
            canvas.save();
            canvas.rotate(marker.getRotation(), x, y);
            if (icon != null) {
                canvas.drawBitmap(icon, x - icon.getWidth() * marker.getAnchorU(),
                        y - icon.getHeight() * marker.getAnchorV(), paint);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xFFE53935);
                canvas.drawCircle(x, y, 8 * getResources().getDisplayMetrics().density, paint);
            }
            canvas.restore();
        }
    }

    private Bitmap icon(Marker marker) {
        if (marker.getIcon() == null) {
            return null;
        }
        int id = marker.getIcon().getResourceId();
        Bitmap bitmap = icons.get(id);
        if (bitmap == null) {
            try {
                bitmap = BitmapFactory.decodeResource(getResources(), id);
            } catch (RuntimeException e) {
                bitmap = null;
            }
            if (bitmap != null) {
                icons.put(id, bitmap);
            }
        }
        return bitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a one-finger drag is handled here, so pinch zoom, which the Tencent map supports,
        // does nothing in this stub.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE: {
                LatLng c = map.getMapCenter();
                double x = worldX(c.getLongitude()) - (event.getX() - lastX);
                double y = worldY(c.getLatitude()) - (event.getY() - lastY);
                lastX = event.getX();
                lastY = event.getY();
                dragged = true;
                map.moveCenter(fromWorld(x, y));
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragged) {
                    map.finishCamera();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
