// Stand-in for the Tencent raster map SDK (com.tencent.mapsdk.raster.model.Polyline): a line drawn by the stand-in MapView.
package com.tencent.mapsdk.raster.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
    private final List<LatLng> points;
    private final int color;
    private final boolean dottedLine;

    public Polyline(PolylineOptions options) {
        this.points = new ArrayList<>(options.points);
        this.color = options.color;
        this.dottedLine = options.dottedLine;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public boolean isDottedLine() {
        return dottedLine;
    }
}
