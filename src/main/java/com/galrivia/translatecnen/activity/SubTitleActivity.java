/*
 * Lists the phrase records of one category in a grid and lets each row be spoken, copied or
 * toggled as a favourite. A banner ad is shown below when ToolsHelper.canOpenAD allows it. The
 * category id arrives as the "id" extra, and a cursor over the records table of jadata.db3 in the
 * app files directory feeds SubTitleCursorAdapter; that cursor and its database stay open until
 * onDestroy. Row buttons report back through the adapter's click callback, which reads the text or
 * row id stored in view tags. The banner is built lazily by getBanner and loaded again on each
 * onResume.
 */
package com.galrivia.translatecnen.activity;

import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galrivia.translatecnen.tools.SharedPreferencesHelper;
import com.galrivia.translatecnen.tools.ToolsHelper;
import com.galrivia.translatecnen.view.SubTitleCursorAdapter;
import com.galrivia.translatecnen.view.TranslateCursorAdapter;
import com.galrivia.translatecnko.R;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.Locale;

public class SubTitleActivity extends AppCompatActivity implements TranslateCursorAdapter.CallBack, UnifiedBannerADListener {

    private static final String TAG = "gucdxj";
    private GridView mGridView;
    private Toolbar mToolbar;
    private SubTitleCursorAdapter mSubTitleCursorAdapter;
    private Cursor mCursor;
    private Context mContext;
    private TextView title;

