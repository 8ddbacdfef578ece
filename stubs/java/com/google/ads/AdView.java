// Stand-in for the ad service's banner view: the ad service is not rebuilt, only the type is used.
package com.google.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }
}
