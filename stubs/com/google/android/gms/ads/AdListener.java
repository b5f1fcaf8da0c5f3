// Stand-in for the ads SDK's AdListener (ad services are not rebuilt here): told when an ad loads.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
