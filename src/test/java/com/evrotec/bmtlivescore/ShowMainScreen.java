package com.evrotec.bmtlivescore;

import static com.evrotec.bmtlivescore.StandIn.text;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The app's start here (README): the stand-in server on the sample data, then MainActivity in Robolectric,
// printing what the main screen shows, one line a row. Not part of the test run.
@RunWith(RobolectricTestRunner.class)
public class ShowMainScreen {

    @Test
    public void show() throws Exception {
        StandIn.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView tournaments = activity.findViewById(R.id.lv_activityMain_tournament);
        ListView news = activity.findViewById(R.id.lv_activityMain_news);
        StandIn.waitFor(() -> tournaments.getAdapter() != null && news.getAdapter() != null);

        for (int position = 0; position < tournaments.getAdapter().getCount(); position++) {
            View row = tournaments.getAdapter().getView(position, null, tournaments);
            System.out.println((((CheckBox) row.findViewById(R.id.cb_item_tournament_subscribe)).isChecked() ? "[x] " : "[ ] ")
                    + text(row, R.id.tv_item_tournament_title) + "  " + text(row, R.id.tv_item_tournament_startDate) + text(row, R.id.tv_item_tournament_endDate));
        }
        // the news; its last row is the pending row that loads the next page
        for (int position = 0; position < news.getAdapter().getCount() - 1; position++) {
            View row = news.getAdapter().getView(position, null, news);
            System.out.println(text(row, R.id.tv_item_tweet_userName) + "  " + text(row, R.id.tv_item_tweet_postDateTime) + "  " + text(row, R.id.tv_item_tweet_content));
        }
    }
}
