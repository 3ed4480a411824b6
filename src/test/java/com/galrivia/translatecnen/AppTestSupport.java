/*
 * Static helpers for the Robolectric tests: the app's "data" preferences, writing consent into
 * them, reading the next activity an activity started, and polling a condition while the main
 * looper is drained by hand.
 */
package com.galrivia.translatecnen;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** What the tests share: the "data" preferences, started activities and waiting for workers. */
final class AppTestSupport {

    private AppTestSupport() {
    }

    static android.content.SharedPreferences data() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE);
    }

    static void agree() {
        // commit() writes before returning, so an activity built right after sees the flag.
        data().edit().putBoolean("agree", true).commit();
    }

    static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing was started; getNextStartedActivity removes the intent it
        // returns, so each call moves on to the next one.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Runs the main looper until the condition holds, while worker threads do their part. */
    static void waitFor(BooleanSupplier condition) {
        // The ten-second limit is wall-clock time because worker threads run in real time while
        // only the main looper is idled by hand; the 20 ms sleep gives them room between checks.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached in time");
    }
}
