/*
 * Opens the zones board from the engagement screen's month page and checks the zone leaderboard:
 * every zone with its points and its two best users. A zone without a short form is listed
 * unnamed.
 */
package com.melnevel.connect.insight;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.melnevel.connect.R;
import com.melnevel.connect.engagement.ZoneEngagementScreen;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class ZoneEngagementScreenTest extends InsightTest {

    @Test
    public void zoneCardOpensEveryZoneWithItsTwoTopUsers() throws Exception {
        signInAnna();
        // Anna searches in all zones (userZoneUpdateService): her points still count for her home zone
        backend.store().find("users", "regId", "1").put("zone", "GLOBAL");
        ObjectNode grace = backend.store().newRow();
        // A second NORTH user gives the home zone two users to list.
        grace.put("regId", "5").put("abuid", "MEL1005").put("name", "Grace Okafor").put("zone", "NORTH").put("nativeZone", "NORTH")
                .put("userIdQB", "9005").put("profileImage", "").put("registerDate", 0L);
        backend.store().insert("users", grace);
        reward("1", "Add_Topic", 15, 0);
        reward("2", "Add_Topic", 30, 0);
        reward("3", "Registration", 5, 0);
        reward("5", "Profie_Pic", 8, 0);

        Intent next = drillDown(0, R.id.month_zone_view);
        assertEquals(ZoneEngagementScreen.class.getName(), next.getComponent().getClassName());

        ZoneEngagementScreen screen = Robolectric.buildActivity(ZoneEngagementScreen.class, next).setup().get();
        final View page = page(screen, 0);
        final RecyclerView zones = item((RecyclerView) page.findViewById(R.id.recycler_view), 0).findViewById(R.id.zone_recycler_view);
        waitFor(() -> zones.getAdapter().getItemCount() == 4);
        // NORTH's 23 is user 1's 15, still counted for the home zone though the zone reads GLOBAL,
        // plus user 5's 8. Zones with one user end in two spaces because the rows helper puts a
        // separator before each empty text of the second user.
        assertEquals("[SOUTH 30 Omar Haddad (30 pts)  , NORTH 23 Anna Berg (15 pts) Grace Okafor (8 pts), "
                        + "EAST 5 Priya Nair (5 pts)  , WEST 0 Lucas Moreau (0 pts)  ]",
                rows(zones, R.id.zone_short_name, R.id.zone_points,
                        R.id.user_name, R.id.user_points, R.id.opnt_user_name, R.id.opnt_user_points));
        assertEquals("4", text(item(zones, 3), R.id.zone_rank_txt));

        ObjectNode data = backend.store().newRow();
        data.putArray("zoneLeaderBoard").addObject().put("ranking", 1).put("rewardPoints", 30); // a zone without its short form is listed unnamed
        // From here every engagement answer carries only this one zone, so a screen built again
        // from the same intent shows a single row.
        backend.on("EngagementService", call -> new backend.BackendServer.Reply(200, backend.store().newRow().set("Data", data)));
        View again = page(Robolectric.buildActivity(ZoneEngagementScreen.class, next).setup().get(), 0);
        final RecyclerView unnamed = item((RecyclerView) again.findViewById(R.id.recycler_view), 0).findViewById(R.id.zone_recycler_view);
        waitFor(() -> unnamed.getAdapter().getItemCount() == 1);
        // The empty short name adds nothing, not even a separator, so only the points remain.
        assertEquals("[30]", rows(unnamed, R.id.zone_short_name, R.id.zone_points));
    }
}
