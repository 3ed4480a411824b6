/*
 * Builds a dialog whose layout gets one circular swatch per colour supplied to the builder. Each
 * swatch closes the dialog on tap and, if a listener is set, reports its colour first.
 */
package com.galrivia.translatecnen.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galrivia.translatecnko.R;

/**
 * A dialog of colour circles (color_picker_dialog_layout); a tap reports the colour and closes it.
 */
public class AnimatedColorPickerDialog {

    public interface ColorClickListener {
        void onColorClick(int color);
    }

    public static class Builder {
        private final Context context;
        private String title;
        /**
         * Empty by default, so a dialog built without setColors shows no swatches.
         */
        private int[] colors = new int[0];
        private ColorClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setColors(int[] colors) {
            this.colors = colors;
            return this;
        }

        public Builder setOnColorClickListener(ColorClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Dialog create() {
            View layout = LayoutInflater.from(context).inflate(R.layout.color_picker_dialog_layout, null);
            ViewGroup group = layout.findViewById(R.id.color_group);
            // The dialog exists before the swatches so each click handler can dismiss it.
            final Dialog dialog = new AlertDialog.Builder(context).setTitle(title).setView(layout).create();
            int size = context.getResources().getDimensionPixelSize(R.dimen.color_circle_size);
            for (final int color : colors) {
                ImageView circle = new ImageView(context);
                // mutate gives each swatch its own drawable copy; without it the circles share
                // state and could all show the last colour set.
                circle.setBackgroundResource(R.drawable.background_circle);
                ((GradientDrawable) circle.getBackground().mutate()).setColor(color);
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(size, size);
                // Each side gets a quarter of the circle size, e.g. a 40 px circle gets 10 px
                // margins, 60 px per swatch in total.
                params.setMargins(size / 4, size / 4, size / 4, size / 4);
                circle.setOnClickListener(v -> {
                    // Without a listener a tap only closes the dialog.
                    if (listener != null) {
                        listener.onColorClick(color);
                    }
                    dialog.dismiss();
                });
                group.addView(circle, params);
            }
            return dialog;
        }
    }
}
