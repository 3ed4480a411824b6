/*
 * Builds its whole view in code: a vertical, centred layout with an icon above a white text,
 * placed in a non-cancellable dialog. Callers set icon and text, call show, and later dismiss,
 * which may come from any thread.
 */
package com.galrivia.translatecnen.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrivia.translatecnko.R;

/**
 * A small loading dialog with an icon and a text, shown while a translation runs.
 */
public class KyLoadingBuilder {

    private final Dialog dialog;
    private final ImageView icon;
    private final TextView text;

    public KyLoadingBuilder(Context context) {
        dialog = new Dialog(context, R.style.MyDialog);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundResource(R.drawable.bg_loading_dialog);
        // Converts 24 dp to pixels, e.g. 48 px on a density-2 screen.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        icon = new ImageView(context);
        text = new TextView(context);
        text.setTextColor(context.getResources().getColor(R.color.white));
        layout.addView(icon);
        layout.addView(text);
        dialog.setContentView(layout);
        // Back key and outside touches do not close it, so the dialog stays until dismiss is
        // called.
        dialog.setCancelable(false);
    }

    public void setIcon(int resId) {
        icon.setImageResource(resId);
    }

    public void setText(String message) {
        text.setText(message);
    }

    public void show() {
        dialog.show();
    }

    /**
     * May be called from a worker thread: the dialog is then closed on the main thread.
     */
    public void dismiss() {
        // Dismissing must happen on the main thread; from a worker the call is posted, so the
        // dialog can still be visible briefly after dismiss returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dialog.dismiss();
        } else {
            new Handler(Looper.getMainLooper()).post(dialog::dismiss);
        }
    }
}
