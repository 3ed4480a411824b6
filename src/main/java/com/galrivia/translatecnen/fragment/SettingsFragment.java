/*
 * Builds a settings screen whose rows open dialogs, toggle stored flags or launch other screens,
 * with a banner ad hosted below them. onCreateView inflates the layout and routes every row's
 * clicks to the single onClick dispatcher. It then creates the preferences helper over the "data"
 * file and restores the auto-voice checkbox, background and font label from it. Each setting (keys
 * "auto", "index", "voicespeed", "chinesefont") is written the moment the user changes it, so
 * there is no save step. onResume loads a banner through getBanner when ToolsHelper.canOpenAD
 * allows it, and most ad callbacks only log. Every handler relies on the fields that onCreateView
 * sets.
 */
package com.galrivia.translatecnen.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galrivia.translatecnen.activity.PrivacyActivity;
import com.galrivia.translatecnen.tools.SharedPreferencesHelper;
import com.galrivia.translatecnen.tools.ToolsHelper;
import com.galrivia.translatecnen.view.AnimatedColorPickerDialog;
import com.galrivia.translatecnko.R;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.Locale;

public class SettingsFragment extends Fragment implements View.OnClickListener, UnifiedBannerADListener {
    private static final String TAG = "gucdxj";
    /**
     * Host activity captured in onAttach; it serves as the Context for dialogs, intents, resources
     * and the preferences helper, so it must be set before onCreateView runs.
     */
    private Activity mActivity;
    private SharedPreferencesHelper sharedPreferencesHelper;
    /**
     * bannerContainer, bv and posId together form a one-entry cache: bv is the live banner view
     * inside bannerContainer, and posId is the position id it was created with.
     */
    ViewGroup bannerContainer;
    UnifiedBannerView bv;
    String posId;
    private CheckBox mAutoVoice;
    private ScrollView mScrollView;
    private TextView mChineseFontTV;

    public SettingsFragment() {
    }

    /**
     * Stores param1 in the arguments bundle under the key "agrs1"; the fragment is created through
     * the no-argument constructor so the framework can recreate it.
     */
    public static SettingsFragment newInstance(String param1) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        args.putString("agrs1", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting, container, false);
        RelativeLayout mShare = view.findViewById(R.id.share_layout);
        RelativeLayout mRate = view.findViewById(R.id.rate_layout);
        RelativeLayout mContact = view.findViewById(R.id.contact_layout);
        RelativeLayout mAbout = view.findViewById(R.id.about_layout);
        RelativeLayout mSetBg = view.findViewById(R.id.set_bg_layout);
        RelativeLayout mAutoPlay = view.findViewById(R.id.unit_layout);
        RelativeLayout mHelp = view.findViewById(R.id.help_layout);
        RelativeLayout mRemoveID = view.findViewById(R.id.remove_id_layout);
        RelativeLayout mVoiceSpeed = view.findViewById(R.id.voice_speed_layout);
        RelativeLayout mChangeChineseFont = view.findViewById(R.id.change_font_layout);
        bannerContainer = view.findViewById(R.id.bannerContainer);
        mAutoVoice = view.findViewById(R.id.checkbox);
        mScrollView = view.findViewById(R.id.scroll_view);
        mChineseFontTV = view.findViewById(R.id.change_font_tv);

