/*
 * Immutable value for one booth marker, holding the item id, name, booth label and map position.
 * ClusterManager reads getPosition to place and group it.
 */
package me.welretor.ui.map;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * An item's booth on the floor map.
 */
public class ExhibitorBooth implements ClusterItem {

    private final String mItemId;
    private final String mName;
    private final String mBoothId;
    private final LatLng mPosition;

    public ExhibitorBooth(String itemId, String name, String boothId, LatLng position) {
        mItemId = itemId;
        mName = name;
        mBoothId = boothId;
        // The position is fixed at construction, so moving a booth needs a new object.
        mPosition = position;
    }

    public String getItemId() {
        return mItemId;
    }

    public String getName() {
        return mName;
    }

    /** The booth's label, such as "A12". */
    public String getBoothId() {
        return mBoothId;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }
}