    /**
     * Static, so it holds the category of the most recently created instance; defaults to 2 when
     * the intent has no "id" extra.
     */
    private static int cid;
    private SharedPreferencesHelper sharedPreferencesHelper;
    private ImageView mSearch;
    ViewGroup bannerContainer;
    String posId;
    /**
     * Current banner view, reused by getBanner while its position ID matches posId.
     */
    UnifiedBannerView bv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_title_view);

        final Intent intent = getIntent();
        mContext = this;
        cid = intent.getIntExtra("id", 2);
        mGridView = findViewById(R.id.gridd);
        mToolbar = findViewById(R.id.toolbar);
        title = findViewById(R.id.title);
        mSearch = findViewById(R.id.search);
        bannerContainer = findViewById(R.id.bannerContainer);

        // The cursor stays open for the adapter's lifetime; onDestroy closes it together with its
        // database.
        mCursor = openDB(cid);
        mSubTitleCursorAdapter = new SubTitleCursorAdapter(mContext, mCursor, this);
        mGridView.setAdapter(mSubTitleCursorAdapter);

        sharedPreferencesHelper = new SharedPreferencesHelper(this, "data");

        // Target locale 3 shows the "ja" extra as the title; any other value shows "zh".
        if (ToolsHelper.getTargetLocal(mContext) == 3) {
            title.setText(intent.getStringExtra("ja"));
        } else {
            title.setText(intent.getStringExtra("zh"));
        }
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        mToolbar.setNavigationIcon(R.drawable.back);
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolsHelper.goToSearchActivity(SubTitleActivity.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The cast relies on openDB's rawQuery cursor being a SQLiteCursor, which exposes the
        // database it came from so that connection can be closed too.
        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
            ((SQLiteCursor) mCursor).getDatabase().close();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getBanner reuses the existing view, so returning to this screen reloads the same banner
        // rather than adding another.
        if(ToolsHelper.canOpenAD(sharedPreferencesHelper)){
            getBanner().loadAD();
        }
    }

    private Cursor openDB(int cid) {
        String path = getApplicationContext().getFilesDir().getAbsolutePath();
        // Opens, or creates if absent, jadata.db3 on each call; the returned cursor keeps this
        // connection, which onDestroy later closes through the cursor.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path + "/jadata.db3", null);
        String sql = "select * from  records  WHERE  cid =" + cid;
        Cursor cursor = db.rawQuery(sql, null);
        return cursor;
    }

    /**
     * Flips isfavorite for the row whose _id is id: 0 becomes 1 and any other value becomes 0. The
     * row is read first, then written back with _id, cid, zh and ko unchanged and the new flag. It
     * expects a row with this id and uses its own connection, separate from the grid's cursor.
     */
    private void UpdateFavorite(int id) {
        String path = getApplicationContext().getFilesDir().getAbsolutePath();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path + "/jadata.db3", null);
        String sql = "select * from  records  WHERE  _id =" + id;
        Cursor cursor = db.rawQuery(sql, null);
        Log.e(TAG, "id== " + id);
        cursor.moveToFirst();
        int isf = cursor.getInt(cursor.getColumnIndex("isfavorite"));
        if (isf == 0) {
            isf = 1;
        } else {
            isf = 0;
        }
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("cid", cursor.getInt(cursor.getColumnIndex("cid")));
        values.put("zh", cursor.getString(cursor.getColumnIndex("zh")));
        values.put("ko", cursor.getString(cursor.getColumnIndex("ko")));
        values.put("isfavorite", isf);
        String whereClause = "_id=?";
        String[] whereArgs = {id + ""};
        db.update("records", values, whereClause, whereArgs);
        cursor.close();
        db.close();
    }


    @Override
    public void click(View view) {
        // Each branch matches one button id and reads the payload the adapter stored as a tag on
        // that view.
        if (view.getId() == R.id.toSound2) {
            if (view.getTag(R.id.source_sound).toString() != null) {
                // The source-sound button uses index 2 when the target locale is 3 and 1
                // otherwise; the list_item branch below uses the opposite mapping.
                if (ToolsHelper.getTargetLocal(mContext) == 3) {
                    playTTS(view.getTag(R.id.source_sound).toString(), 2);
                } else {
                    playTTS(view.getTag(R.id.source_sound).toString(), 1);
                }
            }
        } else if (view.getId() == R.id.toSound) {
            // The target_sound tag holds the row's _id as an Integer, which is unboxed here for
            // UpdateFavorite.
            UpdateFavorite((int) view.getTag(R.id.target_sound));
            Log.e(TAG, "id==" + view.getTag(R.id.target_sound));

        } else if (view.getId() == R.id.toCopy2) {
            // Copies the tagged source text through the clipboard service; the toCopy branch does
            // the same with the target text.
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (view.getTag(R.id.tag_source_copy).toString() != null) {
                clipboardManager.setText(view.getTag(R.id.tag_source_copy).toString());
            }
        } else if (view.getId() == R.id.toCopy) {
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (view.getTag(R.id.tag_target_copy).toString() != null) {
                clipboardManager.setText(view.getTag(R.id.tag_target_copy).toString());
            }
        } else if (view.getId() == R.id.list_item) {
            if (view.getTag(R.id.list_item).toString() != null) {
                if (ToolsHelper.getTargetLocal(mContext) == 3) {
                    playTTS(view.getTag(R.id.list_item).toString(), 1);
                } else {
                    playTTS(view.getTag(R.id.list_item).toString(), 2);
                }
            }
        }
    }

    private void playTTS(final String text, final int index) {
        // Runs off the UI thread. play is called before playAudio, which receives the stored
        // "voicespeed" setting, or 2 if it is unset.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ToolsHelper.play(text, index,SubTitleActivity.this);
                ToolsHelper.playAudio(SubTitleActivity.this,sharedPreferencesHelper.getInt("voicespeed",2));


            }
        }).start();
    }




    /**
     * 创建 UnifiedBannerView
     */

    private UnifiedBannerView getBanner() {
        String posID = getPosID();
        // posId is still null before the first banner exists, but bv is null then too, so equals
        // is never reached on null.
        if (bv != null && posId.equals(posID)) {
            return bv;
        }
        // A changed position ID replaces the old view: it is removed from the container and
        // destroyed before the new one is added.
        if (bv != null) {
            bannerContainer.removeView(bv);
            bv.destroy();
        }
        posId = posID;
        bv = new UnifiedBannerView(this, posID, this);
        bannerContainer.addView(bv, getUnifiedBannerLayoutParams());
        return bv;
    }

    /**
     * banner宽高的设置
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        // Full screen width, with height set to width / 6.4 rounded; e.g. a 1080-pixel-wide screen
        // gives 1080 × 169 (168.75 rounded).
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4F));
    }

    /**
     * 刷新广告
     */
    private void doRefreshBanner() {
        getBanner().loadAD();
    }

    /**
     * 关闭广告
     */
    private void doCloseBanner() {
        // Clearing bv makes the next getBanner call build and attach a fresh view.
        bannerContainer.removeAllViews();
        if (bv != null) {
            bv.destroy();
            bv = null;
        }
    }

    private String getPosID() {

        return "YOUR_BANNER_POS_ID";

    }

    @Override
    public void onNoAD(AdError adError) {
        String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s", adError.getErrorCode(),
                adError.getErrorMsg());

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
