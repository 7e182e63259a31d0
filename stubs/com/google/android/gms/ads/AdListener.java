// Stand-in for Google Mobile Ads (an ad service that can't be had here): ad events.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }
}
