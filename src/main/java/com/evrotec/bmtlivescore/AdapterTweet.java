/*
 * Feeds an endless-scrolling list of tweets from one Twitter user timeline. It wraps an
 * ArrayAdapter over the given list. getView draws a real row for each loaded ModelTweetItem; when
 * asked for the position after the last one, it starts cacheInBackground and returns a spinning
 * placeholder row. cacheInBackground fetches the next page of 50 statuses on a new thread, and
 * appendCachedData adds the results to the wrapped adapter on the UI thread and clears isLoading.
 * That flag keeps a second fetch from starting while one is in flight.
 */
package com.evrotec.bmtlivescore;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.commonsware.cwac.endless.EndlessAdapter;

import java.util.ArrayList;
import java.util.List;

import twitter4j.Paging;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;

class AdapterTweet extends EndlessAdapter {
    /**
     * One endless 360-degree spin, reused for every placeholder throbber.
     */
    private RotateAnimation rotate = null;
    private View pendingView = null;
    private ArrayList<ModelTweetItem> tweetItem;
    private AQuery aq;
    private Context ctxt;
    private Activity activity;
    private ArrayList<ModelTweetItem> newTweetItem;

    /**
     * The next timeline page to fetch; it starts at 2, and each fetch uses the current value and
     * then increments it.
     */
    public int PageNumber = 2;
    private boolean isLoading = false; // read and set on the UI thread only


    AdapterTweet(Context ctxt, ArrayList<ModelTweetItem> _tweetItems, Activity _activity) {
        // The wrapped ArrayAdapter holds _tweetItems itself, so adding to it in appendCachedData
        // also grows tweetItem, the list getView indexes.
        super(new ArrayAdapter(ctxt, R.layout.row, android.R.id.text1, _tweetItems));

        // The pivot sits at half the view's own width and height, so the throbber turns in place
        // once every 600 ms and restarts without end.
        rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(600);
        rotate.setRepeatMode(Animation.RESTART);
        rotate.setRepeatCount(Animation.INFINITE);

        aq = new AQuery(_activity);

        this.ctxt = ctxt;
        tweetItem = _tweetItems;
        this.activity = _activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result = null;

        // Positions below the list size are loaded tweets; the one extra position the endless
        // wrapper reports gets the placeholder.
        if (position < tweetItem.size()) {
            ModelTweetItem currentTweetItem = tweetItem.get(position);

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = activity.getLayoutInflater().inflate(R.layout.item_tweet, null);

                holder.iv_item_tweet_profilePicture = (ImageView) convertView.findViewById(R.id.iv_item_tweet_profilePicture);
                holder.tv_item_tweet_userName = (TextView) convertView.findViewById(R.id.tv_item_tweet_userName);
                holder.tv_item_tweet_postDateTime = (TextView) convertView.findViewById(R.id.tv_item_tweet_postDateTime);
                holder.tv_item_tweet_content = (TextView) convertView.findViewById(R.id.tv_item_tweet_content);

                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            holder.tv_item_tweet_userName.setText(currentTweetItem.ProfileName);
            String convertedTime = DateFormat.format("MMM-dd h:mm a", currentTweetItem.CreatedAt).toString();
            holder.tv_item_tweet_postDateTime.setText(convertedTime);
            String tweetContent = currentTweetItem.TweetContent;
            // highlight the first link in the tweet
            if (currentTweetItem.TweetContent.contains("http")) {
                String URLString = getURLinTweet(currentTweetItem.TweetContent);
                tweetContent = tweetContent.replace(URLString, "<font color='#0099cc'>" + URLString + "</font>");
            }
            holder.tv_item_tweet_content.setText(Html.fromHtml(tweetContent));

            // AQuery loads the picture from its URL into the possibly recycled ImageView.
            aq.id(holder.iv_item_tweet_profilePicture).image(currentTweetItem.ProfilePictureURL);
            result = convertView;
        }else{
            // we are asking for a row past the end of our data model,
            //  so it is time for the cache to retrieve more results, unless a load still runs
            if (!isLoading) {
                // Set before the fetch starts, so repeated getView calls for the placeholder
                // during the download start no extra fetch; appendCachedData clears it.
                isLoading = true;
                cacheInBackground();
            }

            result = getPendingView(parent);
        }

        return(result);
    }

    private String getURLinTweet(String TweetContent) {
        // Takes the text from the first http up to the next space, or to the end if no space
        // follows. In "a httpb c" the start is 2 and the space is at 7, giving "httpb".
        int intStartPosition = TweetContent.indexOf("http");
        int intEndPosition = TweetContent.indexOf(" ", intStartPosition);
        if (intEndPosition == -1)
            return TweetContent.substring(intStartPosition);
        else
            return TweetContent.substring(intStartPosition, intEndPosition);
    }

    @Override
    protected View getPendingView(ViewGroup parent) {
        // A new placeholder row is inflated on each call, and pendingView keeps only the latest
        // throbber for startProgressAnimation.
        View row=LayoutInflater.from(parent.getContext()).inflate(R.layout.row, null);

        pendingView=row.findViewById(R.id.throbber);

        pendingView.setVisibility(View.VISIBLE);
        startProgressAnimation();
        return(row);
    }

    @Override
    protected boolean cacheInBackground() {
        try {
            Thread thread = new Thread(new Runnable() {

                public void run() {
                    try {
                        TwitterFactory twitterFactory = new TwitterFactory(HelperGlobalVariable.getTwitterConfigurationBuilder().build());
                        Twitter twitter = twitterFactory.getInstance();
                        // PageNumber++ requests the current page and then advances, so the next
                        // fetch asks for the following page of 50.
                        List<twitter4j.Status> statuses = twitter.getUserTimeline("bwfmedia", new Paging(PageNumber++, 50));

                        newTweetItem = new ArrayList<ModelTweetItem>();

                        for (twitter4j.Status status : statuses)
                            newTweetItem.add(new ModelTweetItem(
                                    status.getUser().getProfileImageURL()
                                    , status.getUser().getName()
                                    , status.getCreatedAt()
                                    , status.getText()));
                    } catch (TwitterException e) {
                        e.printStackTrace();
                        // After a Twitter error an empty list is appended, which still clears
                        // isLoading so a later scroll past the end can try again.
                        newTweetItem = new ArrayList<ModelTweetItem>();
                    }
                    // Called from the worker thread; appendCachedData itself moves the work onto
                    // the UI thread.
                    appendCachedData();
                }
            });
            thread.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Computed right away, before the thread's results arrive: true while the wrapped adapter
        // holds fewer than 1000 items.
        return(getWrappedAdapter().getCount() < 1000);
    }

    @Override
    protected void appendCachedData() {
        // ArrayAdapter.add notifies the list view by default, so the adds run on the UI thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                ArrayAdapter<ModelTweetItem> a = (ArrayAdapter<ModelTweetItem>)getWrappedAdapter();

                for (ModelTweetItem  model : newTweetItem) {
                    a.add(model);
                }
                // Cleared only after the items are added, so the next placeholder request fetches
                // the following page.
                isLoading = false;
            }
        });
    }

    void startProgressAnimation(){
        // Does nothing until a placeholder row has been created.
        if (pendingView != null) pendingView.startAnimation(rotate);
    }

    /**
     * Caches the row's picture, name, time and text views in the row tag.
     */
    static class ViewHolder  {
        ImageView iv_item_tweet_profilePicture;
        TextView tv_item_tweet_userName;
        TextView tv_item_tweet_postDateTime;
        TextView tv_item_tweet_content;
    }
}
