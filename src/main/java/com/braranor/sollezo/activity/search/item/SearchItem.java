/*
 * Wraps one SearchModel as a list row that shows a name, a message line and an avatar. createView
 * inflates the layout through the base class and caches the three child views. bindAdView later
 * fetches those views and lets the model fill the two text views with the query highlighted. It
 * then picks the avatar source from the model's type. The query and context passed to the
 * constructor are reused on every bind.
 */
package com.braranor.sollezo.activity.search.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.contact.LocalContactModel;
import com.braranor.sollezo.activity.list.BaseListItem;
import com.braranor.sollezo.activity.search.model.SearchModel;
import com.braranor.sollezo.uiwidget.RoundedImageView;
import com.braranor.sollezo.uiwidget.ViewHolder;
import com.braranor.sollezo.utils.image.loader.AvatarImageLoader;

public class SearchItem extends BaseListItem {
    private static final String TAG = "c";
    protected SearchModel model;
    protected String query;
    protected Context context;


    public SearchItem(SearchModel model, String query, Context context) {
        super();
        this.model = model;
        this.query = query;
        this.context = context;
    }


    @Override
    public void onBind(Context context) {
    }

    @Override
    public void bindAdView(ViewHolder holder, int position, View convertView, ViewGroup parent) {
        TextView tvName = (TextView) holder.getView(R.id.search_name);
        RoundedImageView tvAvatar = (RoundedImageView) holder.getView(R.id.search_avatar);
        TextView tvMsg = (TextView) holder.getView(R.id.search_msg);

        // The model chooses the title and second line and highlights the query in them. Each
        // SearchModel subclass does this in its own bindView.
        model.bindView(query, tvName, tvMsg, context);
        // Local contacts get an avatar loaded by contact id only when the contact exists and is
        // selected. Otherwise they show the default picture. Every other type loads from the
        // model's avatar URL, with the default drawable as fallback.
        if (model.getType() == SearchModel.SEARCH_TYPE_CONTACT) {
            LocalContactModel contact = model.getContact();
            if (contact == null || !contact.isSelected()) {
                tvAvatar.setImageResource(R.drawable.default_avatar);
            } else {
                AvatarImageLoader.getInstance().loadAvatar(String.valueOf(contact.getContactId()), tvAvatar);
            }
        } else {
            tvAvatar.loadImage(model.getAvatarUrl(), context.getResources().getDrawable(R.drawable.default_avatar));
        }
    }


    @Override
    public View createView(Context context, ViewHolder holder, int position, ViewGroup parent) {
        // All three ids must be cached here, because bindAdView retrieves the views from the
        // holder by these same ids.
        View convertView = super.createView(context, holder, position, parent);
        holder.cacheView(convertView, R.id.search_name);
        holder.cacheView(convertView, R.id.search_msg);
        holder.cacheView(convertView, R.id.search_avatar);
        return convertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_search;
    }

    public SearchModel getSearchModel() {
        return model;
    }

}
