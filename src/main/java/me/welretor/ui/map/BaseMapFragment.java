/*
 * Hosts a Google map drawn only from custom tile overlays, after first checking that Google Play
 * services is available and showing an error page if it is not. Once the map arrives through
 * onMapCreated, it builds a MapPositionProvider, derives the map's geographic bounds from the tile
 * square's corners, moves the camera to the centre and adds the tile overlay for the first map
 * level. Every camera change then runs baseOnCameraChange, which pulls the view back inside those
 * bounds and above a minimum zoom. The bounds, position provider and overlay map are set in
 * onMapCreated and read by the later methods, so those must not run before it.
 */
package me.welretor.ui.map;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.HashMap;
import java.util.List;

import me.welretor.R;
import me.welretor.StateManager;
import me.welretor.api.model.v2.MapLevel;
import me.welretor.ui.BaseFragment;

import org.apache.commons.lang.StringUtils;

public class BaseMapFragment extends BaseFragment implements DDSupportMapFragment.OnMapCreatedListener {
	
	/**
	 * Zoom levels subtracted from the map's maximum zoom to get the zoom used for tiles and the
	 * start camera; with a maximum of 21 that gives 17.
	 */
	public static final int TILE_ZOOM_SUPPORT = 4;
	public static final int TILE_HEIGHT_WIDTH = 256;
	protected static final int FOCUS_ZOOM_CORRECTION = 3;
	protected static final float MAPS_MINIMUM_ZOOM_LEVEL = 17.5f;
	/**
	 * Divisor used when deriving the pixel origin passed to MapPositionProvider.
	 */
	protected static final int SCALE_FACTOR = 1000;

	protected LatLngBounds mMapLatLngBounds;
	protected LatLng mMapNEBound;
	protected LatLng mMapSWBound;
	
	protected GoogleMap mGoogleMap;
	protected MapPositionProvider mMapPositionProvider;
	protected HashMap<String, TileOverlay> mTiledOverlayHashMap = new HashMap<String, TileOverlay>();
	
	protected Context mContext;
	/**
	 * Set by onCreateView from the Play services check and read through canMapBeCreated.
	 */
	private boolean mCanMapBeCreated = true;

	/**
	 * About 0.711 pixels per longitude degree (256 / 360) and, below, about 40.74 pixels per
	 * radian (256 / 2π), for one 256-pixel tile spanning the whole globe.
	 */
	public static final double PIXEL_PER_LONG_DEGREE = (TILE_HEIGHT_WIDTH * 1.0) / 360.0;
	public static final double PIXEL_PER_LONG_RADIAN = TILE_HEIGHT_WIDTH / (2*Math.PI);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
		View rootView;
		if(errorCode != ConnectionResult.SUCCESS) {
			// Get the error dialog from Google Play services
			GooglePlayServicesUtil.showErrorDialogFragment(errorCode,
					getActivity(), errorCode);

			// Records the failure so canMapBeCreated reports it, and the error page is inflated
			// instead of the map layout.
			mCanMapBeCreated = false;
			rootView = inflater.inflate(R.layout.google_play_services_error_page, container, false);
		}
		else {
			mCanMapBeCreated = true;
			rootView = inflater.inflate(getLayoutIdToInflate(), container, false);
		}

