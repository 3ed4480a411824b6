/*
 * Supplies grid cells, each pairing an image resource with a title taken at the same index. The
 * cell count comes from resIds alone, so titles needs at least as many entries, or getView throws
 * for a position past its end. Item and id are both just the position.
 */
package com.galrivia.translatecnen.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrivia.translatecnko.R;

public class GridViewAdapter extends BaseAdapter {
    private int[] resIds;
    private String[] titles;
    private LayoutInflater inflater;
    private Context mContext;

    public GridViewAdapter(int[] resIds, String[] titles, Context context) {
        this.resIds = resIds;
        this.titles = titles;
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    public int getCount() {
        return resIds.length;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is never reused.
        convertView = inflater.inflate(R.layout.gridview_row, null);
        ImageView item_pic = convertView.findViewById(R.id.imgItem);
        TextView item_title = convertView.findViewById(R.id.tvTitle);
        item_pic.setImageResource(resIds[position]);
        item_title.setText(titles[position]);
        return convertView;
    }
}
