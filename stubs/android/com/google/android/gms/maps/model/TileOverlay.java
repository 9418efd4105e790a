/* Stand-in for Google Play services' Maps API, which no registry here serves: only the members the app calls. Not a renderer. */
package com.google.android.gms.maps.model;

/** An overlay of tiles: the map asks its provider for the tiles it shows, while it is visible. */
public final class TileOverlay {
    private final TileProvider mTileProvider;
    private boolean mVisible = true;

    public TileOverlay(TileProvider tileProvider) {
        mTileProvider = tileProvider;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public TileProvider getTileProvider() {
        return mTileProvider;
    }
}
