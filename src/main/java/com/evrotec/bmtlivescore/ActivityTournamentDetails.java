/*
 * Downloads and lists the games of one tournament. onCreate reads the tournament id and title from
 * the launching intent. LoadData then fetches the score JSON on a worker thread, PopulateScoreData
 * turns each element into a ModelGameItem, and the list is handed to AdapterGame on the UI thread.
 * The progress bar is shown when a load starts and hidden when it ends. A failure, or an empty
 * array, instead reveals a refresh container whose button calls Refresh, which hides the container
 * and runs LoadData again.
 */
package com.evrotec.bmtlivescore;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityTournamentDetails extends Activity {

    /**
     * The tournament id is appended directly to this prefix to form the request address.
     */
    private String serviceURL_tournamentScore = "http://scores.example/api/tournaments/score?id=";
    private ArrayList<ModelGameItem> GameItem;
    private ProgressBar pb_activityTournamentDetails_downloadScore;
    /**
     * Filled from the SelectedID extra that AdapterTournament.openInIntent puts on the intent.
     */
    private Long currentSelectedID;
    /**
     * Lets the inner Runnable pass this activity to AdapterGame, because a bare this inside it
     * would be the Runnable.
     */
    private Activity myActivity = this;
    /**
     * Sent in the X-App-Version header of each score request.
     */
    private String appVersionForAPI = "1.1a";
    protected AdView adView;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tournament_details);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Bundle.getLong returns 0 when the key is absent.
            currentSelectedID = extras.getLong("SelectedID");
            this.setTitle(extras.getString("SelectedTitle"));
        }
        
        getActionBar().setDisplayHomeAsUpEnabled(true);

        pb_activityTournamentDetails_downloadScore = (ProgressBar) findViewById(R.id.pb_activityTournamentDetails_downloadScore);

        LoadData();
    }

    private void LoadData() {
        // Network work runs off the main thread, and every view change inside it is posted back
        // with runOnUiThread.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            pb_activityTournamentDetails_downloadScore.setVisibility(View.VISIBLE);
                        }
                    });

                    HttpClient httpclient = new DefaultHttpClient();
                    // With currentSelectedID 42, the query parameter becomes id=42.
                    HttpGet httpGet = new HttpGet(serviceURL_tournamentScore+String.valueOf(currentSelectedID));
                    httpGet.addHeader("X-BMT-Token", HelperGlobalVariable.generateKey());
                    httpGet.addHeader("X-Devices", "Android");
                    httpGet.addHeader("X-App-Version", appVersionForAPI);

                    // The body is read into a string before the shutdown below, because shutting
                    // down the connection manager releases the connection the response stream
                    // reads from.
                    String responseString = HelperGlobalVariable.getResponseBody(httpclient.execute(httpGet));
                    httpclient.getConnectionManager().shutdown();
                    // Html.fromHtml decodes HTML entities and drops markup before the text is
                    // parsed as a JSON array.
                    JSONArray gameDatasFromServer = new JSONArray(Html.fromHtml(responseString).toString());

                    // An empty array is thrown as an exception so it takes the same catch path and
                    // shows the refresh button instead of an empty list.
                    if (gameDatasFromServer.length() == 0)
                        throw new Exception("no games yet");

                    // PopulateScoreData runs on this worker thread and posts only the adapter
                    // hookup to the UI thread.
                    PopulateScoreData(gameDatasFromServer);
                } catch (final Exception ex) {
                    // on failure, or with no games yet, hide the progress bar and offer a refresh
                    runOnUiThread(new Runnable() {
                        public void run() {
                            pb_activityTournamentDetails_downloadScore.setVisibility(View.GONE);
                            findViewById(R.id.llBtnRefreshContainer).setVisibility(View.VISIBLE);
                        }
                    });
                    ex.printStackTrace();
                }
            }
        });
        thread.start();
    }

    // the Refresh button that a failed load shows
    public void Refresh(View view) {
        // The container is hidden before reloading, so the button is gone while the new load runs;
        // a failure shows it again.
        findViewById(R.id.llBtnRefreshContainer).setVisibility(View.GONE);
        LoadData();
    }

    private void PopulateScoreData(JSONArray gameDatasFromServer){
        // A new list is made on each call, so a refresh replaces the earlier results instead of
        // adding to them.
        GameItem = new ArrayList<ModelGameItem>();

        for (int x = 0; x < gameDatasFromServer.length(); x++) {
            // Each element has its own try, so a game with a missing field or an unparsable time
            // is dropped while the others still appear.
            try {
                JSONObject currentObject = gameDatasFromServer.getJSONObject(x);
                JSONObject player1 = currentObject.getJSONObject("Player1");
                JSONObject player2 = currentObject.getJSONObject("Player2");

                String dateTimeString = currentObject.getString("GameTime");
                // Expects a local time with a literal T and no zone, so it is read in the device's
                // default time zone.
                SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

                // Arguments follow the constructor order: title, time and status, then name, final
                // mark, three rounds and the won flag for each player in turn.
                GameItem.add(new ModelGameItem(currentObject.getString("GameTitle")
                        , dateTimeFormat.parse(dateTimeString)
                        , currentObject.getString("Status")
                        , player1.getString("PlayerName")
                        , player1.getString("FinalMark")
                        , player1.getString("Round1")
                        , player1.getString("Round2")
                        , player1.getString("Round3")
                        , player1.getBoolean("Won")
                        , player2.getString("PlayerName")
                        , player2.getString("FinalMark")
                        , player2.getString("Round1")
                        , player2.getString("Round2")
                        , player2.getString("Round3")
                        , player2.getBoolean("Won")));
            } catch (Exception ex) {
                // malformed games are skipped
            }
        }

        runOnUiThread(new Runnable() {
            public void run() {
                ListView mainListView = (ListView) findViewById(R.id.lv_activityTournamentDetails_result);
                // If every game was skipped, an empty list is shown and no refresh button appears.
                // The id argument only satisfies the ArrayAdapter constructor, since AdapterGame
                // inflates its own rows.
                mainListView.setAdapter(new AdapterGame(myActivity, R.id.lv_activityTournamentDetails_result, GameItem));
                pb_activityTournamentDetails_downloadScore.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the up click as handled; other items fall through to the default
        // handling.
        switch (item.getItemId()) {
	        case android.R.id.home:
	            // the action bar's up button closes this screen
	            this.finish();
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
        }
    }
}
