/*
 * A SearchItem variant whose row also shows a time label. It caches a fourth view, msg_time, and
 * on bind asks the model to fill it through bindTime. Unlike the parent, it always loads the
 * avatar from the model's avatar URL, with no special case for contact results. The remaining
 * overrides only forward to SearchItem.
 */
package com.braranor.sollezo.activity.search.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.search.model.SearchModel;
import com.braranor.sollezo.uiwidget.RoundedImageView;
import com.braranor.sollezo.uiwidget.ViewHolder;

public class SearchModelItem extends SearchItem {

    public SearchModelItem(SearchModel model, String query, Context context) {
        super(model, query, context);
    }

    @Override
    public void onBind(Context context) {
        super.onBind(context);
    }

    @Override
    public int getLayoutId() {
        return super.getLayoutId();
    }

    @Override
    public void bindAdView(ViewHolder holder, int position, View convertView, ViewGroup parent) {
        TextView tvName = (TextView) holder.getView(R.id.search_name);
        RoundedImageView tvAvatar = (RoundedImageView) holder.getView(R.id.search_avatar);
        TextView tvMsg = (TextView) holder.getView(R.id.search_msg);

        model.bindView(query, tvName, tvMsg, context);
        TextView tvTime = (TextView) holder.getView(R.id.msg_time);
        // Of the models shown, only ChatSearchItem fills this view. The base bindTime leaves it
        // untouched.
        model.bindTime(tvTime);
        tvAvatar.loadImage(model.getAvatarUrl(), context.getResources().getDrawable(R.drawable.default_avatar));
    }

    @Override
    public View createView(Context context, ViewHolder holder, int position, ViewGroup parent) {
        // super.createView already caches name, message and avatar. msg_time is added here because
        // bindAdView reads the time label from it.
        View convertView = super.createView(context, holder, position, parent);
        holder.cacheView(convertView, R.id.search_name);
        holder.cacheView(convertView, R.id.search_msg);
        holder.cacheView(convertView, R.id.search_avatar);
        holder.cacheView(convertView, R.id.msg_time);
        return convertView;
    }

    @Override
    public SearchModel getSearchModel() {
        return super.getSearchModel();
    }
}
