/*
 * Robolectric tests of the main screen against the server StandIn starts. They cover the
 * tournament rows, opening details only for an active tournament, a subscription that survives a
 * restart, and the about page opened from the menu. start() builds a fresh MainActivity and idles
 * the main looper until the tournament adapter is set, so every test sees a loaded list. The
 * expected titles, counts and dates come from the sample tournaments.json that StandIn copies.
 */
package com.evrotec.bmtlivescore;

import static com.evrotec.bmtlivescore.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.parse.PushService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    /**
     * setup() runs onCreate through onResume, but the loads finish on their own threads, so
     * waitFor keeps running posted main-thread work until setAdapter has happened.
     */
    private MainActivity start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_activityMain_tournament);
        StandIn.waitFor(() -> list.getAdapter() != null);
        return activity;
    }

    private View row(MainActivity activity, int position) {
        ListView list = activity.findViewById(R.id.lv_activityMain_tournament);
        // Passing no convertView builds a new row each time, so it shows the adapter's current
        // state, including the subscribe box.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void listsTheTournaments() throws Exception {
        MainActivity activity = start();
        // The sample has four tournaments. The end-date text starts with a space so that it
        // follows on from the start date when the two are shown side by side.
        assertEquals(4, ((ListView) activity.findViewById(R.id.lv_activityMain_tournament)).getAdapter().getCount());
        View row = row(activity, 0);
        assertEquals("Malaysia Open", text(row, R.id.tv_item_tournament_title));
        assertEquals("Start: 2026-Dec-14", text(row, R.id.tv_item_tournament_startDate));
        assertEquals(" Until 2026-Dec-20", text(row, R.id.tv_item_tournament_endDate));
        assertFalse(((CheckBox) row.findViewById(R.id.cb_item_tournament_subscribe)).isChecked());
    }

    @Test
    public void opensAnActiveTournamentOnly() throws Exception {
        MainActivity activity = start();
        // A click on the start-date text, not only on the title, opens an active tournament.
        row(activity, 0).findViewById(R.id.tv_item_tournament_startDate).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityTournamentDetails.class.getName(), details.getComponent().getClassName());
        // The details screen gets the tournament's ID and title as the SelectedID and
        // SelectedTitle extras.
        assertEquals(1L, details.getLongExtra("SelectedID", 0));
        assertEquals("Malaysia Open", details.getStringExtra("SelectedTitle"));

        // Row 3 must start nothing and only show a toast.
        row(activity, 3).findViewById(R.id.tv_item_tournament_title).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Nothing to show yet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSubscriptionOutlivesARestart() throws Exception {
        // Ticking row 1's box must subscribe to the bmt-2 push channel.
        row(start(), 1).findViewById(R.id.cb_item_tournament_subscribe).performClick();
        assertTrue(PushService.getSubscriptions(null).contains("bmt-2"));

        // A new activity must show the box ticked again, so the subscription is kept outside the
        // activity. Unticking then removes the channel, and a third start must show the box
        // cleared.
        MainActivity restarted = start();
        CheckBox box = row(restarted, 1).findViewById(R.id.cb_item_tournament_subscribe);
        assertTrue(box.isChecked());
        box.performClick();
        assertFalse(PushService.getSubscriptions(null).contains("bmt-2"));
        assertFalse(((CheckBox) row(start(), 1).findViewById(R.id.cb_item_tournament_subscribe)).isChecked());
    }

    @Test
    public void aboutOpensTheAboutPageAndUpClosesIt() throws Exception {
        MainActivity activity = start();
        // RoboMenu lets the test inflate the menu and select an item without a window.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(R.id.menu_about));
        // The about screen is built from the very intent that the menu click started.
        ActivityAbout about = Robolectric.buildActivity(ActivityAbout.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The expected query carries the same version text that MainActivity sends as
        // X-App-Version.
        assertEquals("http://scores.example/About/Mobile?device=Android&version=1.1a", shadowOf((WebView) about.findViewById(R.id.wvAbout)).getLastLoadedUrl());
        // Up (android.R.id.home) must finish the about screen.
        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());
    }
}
