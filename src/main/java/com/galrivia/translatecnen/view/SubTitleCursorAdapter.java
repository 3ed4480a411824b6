package com.galrivia.translatecnen.view;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrivia.translatecnen.tools.SharedPreferencesHelper;
import com.galrivia.translatecnen.tools.ToolsHelper;
import com.galrivia.translatecnko.R;

import java.io.IOException;

import taobe.tec.jcc.JChineseConvertor;

/**
 * Phrase rows of table records (subtitle_list_row). The first line is Chinese, or Korean when
 * getTargetLocal is 3; Chinese is shown traditional when "chinesefont" is 2. The star shows
 * isfavorite. Clicks go to the CallBack: list_item carries the second text, toSound2 the first
 * (source_sound), toSound the row _id (target_sound), toCopy2 / toCopy the texts to copy.
 */
public class SubTitleCursorAdapter extends CursorAdapter implements View.OnClickListener {

    private static final int[] CLICKABLE = {R.id.list_item, R.id.toSound2, R.id.toSound, R.id.toCopy2, R.id.toCopy};

    private final Context mContext;
    private final LayoutInflater mInflater;
    private final TranslateCursorAdapter.CallBack mCallBack;
    private final SharedPreferencesHelper sharedPreferencesHelper;

    public SubTitleCursorAdapter(Context context, Cursor c, TranslateCursorAdapter.CallBack callBack) {
        super(context, c, false);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mCallBack = callBack;
        sharedPreferencesHelper = new SharedPreferencesHelper(context, "data");
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = mInflater.inflate(R.layout.subtitle_list_row, parent, false);
        for (int id : CLICKABLE) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        int id = cursor.getInt(cursor.getColumnIndex("_id"));
        String chinese = cursor.getString(cursor.getColumnIndex("zh"));
        String korean = cursor.getString(cursor.getColumnIndex("ko"));
        if (sharedPreferencesHelper.getInt("chinesefont", 1) == 2) {
            try {
                chinese = JChineseConvertor.getInstance().s2t(chinese);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String first = chinese;
        String second = korean;
        if (ToolsHelper.getTargetLocal(mContext) == 3) {
            first = korean;
            second = chinese;
        }
        ((TextView) view.findViewById(R.id.title)).setText(first);
        ((TextView) view.findViewById(R.id.target_text)).setText(second);

        view.findViewById(R.id.list_item).setTag(R.id.list_item, second);
        view.findViewById(R.id.toSound2).setTag(R.id.source_sound, first);
        ImageView star = view.findViewById(R.id.toSound);
        star.setTag(R.id.target_sound, id);
        star.setImageResource(cursor.getInt(cursor.getColumnIndex("isfavorite")) == 1
                ? R.drawable.menu_favorited : R.drawable.menu_favorite);
        view.findViewById(R.id.toCopy2).setTag(R.id.tag_source_copy, first);
        view.findViewById(R.id.toCopy).setTag(R.id.tag_target_copy, second);
    }

    @Override
    public void onClick(View v) {
        mCallBack.click(v);
        if (v.getId() == R.id.toSound && !getCursor().isClosed()) {
            // The favourite flag changed in jadata.db3: read the rows again so the star follows it.
            getCursor().requery();
        }
    }
}
