/*
 * Checks the exhibitor map screen against the GoogleMap class in stubs, whose camera-change
 * listener runs on the main looper's next turn after a move. openMap signs in, opens the map from
 * the drawer and waits until the fragment's map exists at zoom 17.5; tests then pan and zoom
 * through moveCamera, tap markers through tap, and read the booth header and favorites. Other
 * tests drive the renderer, header view and tile provider directly, and one empties the map levels
 * of the shared event config to reach the error path.
 */
package me.welretor.ui.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.TileProvider;
import com.google.maps.android.clustering.Cluster;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import me.welretor.AppTestCase;
import me.welretor.EventConfigManager;
import me.welretor.R;
import me.welretor.cache.UserContextCacheImpl;

public class ExhibitorMapFragmentTest extends AppTestCase {

    private FragmentActivity launcher;

    private ExhibitorMapFragment openMap() throws Exception {
        signIn("u1");
        launcher = (FragmentActivity) startLauncher().get();
        runStartedServices();
        ((ListView) launcher.findViewById(R.id.left_drawer)).performItemClick(null, 2, 2);
        waitFor(() -> launcher.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ExhibitorMapFragment);
        ExhibitorMapFragment map = (ExhibitorMapFragment) launcher.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Waits for both the map and the 17.5 zoom the screen settles at, the value later checks
        // compare against.
        waitFor(() -> map.mGoogleMap != null && map.mGoogleMap.getCameraPosition().zoom == 17.5f);
        return map;
    }

    private static void assertOnThePlan(ExhibitorMapFragment map) {
        LatLng target = map.mGoogleMap.getCameraPosition().target;
        assertTrue(target.latitude >= map.mMapSWBound.latitude && target.latitude <= map.mMapNEBound.latitude);
        assertTrue(target.longitude >= map.mMapSWBound.longitude && target.longitude <= map.mMapNEBound.longitude);
    }

