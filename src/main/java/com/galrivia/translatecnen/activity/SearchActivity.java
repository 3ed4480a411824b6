/*
 * Search screen over a local SQLite phrase table: each change to the input box runs two LIKE
 * queries on the records table, one on the zh column and one on the ko column, and shows whichever
 * has hits through a SubTitleCursorAdapter. Row buttons call back into click(), which plays
 * speech, copies text or toggles a record's isfavorite flag. The shared db handle is opened in
 * onResume and closed in onPause, so queries only work while the activity is resumed. A banner ad
 * is built lazily by getBanner, placed in bannerContainer and loaded on each resume when
 * ToolsHelper.canOpenAD allows it.
 */
package com.galrivia.translatecnen.activity;

import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.galrivia.translatecnen.tools.SharedPreferencesHelper;
import com.galrivia.translatecnen.tools.ToolsHelper;
import com.galrivia.translatecnen.view.SubTitleCursorAdapter;
import com.galrivia.translatecnen.view.TranslateCursorAdapter;
import com.galrivia.translatecnko.R;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.io.IOException;
import java.util.Locale;

import taobe.tec.jcc.JChineseConvertor;

public class SearchActivity extends AppCompatActivity implements TextWatcher, AdapterView.OnItemClickListener, View.OnClickListener, TranslateCursorAdapter.CallBack, UnifiedBannerADListener {
    private static final String TAG = "gucdxj";
    private EditText mSearchWord;
    private ListView mSearchList;
    private SQLiteDatabase db;
    /**
     * Cursors from the latest query, one matched on zh and one on ko; this activity owns them and
     * closes both before the next query replaces them.
     */
    private Cursor mCursor, mCursorTarget;
    private SubTitleCursorAdapter cursorAdapter;
    private ImageView mBackButton;
    private static int index = 0;
    ViewGroup bannerContainer;
    /**
     * Current banner view; posId holds the position id it was built with, so getBanner can reuse
     * it.
     */
    UnifiedBannerView bv;
    String posId;
    private SharedPreferencesHelper sharedPreferencesHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
        index = 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (db != null) {
            db.close();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The database is reopened on every resume because onPause closes it; the query then
        // rebuilds the list for text kept in the box.
        initData();
        //按输入内容查询
        queryData(mSearchWord.getText().toString());
        if (ToolsHelper.canOpenAD(sharedPreferencesHelper)) {
            //load the banner ad here
            getBanner().loadAD();

        }
    }

    /**
     * 初始化布局
     */
    private void initView() {


        mSearchWord = findViewById(R.id.input);
        mSearchList = findViewById(R.id.list_words);
        mBackButton = findViewById(R.id.btn_back);
        bannerContainer = this.findViewById(R.id.bannerContainer);
        // 搜索事件
        mSearchWord.addTextChangedListener(this);
        // 搜索结果事件
        mSearchList.setOnItemClickListener(this);
        // 返回点击事件
        mBackButton.setOnClickListener(this);
        sharedPreferencesHelper = new SharedPreferencesHelper(this, "data");
    }

    private void initData() {
        db = openDB();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs a fresh query on every keystroke, using the whole current text rather than the
        // changed range.
        queryData(s.toString());
    }

