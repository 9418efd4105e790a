/* Stand-in for android-maps-utils, which needs the real Google Maps and no registry here serves: only the members the app calls. */
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Groups the items that lie within 100 screen pixels of a group's first item at the camera's
 * zoom, and has the renderer draw the groups.
 */
public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnMarkerClickListener {

    private static final double CLUSTER_DISTANCE_PIXELS = 100;

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    private final GoogleMap mMap;
    private final List<T> mItems = new ArrayList<T>();
    /**
     * Stays null until setRenderer is called, so cluster and onMarkerClick need that call first;
     * the library's constructor makes a DefaultClusterRenderer itself.
     */
    private DefaultClusterRenderer<T> mRenderer;
    private OnClusterItemClickListener<T> mItemClickListener;

    public ClusterManager(Context context, GoogleMap map) {
        mMap = map;
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        mRenderer = renderer;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        mItemClickListener = listener;
    }

    public void addItem(T item) {
        mItems.add(item);
    }

    /**
     * Clusters at once on the calling thread, where the library clusters in a background task;
     * latitude is scaled linearly here, not by the Mercator projection.
     */
    public void cluster() {
        double worldPixelsPerDegree = 256 / 360.0 * Math.pow(2, mMap.getCameraPosition().zoom);
        List<Cluster<T>> clusters = new ArrayList<Cluster<T>>();
        List<T> left = new ArrayList<T>(mItems);
        while (!left.isEmpty()) {
            final LatLng first = left.get(0).getPosition();
            final List<T> members = new ArrayList<T>();
            for (T item : left) {
                double dx = (item.getPosition().longitude - first.longitude) * worldPixelsPerDegree;
                double dy = (item.getPosition().latitude - first.latitude) * worldPixelsPerDegree;
                if (Math.hypot(dx, dy) <= CLUSTER_DISTANCE_PIXELS) {
                    members.add(item);
                }
            }
            left.removeAll(members);
            clusters.add(new Cluster<T>() {
                public LatLng getPosition() {
                    return first;
                }

                public Collection<T> getItems() {
                    return members;
                }

                public int getSize() {
                    return members.size();
                }
            });
        }
        mRenderer.onClustersChanged(clusters);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        T item = mRenderer.getClusterItem(marker);
        return item != null && mItemClickListener != null && mItemClickListener.onClusterItemClick(item);
    }
}
