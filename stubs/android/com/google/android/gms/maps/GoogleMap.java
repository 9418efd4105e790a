/* Stand-in for Google Play services' Maps API, which no registry here serves: only the members the app calls. Not a renderer. */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps what a real map would: the camera (moved at once, the camera-change listener told after),
 * the region that camera shows on a view of its size (Web Mercator, 256-pixel tiles), the tile
 * overlays and the markers. A run pans with moveCamera and taps a marker with tap.
 */
public class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final View mView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private CameraPosition mCameraPosition = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2);
    private OnCameraChangeListener mCameraChangeListener;
    private OnMarkerClickListener mMarkerClickListener;
    private int mMapType = 1;

    GoogleMap(View view) {
        mView = view;
    }

    public void setMapType(int mapType) {
        mMapType = mapType;
    }

    public float getMaxZoomLevel() {
        return 21f;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        mCameraPosition = update.cameraPosition;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCameraChangeListener != null) {
                    mCameraChangeListener.onCameraChange(mCameraPosition);
                }
            }
        });
    }

    /** Ends where moveCamera does; the animation itself is not drawn. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mCameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public Projection getProjection() {
        double scale = Math.pow(2, mCameraPosition.zoom);
        double halfWidth = mView.getWidth() / 2.0 / scale;
        double halfHeight = mView.getHeight() / 2.0 / scale;
        double x = 128 + mCameraPosition.target.longitude * 256 / 360;
        double y = 128 - 128 / Math.PI * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(mCameraPosition.target.latitude) / 2));
        return new Projection(new VisibleRegion(new LatLngBounds(
                fromWorld(x - halfWidth, y + halfHeight), fromWorld(x + halfWidth, y - halfHeight))));
    }

    private static LatLng fromWorld(double x, double y) {
        double latitude = Math.toDegrees(2 * Math.atan(Math.exp((128 - y) * Math.PI / 128)) - Math.PI / 2);
        return new LatLng(latitude, (x - 128) * 360 / 256);
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        return new TileOverlay(options.getTileProvider());
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, mMarkers);
        mMarkers.add(marker);
        return marker;
    }

    public List<Marker> getMarkers() {
        return new ArrayList<Marker>(mMarkers);
    }

    public void tap(Marker marker) {
        if (mMarkerClickListener != null) {
            mMarkerClickListener.onMarkerClick(marker);
        }
    }
}
