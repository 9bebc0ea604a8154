// Plain stand-in for the ad SDK's listener: empty callbacks for the callers to override.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }
}
