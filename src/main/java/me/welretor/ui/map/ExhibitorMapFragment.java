/*
 * Once the map exists, it builds a ClusterManager with a BoothRenderer. It loads the items whose
 * map level matches getMapTilesLevelId and turns each item's plan x and y into a map position
 * through mMapPositionProvider, then adds them as booths and groups them. Camera changes group the
 * booths again. A tap on a booth fills the header view with that booth's data and shows it.
 */
package me.welretor.ui.map;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.maps.android.clustering.ClusterManager;

import me.welretor.R;
import me.welretor.db.tables.ItemTable;
import me.welretor.ui.itemlists.UtilCursor;

/**
 * The launcher's Map section: the first level of the floor map with the booths of its items. A tap
 * on a booth shows its header, from which it can be bookmarked.
 */
public class ExhibitorMapFragment extends BaseMapFragment implements ClusterManager.OnClusterItemClickListener<ExhibitorBooth> {

    /** MapsBoothHeaderView reads the level as an index; the shown level is the first. */
    private static final String SHOWN_LEVEL_INDEX = "0";

    /**
     * Stays null until onMapCreated, so code that can run before the map exists must check it.
     */
    private ClusterManager<ExhibitorBooth> mClusterManager;
    private MapsBoothHeaderView mBoothHeader;

    @Override
    protected int getLayoutIdToInflate() {
        return R.layout.booth_map;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setFlockActionBarTitle(R.string.map);
        // When the map cannot be created, neither the header nor the map child is set up, so
        // onMapCreated is never reached.
        if (canMapBeCreated()) {
            mBoothHeader = (MapsBoothHeaderView) view.findViewById(R.id.booth_map_header);
            if (savedInstanceState == null) {
                // Added only on first creation; on recreation the child fragment manager restores
                // the existing map fragment, so there are never two maps.
                getChildFragmentManager().beginTransaction().add(R.id.booth_map_container, new DDSupportMapFragment()).commit();
            }
        }
    }

    @Override
    public void onMapCreated(GoogleMap googleMap) {
        super.onMapCreated(googleMap);
        // When the activity is finishing, no cluster manager or markers are built.
        if (getActivity().isFinishing()) {
            return;
        }
        mClusterManager = new ClusterManager<ExhibitorBooth>(mContext, googleMap);
        mClusterManager.setRenderer(new BoothRenderer(mContext, googleMap, mClusterManager));
        mClusterManager.setOnClusterItemClickListener(this);
        // Marker taps go to the cluster manager, which forwards taps on single booths to
        // onClusterItemClick.
        googleMap.setOnMarkerClickListener(mClusterManager);
        // With IItemsQuery.PROJECTION, index 1 is the item id, 2 the booth, 4 the name, and 5 and
        // 6 the plan x and y.
        Cursor cursor = mContext.getContentResolver().query(ItemTable.CONTENT_URI, UtilCursor.IItemsQuery.PROJECTION,
                ItemTable.ItemColumns.MAP_LEVEL_ID + " = ?", new String[]{getMapTilesLevelId()}, null);
        while (cursor.moveToNext()) {
            mClusterManager.addItem(new ExhibitorBooth(cursor.getString(1), cursor.getString(4), cursor.getString(2),
                    mMapPositionProvider.fromXYToLatLang(cursor.getDouble(5), cursor.getDouble(6))));
        }
        cursor.close();
        // Added booths appear only after cluster() runs.
        mClusterManager.cluster();
    }

    /** Booths group anew at each zoom. */
    @Override
    protected void baseOnCameraChange(CameraPosition cameraPosition) {
        super.baseOnCameraChange(cameraPosition);
        if (mClusterManager != null) {
            mClusterManager.cluster();
        }
    }

    @Override
    public boolean onClusterItemClick(ExhibitorBooth booth) {
        mBoothHeader.setData(booth.getName(), SHOWN_LEVEL_INDEX, booth.getBoothId(), booth.getItemId());
        mBoothHeader.setVisibility(View.VISIBLE);
        // Returning true marks the tap as handled, so the map's default marker behaviour does not
        // run.
        return true;
    }
}
