/*
 * Tests MapActivity in two ways. First it is reached from the business list after switching to
 * another day; its map must then hold one marker per business of the expanded category, and
 * tapping an info window must start a view intent with a geo query. Second it is built directly
 * from a bundle holding a single empty Hotel, and no marker may be created. Opening the list,
 * tapping groups and selecting spinner items are done through ListTest helpers.
 */
package com.zaldeza.thespesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ExpandableListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.zaldeza.thespesh.model.Hotel;
import com.zaldeza.thespesh.slidingdrawer.HomeSlidingMenuActivity;
import com.zaldeza.thespesh.slidingdrawer.ListTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The list's map button opens MapActivity with a marker per business of the open category. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    @Test
    public void mapShowsAMarkerPerBusinessAndTheInfoWindowOpensMaps() throws Exception {
        Screens.server();
        HomeSlidingMenuActivity list = ListTest.openList();
        // The third category opened, then another day: the reload opens Beer, and the map shows Beer.
        ExpandableListView groups = list.findViewById(R.id.lvExp);
        ListTest.tapGroup(list, 2);
        // Group 2 expanded while group 0 is collapsed shows that the tap took effect.
        Screens.waitFor(() -> groups.isGroupExpanded(2) && !groups.isGroupExpanded(0));
        // The current adapter is kept so the reload can be detected by identity: the day change
        // must install a different adapter.
        Object monday = groups.getExpandableListAdapter();
        ListTest.select(list, R.id.dayspinner, "Tuesday");
        Screens.waitFor(() -> groups.getExpandableListAdapter() != monday && groups.isGroupExpanded(0));
        list.findViewById(R.id.gglmp).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), intent.getComponent().getClassName());

        MapActivity activity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        assertTrue(ListTest.texts(activity).contains("View Map"));
        MapFragment fragment = (MapFragment) activity.getFragmentManager().findFragmentById(R.id.map);
        GoogleMap[] map = new GoogleMap[1];
        // getMapAsync delivers the map to a callback. A one-element array carries it out, because
        // a lambda can only capture effectively final locals.
        fragment.getMapAsync(ready -> map[0] = ready);
        Screens.waitFor(() -> map[0] != null && map[0].getMarkers().size() == 2);
        List<Marker> markers = map[0].getMarkers();
        assertEquals("Blue Harbour Grill", markers.get(0).getTitle());
        // The 1e-9 tolerance makes these checks effectively exact.
        assertEquals(44.6560, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(-63.5752, markers.get(0).getPosition().longitude, 1e-9);
        assertEquals("Maple Row Tavern", markers.get(1).getTitle());
        assertEquals(-63.6637, markers.get(1).getPosition().longitude, 1e-9);

        map[0].performInfoWindowClick(markers.get(1));
        Intent maps = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // The "q" parameter is "lat,lng, (title)" built from the tapped second marker: 44.6488,
        // -63.6637 and Maple Row Tavern.
        assertEquals("44.6488,-63.6637, (Maple Row Tavern)", maps.getData().getQueryParameter("q"));
    }

    @Test
    public void mapOfBusinessesWithoutCoordinatesOpensWithNoMarker() {
        Bundle bundle = new Bundle();
        // The list is copied into an ArrayList because putSerializable needs a Serializable type
        // and List does not declare one. The activity reads it from the "childData" entry of the
        // "BUNDLE" extra.
        bundle.putSerializable("childData", new ArrayList<>(List.of(new Hotel())));
        MapActivity activity = Robolectric.buildActivity(MapActivity.class,
                new Intent().putExtra("BUNDLE", bundle)).setup().get();
        // There is no gesture or reply to wait for, so a fixed pause gives the map time to become
        // ready before the field is read.
        Screens.settle(100);
        assertTrue(activity.markers.isEmpty());
    }
}
