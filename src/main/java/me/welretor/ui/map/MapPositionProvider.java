package me.welretor.ui.map;

import com.google.android.gms.maps.model.LatLng;

/**
 * Places the 256×256 floor plan on the Mercator world. The plan fills one tile at the zoom where
 * the world is numTiles tiles wide, its top-left corner pixelOriginX world pixels (at zoom 0)
 * east and south of latitude 0, longitude 0.
 */
public class MapPositionProvider {

    private final double mNumTiles;
    private final double mPixelOriginX;

    public MapPositionProvider(double numTiles, double pixelOriginX) {
        mNumTiles = numTiles;
        mPixelOriginX = pixelOriginX;
    }

    /** A floor plan pixel, x to the right and y down, as a place on the map. */
    public LatLng fromXYToLatLang(double x, double y) {
        double worldOrigin = BaseMapFragment.TILE_HEIGHT_WIDTH / 2.0;
        double longitude = (toWorldPixel(x) - worldOrigin) / BaseMapFragment.PIXEL_PER_LONG_DEGREE;
        double latitudeRadians = 2 * Math.atan(Math.exp((worldOrigin - toWorldPixel(y)) / BaseMapFragment.PIXEL_PER_LONG_RADIAN)) - Math.PI / 2;
        return new LatLng(Math.toDegrees(latitudeRadians), longitude);
    }

    /** The world pixel, at zoom 0, of a floor plan pixel (either axis). */
    double toWorldPixel(double planPixel) {
        return BaseMapFragment.TILE_HEIGHT_WIDTH / 2.0 + mPixelOriginX + planPixel / mNumTiles;
    }

    /** The floor plan pixel of a world pixel at zoom 0 (either axis). */
    double toPlanPixel(double worldPixel) {
        return (worldPixel - BaseMapFragment.TILE_HEIGHT_WIDTH / 2.0 - mPixelOriginX) * mNumTiles;
    }
}
