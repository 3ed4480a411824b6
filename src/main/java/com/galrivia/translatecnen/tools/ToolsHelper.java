/*
 * Collects stateless helpers the screens call directly. Locale checks decide which Chinese variant
 * and which text order a device gets. Speech uses two steps that share a cache file: play
 * synthesises text into speech.wav, and playAudio later plays that file at one of four rates. The
 * rest are thin wrappers over intents, connectivity, preferences and view setters.
 */
package com.galrivia.translatecnen.tools;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galrivia.translatecnen.activity.SearchActivity;
import com.galrivia.translatecnko.R;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Static helpers shared by the screens: consent, device language, sharing, network, background,
 * speech output and navigation.
 */
public class ToolsHelper {

    private static final String TAG = "ToolsHelper";

    /**
     * Playback rates of voice_speed1..4; index 2 is normal speed.
     */
    private static final float[] SPEEDS = {0.5f, 0.75f, 1.0f, 1.5f};

    private static final long TTS_TIMEOUT_SECONDS = 10;

    /**
     * Ads run only after the user agreed on the welcome screen.
     */
    public static boolean canOpenAD(SharedPreferencesHelper helper) {
        // Defaults to false, so with no stored answer ads stay off.
        return helper.getBoolean("agree", false);
    }

    private static Locale deviceLocale(Context context) {
        return context.getResources().getConfiguration().locale;
    }

    /**
     * Script "Hant" catches traditional locales outside the three regions, such as one tagged Hant
     * for Singapore.
     */
    private static boolean isTraditionalRegion(Locale locale) {
        String country = locale.getCountry();
        return "TW".equals(country) || "HK".equals(country) || "MO".equals(country)
                || "Hant".equals(locale.getScript());
    }

    /**
     * The recognizer tag of the device's Chinese: zh-TW in Taiwan, Hong Kong and Macau, else zh-CN.
     */
    public static String getChineseType(Context context) {
        // Only the region or script is checked, not the language, so an English device set to
        // Taiwan also gets zh-TW.
        return isTraditionalRegion(deviceLocale(context)) ? "zh-TW" : "zh-CN";
    }

    /**
     * 1 on a simplified Chinese device, 2 on a traditional Chinese one, 3 on any other, where the
     * Korean text comes first.
     */
    public static int getTargetLocal(Context context) {
        // Examples: zh_CN gives 1, zh_HK gives 2, ko_KR or en_US gives 3.
        Locale locale = deviceLocale(context);
        if (!"zh".equals(locale.getLanguage())) {
            return 3;
        }
        return isTraditionalRegion(locale) ? 2 : 1;
    }

    public static void deleteEditTextStr(EditText editText) {
        editText.setText("");
    }

    public static void deleteTextViewStr(TextView textView) {
        textView.setText("");
    }

    public static void shareText(Context context, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, title));
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Applies the colour stored under "index"; with none stored the view keeps its own background.
     */
    public static void setBackGround(View view, SharedPreferencesHelper helper, Context context) {
        // 0 doubles as "nothing stored", so a fully transparent black colour can never be applied.
        int color = helper.getInt("index", 0);
        if (color != 0) {
            view.setBackgroundColor(color);
        }
    }

    private static File speechFile(Context context) {
        return new File(context.getCacheDir(), "speech.wav");
    }

    /**
     * Synthesises text with the device's TextToSpeech into the cache dir for playAudio. Language 1
     * is the Chinese of getChineseType, 2 is Korean. Blocks until the file is written, so it is
     * called from a worker thread.
     */
    public static void play(String text, int language, Context context) {
        File file = speechFile(context);
        // Removing the old file first means playAudio finds nothing rather than stale audio if
        // synthesis fails below.
        file.delete();
        final CountDownLatch ready = new CountDownLatch(1);
        // A one-element array lets the init callback hand its result back; it starts as ERROR so a
        // timeout counts as failure.
        final int[] status = {TextToSpeech.ERROR};
        TextToSpeech tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int result) {
                status[0] = result;
                ready.countDown();
            }
        });
        try {
            // Waits up to 10 seconds for the engine to bind; a timeout or a failed init both show
            // the unsupported toast.
            if (!ready.await(TTS_TIMEOUT_SECONDS, TimeUnit.SECONDS) || status[0] != TextToSpeech.SUCCESS) {
                ToastUtil.s(context.getString(R.string.tts_not_support));
                return;
            }
            // Any language other than 1 selects Korean.
            Locale locale = language == 1 ? Locale.forLanguageTag(getChineseType(context)) : Locale.KOREAN;
            int available = tts.setLanguage(locale);
            if (available == TextToSpeech.LANG_MISSING_DATA || available == TextToSpeech.LANG_NOT_SUPPORTED) {
                ToastUtil.s(context.getString(R.string.tts_not_support));
                return;
            }
            final CountDownLatch done = new CountDownLatch(1);
            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                }

                @Override
                public void onDone(String utteranceId) {
                    done.countDown();
                }

                @Override
                public void onError(String utteranceId) {
                    done.countDown();
                }
            });
            if (tts.synthesizeToFile(text, new Bundle(), file, "speech") == TextToSpeech.SUCCESS) {
                // The await result is ignored: after 10 seconds without onDone or onError the
                // method still returns, and the file may be missing or partial.
                done.await(TTS_TIMEOUT_SECONDS, TimeUnit.SECONDS);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the calling thread can still see it.
            Thread.currentThread().interrupt();
        } finally {
            // Runs on every path, including the early returns above, so the engine is always
            // released.
            tts.shutdown();
        }
    }

    /**
     * Plays the file play() wrote, at the rate of speed index 0-3 (2 is normal).
     */
    public static void playAudio(Context context, int speed) {
        File file = speechFile(context);
        if (!file.exists()) {
            return;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(file.getAbsolutePath());
            player.prepare();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Below Android M the speed index is ignored and audio plays at normal rate. An
                // index outside 0 to 3 throws here and ends in the catch below; for example speed
                // 3 plays at 1.5 times.
                player.setPlaybackParams(new PlaybackParams().setSpeed(SPEEDS[speed]));
            }
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Releases the player once playback ends, since no reference to it is kept.
                    mp.release();
                }
            });
            player.start();
        } catch (Exception e) {
            Log.e(TAG, "playAudio", e);
            player.release();
        }
    }

    public static void goToSearchActivity(Context context) {
        context.startActivity(new Intent(context, SearchActivity.class));
    }

    public static void goToAppStore(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // Needed when the context is not an activity, because starting an activity from another
        // context requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no app store installed the tap does nothing apart from this log entry.
            Log.e(TAG, "no app store", e);
        }
    }
}
