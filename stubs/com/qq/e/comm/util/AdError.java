// Stand-in for the ad SDK (com.qq.e), which cannot be had here: it never has an ad.
package com.qq.e.comm.util;

public class AdError {

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /** What every load of this stand-in answers, on the main looper. */
    public static void postNoAd(final Listener listener) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError(5004, "no ad: stand-in SDK"));
            }
        });
    }

    public interface Listener {
        void onNoAD(AdError error);
    }
}
