/*
 * A translation screen where the user types or dictates text in one field and a worker thread
 * passes it to the `Google` helper class. Replies come back as messages to `mhandler`, which
 * writes them into the views, saves the text pair through the application's DAO and counts
 * finished translations. The static `mSwapValue` is loaded from and saved to the "swap"
 * preference, and it decides the source language, the labels, the recognizer locale and the
 * numeric language codes used for speech and stored records. `findView` must run before
 * `setListener`, `initData` and `initView`, because they use the fields it fills. When
 * `ToolsHelper.canOpenAD` allows, a banner and a full-screen interstitial ad load on resume, and
 * the interstitial may show on every fourth counted translation.
 */
package com.galrivia.translatecnen.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.galrivia.translatecnen.Entity.TranslatedData;
import com.galrivia.translatecnen.MyApplication;
import com.galrivia.translatecnen.http.Google;
import com.galrivia.translatecnen.tools.SharedPreferencesHelper;
import com.galrivia.translatecnen.tools.ToolsHelper;
import com.galrivia.translatecnen.view.KyLoadingBuilder;
import com.galrivia.translatecnko.R;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Acts as its own click, text-change and ad listener, so every button, the source field and both
 * ad objects call back into methods of this one instance.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, TextWatcher,
        UnifiedBannerADListener, UnifiedInterstitialADListener{

    private final static String TAG = "gucdxj";

    /**
     * Set in onAttach and used as the Context for toasts, system services, preferences, ads and
     * the loading dialog; it is null until the fragment is attached.
     */
    private Activity mActivity;
    private TextView mSourceCountry;
    private TextView mTargetCountry;
    private TextView mSwapCountry;
    private EditText mSourceText;
    private ImageView mSourcePaste;
    private ImageView mSourceSpeaker;
    private ImageView mSourceVoice;
    private ImageView mDeleteText;

    private FloatingActionButton mTranslateButton;

    private TextView mTargetText;
    private ImageView mTargetPaste;
    private ImageView mTargetShare;
    private ImageView mTargetSpeaker;
    private ImageView mTargetVoice;

    private LinearLayout mLinearLayoutBg;

    /**
     * Application singleton, fetched in initData, whose DAO stores each finished translation pair.
     */
    private MyApplication instance;

    /**
     * Request codes given to startActivityForResult so onActivityResult can tell which field the
     * recognized speech belongs to.
     */
    private final static int RESULT_SPEECH_SOURCE = 1;
    private final static int RESULT_SPEECH_TARGET = 2;

    /**
     * Recognizer locale for the side that is not labelled Chinese: speakSource sends it when
     * mSwapValue is 0, speakTarget when it is 1.
     */
    private final static String mEnglishLocal = "ko";
    /**
     * Computed once when the class loads, from MyApplication.getContext(), so that context must
     * already exist when HomeFragment is first referenced.
     */
    private final static String mChineseLocal = ToolsHelper.getChineseType(MyApplication.getContext());

    /**
     * Static, so every instance shares it and it outlives one fragment; 1 means the source is
     * labelled Chinese, 0 means the target is. initData overwrites it from the "swap" preference,
     * defaulting to 1.
     */
    private static int mSwapValue = 1;
    /**
     * Recreated by showLoadingView for each translation, so the handler and playTTS dismiss
     * whichever dialog was built last.
     */
    private KyLoadingBuilder mLoadingView;
    private SharedPreferencesHelper sharedPreferencesHelper;

    private TextToSpeech textToSpeech;

    /**
     * Runs on the looper of the thread that builds the fragment, so the translation worker can
     * post results here and the views are only touched on that thread. Google.TRANSLATE puts the
     * result in the target field, TRANSLATE_TARGET puts it in the source field, and FAIL means the
     * translation failed.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Google.TRANSLATE_TARGET:
                    mLoadingView.dismiss();
                    // Puts the caret at the end of the new text; this needs a non-null "result"
                    // entry in the message data.
                    mSourceText.setText(msg.getData().getString("result"));
                    mSourceText.setSelection(msg.getData().getString("result").length());
                    // The source field changed here, but the icons depend only on the target text,
                    // so this just re-checks them.
                    updateTargetView();

                    // Stores the pair only if both fields now hold text.
                    addTranslatedData();

                    // Counter of finished translations, starting at 1 when the key is absent. It
                    // is read, tested, then saved plus one. On a fresh install, reads of 1, 2 and
                    // 3 skip the ad, and the fourth result reads 4, passes 4 % 4 == 0 and stores
                    // 5.
                    int shoucount = sharedPreferencesHelper.getInt("showcount", 1);
                    Log.e(TAG, "shoucount=" + shoucount);
                    // runOnUiThread runs the block at once when called on the UI thread and posts
                    // it otherwise.
                    if (shoucount%4 == 0)
                        mActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                // The permission is checked again at show time, and
                                // showFullScreenVideoAD does nothing unless onResume has created
                                // the interstitial and it reports itself valid.
                                if (ToolsHelper.canOpenAD(sharedPreferencesHelper)){
                                    showFullScreenVideoAD();
                                    Log.e(TAG, "show ad");
                                }
                            }
                        });
                    // Pre-increment, so the stored value is one more than the value just tested.
                    sharedPreferencesHelper.putInt("showcount", ++shoucount);
                    break;
                case Google.TRANSLATE:
                    Log.e(TAG, "TRANSLATE=" + msg.getData().getString("result"));
                    Log.e(TAG, "mSwapValue=" + mSwapValue);

                    mLoadingView.dismiss();
                    // This case fills the target field and leaves the user's source text
                    // untouched.
                    mTargetText.setText(msg.getData().getString("result"));
                    updateTargetView();
                    addTranslatedData();

                    // Same counting rule as in case TRANSLATE_TARGET, sharing the same "showcount"
                    // key, so both result paths move one counter.
                    int showcount = sharedPreferencesHelper.getInt("showcount", 1);
                    Log.e(TAG, "shoucount=" + showcount);
                    if (showcount%4 == 0)
                        mActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                if (ToolsHelper.canOpenAD(sharedPreferencesHelper)){
                                    showFullScreenVideoAD();
                                    Log.e(TAG, "show ad");
                                }
                            }
                        });
                    sharedPreferencesHelper.putInt("showcount", ++showcount);
                    break;
                case Google.FAIL:
                    mLoadingView.dismiss();
                    // Failure only ends the dialog and shows a toast: neither field nor the
                    // counter changes, and nothing is stored.
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.translate_fail), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Empty public constructor so the framework can recreate the fragment; data is meant to arrive
     * through the arguments bundle set in newInstance.
     */
    public HomeFragment() {}

    /**
     * Places param1 in the arguments bundle under the key "agrs1", which the framework keeps when
     * it recreates the fragment.
     */
    public static HomeFragment newInstance(String param1) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString("agrs1", param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Keeps the host activity; onCreateView and everything after it rely on mActivity being set
     * here first.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_fragment, container, false);

        // Order matters: findView fills the view fields, setListener wires them, initData loads
        // preferences and mSwapValue, and initView uses both. Calling initView before initData
        // would pass a null sharedPreferencesHelper to setBackGround.
        findView(view);
        setListener();
        initData();
        initView();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Labels and background are refreshed each time the fragment resumes. The banner loads and
        // the interstitial is preloaded here so it can be ready when the fourth translation arrives.
        initView();
        // getIAD returns the existing interstitial while the position id is unchanged, so repeated
        // resumes reuse one object but ask it for a fresh load each time.
        if (ToolsHelper.canOpenAD(sharedPreferencesHelper)){
            doRefreshBanner();
            iad = getIAD();
            setVideoOption();
            iad.loadFullScreenAD();
        }
    }

    /**
     * Looks up every view in the inflated layout; each id must exist in home_fragment, or the
     * field stays null and later calls on it fail.
     */
    private void findView(View view) {
        mSourceCountry = view.findViewById(R.id.tv_sourcelan);
        mTargetCountry = view.findViewById(R.id.tv_targetlan);
        mSwapCountry = view.findViewById(R.id.btn_swap);

        mSourceText = view.findViewById(R.id.txtBox_sentence);
        mTargetText = view.findViewById(R.id.tv_translation);

        mSourcePaste = view.findViewById(R.id.btn_paste);
        mSourceSpeaker = view.findViewById(R.id.btn_mic);
        mSourceVoice = view.findViewById(R.id.btn_speak_word);
        mDeleteText = view.findViewById(R.id.btn_clear);

        mTranslateButton = view.findViewById(R.id.btn_translate);

        mTargetPaste = view.findViewById(R.id.btn_copy);
        mTargetShare = view.findViewById(R.id.btn_share);
        mTargetSpeaker = view.findViewById(R.id.btn_speak_target);
        mTargetVoice = view.findViewById(R.id.btn_speak_translation);

        mLinearLayoutBg = view.findViewById(R.id.line_bg);

        // The banner container is found here as well, because getBanner adds the banner view into
        // it.
        bannerContainer = view.findViewById(R.id.bannerContainer);
    }

    private void setListener() {
        mSwapCountry.setOnClickListener(this);
        mSourcePaste.setOnClickListener(this);
        mSourceSpeaker.setOnClickListener(this);
        mSourceVoice.setOnClickListener(this);
        mDeleteText.setOnClickListener(this);
        mTranslateButton.setOnClickListener(this);

        mTargetPaste.setOnClickListener(this);
        mTargetShare.setOnClickListener(this);
        mTargetSpeaker.setOnClickListener(this);
        mTargetVoice.setOnClickListener(this);

        // The fragment also watches the source field, so onTextChanged can toggle the clear icon
        // and re-check the target icons as the user types.
        mSourceText.addTextChangedListener(this);
    }

    /**
     * Dispatches on the view id to each button's action; ids not listed here are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_swap) {
            swapLanguage();
        }else if (v.getId() == R.id.btn_paste) {
            // Copies the source text to the clipboard when it is non-empty; an empty field leaves
            // the clipboard unchanged.
            ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
            if (!mSourceText.getText().toString().equals("")) {
                        cmb.setText(mSourceText.getText().toString());
            }
        }else if (v.getId() == R.id.btn_mic) {
            speakSource();
        }else if (v.getId() == R.id.btn_speak_word) {
            // The speech code follows the scheme in addTranslatedData: code 1 goes with the side
            // labelled Chinese and code 2 with the other. The source is the Chinese side when
            // mSwapValue is 1.
            if (mSwapValue==1) {
                playTTS(mSourceText.getText().toString(), 1);
            }else{
                playTTS(mSourceText.getText().toString(), 2);
            }
        }else if (v.getId() == R.id.btn_clear) {
            // Clears both fields through ToolsHelper, then re-checks the target icons against
            // whatever the target field now holds.
            ToolsHelper.deleteEditTextStr(mSourceText);
            ToolsHelper.deleteTextViewStr(mTargetText);
            updateTargetView();
        }else if (v.getId() == R.id.btn_translate) {
            // This button always translates from the source field; translating from the target
            // field only follows target-side speech input.
            translateStr(true);
        }else if (v.getId() == R.id.btn_copy) {
            ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
            if (!mTargetText.getText().toString().equals("")) {
                cmb.setText(mTargetText.getText().toString());
            }
        }else if (v.getId() == R.id.btn_share) {
            // Passes the app name and the current target text, even when empty, to
            // ToolsHelper.shareText.
            ToolsHelper.shareText(mActivity, mActivity.getResources().getString(R.string.app_name), mTargetText.getText().toString());
        }else if (v.getId() == R.id.btn_speak_target) {
            speakTarget();
        }else if (v.getId() == R.id.btn_speak_translation) {
            // Mirror of the source-side speak button: when mSwapValue is 1 the target is not the
            // Chinese side, so it gets code 2.
            if (mSwapValue==1) {
                playTTS(mTargetText.getText().toString(), 2);
            }else{
                playTTS(mTargetText.getText().toString(), 1);
            }
        }
    }


    /**
     * Starts a translation on a new thread after checking the network and that at least one field
     * has text. With isSource true, the source text goes to Google.parseSogouTranslate; otherwise
     * the target text goes to Google.translate with its last argument false. Both calls get
     * mhandler and reply through it, which ends the loading dialog.
     */
    private void translateStr(boolean isSource) {
        // networkUnconnect returns true when a connection exists, so this returns early only when
        // offline.
        if (!networkUnconnect(mActivity)) {
            return;
        }
        // Stops only if both fields are empty; with isSource true, an empty source and a non-empty
        // target, the empty source text is still sent.
        if (TextUtils.isEmpty(mSourceText.getText())  &&  TextUtils.isEmpty(mTargetText.getText()) ) {
            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.translate_str_null), Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog appears before the thread starts, so every handler case dismisses it.
        showLoadingView();
        hideKeyboardFromFragment(mActivity, mTargetText);
        hideKeyboardFromFragment(mActivity, mSourceText);
        // The field text is read inside the worker when it runs, not when the button was pressed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "mSwapValue=" + mSwapValue);
                if (isSource) {
                    Google.parseSogouTranslate(mSourceText.getText().toString(), mSwapValue, mhandler);
                } else {
                    Google.translate(mTargetText.getText().toString(), mhandler, mSwapValue, false);
                }
            }
        }).start();
    }

    /**
     * Returns true when connected. With a non-null activity it returns false, after a toast, only
     * when ToolsHelper.isNetworkConnected reports no connection.
     */
    private boolean networkUnconnect(Activity activity) {
        if (!ToolsHelper.isNetworkConnected(activity) && activity != null) {
            Toast.makeText(activity, activity.getResources().getString(R.string.network_not_connect), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Sets both language labels from mSwapValue, applies the stored background and re-checks the
     * target icons; runs from onCreateView and again on every onResume.
     */
    private void initView() {
        if (mSwapValue==1) {
            mSourceCountry.setText(R.string.chinese);
            mTargetCountry.setText(R.string.english);
        }else{
            mSourceCountry.setText(R.string.english);
            mTargetCountry.setText(R.string.chinese);
        }
        ToolsHelper.setBackGround(mLinearLayoutBg, sharedPreferencesHelper, mActivity);
        updateTargetView();
    }

    private void initData() {
        instance = MyApplication.getInstances();
        // Preferences file "data" holds the "swap", "showcount" and "voicespeed" values this
        // fragment reads and writes.
        sharedPreferencesHelper = new SharedPreferencesHelper(mActivity, "data");
        mSwapValue = sharedPreferencesHelper.getInt("swap", 1);
    }

    /**
     * Flips mSwapValue between 1 and 0, updates both labels to match and saves the value under
     * "swap" so initData restores it next time. The text already in the fields is left as it is.
     */
    private void swapLanguage() {
        if (mSwapValue==1) {
            mSwapValue = 0; // 1: chinese source, 0: chinese target
            mSourceCountry.setText(R.string.english);
            mTargetCountry.setText(R.string.chinese);
            sharedPreferencesHelper.put("swap", 0);
        }else{
            mSwapValue = 1;
            mSourceCountry.setText(R.string.chinese);
            mTargetCountry.setText(R.string.english);
            sharedPreferencesHelper.put("swap", 1);
        }
    }

    /**
     * Asks the system recognizer for one free-form result and routes it to the source field
     * through onActivityResult. The locale is mChineseLocal when mSwapValue is 1, else
     * mEnglishLocal. If no recognizer activity exists, the tts_not_support toast is shown instead.
     */
    private void speakSource() {
        if (!networkUnconnect(mActivity)) {
            return;
        }
        Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        String language = mSwapValue==1 ? mChineseLocal : mEnglishLocal;
        i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,"free_form");
        i.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        i.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
        i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, language);
        i.putExtra(RecognizerIntent.EXTRA_PROMPT, "Record");
        try {
            startActivityForResult(i, RESULT_SPEECH_SOURCE);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.tts_not_support), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Like speakSource, but the locale test is inverted (mChineseLocal when mSwapValue is 0) and
     * the request code routes the result to the target field.
     */
    private void speakTarget() {
        if (!networkUnconnect(mActivity)) {
            return;
        }
        Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        String language = mSwapValue==0 ? mChineseLocal : mEnglishLocal;
        i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,"free_form");
        i.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        i.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
        i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, language);
        i.putExtra(RecognizerIntent.EXTRA_PROMPT, "Record");
        try {
            startActivityForResult(i, RESULT_SPEECH_TARGET);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.tts_not_support), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles recognizer results by request code. Only RESULT_OK with an intent is used, and only
     * the first string of EXTRA_RESULTS; a non-empty one goes into the matching field and is
     * translated at once.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.e(TAG, "requestCode==" + requestCode);
        switch (requestCode) {
            case RESULT_SPEECH_SOURCE: {
                if (resultCode == Activity.RESULT_OK && null != intent) {
                    ArrayList<String> text = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // Reading text.get(0) requires the results list to be present and to hold at
                    // least one entry.
                    if (text.get(0)!=null &&  !text.get(0).equals("") ) {
                        mSourceText.setText(text.get(0));
                        mSourceText.setSelection(text.get(0).length());
                        translateStr(true);
                    }
                }
                break;
            }
            case RESULT_SPEECH_TARGET: {
                    if (resultCode == Activity.RESULT_OK && null != intent) {
                        ArrayList<String> text = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                        if (text.get(0)!=null &&  !text.get(0).equals("") ) {
                            mTargetText.setText(text.get(0));
                            // isSource false makes translateStr send the target field's text
                            // through Google.translate.
                            translateStr(false);
                        }
                    }
                break;
            }
        }
    }

    /**
     * Saves one history row when both fields hold text. With mSwapValue 1 the source text gets
     * code 1 and the target code 2; with 0 the source gets 2 and the target 1. So code 1 always
     * goes with the text whose label reads Chinese. It is called only from mhandler, after a
     * result has been written into a field.
     */
    private void addTranslatedData(){
        if (mSourceText.getText().toString().equals("") || mTargetText.getText().toString().equals("")) {
            return;
        }
        int first;
        int second;
        if (mSwapValue == 1) {
            first = 1;
            second = 2;
        }else {
            first = 2;
            second = 1;
        }
        TranslatedData translatedData = new TranslatedData(null, first, mSourceText.getText().toString(), second, mTargetText.getText().toString());
        instance.getTranslatedDataDao().insert(translatedData);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Runs on every change to the source field, including setText calls from the handler and
     * onActivityResult. An empty field hides the clear icon, and the speak icon is set invisible
     * in both branches.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() == 0) {
            mDeleteText.setVisibility(View.INVISIBLE);
            mSourceVoice.setVisibility(View.INVISIBLE);
        }else{
            mDeleteText.setVisibility(View.VISIBLE);
            mSourceVoice.setVisibility(View.INVISIBLE);
        }
        updateTargetView();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Share and copy icons show only while the target field has text; the target speak icon is set
     * invisible either way.
     */
    private void updateTargetView() {
        if (mTargetText.getText().toString().length() > 0) {
            mTargetShare.setVisibility(View.VISIBLE);
            mTargetVoice.setVisibility(View.INVISIBLE);
            mTargetPaste.setVisibility(View.VISIBLE);
        }else {
            mTargetShare.setVisibility(View.INVISIBLE);
            mTargetVoice.setVisibility(View.INVISIBLE);
            mTargetPaste.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds a new dialog on each call and points mLoadingView at it, replacing the reference to
     * any earlier one.
     */
    public void showLoadingView() {
        mLoadingView = new KyLoadingBuilder(mActivity);
        mLoadingView.setIcon(R.drawable.pic_loading);
        mLoadingView.setText(mActivity.getResources().getString(R.string.loading));
        mLoadingView.show();
    }

    /**
     * Runs speech on a worker thread: ToolsHelper.play gets the text, the language code and the
     * activity. Then any loading dialog is dismissed, and ToolsHelper.playAudio runs with the
     * stored "voicespeed", default 2, only after play has returned.
     */
    private void playTTS(final String str, final int language) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ToolsHelper.play(str, language, mActivity);
                if (mLoadingView!=null) {
                    mLoadingView.dismiss();
                }
                ToolsHelper.playAudio(mActivity, sharedPreferencesHelper.getInt("voicespeed", 2));
            }
        }).start();
    }

    /*
    * banner
     */

    UnifiedBannerView bv;
    /**
     * Position id the current banner was built with; getBanner compares against it to decide
     * whether bv can be reused.
     */
    String posId;
    ViewGroup bannerContainer;

    /**
     * Returns the existing banner when it was built for the same position id. Otherwise it removes
     * and destroys the old one, builds a new one with this fragment as listener and adds it to
     * bannerContainer. Since getPosID returns a fixed id, every call after the first returns the
     * same banner until doCloseBanner clears it.
     */
    private UnifiedBannerView getBanner() {
        String posID = getPosID();
        // posId is read only when bv is non-null, and bv is assigned only after posId, so posId is
        // never null here.
        if (bv != null && posId.equals(posID)) {
            return bv;
        }
        if (bv != null) {
            bannerContainer.removeView(bv);
            bv.destroy();
        }
        posId = posID;
        bv = new UnifiedBannerView(mActivity, posID, this);
        bannerContainer.addView(bv, getUnifiedBannerLayoutParams());
        return bv;
    }


    /**
     * Full screen width and a height of width / 6.4, rounded; a 1080-pixel-wide display gives 1080
     * by 169 (168.75 rounded).
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        mActivity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
    }

    /**
     * 拉取并展示banner广告
     */
    private void doRefreshBanner() {
        // getBanner creates and attaches the view if needed, and loadAD then requests content for
        // it.
        getBanner().loadAD();
    }

    /**
     * 关闭&销毁banner广告
     */
    private void doCloseBanner() {
        // Removes every child of the container, not only the banner, then destroys and drops the
        // banner so the next getBanner builds a new one.
        bannerContainer.removeAllViews();
        if (bv != null) {
            bv.destroy();
            bv = null;
        }
    }

    private String getPosID() {
        return "9093869334274638";

    }

    /**
     * These ad callbacks only write log lines or do nothing; none changes a view or any field of
     * the fragment.
     */
    @Override
    public void onADExposure() {
        Log.i(TAG, "onADExposure");
    }

    @Override
    public void onADReceive() {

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

    /*
    * quanping
     */

    private UnifiedInterstitialAD iad;
    /**
     * Position id the current interstitial was made with; getIAD compares it with its fixed id to
     * decide whether to reuse iad.
     */
    private String currentPosId;
    /**
     * Turns off muted autoplay for the interstitial's video. It needs iad already set, which
     * onResume ensures by calling getIAD first.
     */
    private void setVideoOption() {
        VideoOption videoOption = new VideoOption.Builder().setAutoPlayMuted(false).build();

        iad.setVideoOption(videoOption);

    }

    /**
     * Creates the interstitial on the first call, while currentPosId is still null, or whenever
     * iad is null, and attaches server-side verification options built from fixed custom-data and
     * user-id strings. Later calls return the same object.
     */
    private UnifiedInterstitialAD getIAD() {
        String newPosId = "4043162324275700";
        if (newPosId.equals(currentPosId) && iad != null) {
            return iad;
        }
        iad = new UnifiedInterstitialAD(mActivity, newPosId, this);
        ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder()
                .setCustomData("APP's custom data").setUserId("APP's user id for server verify").build();
        iad.setServerSideVerificationOptions(options);
        currentPosId = newPosId;
        return iad;
    }

    /**
     * Shows only when iad exists and reports a loaded, valid ad; otherwise the handler's trigger
     * is skipped, though the counter has already advanced.
     */
    private void showFullScreenVideoAD() {
        if (iad == null) {
            return;
        }
        if (iad.isValid()) {
            iad.showFullScreenAD(mActivity);
        }
    }

    // 以下为回调函数，开发者可以根据需求实现对应回调中的逻辑
    @Override
    public void onNoAD(AdError error) {
        String msg = String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                error.getErrorCode(), error.getErrorMsg());
    }

    @Override
    public void onADOpened() {
        Log.i(TAG, "onADOpened");
    }

    @Override
    public void onVideoCached() {

    }

    @Override
    public void onRenderSuccess() {
        Log.i(TAG, "onRenderSuccess");
    }

    @Override
    public void onRenderFail() {
        Log.i(TAG, "onRenderFail");
    }



    /**
     * Hides the soft keyboard through the window token of the given view; translateStr calls it
     * for both fields before starting work.
     */
    public void hideKeyboardFromFragment(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
