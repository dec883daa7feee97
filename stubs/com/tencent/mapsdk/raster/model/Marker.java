// Stand-in for the Tencent raster map SDK (com.tencent.mapsdk.raster.model.Marker): a point drawn by the stand-in MapView.
package com.tencent.mapsdk.raster.model;

public class Marker {
    private final Runnable onChange;
    private LatLng position;
    private float rotation;
    private final String title;
    private final BitmapDescriptor icon;
    private final boolean draggable;
    private final float anchorU;
    private final float anchorV;

    public Marker(MarkerOptions options, Runnable onChange) {
        this.onChange = onChange;
        this.position = options.position;
        this.title = options.title;
        this.icon = options.icon;
        this.draggable = options.draggable;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        onChange.run();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
        onChange.run();
    }

    public float getRotation() {
        return rotation;
    }

    public String getTitle() {
        return title;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }
}
