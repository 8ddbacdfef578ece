/*
 * Robolectric tests of the news list. Before the tests, the server's timeline file is overwritten
 * with 110 generated statuses. The tests check how the newest row shows its name, time and
 * coloured link, and how the pending last row loads page 2 once and appends it in order.
 */
package com.evrotec.bmtlivescore;

import static com.evrotec.bmtlivescore.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest {
    // 110 statuses, newest first: pages of 50, 50 and 10
    @BeforeClass
    public static void server() throws Exception {
        // Started first so the data folder exists. The server reads the timeline file on every
        // request, so overwriting it takes effect without a restart.
        StandIn.start();
        StringBuilder timeline = new StringBuilder();
        // IDs count down so the file is newest first. %<d reuses the same id, so it shows both in
        // the text and in the link, and %n ends each line so the server reads one status per line.
        for (int id = 110; id > 0; id--)
            timeline.append(String.format("{\"id\": %d, \"created_at\": \"Tue Dec 15 09:00:00 +0000 2026\", \"text\": \"status %<d http://scores.example/%<d today\", "
                    + "\"user\": {\"id\": 7, \"name\": \"BWF\", \"profile_image_url\": \"http://scores.example/bwf.png\"}}%n", id));
        StandIn.write("timeline-bwfmedia.jsonl", timeline.toString());
    }

    private ListView news() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_activityMain_news);
        StandIn.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void showsTheNewestStatusWithItsLinkColoured() throws Exception {
        ListView list = news();
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("BWF", text(row, R.id.tv_item_tweet_userName));
        // The expected time is formatted at run time with US month names in the JVM's default time
        // zone.
        assertEquals(new SimpleDateFormat("MMM-dd h:mm a", Locale.US).format(new Date(1797325200000L)), text(row, R.id.tv_item_tweet_postDateTime));
        Spanned content = (Spanned) ((TextView) row.findViewById(R.id.tv_item_tweet_content)).getText();
        assertEquals("status 110 http://scores.example/110 today", content.toString());
        // The first ForegroundColorSpan must have the expected colour and cover exactly the URL,
        // not the word after it.
        ForegroundColorSpan link = content.getSpans(0, content.length(), ForegroundColorSpan.class)[0];
        assertEquals(0xff0099cc, link.getForegroundColor());
        assertEquals("http://scores.example/110", content.subSequence(content.getSpanStart(link), content.getSpanEnd(link)).toString());
    }

    @Test
    public void thePendingRowAppendsTheNextPage() throws Exception {
        ListView list = news();
        ListAdapter adapter = list.getAdapter();
        // The first page holds 50 statuses; the one extra row is the pending row.
        assertEquals(50 + 1, adapter.getCount());
        // Drawing position 50, the pending row, starts loading page 2.
        View pending = adapter.getView(50, null, list);
        adapter.getView(50, null, list); // drawn again while page 2 loads: no second load
        assertEquals(View.VISIBLE, pending.findViewById(R.id.throbber).getVisibility());
        // Page 2 adds 50 more, giving 100 statuses plus the pending row.
        StandIn.waitFor(() -> list.getCount() == 100 + 1);
        // Waits and idles again so that any extra page load would have appended by now; the count
        // must still be 101.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100 + 1, list.getCount());
        // Order must follow the server with no gap or duplicate: position p holds status 110 - p,
        // so position 50, the first of page 2, holds status 60.
        for (int position = 0; position < 100; position++)
            assertEquals("status " + (110 - position), ((ModelTweetItem) adapter.getItem(position)).TweetContent.split(" http")[0]);
    }
}
