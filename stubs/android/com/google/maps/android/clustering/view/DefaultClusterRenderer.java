/* Stand-in for android-maps-utils, which needs the real Google Maps and no registry here serves: only the members the app calls. */
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.ui.IconGenerator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Puts one marker per cluster, labelled with its size, or one marker per item, on the map.
 */
public class DefaultClusterRenderer<T extends ClusterItem> {

    private final GoogleMap mMap;
    private final IconGenerator mClusterIconGenerator;
    private final Map<Marker, T> mMarkers = new HashMap<Marker, T>();

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        mMap = map;
        mClusterIconGenerator = new IconGenerator(context);
    }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
        return cluster.getSize() > 4;
    }

    public void onClustersChanged(List<Cluster<T>> clusters) {
        for (Marker marker : mMarkers.keySet()) {
            marker.remove();
        }
        mMarkers.clear();
        for (Cluster<T> cluster : clusters) {
            if (shouldRenderAsCluster(cluster)) {
                mMarkers.put(mMap.addMarker(new MarkerOptions().position(cluster.getPosition()).icon(
                        BitmapDescriptorFactory.fromBitmap(mClusterIconGenerator.makeIcon(String.valueOf(cluster.getSize()))))), null);
                continue;
            }
            for (T item : cluster.getItems()) {
                MarkerOptions markerOptions = new MarkerOptions().position(item.getPosition());
                onBeforeClusterItemRendered(item, markerOptions);
                mMarkers.put(mMap.addMarker(markerOptions), item);
            }
        }
    }

    /** The item a marker stands for; null for a cluster's marker. */
    public T getClusterItem(Marker marker) {
        return mMarkers.get(marker);
    }
}