		return rootView;
	}

	/**
	 * The default returns the same error page layout, so a map layout is only shown when this
	 * method is overridden.
	 */
	protected int getLayoutIdToInflate() {
		return R.layout.google_play_services_error_page;
	}

	protected boolean canMapBeCreated() {
		return mCanMapBeCreated;
	}

	@Override
	public void onMapCreated(GoogleMap googleMap) {
		mGoogleMap = googleMap;
		// MAP_TYPE_NONE hides the base map, so only the tile overlays added by createMapTiles are
		// drawn.
		mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NONE);

		// Tiles per side at the tile zoom: for a maximum zoom of 21 this is 2^17 = 131072, giving
		// pixelOriginX = 256 / (1000 * 2 * 131072), about 9.8e-7.
		final double NUM_TILES = Math.pow(2, mGoogleMap.getMaxZoomLevel() - TILE_ZOOM_SUPPORT);
		double pixelOriginX = TILE_HEIGHT_WIDTH / (SCALE_FACTOR * 2 * NUM_TILES);

		mMapPositionProvider =  new MapPositionProvider(NUM_TILES, pixelOriginX);
		
		// The map corners come from the tile square's pixel corners: (256, 0) gives the north-east
		// bound and (0, 256) the south-west bound, which baseOnCameraChange clamps against.
		mMapNEBound = mMapPositionProvider.fromXYToLatLang(TILE_HEIGHT_WIDTH, 0);
		mMapSWBound = mMapPositionProvider.fromXYToLatLang(0, TILE_HEIGHT_WIDTH);

		mMapLatLngBounds = new LatLngBounds(mMapSWBound, mMapNEBound);

		// Needs mMapPositionProvider, so it must follow its creation above.
		mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(getStartCameraPosition()));
		
		// Clamping runs on every camera change, including the moves it starts itself; once the
		// view is inside the bounds and zoom limit, no further animation is started.
		mGoogleMap.setOnCameraChangeListener( new GoogleMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition cameraPosition) {
				baseOnCameraChange(cameraPosition);
			}
		} );

		mGoogleMap.getUiSettings().setCompassEnabled(false);
		mGoogleMap.getUiSettings().setZoomControlsEnabled(false);

		// Without a level id nothing can be drawn, so the user is told and the hosting activity is
		// closed.
		if(mGoogleMap != null && StringUtils.isNotBlank(getMapTilesLevelId())) {
			createMapTiles(getMapTilesLevelId());
		}
		else {
			Toast.makeText(mContext, R.string.problem_loading_map, Toast.LENGTH_LONG).show();
			getActivity().finish();
		}

	}


	/**
	 * Uses the first map level; null when there is none, which onMapCreated reports.
	 */
	protected String getMapTilesLevelId() {
		List<MapLevel> mapLevels = StateManager.getMapLevels(mContext);
		return mapLevels.isEmpty() ? null : mapLevels.get(0).getId();
	}


	/**
	 * Reads the current camera from the map rather than the passed position. Example with map
	 * latitudes 0 to 10 and a visible height of 4: a view spanning -3 to 1 has its north edge
	 * below 0 + 2, so the target moves to latitude 2 and the view becomes 0 to 4. Longitude is
	 * handled the same way.
	 */
	protected void baseOnCameraChange(CameraPosition cameraPosition) {
		CameraPosition.Builder recenterCameraPositionBuilder = new CameraPosition.Builder();
		recenterCameraPositionBuilder.zoom(mGoogleMap.getCameraPosition().zoom);
		
		double recenterLat = mGoogleMap.getCameraPosition().target.latitude;
		double recenterLong = mGoogleMap.getCameraPosition().target.longitude;
		
		boolean zoomCamera = false;
		
		boolean changeCameraLat = false;
		boolean changeCameraLong = false;
		
		if(mGoogleMap.getCameraPosition().zoom < MAPS_MINIMUM_ZOOM_LEVEL) {
			zoomCamera = true;
			recenterCameraPositionBuilder.zoom(MAPS_MINIMUM_ZOOM_LEVEL);
		}
		
		double mapLatWidth = Math.abs(mMapLatLngBounds.northeast.latitude - mMapLatLngBounds.southwest.latitude);
		double mapLongWidth = Math.abs(mMapLatLngBounds.northeast.longitude - mMapLatLngBounds.southwest.longitude);
		
		LatLngBounds visibleBounds = mGoogleMap.getProjection().getVisibleRegion().latLngBounds;
		
		double visLatWidth = Math.abs(visibleBounds.northeast.latitude - visibleBounds.southwest.latitude);
		double visLongWidth = Math.abs(visibleBounds.northeast.longitude - visibleBounds.southwest.longitude);

		if(visibleBounds.northeast.latitude < mMapLatLngBounds.southwest.latitude + (visLatWidth/2)) {
			changeCameraLat = true;
			recenterLat = mMapLatLngBounds.southwest.latitude + (visLatWidth/2);
		}
		else if(visibleBounds.southwest.latitude > mMapLatLngBounds.northeast.latitude - (visLatWidth/2)) {
			changeCameraLat = true;
			recenterLat = mMapLatLngBounds.northeast.latitude - (visLatWidth/2);
		}

		// When the view is taller than the whole map, no edge placement fits, so the map's centre
		// latitude is used instead.
		if(changeCameraLat && visLatWidth > mapLatWidth) {
			recenterLat = mMapLatLngBounds.getCenter().latitude;
		}

		if(visibleBounds.northeast.longitude < mMapLatLngBounds.southwest.longitude + (visLongWidth/2)) {
			changeCameraLong = true;
			recenterLong = mMapLatLngBounds.southwest.longitude + (visLongWidth/2);
		}
		else if(visibleBounds.southwest.longitude > mMapLatLngBounds.northeast.longitude - (visLongWidth/2)) {
			changeCameraLong = true;
			recenterLong = mMapLatLngBounds.northeast.longitude - (visLongWidth/2);
		}

		if(changeCameraLong && visLongWidth > mapLongWidth) {
			recenterLong = mMapLatLngBounds.getCenter().longitude;
		}
		
		// Animates only when the zoom or target changed, which keeps the camera listener from
		// looping.
		if(zoomCamera || changeCameraLat || changeCameraLong) {
			recenterCameraPositionBuilder.target(new LatLng(recenterLat, recenterLong));
			animateCamera(CameraUpdateFactory.newCameraPosition(recenterCameraPositionBuilder.build()));
		}
	}
	
	
	/*
	** Maps start focused on the center of the map
	*/
	protected CameraPosition getStartCameraPosition() {
		// Pixel (128, 128) is the centre of the 256-pixel tile square; the zoom matches the tile
		// zoom used by createMapTiles.
		return CameraPosition.fromLatLngZoom(mMapPositionProvider.fromXYToLatLang(TILE_HEIGHT_WIDTH/2, TILE_HEIGHT_WIDTH/2), mGoogleMap.getMaxZoomLevel() - TILE_ZOOM_SUPPORT);
	}
	
	/*
	 * Generation of the tiles needed to show the map.
	*/
	protected void createMapTiles(String mapLevelId) {
		if(mGoogleMap != null && StringUtils.isNotBlank(mapLevelId)) {
			// Hides every other level's overlay; the key comparison here ignores case.
			for(String key: mTiledOverlayHashMap.keySet()) {
				if(!key.equalsIgnoreCase(mapLevelId)) {
					mTiledOverlayHashMap.get(key).setVisible(false);
				}
			}

			// Each level's overlay is created once and cached by id; later calls only make it
			// visible again.
			if(mTiledOverlayHashMap.get(mapLevelId) == null) {
				TileOverlayOptions tileOverlayOptions = new TileOverlayOptions();

				tileOverlayOptions.tileProvider(new BoothTileProvider("ExhibitorBooth", (int)(mGoogleMap.getMaxZoomLevel()-BaseMapFragment.TILE_ZOOM_SUPPORT), mapLevelId));

				mTiledOverlayHashMap.put(mapLevelId, mGoogleMap.addTileOverlay(tileOverlayOptions));
			}
			else {
				mTiledOverlayHashMap.get(mapLevelId).setVisible(true);
			}
		}
	}

	/**
	 * Camera moves from the clamping go through this method, so a subclass can change how they are
	 * applied.
	 */
	protected void animateCamera(CameraUpdate newCameraPosition) {
		mGoogleMap.animateCamera(newCameraPosition);
	}

}
