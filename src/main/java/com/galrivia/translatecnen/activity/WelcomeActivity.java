/*
 * Shows the consent dialog and skips it on later launches by going straight to MainActivity once
 * the user has agreed. Agreeing saves the "agree" flag, initializes the ad SDK when
 * ToolsHelper.canOpenAD allows it, and moves on. Cancel finishes the activity, and the privacy
 * link opens PrivacyActivity.
 */
package com.galrivia.translatecnen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galrivia.translatecnen.MainActivity;
import com.galrivia.translatecnen.tools.SharedPreferencesHelper;
import com.galrivia.translatecnen.tools.ToolsHelper;
import com.galrivia.translatecnko.R;
import com.qq.e.comm.managers.GDTAdSdk;

public class WelcomeActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView mAgree;
    private TextView mCancel;

    private TextView mPrivacy;


    private SharedPreferencesHelper sharedPreferencesHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.welcome_dialog);
        sharedPreferencesHelper = new SharedPreferencesHelper(this, "data");
        mCancel = findViewById(R.id.cancel);
        mAgree = findViewById(R.id.tv_enter_app);
        mPrivacy = findViewById(R.id.text_yhxy_more);

        mCancel.setOnClickListener(this);
        mAgree.setOnClickListener(this);
        mPrivacy.setOnClickListener(this);

        // The listeners are set first, but once the user has agreed the activity forwards and
        // finishes immediately.
        if (sharedPreferencesHelper.getBoolean("agree", false)) {
            goToMainScreen();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onClick(View v) {
        // The view ids are distinct, so at most one of these branches runs per click.
        if (v.getId() == R.id.cancel) {
            finish();
        }
        if (v.getId() == R.id.tv_enter_app) {
            sharedPreferencesHelper.putBoolean("agree", true);
            // The SDK is initialized here only after the agree flag has been saved.
            if(ToolsHelper.canOpenAD(sharedPreferencesHelper)){
                GDTAdSdk.init(this, "YOUR_GDT_APP_ID");
            }
            goToMainScreen();
        }

        if (v.getId() == R.id.text_yhxy_more) {

            Intent intent = new Intent(this, PrivacyActivity.class);
            intent.setAction(Intent.ACTION_MAIN);
            startActivity(intent);
        }
    }

    private void goToMainScreen() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        startActivity(intent);
        // Finishing removes the welcome screen from the back stack, so pressing back in
        // MainActivity does not return here.
        finish();

    }


}
