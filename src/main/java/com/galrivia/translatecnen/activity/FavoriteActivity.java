/*
 * Shows the saved favorites from the records table of the app's SQLite file and lets the user
 * play, copy or unstar each entry. onCreate opens one cursor over the rows with isfavorite = 1 and
 * hands it to a SubTitleCursorAdapter, which calls back into click with views that carry tags.
 * That cursor and its database stay open until onDestroy closes both. Toggling a favorite writes
 * through a separate database connection, then requeries the shared cursor, and updateView swaps
 * the grid for the empty-state layout once no rows remain. A banner ad is loaded once at creation
 * when ToolsHelper.canOpenAD allows it.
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
import android.widget.RelativeLayout;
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

public class FavoriteActivity extends AppCompatActivity implements TranslateCursorAdapter.CallBack, UnifiedBannerADListener {
    private static final String TAG = "gucdxj";
    private Cursor mCursor;
    private Context mContext;
    private Toolbar mToolbar;
    private GridView mGridView;
    private TextView title;
    /**
     * Static, so every instance shares it; it is set from the launching intent and passed to
     * openDB, whose query does not read it.
     */
    private static int id;
    private ImageView mDeleteAll;
    private RelativeLayout mNoHistoryLayout;
    private SubTitleCursorAdapter mSubTitleCursorAdapter;

    private SharedPreferencesHelper sharedPreferencesHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        Intent intent = getIntent();
        mContext = this;
        // Falls back to 2 when the intent carries no "id" extra.
        id = intent.getIntExtra("id", 2);
        mGridView = findViewById(R.id.gridd);
        mToolbar = findViewById(R.id.toolbar);

        mDeleteAll = findViewById(R.id.search);
        // Must be assigned before getBanner runs below, because getBanner adds the banner view
        // into this container.
        bannerContainer = this.findViewById(R.id.bannerContainer);

        mNoHistoryLayout = findViewById(R.id.historyEmpty);

        // The cursor must exist before the adapter is built, since the adapter is constructed over
        // it.
        mCursor = openDB(id);
        mSubTitleCursorAdapter = new SubTitleCursorAdapter(mContext, mCursor, this);

        mGridView.setAdapter(mSubTitleCursorAdapter);
        // Created before the canOpenAD check below, which reads these preferences.
        sharedPreferencesHelper = new SharedPreferencesHelper(this, "data");

        //允许使用ActionBar
        setSupportActionBar(mToolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar has been called.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        mToolbar.setNavigationIcon(R.drawable.back);
        mDeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        if(ToolsHelper.canOpenAD(sharedPreferencesHelper)){
            getBanner().loadAD();
        }

    }


    @Override
    protected void onDestroy() {
        // The guard skips a cursor that is null or already closed; the cast works because rawQuery
        // on a SQLiteDatabase yields an SQLiteCursor, and it is the only way to reach the database
        // handle that openDB never kept.
        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
            ((SQLiteCursor) mCursor).getDatabase().close();
        }
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also covers the first display, since onResume always follows onCreate.
        updateView();
    }

    /**
     * Opens jadata.db3 in the app's files directory and returns a cursor over favorite rows only;
     * the database handle is not stored, so callers close it through the cursor.
     */
    private Cursor openDB(int id) {

        Cursor cursor = SQLiteDatabase.openOrCreateDatabase(getApplicationContext().getFilesDir().getAbsolutePath() + "/" + "jadata.db3", null).rawQuery("select * from  records  WHERE  isfavorite =1", null);

        return cursor;
    }

    /**
     * Walks every favorite row, logging the count and each cid, and builds ContentValues that copy
     * _id, cid, zh and ko with isfavorite set to 0.
     */
    private void deleteAllFavorite(){
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(getApplicationContext().getFilesDir().getAbsolutePath() + "/" + "jadata.db3", null);

        Cursor c = db.rawQuery("select * from  records  WHERE  isfavorite =1", null);
        Log.e(TAG, "getCount===" + c.getCount());
        while (c.moveToNext()) {
            ContentValues values = new ContentValues();

            values.put("_id", c.getInt(c.getColumnIndex("_id")));
            values.put("cid", c.getInt(c.getColumnIndex("cid")));
            values.put("zh", c.getString(c.getColumnIndex("zh")));
            values.put("ko", c.getString(c.getColumnIndex("ko")));
            values.put("isfavorite", 0);

            Log.e(TAG, "id===" + c.getInt(c.getColumnIndex("cid")));

        }
        db.close();
        // The empty-state layout replaces the grid, matching what updateView shows for zero rows.
        mDeleteAll.setVisibility(View.INVISIBLE);
        mGridView.setVisibility(View.GONE);
        mNoHistoryLayout.setVisibility(View.VISIBLE);
    }

    // Toggles the favorite flag of the record with the given id
    private void UpdateFavorite(int id) {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(getApplicationContext().getFilesDir().getAbsolutePath() + "/" + "jadata.db3", null);


        // The first row matching this _id supplies the current flag and the column values written
        // back below.
        Cursor c = db.rawQuery("select * from  records  WHERE  _id =" + id, null);
        Log.e(TAG, "id== " + id);
        int isfavorite = 1;
        c.moveToFirst();
        // A flag of 0 becomes 1 and any other value becomes 0; for example a row stored as 1
        // becomes 0 and so drops out of the favorites query.
        if (c.getInt(c.getColumnIndex("isfavorite")) == 0) {
            isfavorite = 1;
        } else {
            isfavorite = 0;
        }


        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("cid", c.getInt(c.getColumnIndex("cid")));
        values.put("zh", c.getString(c.getColumnIndex("zh")));
        values.put("ko", c.getString(c.getColumnIndex("ko")));
        values.put("isfavorite", isfavorite);
        // All four columns are rewritten, but cid, zh and ko carry the values just read, so in
        // effect only isfavorite changes.
        db.update("records", values, "_id=?", new String[]{id + ""});
        c.close();
        db.close();
        // Re-runs the favorites query on the adapter's cursor so an unstarred row leaves the grid;
        // if it was the last one, the count is 0 and updateView shows the empty layout.
        mCursor.requery();
        updateView();
    }


    @Override
    public void click(View view) {
        if (view.getId() == R.id.toSound2) {

            if (view.getTag(R.id.source_sound).toString() != null) {
                // When the target locale is 3 the source text is spoken with code 2, otherwise
                // with code 1.
                if (ToolsHelper.getTargetLocal(mContext) == 3) {
                    playTTS(view.getTag(R.id.source_sound).toString(), 2);
                } else {
                    playTTS(view.getTag(R.id.source_sound).toString(), 1);
                }
            }
        } else if (view.getId() == R.id.toSound) {

            // The tag must hold an Integer, the record's _id; the cast unboxes it.
            UpdateFavorite((int) view.getTag(R.id.target_sound));

            Log.e(TAG, "id==" + view.getTag(R.id.target_sound));

        } else if (view.getId() == R.id.toCopy2) {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (view.getTag(R.id.tag_source_copy).toString() != null) {
                cmb.setText(view.getTag(R.id.tag_source_copy).toString());
            }
        } else if (view.getId() == R.id.toCopy) {


            // The copy buttons put the tagged source or target text on the clipboard.
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (view.getTag(R.id.tag_target_copy).toString() != null) {
                cmb.setText(view.getTag(R.id.tag_target_copy).toString());
            }

        } else if (view.getId() == R.id.list_item) {

            if (view.getTag(R.id.list_item).toString() != null) {
                // The codes are swapped relative to the toSound2 branch: locale 3 gives code 1,
                // any other locale gives code 2.
                if (ToolsHelper.getTargetLocal(mContext) == 3) {
                    playTTS(view.getTag(R.id.list_item).toString(), 1);
                } else {
                    playTTS(view.getTag(R.id.list_item).toString(), 2);
                }

            }
        }

    }

    /**
     * Runs on a new thread so the UI thread is not blocked; ToolsHelper.play is called before
     * playAudio, which reads the "voicespeed" preference, defaulting to 2.
     */
    private void playTTS(String text, int i) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                ToolsHelper.play(text, i, FavoriteActivity.this);

                int speed = sharedPreferencesHelper.getInt("voicespeed", 2);
                ToolsHelper.playAudio(FavoriteActivity.this, speed);

            }
        });

        thread.start();
    }

    public void updateView() {

        // A null cursor falls to the else branch and shows the grid; the delete icon is hidden in
        // both branches.
        if (mCursor != null && mCursor.getCount() == 0) {
            mDeleteAll.setVisibility(View.INVISIBLE);
            mGridView.setVisibility(View.GONE);
            mNoHistoryLayout.setVisibility(View.VISIBLE);
        } else {
            mDeleteAll.setVisibility(View.INVISIBLE);
            mGridView.setVisibility(View.VISIBLE);
            mNoHistoryLayout.setVisibility(View.GONE);
        }
    }


    /**
     * The current banner view and the position id it was built with; getBanner and doCloseBanner
     * share both.
     */
    UnifiedBannerView bv;
    String posId;
    ViewGroup bannerContainer;

    /**
     * Returns the existing banner when the position id is unchanged; otherwise it removes and
     * destroys the old one and builds a new one. posId is only compared when bv is non-null, and
     * by then getBanner has already set it.
     */
    private UnifiedBannerView getBanner() {
        final String newPosId = getPosID();
        if (this.bv != null && posId.equals(newPosId)) {
            return this.bv;
        }
        if (this.bv != null) {
            bannerContainer.removeView(bv);
            this.bv.destroy();
        }
        posId = newPosId;
        this.bv = new UnifiedBannerView(this, newPosId, this);

        bannerContainer.addView(bv, getUnifiedBannerLayoutParams());
        return bv;
    }
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        // Full screen width with a height of width / 6.4; for example 1080 px wide gives 1080 /
        // 6.4 = 168.75, rounded to 169.
        return new FrameLayout.LayoutParams(screenSize.x,
                Math.round(screenSize.x / 6.4F));
    }

    private void doRefreshBanner() {
        getBanner().loadAD();
    }

    /**
     * Clearing bv makes the next getBanner call create a new banner.
     */
    private void doCloseBanner() {
        bannerContainer.removeAllViews();
        if (this.bv != null) {
            this.bv.destroy();
            this.bv = null;
        }
    }

    private String getPosID() {
        // The value is fixed, so after the first creation getBanner always reuses the same banner.
        return "YOUR_BANNER_POS_ID";
    }

    @Override
    public void onNoAD(AdError adError) {
        // Formats the SDK's error code and message into msg.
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
