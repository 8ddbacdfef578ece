/*
 * Shows a fixed about page: onCreate loads a web address into the WebView and turns on the
 * action-bar up button, which onOptionsItemSelected turns into closing the activity.
 */
package com.evrotec.bmtlivescore;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

public class ActivityAbout extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		
		// Turns on the up arrow whose android.R.id.home click is handled below.
		getActionBar().setDisplayHomeAsUpEnabled(true);

		((WebView)findViewById(R.id.wvAbout)).loadUrl("http://scores.example/About/Mobile?device=Android&version=1.1a");
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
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
