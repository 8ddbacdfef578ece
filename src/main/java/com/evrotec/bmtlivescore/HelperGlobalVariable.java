/*
 * Static helpers for the app: the daily request token for the scores service, reading an HTTP
 * response body as text, the Twitter client settings, and the subscribed channel IDs kept in the
 * private "bmt" shared preferences. The two channel methods read preferences through appContext,
 * so they need it set first; MainActivity.onCreate sets it before starting any load.
 */
package com.evrotec.bmtlivescore;

import android.content.Context;

import java.io.IOException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import twitter4j.conf.ConfigurationBuilder;

public class HelperGlobalVariable {
    // shared with the scores service: the token is MD5(secret + today's UTC date)
    private static final String tokenSecret = "bmt-livescore-token";

    // set by MainActivity when the app starts
    public static Context appContext;

    /**
     * The date is formatted in UTC, so the token changes at UTC midnight, not at local midnight,
     * and matches the server only while both clocks give the same UTC day.
     */
    public static String generateKey() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((tokenSecret + dateFormat.format(new Date())).getBytes("UTF-8"));
            StringBuilder key = new StringBuilder();
            // The 16-byte digest becomes 32 lowercase hex characters: %02x keeps a leading zero,
            // and a negative byte such as -1 prints as ff because Formatter treats a byte argument
            // as unsigned for %x.
            for (byte b : digest)
                key.append(String.format("%02x", b));
            return key.toString();
        } catch (Exception ex) {
            // Every Java platform must provide MD5 and UTF-8, so this only turns the checked
            // exceptions into an unchecked one.
            throw new RuntimeException(ex);
        }
    }

    public static String getResponseBody(HttpResponse response) throws IOException {
        // The whole entity is read into one String, and UTF-8 is used only when the response
        // declares no charset of its own.
        return EntityUtils.toString(response.getEntity(), "UTF-8");
    }

    // placeholders: put the app's own Twitter OAuth keys here
    public static ConfigurationBuilder getTwitterConfigurationBuilder() {
        return new ConfigurationBuilder()
                .setOAuthConsumerKey("CONSUMER_KEY").setOAuthConsumerSecret("CONSUMER_SECRET")
                .setOAuthAccessToken("ACCESS_TOKEN").setOAuthAccessTokenSecret("ACCESS_TOKEN_SECRET");
    }

    /**
     * Each stored string is parsed back with Long.valueOf, so the set must hold decimal numbers
     * only. When nothing has been saved, an empty list comes back, and no order from
     * setSubscribedChannel is kept.
     */
    public static ArrayList<Long> getSubscribedChannel() {
        ArrayList<Long> channels = new ArrayList<Long>();
        for (String id : appContext.getSharedPreferences("bmt", Context.MODE_PRIVATE).getStringSet("SubscribedChannel", new HashSet<String>()))
            channels.add(Long.valueOf(id));
        return channels;
    }

    /**
     * Replaces the whole stored set, and duplicate IDs collapse into one entry.
     */
    public static void setSubscribedChannel(ArrayList<Long> channels) {
        Set<String> ids = new HashSet<String>();
        for (Long id : channels)
            ids.add(String.valueOf(id));
        // commit writes synchronously, so a getSubscribedChannel call right after it sees the new
        // set.
        appContext.getSharedPreferences("bmt", Context.MODE_PRIVATE).edit().putStringSet("SubscribedChannel", ids).commit();
    }
}
