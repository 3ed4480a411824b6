/*
 * Displays the privacy screen with a toolbar acting as action bar whose navigation icon finishes
 * the activity.
 */
package com.galrivia.translatecnen.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galrivia.translatecnko.R;

/**
 * Shows the privacy policy; the toolbar's back arrow closes it.
 */
public class PrivacyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        // finish returns to whichever screen started this one.
        toolbar.setNavigationOnClickListener(v -> finish());
    }
}
