// Stand-in for the push service's client: no push server is rebuilt; it only keeps the subscribed channels.
package com.parse;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class PushService {
    private static final Set<String> channels = new HashSet<String>();

    public static synchronized void subscribe(Context context, String channel, Class<? extends Activity> cls) {
        channels.add(channel);
    }

    public static synchronized void unsubscribe(Context context, String channel) {
        channels.remove(channel);
    }

    public static synchronized Set<String> getSubscriptions(Context context) {
        return new HashSet<String>(channels);
    }
}
