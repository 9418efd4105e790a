package me.welretor.ui.map;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;

import java.util.HashSet;

import me.welretor.WelreTorApplication;

/*
** This class Renders the icons on the maps tabs that represent exhibitor booths
** If two or more items share the same position then we cluster the icons
* */
public class BoothRenderer extends DefaultClusterRenderer<ExhibitorBooth> {

	/*
	 * minimum size a cluster should be
	 * */
	private static final int MINIMUM_CLUSTER_SIZE = 5;

	private IconGenerator mIconGenerator;
	private Context mContext;
	/**
	 * Only stored and returned here.
	 */
	private String mLinkedItemId;

	public BoothRenderer(Context context, GoogleMap map, ClusterManager<ExhibitorBooth> clusterManager) {
		super(context, map, clusterManager);

		mContext = context;
		mIconGenerator = new IconGenerator(WelreTorApplication.getInstance());
	}

	@Override
	protected void onBeforeClusterItemRendered(ExhibitorBooth item, MarkerOptions markerOptions) {
		// Use the booth id as the marker icon

		Bitmap bmp = mIconGenerator.makeIcon(item.getBoothId());
		// The marker shows the booth id as text instead of a pin.
		markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bmp));

	}

	@Override
	protected boolean shouldRenderAsCluster(Cluster<ExhibitorBooth> cluster) {
		// if the size of a cluster meets the minimum we will concatenate
		// Five or more items always cluster. Smaller groups cluster only if two items share an
		// equal LatLng; for example, three booths with two on the same spot cluster, while four on
		// distinct spots render as separate markers.
		if (cluster.getSize() < MINIMUM_CLUSTER_SIZE) {
			// If there are at least two items at the same position we concatenate
			HashSet<LatLng> latLngSet = new HashSet<LatLng>();
			for (ExhibitorBooth item : cluster.getItems()) {
				LatLng itemLatLng = item.getPosition();
				if (latLngSet.contains(itemLatLng)) {
					return true;
				}
				latLngSet.add(itemLatLng);
			}
		}
		// Reached with no shared position, so for small groups this is false.
		return (cluster.getSize() >= MINIMUM_CLUSTER_SIZE);
	}

	public String getLinkedItemId() {
		return mLinkedItemId;
	}

	public void setLinkedItemId(String linkedItemId) {
		mLinkedItemId = linkedItemId;
	}
}
