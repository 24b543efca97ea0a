/*
 * Backs a list of nearby places in which at most one row shows a selection icon. setLocations
 * copies a new list into the adapter's own list and resets the selection, and getView fills each
 * row from that list. In the default mode, row 0 shows a bracketed "send location" title instead
 * of the place name. setShowSendTitle should be called before setLocations, because the selection
 * reset reads that flag at the moment of the copy.
 */
package com.braranor.sollezo.activity.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranor.sollezo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NearbyLocationAdapter extends BaseAdapter {

    /**
     * Index of the row whose select icon is visible; -1 matches no row index, so every icon stays
     * hidden.
     */
    private int selectedPosition = 0;
    /**
     * Contents are replaced in place by setLocations, so the adapter always reads this same list
     * object.
     */
    private List<UserLocation> locations = Collections.synchronizedList(new ArrayList<UserLocation>());
    private LayoutInflater inflater;
    private boolean showSendTitle = false;
    class ViewHolder{
        TextView nameView;
        TextView descView;
        ImageView selectIcon;
    }
    public NearbyLocationAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * A null argument leaves both the list and the selection untouched. In send-title mode the
     * selection becomes -1 (no icon shown); otherwise it becomes the first row.
     */
    public void setLocations(List<UserLocation> locations) {
        if(null != locations) {
            this.locations.clear();
            this.locations.addAll(locations);
            if (showSendTitle) {
                selectedPosition = -1;
            } else {
                selectedPosition = 0;
            }
        }
    }

    public void setSelectedPosition(int position){
        // Only the upper bound is checked: with 5 rows, 5 is rejected, while a negative value such
        // as -1 is stored and hides every icon.
        if(position < getCount()){
            selectedPosition = position;
        }
    }

    public int getSelectedPosition(){
        return selectedPosition;
    }

    public void setShowSendTitle(boolean showSendTitle) {
        this.showSendTitle = showSendTitle;
    }

    @Override
    public int getCount() {
        return locations.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position boxed as an Integer, not the UserLocation, so callers must look the
        // location up themselves.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(null == locations) {
            return view;
        }else if(i>=locations.size() || i<0 ||locations.get(i)== null){
            return view;
        }
        UserLocation location = locations.get(i);
        ViewHolder holder = null;
        // The first inflation caches the child views in the tag so that recycled rows skip the
        // findViewById lookups.
        if( null == view ){
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.list_item_map_nearby, null, false);
            holder.nameView = (TextView) view.findViewById(R.id.map_name);
            holder.descView = (TextView) view.findViewById(R.id.map_des);
            holder.selectIcon = (ImageView) view.findViewById(R.id.select_address);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        // INVISIBLE rather than GONE keeps the icon's space, so rows do not shift when the
        // selection moves.
        holder.selectIcon.setVisibility(i==selectedPosition?View.VISIBLE:View.INVISIBLE);
        String sendTitle = "[" + view.getContext().getString(R.string.send_location_title) + "]";
        // Example: with showSendTitle false, a non-current row 0 shows "[" + send title + "]", a
        // current row 0 shows its name, and row 2 always shows its name.
        String name = i == 0 && !location.current && !showSendTitle ?  sendTitle : location.getName();
        holder.nameView.setText( name );
        holder.descView.setText(locations.get(i).getDescription());
        // The current location collapses its description with GONE; the else branch is needed
        // because a recycled row may have been hidden before.
        if (locations.get(i).current ) {
            holder.descView.setVisibility(View.GONE);
        }else{
            holder.descView.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
