/*
 * Public fields for one timeline status in the news list: the poster's picture URL and name, the
 * creation time and the text.
 */
package com.evrotec.bmtlivescore;

import java.util.Date;

public class ModelTweetItem {
    public String ProfilePictureURL;
    public String ProfileName;
    public Date CreatedAt;
    public String TweetContent;

    public ModelTweetItem(String profilePictureURL, String profileName, Date createdAt, String tweetContent) {
        ProfilePictureURL = profilePictureURL;
        ProfileName = profileName;
        CreatedAt = createdAt;
        TweetContent = tweetContent;
    }
}
