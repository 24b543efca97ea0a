/*
 * Renders search results as rows of name and description from the list_item_map layout, reusing
 * rows through a ViewHolder stored as the view tag. MapActivity hands it results through
 * setResults, which copies them, and reads clicked items from its own list.
 */
package com.braranor.sollezo.activity.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braranor.sollezo.R;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
    /**
     * Own copy, so later changes to the caller's list do not show until setResults is called
     * again.
     */
    private List<UserLocation> results = new ArrayList();
    private LayoutInflater inflater;

    public SearchResultAdapter(Context ctx) {
        this.inflater = LayoutInflater.from(ctx);
    }

    /**
     * A null list is ignored and the previous rows stay.
     */
    public void setResults(List<UserLocation> results) {
        if(results != null) {
            this.results.clear();
            this.results.addAll(results);
        }
    }

    public int getCount() {
        return this.results.size();
    }

    /**
     * Returns the position itself, not the location.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return (long)position;
    }

    /**
     * Positions outside the list return convertView unchanged, which may be null.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        if(this.results == null) {
            return convertView;
        } else if(position < this.results.size() && position >= 0) {
            SearchResultAdapter.ViewHolder vh;
            if(convertView == null) {
                vh = new SearchResultAdapter.ViewHolder();
                convertView = this.inflater.inflate(R.layout.list_item_map, (ViewGroup)null, false);
                vh.titleView = (TextView)convertView.findViewById(R.id.map_text);
                vh.addressView = (TextView)convertView.findViewById(R.id.map_text1);
                convertView.setTag(vh);
            } else {
                vh = (SearchResultAdapter.ViewHolder)convertView.getTag();
            }

            vh.titleView.setText(this.results.get(position).getName());
            vh.addressView.setText(this.results.get(position).getDescription());
            return convertView;
        } else {
            return convertView;
        }
    }

    class ViewHolder {
        TextView titleView;
        TextView addressView;

        ViewHolder() {
        }
    }

}