    private SQLiteDatabase openDB() {
        // Opens the database file jadata.db3 in the app's private files directory, creating an
        // empty file if none exists.
        return SQLiteDatabase.openOrCreateDatabase(getApplicationContext().getFilesDir().getAbsolutePath() + "/jadata.db3", null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


    }

    public static void hideInput(Context context, View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard with no extra conditions; the view only supplies the window
        // token.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_back) {
            hideInput(this, mSearchWord);
            // Hides the keyboard before finishing so it does not stay open over the previous
            // screen.
            finish();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void queryData(String str) {
        // Empty input returns early, so the list keeps showing the results of the last non-empty
        // query.
        if (str.length() == 0 || str == null) {
            return;
        }
        // The last query's two cursors are closed before this query replaces them.
        if (mCursor != null) {
            mCursor.close();
        }
        if (mCursorTarget != null) {
            mCursorTarget.close();
        }
        try {
            JChineseConvertor j = JChineseConvertor.getInstance();
            sharedPreferencesHelper.getInt("chinesefont", 1);
            // The input goes through the JChineseConvertor t2s conversion (traditional to
            // simplified) before matching zh; it is wrapped in %…% for a substring match, e.g.
            // input abc becomes the pattern %abc%.
            mCursor = db.rawQuery("select * from  records where zh like ?", new String[]{"%" + j.t2s(str) + "%"});

            Log.e(TAG, "有冰淇淋嗎");
            Log.e(TAG, j.t2s("早上好"));

        } catch (IOException e) {
            e.printStackTrace();
        }


        // The ko column is matched against the raw, unconverted input.
        mCursorTarget = db.rawQuery("select * from  records where ko like ?", new String[]{"%" + str + "%"});
        Log.e(TAG, "str=" + str);
        Log.e(TAG, "cursor=" + mCursor.getCount());
        Log.e(TAG, "mCursorTarget=" + mCursorTarget.getCount());
        // zh hits take priority; ko hits are shown only when zh found none; with no hits the empty
        // zh cursor is bound so the list is cleared.
        if (mCursor.getCount() > 0) {
            cursorAdapter = new SubTitleCursorAdapter(this, mCursor, this);
            mSearchList.setAdapter(cursorAdapter);
        } else if (mCursorTarget.getCount() > 0) {
            cursorAdapter = new SubTitleCursorAdapter(this, mCursorTarget, this);
            mSearchList.setAdapter(cursorAdapter);
        } else {
            cursorAdapter = new SubTitleCursorAdapter(this, mCursor, this);
            mSearchList.setAdapter(cursorAdapter);
        }

    }

    @Override
    public void click(View view) {
        if (view.getId() == R.id.toSound2) {
            if (view.getTag(R.id.source_sound).toString() != null) {
                // The locale code passed to playTTS depends on getTargetLocal: this source button
                // sends 2 when it is 3, otherwise 1, while the list_item branch below sends the
                // opposite code.
                if (ToolsHelper.getTargetLocal(this) == 3) {
                    playTTS(view.getTag(R.id.source_sound).toString(), 2);
                } else {
                    playTTS(view.getTag(R.id.source_sound).toString(), 1);

                }


            }
        } else if (view.getId() == R.id.toSound) {
            // The tag target_sound on this button holds the record's _id, which UpdateFavorite
            // toggles.
            UpdateFavorite((Integer) view.getTag(R.id.target_sound));

        } else if (view.getId() == R.id.toCopy2) {
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (view.getTag(R.id.tag_source_copy).toString() != null) {
                cm.setText(view.getTag(R.id.tag_source_copy).toString());
            }
        } else if (view.getId() == R.id.toCopy) {
            ClipboardManager cm2 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (view.getTag(R.id.tag_target_copy).toString() != null) {
                cm2.setText(view.getTag(R.id.tag_target_copy).toString());
            }
        } else if (view.getId() == R.id.list_item) {

            if (view.getTag(R.id.list_item).toString() != null) {
                if (ToolsHelper.getTargetLocal(this) == 3) {
                    playTTS(view.getTag(R.id.list_item).toString(), 1);
                } else {
                    playTTS(view.getTag(R.id.list_item).toString(), 2);

                }

            }
        }

    }

    private void playTTS(String str, int locale) {
        // Playback runs on a new thread so the UI thread is not held while ToolsHelper prepares
        // and plays the audio.
        new Thread(new Runnable() {
            @Override
            public void run() {

                ToolsHelper.play(str, locale, SearchActivity.this);
                // Plays with the stored voicespeed setting, defaulting to 2 when none is saved.
                ToolsHelper.playAudio(SearchActivity.this, sharedPreferencesHelper.getInt("voicespeed", 2));
            }
        }).start();

    }

    private void UpdateFavorite(int _id) {
        // Uses its own connection, separate from the db field, and closes it at the end of the
        // method.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(getApplicationContext().getFilesDir().getAbsolutePath() + "/jadata.db3", null);


        Cursor cursor = db.rawQuery("select * from  records  WHERE  _id =" + _id, null);
        Log.e(TAG, "id== " + _id);
        cursor.moveToFirst();
        int fv = cursor.getInt(cursor.getColumnIndex("isfavorite"));
        int newfv = 0;
        // Toggles the flag: 0 becomes 1, and any other value, such as 1, becomes 0.
        if (fv == 0) {
            newfv = 1;
        }

        // Writes back cid, zh and ko as just read, so only isfavorite actually changes in the row.
        ContentValues cv = new ContentValues();
        cv.put("_id", _id);
        cv.put("cid", cursor.getInt(cursor.getColumnIndex("cid")));
        cv.put("zh", cursor.getString(cursor.getColumnIndex("zh")));
        cv.put("ko", cursor.getString(cursor.getColumnIndex("ko")));
        cv.put("isfavorite", newfv);
        db.update("records", cv, "_id=?", new String[]{_id + ""});

        cursor.close();
        db.close();

    }


    private UnifiedBannerView getBanner() {
        String posID = getPosID();
        // bv is null before the first call, so the && short-circuits before posId, which is still
        // null then, is used.
        if (this.bv != null && posId.equals(posID)) {
            return this.bv;
        }
        // A banner built for another position id is removed from the container and destroyed
        // before a new one replaces it.
        if (this.bv != null) {
            bannerContainer.removeView(this.bv);
            this.bv.destroy();
        }
        posId = posID;
        this.bv = new UnifiedBannerView(this, posID, this);
        bannerContainer.addView(this.bv, this.getUnifiedBannerLayoutParams());
        return this.bv;
    }

    /**
     * banner宽度取屏幕宽度，宽高比为6.4:1
     *
     * @return
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        // Height is width divided by 6.4, rounded: a 1080 px wide screen gives round(168.75) = 169
        // px.
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
    }

    private void doRefreshBanner() {
        getBanner().loadAD();
    }

    private void doCloseBanner() {
        // Clears the container first, then destroys the banner and nulls bv so the next getBanner
        // call builds a new one.
        bannerContainer.removeAllViews();
        if (this.bv != null) {
            this.bv.destroy();
            this.bv = null;
        }
    }

    private String getPosID() {
        return "YOUR_BANNER_POS_ID";
    }

    @Override
    public void onNoAD(AdError adError) {
        String msg = String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                adError.getErrorCode(), adError.getErrorMsg());
    }

    /**
     * 横幅广告数据返回
     */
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
