/*
 * Shows a grid of eight phrase categories above a banner ad; tapping a tile opens either the
 * favorites list or a category screen. resIds, the title arrays built in initData and onItemClick,
 * and cidID are parallel arrays indexed by grid position, so their order must stay aligned.
 * onCreateView only binds views and creates the preferences helper. onResume then sets up the
 * toolbar, adapter and listeners through initData, and loads the banner when ToolsHelper.canOpenAD
 * allows it. The banner is one cached view per position id, sized from the screen width.
 */
package com.galrivia.translatecnen.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galrivia.translatecnen.activity.FavoriteActivity;
import com.galrivia.translatecnen.activity.MainTitleActivity;
import com.galrivia.translatecnen.tools.SharedPreferencesHelper;
import com.galrivia.translatecnen.tools.ToolsHelper;
import com.galrivia.translatecnen.view.GridViewAdapter;
import com.galrivia.translatecnko.R;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.Locale;

public class SpeakingFragment extends Fragment implements AdapterView.OnItemClickListener, UnifiedBannerADListener {
    private static final String TAG = "gucdxj";
    private GridView mGridView;
    private Activity mActivity;
    private Toolbar mToolbar;
    /**
     * Tile icons in grid order; the eighth entry belongs to the favorites tile.
     */
    private int[] resIds = {
            R.drawable.ic_category_8,
            R.drawable.ic_category_4,
            R.drawable.ic_category_6,
            R.drawable.ic_category_2,
            R.drawable.ic_category_5,
            R.drawable.ic_category_3,
            R.drawable.ic_category_7,
            R.drawable.ic_category_9
    };
    /**
     * Category id sent as the "cid" extra for positions 0 to 6; the final 0 is never read because
     * position 7 opens favorites instead.
     */
    private int[] cidID = {
            1,
            52,
            398,
            537,
            725,
            921,
            1028,
            0
    };
    private ImageView mSearch;
    private SharedPreferencesHelper sharedPreferencesHelper;
    ViewGroup bannerContainer;
    UnifiedBannerView bv;
    String posId;

    public SpeakingFragment() {
    }

    /**
     * Stores param1 in the arguments bundle under the key "agrs1" and returns the new fragment.
     */
    public static SpeakingFragment newInstance(String param1) {
        SpeakingFragment fragment = new SpeakingFragment();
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
        View view = inflater.inflate(R.layout.activity_speaking_view, container, false);
        findView(view);
        // Created here so that onResume, which always runs after onCreateView, can pass it to
        // ToolsHelper.canOpenAD.
        sharedPreferencesHelper = new SharedPreferencesHelper(mActivity, "data");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the toolbar, adapter and listeners are rebuilt each time the
        // fragment returns to the foreground.
        initData();
        if (ToolsHelper.canOpenAD(sharedPreferencesHelper)) {
            getBanner().loadAD();
        }
    }

    private void findView(View view) {
        mGridView = view.findViewById(R.id.gridd);
        mToolbar = view.findViewById(R.id.toolbar);
        bannerContainer = view.findViewById(R.id.bannerContainer);
        mSearch = view.findViewById(R.id.search);
    }

    private void initData() {
        String[] title = {
                mActivity.getResources().getString(R.string.grid_title1),
                mActivity.getResources().getString(R.string.grid_title2),
                mActivity.getResources().getString(R.string.grid_title3),
                mActivity.getResources().getString(R.string.grid_title4),
                mActivity.getResources().getString(R.string.grid_title5),
                mActivity.getResources().getString(R.string.grid_title6),
                mActivity.getResources().getString(R.string.grid_title7),
                mActivity.getResources().getString(R.string.favorite)
        };
        // The cast requires the host to be an AppCompatActivity; any other host throws
        // ClassCastException here.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(mToolbar);
        GridViewAdapter adapter = new GridViewAdapter(resIds, title, mActivity);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(this);
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search icon hands off to ToolsHelper, which owns the navigation.
                ToolsHelper.goToSearchActivity(mActivity);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rebuilt in the same order as initData, so title[position] names the tile that was
        // tapped.
        String[] title = {
                mActivity.getResources().getString(R.string.grid_title1),
                mActivity.getResources().getString(R.string.grid_title2),
                mActivity.getResources().getString(R.string.grid_title3),
                mActivity.getResources().getString(R.string.grid_title4),
                mActivity.getResources().getString(R.string.grid_title5),
                mActivity.getResources().getString(R.string.grid_title6),
                mActivity.getResources().getString(R.string.grid_title7),
                mActivity.getResources().getString(R.string.favorite)
        };
        // Position 7 is the favorites tile, which has no category id.
        if (position == 7) {
            Intent intent = new Intent(mActivity, FavoriteActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(mActivity, MainTitleActivity.class);
            // For example, position 2 sends cid 398 together with the grid_title3 string.
            intent.putExtra("cid", cidID[position]);//传入对应分类的cid
            intent.putExtra("title", title[position]);//标题参数
            mActivity.startActivity(intent);
        }
    }

    /**
     * Reuses bv while the position id is unchanged; when bv is null the && short-circuits before
     * posId, which is still null at that point, is used. A replaced view is removed from the
     * container before it is destroyed.
     */
    private UnifiedBannerView getBanner() {
        String posID = getPosID(); // 根据需要传入posId
        if (this.bv != null && posId.equals(posID)) { // 如果posID没有变化，并且bv已经初始化，那么直接返回bv即可
            return this.bv;
        }
        // 到这里，需要重新生成bv（如：posID发生了变化）
        if (this.bv != null) { // 销毁已有的bv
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
        // Width equals the screen width and height equals width / 6.4, rounded: for 720 px, 720 /
        // 6.4 = 112.5, and Math.round gives 113.
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
    }

    private void doRefreshBanner() {
        this.getBanner().loadAD();
    }

    /**
     * Empties the container and drops the cached view, so the next getBanner call creates a new
     * one.
     */
    private void doCloseBanner() {
        bannerContainer.removeAllViews();
        if (this.bv != null) {
            this.bv.destroy();
            this.bv = null;
        }
    }

    /**
     * Constant position id that getBanner compares against posId.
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
