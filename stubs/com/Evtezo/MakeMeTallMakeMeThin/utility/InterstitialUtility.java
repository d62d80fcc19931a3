package com.Evtezo.MakeMeTallMakeMeThin.utility;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad network's interstitials: no ad service exists here, so a request is only
 * logged and no ad shows.
 */
public class InterstitialUtility {
    private static InterstitialUtility instance;

    public static InterstitialUtility getInstance(Context context) {
        if (instance == null) instance = new InterstitialUtility();
        return instance;
    }

    public void showInterstitial() {
        Log.i("InterstitialUtility", "interstitial requested; no ad network here");
    }
}
