// Stand-in for the Tencent raster map SDK (com.tencent.mapsdk.raster.model.Circle): a circle (radius in metres) drawn by the stand-in MapView.
package com.tencent.mapsdk.raster.model;

public class Circle {
    private final Runnable onChange;
    private LatLng center;
    private double radius;
    private final int fillColor;
    private final float strokeWidth;

    public Circle(CircleOptions options, Runnable onChange) {
        this.onChange = onChange;
        this.center = options.center;
        this.radius = options.radius;
        this.fillColor = options.fillColor;
        this.strokeWidth = options.strokeWidth;
    }

    public void setCenter(LatLng center) {
        this.center = center;
        onChange.run();
    }

    public LatLng getCenter() {
        return center;
    }

    public void setRadius(double radius) {
        this.radius = radius;
        onChange.run();
    }

    public double getRadius() {
        return radius;
    }

    public int getFillColor() {
        return fillColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }
}
