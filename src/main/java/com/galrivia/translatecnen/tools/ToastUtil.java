/*
 * Shows a short or long toast from any thread. Calls made on the main thread show it immediately,
 * and calls from other threads post the same work to a Handler bound to the main Looper. Either
 * way, the toast is built with MyApplication.getContext().
 */
package com.galrivia.translatecnen.tools;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.galrivia.translatecnen.MyApplication;

public class ToastUtil {

    private static final Looper sMainLooper = Looper.getMainLooper();

    private static final Handler sMainHandler = new Handler(sMainLooper);

    public static void s(String text) {
        // The thread check avoids a needless post when already on the main thread.
        if (Thread.currentThread() == sMainLooper.getThread()) {
            showToast(text, Toast.LENGTH_SHORT);
        } else {
            sMainHandler.post(() -> showToast(text, Toast.LENGTH_SHORT));
        }
    }

    public static void l(String text) {
        if (Thread.currentThread() == sMainLooper.getThread()) {
            showToast(text, Toast.LENGTH_LONG);
        } else {
            sMainHandler.post(() -> showToast(text, Toast.LENGTH_LONG));
        }
    }

    private static void showToast(String text, int duration) {
        Toast.makeText(MyApplication.getContext(), text, duration).show();
    }
}