        mShare.setOnClickListener(this);
        mRate.setOnClickListener(this);
        mContact.setOnClickListener(this);
        mAbout.setOnClickListener(this);
        mSetBg.setOnClickListener(this);
        mAutoPlay.setOnClickListener(this);
        mHelp.setOnClickListener(this);
        mRemoveID.setOnClickListener(this);
        mVoiceSpeed.setOnClickListener(this);
        mChangeChineseFont.setOnClickListener(this);
        // The helper must exist before the getAutoVoice, setBackGround and setChineseFont calls
        // below, because all three read from it.
        sharedPreferencesHelper = new SharedPreferencesHelper(mActivity, "data");
        // A missing "auto" key reads as "on", so the box starts checked; any stored value other
        // than "on" leaves it unchecked.
        if (getAutoVoice().equals("on")) {
            mAutoVoice.setChecked(true);
        } else {
            mAutoVoice.setChecked(false);
        }
        // Applies the stored background to the scroll view; setBgView repeats this same call after
        // each pick.
        ToolsHelper.setBackGround(mScrollView, sharedPreferencesHelper, mActivity);
        setChineseFont();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so after the first creation the cached banner is asked to load
        // again rather than being rebuilt.
        if (ToolsHelper.canOpenAD(sharedPreferencesHelper)) {
            getBanner().loadAD();
        }
    }

    /**
     * Opens a fixed web address with ACTION_VIEW, leaving the choice of handling app to the
     * system; the help row calls it.
     */
    public void openWebsite() {
        String url = "https://beian.miit.gov.cn";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        mActivity.startActivity(intent);
    }

    /**
     * Shows a contact message under the app name with a single confirm button that only dismisses
     * the dialog.
     */
    private void showAlertDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.app_name));
        String contact = "联系方式：support@mail.example";
        builder.setMessage(contact);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.change_font_layout) {
            changeChineseFontSetting();
        } else if (v.getId() == R.id.voice_speed_layout) {
            showSingleChoiceDialog();
        } else if (v.getId() == R.id.remove_id_layout) {
            // 无操作
        } else if (v.getId() == R.id.share_layout) {
            // The shared body is the app name plus a store listing link built from this app's
            // package name.
            ToolsHelper.shareText(mActivity,
                    mActivity.getResources().getString(R.string.app_name),
                    mActivity.getResources().getString(R.string.app_name) +
                            " https://play.google.com/store/apps/details?id=" + mActivity.getPackageName());
        } else if (v.getId() == R.id.rate_layout) {
            ToolsHelper.goToAppStore(mActivity.getApplicationContext(), mActivity.getPackageName());
        } else if (v.getId() == R.id.contact_layout) {
            showAlertDialog(mActivity);
        } else if (v.getId() == R.id.about_layout) {
            startActivity(new Intent(mActivity, PrivacyActivity.class));
        } else if (v.getId() == R.id.unit_layout) {
            setAutoVoiceView();
        } else if (v.getId() == R.id.set_bg_layout) {
            setBgView();
        } else if (v.getId() == R.id.help_layout) {
            openWebsite();
        }
    }

    /**
     * Offers ten preset colors in a picker dialog; a pick is stored and applied at once, so
     * nothing runs when the dialog closes.
     */
    private void setBgView() {
        AnimatedColorPickerDialog.Builder AnimatedColorBuilder = new AnimatedColorPickerDialog.Builder(mActivity);
        int[] colors = new int[]{0xFFCCDB37,
                0xFF4491DF,
                0xFFBE3522,
                0xFF0A9341,
                0xFF00BFFF,
                0xFF0A9341,
                0xFF27408B,
                0xFFCD6600,
                0xFF53868B,
                0xFFA020F0};
        AnimatedColorBuilder.setTitle(mActivity.getResources().getString(R.string.select_bg)).setColors(colors).setOnColorClickListener(new AnimatedColorPickerDialog.ColorClickListener() {
            @Override
            public void onColorClick(int color) {
                // The picked ARGB color value itself is stored under "index", not its position in
                // the colors array.
                setBackgroundIndex(color);
                Log.e(TAG, "color=" + color);
                ToolsHelper.setBackGround(mScrollView, sharedPreferencesHelper, mActivity);
            }
        }).create().show();
    }

    /**
     * Flips the stored flag and sets the checkbox to match, so the box always mirrors the
     * preference; the row, not the box, handles the click.
     */
    public void setAutoVoiceView() {
        if (getAutoVoice().equals("on")) {
            setAutoVoice("off");
            mAutoVoice.setChecked(false);
        } else {
            setAutoVoice("on");
            mAutoVoice.setChecked(true);
        }
    }

    /**
     * Defaults to "on" when the key has never been written.
     */
    public String getAutoVoice() {
        return sharedPreferencesHelper.getString("auto", "on");

    }

    public void setAutoVoice(String state) {
        sharedPreferencesHelper.put("auto", state);
    }

    public void setBackgroundIndex(int index) {
        sharedPreferencesHelper.put("index", index);
    }

    /**
     * Reset to -1 each time the speed dialog opens and overwritten with the tapped index.
     */
    int yourChoice;

    private void showSingleChoiceDialog() {
        final String items[] = {mActivity.getResources().getString(R.string.voice_speed1),
                mActivity.getResources().getString(R.string.voice_speed2),
                mActivity.getResources().getString(R.string.voice_speed3),
                mActivity.getResources().getString(R.string.voice_speed4)};
        yourChoice = -1;
        // With no saved value the default 2 preselects the third of the four items; valid stored
        // values are 0 to 3, matching the items array.
        int i = sharedPreferencesHelper.getInt("voicespeed", 2);
        AlertDialog.Builder singleChoiceDialog =
                new AlertDialog.Builder(mActivity);
        singleChoiceDialog.setTitle(mActivity.getResources().getString(R.string.voice_speed_title));
        // 第二个参数是默认选项，此处为已保存的语速
        singleChoiceDialog.setSingleChoiceItems(items, i,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        yourChoice = which;
                        // The choice is saved as soon as an item is tapped; the button labelled
                        // with R.string.no only dismisses and saves nothing.
                        sharedPreferencesHelper.put("voicespeed", yourChoice);
                        dialog.dismiss();
                    }
                });
        singleChoiceDialog.setPositiveButton(mActivity.getResources().getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        singleChoiceDialog.show();
    }

    /**
     * Toggles between 1 (simplified) and 2 (traditional); a missing key counts as 1. For example,
     * stored 1 shows the traditional label and stores 2, and any other value resets to 1.
     */
    private void changeChineseFontSetting() {
        if (sharedPreferencesHelper.getInt("chinesefont", 1) == 1) {
            mChineseFontTV.setText(mActivity.getResources().getString(R.string.traditional_chinese));
            sharedPreferencesHelper.putInt("chinesefont", 2);
        } else {
            mChineseFontTV.setText(mActivity.getResources().getString(R.string.simple_chinese));
            sharedPreferencesHelper.putInt("chinesefont", 1);
        }
    }

    /**
     * Only sets the label from the stored value without writing it back; 2 shows traditional and
     * every other value, including a missing key, shows simplified.
     */
    private void setChineseFont() {
        if (sharedPreferencesHelper.getInt("chinesefont", 1) == 2) {
            mChineseFontTV.setText(mActivity.getResources().getString(R.string.traditional_chinese));
        } else {
            mChineseFontTV.setText(mActivity.getResources().getString(R.string.simple_chinese));
        }
    }

    /**
     * Returns the cached banner while its position id is unchanged. When bv is null the &&
     * short-circuits, so posId, which is still null at that point, is never dereferenced. Because
     * getPosID returns a constant, a view is built only once per view lifetime.
     */
    private UnifiedBannerView getBanner() {
        String posID = getPosID(); // 根据需要传入posId
        if (this.bv != null && posId.equals(posID)) { // 如果posID没有变化，并且bv已经初始化，那么直接返回bv即可
            return this.bv;
        }
        // 到这里，需要重新生成bv（如：posID发生了变化）
        if (this.bv != null) { // 销毁已有的bv
            // Removes the view from the container before destroying it, so the layout never holds
            // a destroyed banner.
            bannerContainer.removeView(this.bv);
            this.bv.destroy();
        }
        posId = posID;
        this.bv = new UnifiedBannerView(mActivity, posID, this);
        bannerContainer.addView(this.bv, getUnifiedBannerLayoutParams());

        return this.bv;
    }

    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        mActivity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        // Full screen width with a 6.4:1 aspect: a 1080 px wide screen gives 1080 / 6.4 = 168.75,
        // rounded to 169 px high.
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
    }

    private void doRefreshBanner() {
        this.getBanner().loadAD();
    }

    /**
     * Clears the whole container, then destroys and nulls bv so that the next getBanner call
     * builds a fresh view.
     */
    private void doCloseBanner() {
        bannerContainer.removeAllViews();
        if (this.bv != null) {
            this.bv.destroy();
            this.bv = null;
        }
    }

    /**
     * Constant id; getBanner compares it with posId to decide whether to rebuild.
     */
    private String getPosID() {
        return "YOUR_BANNER_POS_ID";
    }

    @Override
    public void onNoAD(AdError adError) {
        // Formats the SDK error code and message into a single string.
        String msg = String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                adError.getErrorCode(), adError.getErrorMsg());
    }

    @Override
    public void onADReceive() {
        Log.i(TAG, "onADReceive");
    }

    @Override
    public void onADExposure() {
        Log.i(TAG, "onADExposure");
    }

    @Override
    public void onADClosed() {
        Log.i(TAG, "onADClosed");
    }

    @Override
    public void onADClicked() {
        Log.i(TAG, "onADClicked");
    }

    @Override
    public void onADLeftApplication() {
        Log.i(TAG, "onADLeftApplication");
    }
}
