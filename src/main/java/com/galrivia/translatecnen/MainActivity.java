/*
 * Hosts the bottom tab bar and swaps one fragment into content_layout for the tapped tab. onCreate
 * wires each of the four tab labels to onClick, which passes the view id to select. select builds
 * a fresh fragment for that id, recolours the labels so only the chosen one uses the primary
 * colour, and replaces whatever fragment was shown.
 */
package com.galrivia.translatecnen;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galrivia.translatecnen.fragment.HistoryFragment;
import com.galrivia.translatecnen.fragment.HomeFragment;
import com.galrivia.translatecnen.fragment.SettingsFragment;
import com.galrivia.translatecnen.fragment.SpeakingFragment;
import com.galrivia.translatecnko.R;

/**
 * The main screen: four tabs (home, phrasebook, history, settings) at the bottom, the chosen
 * tab's fragment above them.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Order only sets the order listeners are attached and labels recoloured; every id here must
     * exist in activity_main or findViewById returns null and the loop throws.
     */
    private static final int[] TABS = {R.id.id_tab_home_text, R.id.id_tab_speaking_text,
            R.id.id_tab_log_text, R.id.id_tab_settings_text};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (int id : TABS) {
            findViewById(id).setOnClickListener(this);
        }
        // After a recreation the fragment manager restores the shown fragment itself, so the home
        // tab is forced only on a fresh start.
        if (savedInstanceState == null) {
            select(R.id.id_tab_home_text);
        }
    }

    @Override
    public void onClick(View v) {
        select(v.getId());
    }

    /**
     * Any id other than the three checked falls through to home, so an unknown id still shows a
     * screen. Each call builds a new fragment instance rather than reusing the previous one.
     */
    private void select(int tabId) {
        Fragment fragment;
        if (tabId == R.id.id_tab_speaking_text) {
            fragment = SpeakingFragment.newInstance(getString(R.string.menu_speaking));
        } else if (tabId == R.id.id_tab_log_text) {
            fragment = HistoryFragment.newInstance(getString(R.string.menu_result));
        } else if (tabId == R.id.id_tab_settings_text) {
            fragment = SettingsFragment.newInstance(getString(R.string.menu_setting));
        } else {
            fragment = HomeFragment.newInstance(getString(R.string.menu_home));
        }
        // Highlights exactly the tab whose id equals tabId; if tabId matched none of TABS, every
        // label stays grey while the home fragment is shown.
        for (int id : TABS) {
            ((TextView) findViewById(id)).setTextColor(getResources().getColor(
                    id == tabId ? R.color.colorPrimary : R.color.color_B6B6B6));
        }
        // replace removes the current fragment in content_layout, so at most one tab's fragment is
        // attached at a time.
        getFragmentManager().beginTransaction().replace(R.id.content_layout, fragment).commit();
    }
}
