/*
 * Binds history rows from a TRANSLATED_DATA cursor to translation_list_row views. newView inflates
 * a row and attaches this adapter as click listener to its five buttons, once per inflated view.
 * bindView runs on every reuse, sets the texts and language labels, and re-tags each button with
 * the current row's key, texts and language ids. onClick hands the view to the CallBack, which
 * reads those tags to act on the right row.
 */
package com.galrivia.translatecnen.view;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.galrivia.translatecnen.gen.TranslatedDataDao;
import com.galrivia.translatecnko.R;

/**
 * History rows (translation_list_row). Each button passes its click to the CallBack and carries
 * the row key as its tag, the texts under tag_first / tag_second and their language ids under
 * source_flag / target_flag.
 */
public class TranslateCursorAdapter extends CursorAdapter implements View.OnClickListener {

    /**
     * Every id here must exist in translation_list_row, or findViewById returns null and newView
     * or bindView throws.
     */
    private static final int[] BUTTONS = {R.id.toSound2, R.id.toSound, R.id.toCopy2, R.id.toCopy, R.id.todelete};

    private final LayoutInflater mInflater;
    private final CallBack mCallBack;

    public TranslateCursorAdapter(Context context, Cursor c, CallBack callBack) {
        // false turns off auto-requery, so the list changes only when the caller supplies or
        // refreshes the cursor.
        super(context, c, false);
        mInflater = LayoutInflater.from(context);
        mCallBack = callBack;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = mInflater.inflate(R.layout.translation_list_row, parent, false);
        for (int id : BUTTONS) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Column names come from the DAO's Properties, so the cursor must be a query of
        // TRANSLATED_DATA including the _id column.
        long key = cursor.getLong(cursor.getColumnIndex(TranslatedDataDao.Properties.Id.columnName));
        int first = cursor.getInt(cursor.getColumnIndex(TranslatedDataDao.Properties.First.columnName));
        String firstText = cursor.getString(cursor.getColumnIndex(TranslatedDataDao.Properties.FirstText.columnName));
        int second = cursor.getInt(cursor.getColumnIndex(TranslatedDataDao.Properties.Second.columnName));
        String secondText = cursor.getString(cursor.getColumnIndex(TranslatedDataDao.Properties.SecondText.columnName));

        ((TextView) view.findViewById(R.id.from)).setText(languageName(first));
        ((TextView) view.findViewById(R.id.fromText)).setText(firstText);
        ((TextView) view.findViewById(R.id.to)).setText(languageName(second));
        ((TextView) view.findViewById(R.id.toText)).setText(secondText);
        for (int id : BUTTONS) {
            View button = view.findViewById(id);
            // The untyped tag holds the row key as a Long; the keyed tags need resource ids as
            // keys, which is why tag_first and the flags are ids.
            button.setTag(key);
            button.setTag(R.id.tag_first, firstText);
            button.setTag(R.id.source_flag, first);
            button.setTag(R.id.tag_second, secondText);
            button.setTag(R.id.target_flag, second);
        }
    }

    private static int languageName(int language) {
        // Only 1 maps to the Chinese label; every other id, 2 included, shows the English label.
        return language == 1 ? R.string.chinese : R.string.english;
    }

    @Override
    public void onClick(View v) {
        mCallBack.click(v);
    }

    public interface CallBack {
        void click(View v);
    }
}