    @Test
    public void mapShowsTheFirstLevelsBoothsAndATappedBoothCanBeBookmarked() throws Exception {
        ExhibitorMapFragment map = openMap();
        GoogleMap googleMap = map.mGoogleMap;
        assertTrue(map.mTiledOverlayHashMap.get("l1").isVisible());
        // A1 and A2 share a spot and draw as one cluster; B1, B2 and C1 draw as their labels.
        assertEquals(4, googleMap.getMarkers().size());

        // The target (-1, 1) at zoom 19 is off the plan; the wait passes only once the fragment's
        // camera listener has moved the camera back, after which the target must lie inside the
        // bounds.
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(new LatLng(-1, 1), 19)));
        waitFor(() -> googleMap.getCameraPosition().target.latitude > -0.5);
        assertOnThePlan(map);
        // Zooming out to 15 is corrected the same way: the wait ends only when the zoom is 17.5
        // again.
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(googleMap.getCameraPosition().target, 15)));
        waitFor(() -> googleMap.getCameraPosition().zoom == 17.5f);

        // Converts plan coordinates (200, 60) to the LatLng of booth B1's marker, so the loop taps
        // exactly that marker.
        LatLng b1 = map.mMapPositionProvider.fromXYToLatLang(200, 60);
        for (Marker marker : googleMap.getMarkers()) {
            if (marker.getPosition().equals(b1)) {
                googleMap.tap(marker);
            }
        }
        View header = launcher.findViewById(R.id.booth_map_header);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals("Cobalt Cloud", ((TextView) header.findViewById(R.id.maps_booth_header_name)).getText());
        assertEquals("Ground floor", ((TextView) header.findViewById(R.id.maps_booth_header_level)).getText());
        assertEquals("Booth B1", ((TextView) header.findViewById(R.id.maps_booth_header_location)).getText());
        ImageButton bookmark = (ImageButton) header.findViewById(R.id.maps_booth_header_bookmark_button);
        // The drawable is kept so identities can be compared: one click swaps it, and a second
        // click restores the very same object.
        Drawable unmarked = bookmark.getDrawable();
        bookmark.performClick();
        assertNotSame(unmarked, bookmark.getDrawable());
        // The favorite is stored locally at once under item id 103 and reaches the server
        // afterwards.
        assertTrue(UserContextCacheImpl.getInstance().isFavorite("103"));
        waitFor(() -> server.getFavorites("u1").contains("103"));
        bookmark.performClick();
        assertSame(unmarked, bookmark.getDrawable());
        waitFor(() -> server.getFavorites("u1").isEmpty());
    }

    @Test
    public void boothsClusterWhenTheyShareASpotOrAreFiveOrMore() throws Exception {
        ExhibitorMapFragment map = openMap();
        BoothRenderer renderer = new BoothRenderer(app, map.mGoogleMap, null);
        // Two booths on one spot cluster; (0, 1, 1) clusters because two of its three booths share
        // a spot; four distinct spots stay separate; five distinct spots cluster.
        assertTrue(renderer.shouldRenderAsCluster(cluster(0, 0)));
        assertTrue(renderer.shouldRenderAsCluster(cluster(0, 1, 1)));
        assertFalse(renderer.shouldRenderAsCluster(cluster(0, 1, 2, 3)));
        assertTrue(renderer.shouldRenderAsCluster(cluster(0, 1, 2, 3, 4)));

        MapsBoothHeaderView header = (MapsBoothHeaderView) launcher.findViewById(R.id.booth_map_header);
        // Level "1" reads as First floor, while level "2" reads as Level 2.
        header.setData("Fjord Fintech", "1", "D1", "201");
        assertEquals("First floor", ((TextView) header.findViewById(R.id.maps_booth_header_level)).getText());
        header.setData("Fjord Fintech", "2", "D1", "201");
        assertEquals("Level 2", ((TextView) header.findViewById(R.id.maps_booth_header_level)).getText());
    }

    /**
     * Each spot n becomes a booth with id "1n" and location "An" at LatLng(n, n), and the cluster
     * sits at the first booth's position.
     */
    private static Cluster<ExhibitorBooth> cluster(int... spots) {
        final List<ExhibitorBooth> booths = new java.util.ArrayList<ExhibitorBooth>();
        for (int spot : spots) {
            booths.add(new ExhibitorBooth("1" + spot, "Booth", "A" + spot, new LatLng(spot, spot)));
        }
        return new Cluster<ExhibitorBooth>() {
            public LatLng getPosition() {
                return booths.get(0).getPosition();
            }

            public Collection<ExhibitorBooth> getItems() {
                return booths;
            }

            public int getSize() {
                return booths.size();
            }
        };
    }

    @Test
    public void tilesCoverThePlanAtItsFiveZoomsOnly() {
        BoothTileProvider tiles = new BoothTileProvider("ExhibitorBooth", 17, "l1");
        // 1 << 16 = 65536 is half of the 2^17 tiles per side at zoom 17, so this x and y name the
        // tile whose corner is at latitude 0, longitude 0.
        int planTile = 1 << 16;
        assertTrue(tiles.getTile(planTile, planTile, 17).data.length > 0);
        assertSame(TileProvider.NO_TILE, tiles.getTile(planTile + 2, planTile, 17));
        // Each zoom step doubles the tiles per side, so zoom 21 has 16 × 16 tiles under each
        // zoom-17 tile; 65536 × 16 + 15 is the last column inside the plan tile, while + 17 falls
        // under the next column.
        assertTrue(tiles.getTile(planTile * 16 + 15, planTile * 16 + 15, 21).data.length > 0);
        assertSame(TileProvider.NO_TILE, tiles.getTile(planTile * 16 + 17, planTile * 16, 21));
        // The same spot at zoom 22 and at zoom 16 gets NO_TILE, so only zooms 17 to 21 carry
        // tiles.
        assertSame(TileProvider.NO_TILE, tiles.getTile(planTile * 32, planTile * 32, 22));
        assertSame(TileProvider.NO_TILE, tiles.getTile(planTile / 2, planTile / 2, 16));
    }

    @Test
    public void withoutAMapLevelTheMapReportsTheProblemAndCloses() throws Exception {
        // mapLevels is private, so reflection swaps an empty list into the config object that
        // getInstance returns.
        Field levels = me.welretor.api.model.Admin.class.getDeclaredField("mapLevels");
        levels.setAccessible(true);
        Object config = EventConfigManager.getInstance(app).getEventConfig();
        Object shipped = levels.get(config);
        levels.set(config, Collections.emptyList());
        try {
            launcher = (FragmentActivity) startLauncher().get();
            ((ListView) launcher.findViewById(R.id.left_drawer)).performItemClick(null, 2, 2);
            waitFor(launcher::isFinishing);
            assertEquals("There was a problem loading the map", ShadowToast.getTextOfLatestToast());
        } finally {
            // The config is shared through getInstance, so the shipped list is put back even when
            // an assertion fails, and later tests keep their map levels.
            levels.set(config, shipped);
        }
    }
}
