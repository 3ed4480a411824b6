// Stand-in for the ad SDK (com.qq.e), which cannot be had here: it never has an ad.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {

    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
    }

    public void loadFullScreenAD() {
        AdError.postNoAd(listener);
    }

    /** No ad is ever loaded. */
    public boolean isValid() {
        return false;
    }

    public void showFullScreenAD(Activity activity) {
    }
}
