/*
 * Shows the saved translation history as a list backed by a database cursor, newest entry first,
 * and switches to an empty-state panel when no rows remain. On each resume it re-queries the
 * table, rebuilds the adapter, refreshes which panel is visible and re-attaches the delete-all
 * listener. The adapter calls back into click for each row's speak, copy and delete buttons, with
 * the text, flags and row id carried as view tags. When preferences allow ads, a banner is created
 * in its container and reused while its position id stays the same.
 */
package com.galrivia.translatecnen.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galrivia.translatecnen.MyApplication;
import com.galrivia.translatecnen.gen.TranslatedDataDao;
import com.galrivia.translatecnen.tools.SharedPreferencesHelper;
import com.galrivia.translatecnen.tools.ToolsHelper;
import com.galrivia.translatecnen.view.KyLoadingBuilder;
import com.galrivia.translatecnen.view.SelfDialog;
import com.galrivia.translatecnen.view.TranslateCursorAdapter;
import com.galrivia.translatecnko.R;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.Locale;

public class HistoryFragment extends Fragment implements TranslateCursorAdapter.CallBack,UnifiedBannerADListener {

    private static final String TAG = "gucdxj";
    private Activity mActivity;
    private Context mContext;

    private ListView mTranslateDataListView;
    private MyApplication instance;
    private TranslateCursorAdapter cursorAdapter;
    private Cursor mCursor;

    private RelativeLayout mHistoryNull;
    private LinearLayout mHistoryLayout;
    private ImageView mDeleteAll;

    private SharedPreferencesHelper sharedPreferencesHelper;
    private KyLoadingBuilder mLoadingView;
    private SelfDialog selfDialog;

    private static final String mEnglishLocal = "ko";
    /**
     * Evaluated once, when the class is initialized, from the application context.
     */
    private static final String mChineseLocal = ToolsHelper.getChineseType(MyApplication.getContext());

    private TextToSpeech textToSpeech;

    //广告服务对象，注意，是com.qq.e.ads.banner2.UnifiedBannerView
    UnifiedBannerView bv;
    ViewGroup bannerContainer;
    String posId;

    /**
     * Stores the argument in the fragment's Bundle under the key "agrs1", where the framework
     * keeps it if it re-creates the fragment.
     */
    public static HistoryFragment newInstance(String agrs1){
        HistoryFragment fragment = new HistoryFragment();
        Bundle agrs=new Bundle();
        agrs.putString("agrs1",agrs1);
        fragment.setArguments(agrs);
        return  fragment;
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        // Kept as the context for inflation-time setup, queries, dialogs, clipboard, speech and
        // the banner, all of which run after attachment.
        mActivity = activity;
    }

