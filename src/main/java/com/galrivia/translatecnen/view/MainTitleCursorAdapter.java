/*
 * Fills list rows from a cursor with "zh" and "ko" text columns, dropping the first two characters
 * of each value. The target setting from ToolsHelper decides which language goes in the title
 * view, and the "chinesefont" preference in the "data" store decides whether the Chinese text is
 * shown as stored or converted with s2t.
 */
package com.galrivia.translatecnen.view;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.galrivia.translatecnen.tools.SharedPreferencesHelper;
import com.galrivia.translatecnen.tools.ToolsHelper;
import com.galrivia.translatecnko.R;

import java.io.IOException;

import taobe.tec.jcc.JChineseConvertor;

public class MainTitleCursorAdapter extends CursorAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private TranslateCursorAdapter.CallBack mCallBack;
    private SharedPreferencesHelper sharedPreferencesHelper;

    public MainTitleCursorAdapter(Context mContext, Cursor c) {
        super(mContext, c);
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        sharedPreferencesHelper = new SharedPreferencesHelper(mContext, "data");
    }

    @Override
    public void bindView(View convertView, Context context, Cursor cursor) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.activity_main_griditem, null);
        }

        TextView titleView = convertView.findViewById(R.id.tvTitle);
        TextView targetView = convertView.findViewById(R.id.target_text);

        // Each value must be non-null and at least two characters long; otherwise substring or the
        // null value throws. Only IOException is caught below.
        String chineseTitle = cursor.getString(cursor.getColumnIndex("zh")).substring(2);
        String koreaTitile = cursor.getString(cursor.getColumnIndex("ko")).substring(2);
        try {

            // getInstance can throw IOException. When it does, the catch prints it and neither
            // text view is set for this row.
            JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
            int font = sharedPreferencesHelper.getInt("chinesefont", 1);
            int target = ToolsHelper.getTargetLocal(mContext);
            // Target 3 puts the Korean text in the title view and the Chinese text in the second
            // view; any other value swaps them. Font 2 converts the Chinese text, and any other
            // value, including the default 1, leaves it unchanged.
            if (target == 3) {
                titleView.setText(koreaTitile);
                if (font == 2) {
                    targetView.setText(jChineseConvertor.s2t(chineseTitle));
                } else {
                    targetView.setText(chineseTitle);
                }
            } else {
                if (font == 2) {
                    titleView.setText(jChineseConvertor.s2t(chineseTitle));
                } else {
                    titleView.setText(chineseTitle);
                }
                targetView.setText(koreaTitile);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = mInflater.inflate(R.layout.activity_main_griditem, parent, false);
        return view;
    }

}
