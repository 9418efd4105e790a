/*
 * For each requested tile it works out which square of the floor plan the tile covers, in plan
 * pixels. It returns NO_TILE when the zoom is out of range, the drawable does not exist, or the
 * square misses the plan. Otherwise it draws that square of the plan, scaled, into a new bitmap
 * and returns it as PNG. The plan is decoded on first use and kept. getTile is synchronized, so
 * that loading and drawing do not overlap between tile requests.
 */
package me.welretor.ui.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

import me.welretor.WelreTorApplication;

/**
 * Serves a level's floor plan image, the drawable named "<name>_<levelId>" in lower case, as map
 * tiles: at the zoom where the plan fills one tile and the TILE_ZOOM_SUPPORT zooms above it,
 * placed as MapPositionProvider places it. No tile lies outside the plan.
 */
public class BoothTileProvider implements TileProvider {

    private static final int TILE = BaseMapFragment.TILE_HEIGHT_WIDTH;

    private final int mZoom;
    private final MapPositionProvider mMapPositionProvider;
    private final String mFloorPlanName;
    private Bitmap mFloorPlan;

    public BoothTileProvider(String name, int zoom, String mapLevelId) {
        mZoom = zoom;
        // The world is 2^zoom tiles wide at the plan's zoom, for example 8 at zoom 3.
        double numTiles = Math.pow(2, zoom);
        // The plan's origin as BaseMapFragment.onMapCreated sets it.
        mMapPositionProvider = new MapPositionProvider(numTiles, TILE / (BaseMapFragment.SCALE_FACTOR * 2 * numTiles));
        mFloorPlanName = (name + "_" + mapLevelId).toLowerCase(Locale.US);
    }

    @Override
    public synchronized Tile getTile(int x, int y, int zoom) {
        if (zoom < mZoom || zoom > mZoom + BaseMapFragment.TILE_ZOOM_SUPPORT || getFloorPlan() == null) {
            return NO_TILE;
        }
        // A tile's width in zoom-0 world pixels, which halves with each zoom level.
        double tileWorldSize = TILE / Math.pow(2, zoom);
        double left = mMapPositionProvider.toPlanPixel(x * tileWorldSize);
        double top = mMapPositionProvider.toPlanPixel(y * tileWorldSize);
        // How many plan pixels one tile covers: the whole plan at mZoom, half at mZoom + 1; with
        // mZoom 3 and zoom 5 it is TILE / 4.
        double planPixelsPerTile = TILE / Math.pow(2, zoom - mZoom);
        // The tile covers plan pixels from left to left + planPixelsPerTile on each axis, and the
        // plan spans 0 to TILE, so no overlap on either axis means an empty tile.
        if (left >= TILE || top >= TILE || left + planPixelsPerTile <= 0 || top + planPixelsPerTile <= 0) {
            return NO_TILE;
        }
        // Output pixels per plan pixel, for example 4 when zoom is two above mZoom.
        float scale = (float) (TILE / planPixelsPerTile);
        Bitmap tile = Bitmap.createBitmap(TILE, TILE, Bitmap.Config.ARGB_8888);
        // The whole plan is drawn at TILE * scale size, shifted by -left * scale and -top * scale,
        // so the tile's window onto the plan lands at the bitmap's origin.
        new Canvas(tile).drawBitmap(mFloorPlan, null, new RectF((float) -left * scale, (float) -top * scale,
                (float) (TILE - left) * scale, (float) (TILE - top) * scale), new Paint(Paint.FILTER_BITMAP_FLAG));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect.
        tile.compress(Bitmap.CompressFormat.PNG, 100, png);
        return new Tile(TILE, TILE, png.toByteArray());
    }

    private Bitmap getFloorPlan() {
        // The lookup runs again on each call while the drawable is missing; getIdentifier returns
        // 0 when no drawable has that name.
        if (mFloorPlan == null) {
            WelreTorApplication app = WelreTorApplication.getInstance();
            int id = app.getResources().getIdentifier(mFloorPlanName, "drawable", app.getPackageName());
            mFloorPlan = id == 0 ? null : BitmapFactory.decodeResource(app.getResources(), id);
        }
        return mFloorPlan;
    }
}
