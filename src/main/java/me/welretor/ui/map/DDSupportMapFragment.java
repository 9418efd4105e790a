package me.welretor.ui.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

/**
 * The map view, which hands its map to the fragment that holds it once the map is created.
 */
public class DDSupportMapFragment extends SupportMapFragment {

    public interface OnMapCreatedListener {
        void onMapCreated(GoogleMap googleMap);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Fragment parent = getParentFragment();
        if (parent instanceof OnMapCreatedListener && getMap() != null) {
            ((OnMapCreatedListener) parent).onMapCreated(getMap());
        }
    }
}
