/*
 * Stand-in for the ad library's banner (the library is not served by any registry): it puts no
 * banner.
 */
package com.mingalartech.android.library;

import android.app.Activity;
import android.widget.RelativeLayout;

public class mgltAds {

    public mgltAds(Activity activity) {
    }

    public void loadBanner(RelativeLayout container) {
    }
}