    @Override

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history,container, false);
        findView(view);

        // onResume reads this helper through canOpenAD, which works because onCreateView always
        // runs before onResume.
        sharedPreferencesHelper = new SharedPreferencesHelper(mActivity,"data");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // initData must come first: initView requeries and counts the cursor it creates.
        initData();
        initView();
        setListener();

        if (ToolsHelper.canOpenAD(sharedPreferencesHelper)){
            UnifiedBannerView banner = this.getBanner();
            banner.loadAD();    //调用 loadAD() 方法开始展示广告，loadAD() 方法必须在该 View 被添加至当前的展示容器后调用
        }

    }


    private void findView(View view) {
        mTranslateDataListView=view.findViewById(R.id.result_list_view);
        mHistoryNull = view.findViewById(R.id.historyEmpty);
        mHistoryLayout = view.findViewById(R.id.historyContent);
        mDeleteAll =view.findViewById(R.id.delete_all);
        bannerContainer = view.findViewById(R.id.bannerContainer);//广告位
    }

    private void initData() {
        instance = MyApplication.getInstances();
        // The last resume's cursor is closed before this one replaces it.
        if (mCursor != null) {
            mCursor.close();
        }
        // Reads every column of the translation table ordered by id descending, so rows with ids
        // 1, 2, 3 are listed as 3, 2, 1.
        mCursor = instance.getDb().query(instance.getTranslatedDataDao().getTablename(),
                instance.getTranslatedDataDao().getAllColumns(), null, null, null, null, TranslatedDataDao.Properties.Id.columnName + " desc");
        // Passing this fragment as the CallBack routes every row button press to click.
        TranslateCursorAdapter adapter = new TranslateCursorAdapter(mActivity.getBaseContext(), mCursor, HistoryFragment.this);
        mTranslateDataListView.setAdapter(adapter);
    }

    private void setListener() {

        // The listener is set again on every resume and replaces the previous one.
        mDeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selfDialog = new SelfDialog(mActivity);
                String title = mActivity.getResources().getString(R.string.delete_all);
                selfDialog.setTitle(title);
                String message = mActivity.getResources().getString(R.string.delete_all_sure);
                selfDialog.setMessage(message);
                String yes = mActivity.getResources().getString(R.string.yes);
                selfDialog.setYesOnclickListener(yes, new SelfDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        // The DAO deletes all rows, and requery reloads the cursor so the list
                        // empties. initView then requeries again and shows the empty panel.
                        if (mCursor != null) {
                            instance.getTranslatedDataDao().deleteAll();
                            mCursor.requery();
                        }
                        initView();
                        selfDialog.dismiss();
                    }
                });
                String no = mActivity.getResources().getString(R.string.no);
                selfDialog.setNoOnclickListener(no, new SelfDialog.onNoOnclickListener() {
                    @Override
                    public void onNoClick() {
                        selfDialog.dismiss();
                    }
                });
                selfDialog.show();
            }
        });

    }

    private void initView() {
        if (mCursor != null) {
            // Rows removed through the DAO appear in the cursor only after this reload, so
            // getCount matches the table.
            mCursor.requery();
        }

        // A null cursor falls into the else branch and leaves the list layout visible.
        if (mCursor != null && mCursor.getCount() == 0) {
            mHistoryNull.setVisibility(View.VISIBLE);
            mHistoryLayout.setVisibility(View.GONE);
        }else {
            mHistoryNull.setVisibility(View.GONE);
            mHistoryLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void click(View v) {

        // The untagged-key tag holds the row id, which only the delete branch uses.
        Long key = (Long)v.getTag();
        // The buttons ending in 2 act on the source text and flag (tag_first, source_flag). The
        // others act on the translated text and flag (tag_second, target_flag).
        if (v.getId() == R.id.toSound2){
            if (v.getTag(R.id.tag_first).toString()!=null && v.getTag(R.id.source_flag)!=null){
                playTTS(v.getTag(R.id.tag_first).toString(),(Integer) v.getTag(R.id.source_flag));
            }
        }else if (v.getId()== R.id.toSound){
            if (v.getTag(R.id.tag_second).toString()!=null && v.getTag(R.id.target_flag)!=null){
                playTTS(v.getTag(R.id.tag_second).toString(),(Integer) v.getTag(R.id.target_flag));
            }
        }else if (v.getId() == R.id.toCopy2){
            ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            if (v.getTag(R.id.tag_first).toString() != null) {
                cm.setText(v.getTag(R.id.tag_first).toString());
            }
        }else if (v.getId()==R.id.toCopy){
            ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            if (v.getTag(R.id.tag_second).toString()!=null){
                cm.setText(v.getTag(R.id.tag_second).toString());
            }
        }else if (v.getId()==R.id.todelete ){
            // After the row is deleted, initView requeries so it disappears. If it was the last
            // row, the empty panel appears.
            instance.getTranslatedDataDao().deleteByKey(key);
            initView();
        }
    }

    private void playTTS(String text, int flag) {
        // Speech and audio playback run on a new thread rather than the main thread. The saved
        // voicespeed setting defaults to 2 when unset.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ToolsHelper.play(text,flag,mActivity);
                ToolsHelper.playAudio(mActivity,sharedPreferencesHelper.getInt("voicespeed",2));
            }
        }).start();
    }


    private UnifiedBannerView getBanner() {
        String posId = getPosID();
        // On the first call bv is null, so the check stops before this.posId, which is still null,
        // would be dereferenced. With the same id, the existing view is returned without being
        // added again.
        if (bv != null && this.posId.equals(posId)) {
            return bv;
        }
        // A banner for a different id is detached and destroyed before its replacement is created.
        if (bv != null) {
            bannerContainer.removeView(bv);
            bv.destroy();
        }
        this.posId = posId;

        bv = new UnifiedBannerView(mActivity, posId, this);
        bannerContainer.addView(bv, getUnifiedBannerLayoutParams());
        return bv;

    }

    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        mActivity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        // The banner spans the screen width, and its height is width / 6.4: a 1080-pixel-wide
        // screen gives 168.75, rounded to 169.
        return new FrameLayout.LayoutParams(screenSize.x,
                Math.round(screenSize.x / 6.4F));
    }

    private void doRefreshBanner() {
        // Either reuses the current banner or creates one, then requests a new ad into it.
        getBanner().loadAD();
    }

    private void doCloseBanner() {
        // Clears the container and destroys the banner. Setting bv to null makes the next
        // getBanner build a fresh view.
        bannerContainer.removeAllViews();
        if (bv != null) {
            bv.destroy();
            bv = null;
        }
    }

    private String getPosID() {
        // Because the id is constant, getBanner creates a new banner only after doCloseBanner has
        // cleared the previous one.
        return "YOUR_BANNER_POS_ID";
    }

    //以下方法实现UnifiedBannerADListener接口
    @Override
    public void onADReceive() {
        // Each of these SDK callbacks that has a log call writes its event name under TAG.
        Log.i(TAG, "onADReceive");
    }

    @Override
    public void onNoAD(AdError error) {
        String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                error.getErrorCode(), error.getErrorMsg());
    }

    @Override
    public void onADClosed() {
        Log.i(TAG, "onADClosed");
    }

    @Override
    public void onADExposure() {
        Log.i(TAG, "onADExposure");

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
