/*
 * The main screen records the application context for the helpers, then starts two independent
 * background threads. One fetches the tournament list from the scores service and the other
 * fetches the first page of a Twitter timeline. Each builds its model list off the main thread and
 * hands it to its ListView's adapter through runOnUiThread, in whatever order they finish. A
 * failure in either is only printed, and that list then has no adapter. The options menu opens the
 * about screen.
 */
package com.evrotec.bmtlivescore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

import twitter4j.Paging;
import twitter4j.TwitterFactory;

public class MainActivity extends Activity {

    private String serviceURL_tournaments = "http://scores.example/api/tournaments";
    private String appVersionForAPI = "1.1a";
    /**
     * Lets the anonymous Runnables pass the activity rather than themselves as the adapters'
     * context.
     */
    private Activity myActivity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Set before either load starts, because HelperGlobalVariable's subscription methods read
        // preferences through it.
        HelperGlobalVariable.appContext = getApplicationContext();

        LoadTournaments();
        LoadTweets();
    }

    private void LoadTournaments() {
        // Network I/O is not allowed on Android's main thread, so the request, parsing and model
        // building all run on this thread.
        new Thread(new Runnable() {
            public void run() {
                try {
                    HttpGet httpGet = new HttpGet(serviceURL_tournaments);
                    // The token is recomputed for each request, so a screen left open past UTC
                    // midnight still sends the current day's value.
                    httpGet.addHeader("X-BMT-Token", HelperGlobalVariable.generateKey());
                    httpGet.addHeader("X-Devices", "Android");
                    httpGet.addHeader("X-App-Version", appVersionForAPI);
                    DefaultHttpClient httpclient = new DefaultHttpClient();
                    // The body must be a top-level JSON array; an error body such as plain text
                    // makes JSONArray throw, and the list then gets no adapter.
                    JSONArray tournaments = new JSONArray(HelperGlobalVariable.getResponseBody(httpclient.execute(httpGet)));
                    httpclient.getConnectionManager().shutdown();

                    // The pattern has no zone, so the times are read in the device's default time
                    // zone; DateFormat.parse stops at the end of the pattern, so extra trailing
                    // text such as fractions of a second is ignored.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    final ArrayList<ModelTournamentItem> tournamentItem = new ArrayList<ModelTournamentItem>();
                    for (int x = 0; x < tournaments.length(); x++) {
                        JSONObject current = tournaments.getJSONObject(x);
                        // getLong, getString and getBoolean throw on a missing or mistyped key, so
                        // one incomplete entry drops the whole list. IsSubscribe is not set here
                        // and starts false.
                        tournamentItem.add(new ModelTournamentItem(current.getLong("TournamentID")
                                , current.getString("TournamentTitle")
                                , dateFormat.parse(current.getString("StartDate"))
                                , dateFormat.parse(current.getString("EndDate"))
                                , current.getBoolean("IsActive")));
                    }

                    // Views may only be touched on the UI thread, so the adapter is set there.
                    // tournamentItem is final so this inner Runnable can read it.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            ((ListView) findViewById(R.id.lv_activityMain_tournament)).setAdapter(new AdapterTournament(myActivity, R.id.lv_activityMain_tournament, tournamentItem));
                        }
                    });
                } catch (Exception ex) {
                    // Network, HTTP-body, JSON and date-parse failures all end here, and nothing
                    // is shown to the user.
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    // page 1 of the news; AdapterTweet loads the pages after it
    private void LoadTweets() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    final ArrayList<ModelTweetItem> tweetItem = new ArrayList<ModelTweetItem>();
                    // Paging(1, 50) asks for the first 50 statuses of the account. For each one
                    // only the profile image URL, user name, creation time and text are kept.
                    for (twitter4j.Status status : new TwitterFactory(HelperGlobalVariable.getTwitterConfigurationBuilder().build()).getInstance().getUserTimeline("bwfmedia", new Paging(1, 50)))
                        tweetItem.add(new ModelTweetItem(status.getUser().getProfileImageURL(), status.getUser().getName(), status.getCreatedAt(), status.getText()));

                    runOnUiThread(new Runnable() {
                        public void run() {
                            ((ListView) findViewById(R.id.lv_activityMain_news)).setAdapter(new AdapterTweet(myActivity, tweetItem, myActivity));
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the about item is handled here; every other item goes to the superclass.
        if (item.getItemId() == R.id.menu_about) {
            startActivity(new Intent(this, ActivityAbout.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
