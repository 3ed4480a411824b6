/*
 * Lists the entries of the classify table whose cid equals the intent's "cid" extra, and opens
 * SubTitleActivity for the tapped entry. onCreate keeps one cursor for the MainTitleCursorAdapter
 * until onDestroy closes it and its database. Each tap runs a second, short-lived query to read
 * the row at the tapped position. The search icon goes to the search screen, and a banner ad is
 * requested on every onResume when ToolsHelper.canOpenAD allows.
 */
package com.galrivia.translatecnen.activity;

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
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galrivia.translatecnen.tools.SharedPreferencesHelper;
import com.galrivia.translatecnen.tools.ToolsHelper;
import com.galrivia.translatecnen.view.MainTitleCursorAdapter;
import com.galrivia.translatecnko.R;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.Locale;

public class MainTitleActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, UnifiedBannerADListener {
    private static final String TAG = "gucdxj";
    private Cursor mCursor;
    private Toolbar mToolbar;
    private GridView mGridView;
    private TextView title;
    /**
     * Static and shared by all instances; it defaults to 1 when the intent has no "cid" extra, and
     * onItemClick reuses it to repeat the query.
     */
    private static int cid;
    private ImageView mSearch;

    private SharedPreferencesHelper sharedPreferencesHelper;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_title_view);

        Intent intent = getIntent();

        cid = intent.getIntExtra("cid", 1);

        mGridView = findViewById(R.id.gridd);
        mToolbar = findViewById(R.id.toolbar);

        title = findViewById(R.id.title);
        mSearch = findViewById(R.id.search);
        // Must be set before onResume, where getBanner adds the banner into this container.
        bannerContainer = this.findViewById(R.id.bannerContainer);


        mCursor  = openDB(cid);

       mGridView.setAdapter(new MainTitleCursorAdapter(this,mCursor));
        mGridView.setOnItemClickListener(this);


        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolsHelper.goToSearchActivity(MainTitleActivity.this);
            }
        });


        title.setText(intent.getStringExtra("title"));

        //允许使用ActionBar
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        mToolbar.setNavigationIcon(R.drawable.back);
        // Created in onCreate so that it already exists when onResume reads it.
        sharedPreferencesHelper = new SharedPreferencesHelper(this, "data");

    }



    @Override
    protected void onDestroy() {
        // Assumes onCreate has assigned mCursor; the cast reaches the database that openDB opened
        // but did not keep.
        mCursor.close();
        ((SQLiteCursor) mCursor).getDatabase().close();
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



        // Each resume calls loadAD again; getBanner reuses the same banner while the position id
        // is unchanged.
        if(ToolsHelper.canOpenAD(sharedPreferencesHelper)){
            getBanner().loadAD();
        }
    }

    private Cursor openDB(int id) {

        // The id is concatenated straight into the SQL text to select the rows of one category.
        Cursor cursor =  SQLiteDatabase.openOrCreateDatabase(getApplicationContext().getFilesDir().getAbsolutePath()+"/"+"jadata.db3", null).rawQuery("select * from  classify  WHERE  cid ="+id, null);

        return cursor;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Runs the same query again instead of reading the adapter's cursor, then moves it to the
        // tapped position.
        Cursor cursor  = openDB(cid);

        cursor.moveToFirst();
        cursor.moveToPosition(position);

        Intent intent = new Intent(this, SubTitleActivity.class);
        intent.putExtra("id",cursor.getInt(cursor.getColumnIndex("_id")));
        // The first two characters of zh and ko are dropped, so a value shorter than two
        // characters throws; the ko text travels under the key "ja".
        intent.putExtra("zh",cursor.getString(cursor.getColumnIndex("zh")).substring(2));
        intent.putExtra("ja",cursor.getString(cursor.getColumnIndex("ko")).substring(2));

        startActivity(intent);
        // Closing after startActivity is fine because the extras already hold copies of the
        // values; the cursor's database is closed as well.
        cursor.close();
        ((SQLiteCursor) cursor).getDatabase().close();
    }

    UnifiedBannerView bv;
    String posId;
    ViewGroup bannerContainer;

    /**
     * Same reuse rule as elsewhere: the banner is rebuilt only when getPosID returns a different
     * id.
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
        // The height is width / 6.4, for example 720 px wide gives 112.5, rounded to 113.
        return new FrameLayout.LayoutParams(screenSize.x,
                Math.round(screenSize.x / 6.4F));
    }

    private void doRefreshBanner() {
        getBanner().loadAD();
    }

    /**
     * After clearing bv, the next getBanner call builds and adds a new banner.
     */
    private void doCloseBanner() {
        bannerContainer.removeAllViews();
        if (this.bv != null) {
            this.bv.destroy();
            this.bv = null;
        }
    }

    private String getPosID() {
        // A fixed value, so the posId comparison in getBanner always matches after the first
        // banner is built.
        return "YOUR_BANNER_POS_ID";
    }

    @Override
    public void onNoAD(AdError adError) {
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
