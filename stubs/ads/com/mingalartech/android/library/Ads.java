/*
 * Stand-in for the ad library's interstitial (the library is not served by any registry): it
 * shows no ad and tells the listener through otherEvent, so that the caller goes on.
 */
package com.mingalartech.android.library;

import android.app.Activity;

public class Ads {

    public Ads(Activity activity) {
    }

    public void showINTAuto(int fbAd, int adMob, String admobIntID, String fbIntID, String title,
                            String message, boolean showLoading, String parameter, adListener listener) {
        listener.otherEvent(null, parameter);
    }
}
