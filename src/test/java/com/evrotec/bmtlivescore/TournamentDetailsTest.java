/*
 * Robolectric tests of the tournament details screen, opened with the extras the main list sends.
 * The screen must list the games from the score file for the ID, bold the winner, and close on Up.
 * After a failed or empty load it must show a refresh button that retries. Score files are written
 * into StandIn's data folder before each load, since the server reads them on every request.
 */
package com.evrotec.bmtlivescore;

import static com.evrotec.bmtlivescore.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TournamentDetailsTest {

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    // as AdapterTournament opens it
    private ActivityTournamentDetails open(long id) {
        // The title extra is fixed, so the action-bar check only proves that the extra is shown.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityTournamentDetails.class)
                .putExtra("SelectedID", id).putExtra("SelectedTitle", "Malaysia Open");
        return Robolectric.buildActivity(ActivityTournamentDetails.class, intent).setup().get();
    }

    private static boolean bold(View row, int id) {
        Typeface typeface = ((TextView) row.findViewById(id)).getTypeface();
        // A null typeface counts as not bold. The style bit is tested rather than compared for
        // equality, so bold italic also counts.
        return typeface != null && (typeface.getStyle() & Typeface.BOLD) != 0;
    }

    @Test
    public void showsTheGamesAndUpCloses() throws Exception {
        // Builds score-90.json as score-1.json with an entry in front that has only a title.
        // substring(1) drops the copy's opening bracket so its entries follow the comma. The
        // screen must skip that entry and leave 2 games.
        StandIn.write("score-90.json", "[{\"GameTitle\": \"no players\"}," + StandIn.read("score-1.json").substring(1));
        ActivityTournamentDetails activity = open(90);
        assertEquals("Malaysia Open", activity.getActionBar().getTitle());
        ListView list = activity.findViewById(R.id.lv_activityTournamentDetails_result);
        StandIn.waitFor(() -> list.getAdapter() != null);
        // Once the list is filled, the progress bar must be gone.
        assertEquals(View.GONE, activity.findViewById(R.id.pb_activityTournamentDetails_downloadScore).getVisibility());
        assertEquals(2, list.getAdapter().getCount());

        View singles = list.getAdapter().getView(0, null, list);
        // The time shows year, month abbreviation and day, then a 12-hour time; the title joins
        // the competition and the round.
        assertEquals("2026-Dec-20 2:30 PM", text(singles, R.id.tv_item_game_gameTime));
        assertEquals("Men's Singles - Final", text(singles, R.id.tv_item_game_gameTitle));
        // In the singles game only player 1's final mark is bold.
        assertTrue(bold(singles, R.id.tv_item_game_player1_finalMark));
        assertFalse(bold(singles, R.id.tv_item_game_player2_finalMark));

        View doubles = list.getAdapter().getView(1, null, list);
        // The two partners' names are joined by a comma and a line break.
        assertEquals("Ong Kai,\nLim Jun Hao", text(doubles, R.id.tv_item_game_player1_name));
        // In the doubles game the bold is on player 2's name and not on player 1's.
        assertFalse(bold(doubles, R.id.tv_item_game_player1_name));
        assertTrue(bold(doubles, R.id.tv_item_game_player2_name));

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedLoadOffersARefresh() throws Exception {
        ActivityTournamentDetails activity = open(91); // the server has no games for 91 yet: 404
        // Looked up once; the same views are checked after every retry.
        View refresh = activity.findViewById(R.id.llBtnRefreshContainer);
        View progress = activity.findViewById(R.id.pb_activityTournamentDetails_downloadScore);
        // The 404 must end with the refresh button shown and the progress bar hidden.
        StandIn.waitFor(() -> refresh.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, progress.getVisibility());

        StandIn.write("score-91.json", "[]"); // no games yet: the refresh again
        activity.findViewById(R.id.btnRefresh).performClick();
        StandIn.waitFor(() -> refresh.getVisibility() == View.VISIBLE);
        // An empty array must leave the same state as the 404: refresh shown, progress hidden.
        assertEquals(View.GONE, progress.getVisibility());

        StandIn.write("score-91.json", StandIn.read("score-1.json"));
        activity.findViewById(R.id.btnRefresh).performClick();
        // Checked right after the click, before the looper is idled, so the button must hide at
        // once when a retry starts.
        assertEquals(View.GONE, refresh.getVisibility());
        ListView list = activity.findViewById(R.id.lv_activityTournamentDetails_result);
        // The retry reads score-91.json again, now a copy of score-1.json with its 2 games.
        StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
    }
}
