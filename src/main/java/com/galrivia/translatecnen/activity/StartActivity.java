/*
 * Shows a splash ad before handing over to WelcomeActivity, or goes straight there when
 * ToolsHelper.canOpenAD reports ads are off. On API 23 and above, READ_PHONE_STATE and fine
 * location are checked first, and any missing ones are requested. The ad is fetched only when none
 * is missing or all requested ones are granted; a denial opens the app's settings page instead.
 * The ad SDK reports back through the SplashADListener callbacks. onADDismissed goes through
 * next(), which uses canJump so the hand-off waits until the activity has resumed, while onNoAD
 * waits out a minimum display time on the main-thread handler.
 */
package com.galrivia.translatecnen.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.galrivia.translatecnen.tools.SharedPreferencesHelper;
import com.galrivia.translatecnen.tools.ToolsHelper;
import com.galrivia.translatecnko.R;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class StartActivity extends AppCompatActivity implements SplashADListener {

    private ImageView photo;
    private ViewGroup container;

    private SplashAD splashAD;
    /**
     * Set true by onResume when ads are allowed; next() leaves the screen only when it is already
     * true and otherwise just sets it.
     */
    public boolean canJump = false;
    /**
     * Gates whether next() and the onNoAD runnable start WelcomeActivity before finishing; it
     * starts true and no code here changes it.
     */
    private boolean needStartWelcome = true;
    private SharedPreferencesHelper preferencesHelper;
    /**
     * Minimum time in milliseconds the splash stays up when no ad arrives, counted from
     * fetchSplashADTime.
     */
    private int minSplashTimeWhenNoAD = 2000;
    private long fetchSplashADTime = 0;
    /**
     * Bound to the main looper so the delayed onNoAD runnable runs on the UI thread; onDestroy
     * clears its queue.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        photo = findViewById(R.id.photo);
        preferencesHelper = new SharedPreferencesHelper(this, "data");
        container = this.findViewById(R.id.splash_container);

        Log.e("leguo","ToolsHelper.canOpenAD(preferencesHelper)=="+ToolsHelper.canOpenAD(preferencesHelper));
        // finish() does not return from onCreate, so the second check below is what stops the ad
        // setup from running after this hand-off.
        if(!ToolsHelper.canOpenAD(preferencesHelper)){
            Log.e("leguo","can not show ad");
            startActivity(new Intent(this, WelcomeActivity.class));
            finish();
        }

        if (!ToolsHelper.canOpenAD(preferencesHelper)) {
            return;
        }
        // Runtime permission checks exist only from API 23 (M), so older devices fetch the ad
        // straight away.
        if (Build.VERSION.SDK_INT >= 23) {
            Log.e("gucdxj", "Build.VERSION.SDK_INT >= 23");
            if (ToolsHelper.canOpenAD(preferencesHelper)) {
                Log.e("gucdxj", "checkAndRequestPermission");
                checkAndRequestPermission();
            }
        } else {
            fetchSplashAD(this, container, getPosId(), this, 0);
        }

    }

    private String getPosId() {
        return "YOUR_SPLASH_POS_ID";
    }


    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<String>();
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        // 权限都已经有了，那么直接调用SDK
        if (lackedPermission.size() == 0) {
            fetchSplashAD(this, container, getPosId(), this, 0);
            Log.e("gucdxj", "fetchSplashAD");
        } else {
            // 请求所缺少的权限，结果在onRequestPermissionsResult中处理
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            // 1024 is the request code that onRequestPermissionsResult matches against.
            requestPermissions(requestPermissions, 1024);
            Log.e("gucdxj", "requestPermissions");
        }
    }

    /**
     * Returns false on the first denied result; an empty array yields true because the loop never
     * runs.
     */
    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any other request code, or any denial, takes the else branch: a toast, the system
        // app-details settings for this package, then finish(), so WelcomeActivity is not started
        // on that path.
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            fetchSplashAD(this, container, getPosId(), this, 0);
        } else {
            Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
            finish();
        }
    }

    /**
     * 拉取开屏广告
     *
     * @param activity      展示广告的activity
     * @param adContainer   展示广告的大容器
     * @param posId         广告位ID
     * @param adListener    广告状态监听器
     * @param fetchDelay    拉取广告的超时时长
     */
    private void fetchSplashAD(Activity activity, ViewGroup adContainer, String posId, SplashADListener adListener, int fetchDelay) {
        // Recorded before the request so onNoAD can measure how long the failed fetch took.
        fetchSplashADTime = System.currentTimeMillis();
        // fetchDelay is passed through to the SDK unchanged; every caller here passes 0.
        splashAD = new SplashAD(activity, posId, adListener, fetchDelay);
        splashAD.fetchAndShowIn(adContainer);
        // Hides the placeholder image once the ad has been asked to render into adContainer.
        photo.setVisibility(View.GONE);
    }

    @Override
    public void onADPresent() {
        Log.i("leguo", "SplashADPresent");
    }

    @Override
    public void onADClicked() {
        Log.i("leguo", "SplashADClicked");
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        Log.e("leguo", "SplashADTick " + millisUntilFinished + "ms");
    }

    @Override
    public void onADExposure() {
        Log.i("leguo", "SplashADExposure");
    }

    @Override
    public void onADLoaded(long expireTimestamp) {
        Log.i("leguo", "SplashADLoaded");
    }

    @Override
    public void onADDismissed() {
        Log.e("leguo", "SplashADDismissed");
        // Goes through next() rather than jumping directly, so the hand-off respects canJump.
        next();
    }

    /**
     * 无广告时就会回调此方法
     *
     * @param adError 广告错误信息的封装类
     */
    @Override
    public void onNoAD(AdError adError) {
        Log.e("leguo", String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", adError.getErrorCode(), adError.getErrorMsg()));
        /** 如果加载广告失败，则直接跳转，但此处设置了一个最低展示时间，避免加载广告速度太快跳转太快（类似一闪而过） */
        long alreadyDelayMills = System.currentTimeMillis() - fetchSplashADTime;//从拉广告开始到onNoAD已经消耗了多少时间
        // Example: if onNoAD fires 500 ms after the fetch, the wait is 2000 - 500 = 1500 ms; at
        // 2000 ms or later the wait is 0.
        long shouldDelayMills = alreadyDelayMills > minSplashTimeWhenNoAD ? 0 : minSplashTimeWhenNoAD - alreadyDelayMills;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (needStartWelcome) {
                    startActivity(new Intent(StartActivity.this, WelcomeActivity.class));
                    Log.e("leguo", "startActivity228");

                }
                finish();
            }
        }, shouldDelayMills);
    }


    /**
     * 用canJump控制当前开屏页面是否可以跳转：第一次调用只置位，之后再调用才跳转。
     */
    private void next() {
        Log.e("leguo", "canJump=" + canJump+" needStartWelcome="+needStartWelcome);
        // If onResume has already set canJump, the activity leaves now. Otherwise this call only
        // sets the flag, and the next onResume performs the jump.
        if (canJump) {
            if (needStartWelcome) {
                Log.e("leguo", "startActivity246");
                this.startActivity(new Intent(this, WelcomeActivity.class));
            }
            this.finish();
        } else {
            canJump = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // next() runs before canJump is set below, so the first resume never jumps. After that,
        // canJump stays true while ads are allowed, so a later onADDismissed moves on at once.
        if (canJump) {
            next();
        }
        Log.e("gucdxj", "onResume263");

        if(ToolsHelper.canOpenAD(preferencesHelper)){
            canJump = true;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending onNoAD runnable so it cannot start WelcomeActivity after this activity
        // is destroyed.
        handler.removeCallbacksAndMessages(null);

    }

    /**
     * 开屏页屏蔽返回键和Home键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so back does not leave the splash.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
