/*
 * Builds the forward-target list from stored sessions: loadItems reads every session, drops
 * blocked one-to-one sessions, orders the rest with SessionComparator, and wraps each session it
 * can resolve as a GroupItem. Each item shows an avatar and an emoji-aware name, answers search
 * queries against several name fields, and reports its target through the ForwardListener given to
 * setListener. System users, sessions whose user or group cannot be found, nearby groups the
 * current user is not in, and session types other than 0, 1 and 3 produce no item.
 */
package com.braranor.sollezo.activity.forward;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.helper.BlockHelper;
import com.braranor.sollezo.activity.helper.GroupHelper;
import com.braranor.sollezo.activity.helper.GroupNearbyHelper;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.activity.list.BaseListItem;
import com.braranor.sollezo.activity.list.ListItem;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.SessionDao;
import com.braranor.sollezo.dao.model.GroupModel;
import com.braranor.sollezo.dao.model.GroupNearByModel;
import com.braranor.sollezo.dao.model.SessionModel;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.uiwidget.RoundedImageView;
import com.braranor.sollezo.uiwidget.ViewHolder;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists recent P2P, group and group nearby sessions as forward targets.
 */
@SuppressLint("ValidFragment")
public final class ForwardSessionListFragment extends SearchableListFragment {

	/**
	 * Created on the first sortSessions call and reused for every later sort.
	 */
	private SessionComparator	comparator;
	/**
	 * May be null, in which case items report their target to no one.
	 */
	private ForwardListener	setListener;

	/**
	 * @param listener
	 *            the listener to set
	 */
	public void setListener(ForwardListener listener) {
		setListener = listener;
	}

	@Override
	public List<ListItem> loadItems() {

		// Filled in the order produced by sortSessions, so the list keeps pinned and recent
		// sessions first.
		List<ListItem> groupArray = new ArrayList<ListItem>();
		 SessionDao sessionDao =
		 DaoManager.getInstance().getProfileDao();
		 // Returns null rather than an empty list when no DAO is available.
		 if(sessionDao == null){
			 return null;
		 }

		 List<SessionModel> sessionMode = sessionDao.getAllSessions();
		 // Filtering runs before sorting, so blocked sessions are never sorted; both calls accept
		 // a null list, which is only checked afterwards.
		 removeHiddenPrivateSessions(sessionMode);
		 sortSessions(sessionMode);

		 if (sessionMode != null) {
			 // Session ids are parsed as longs, so a non-numeric id throws NumberFormatException
			 // and ends the whole load.
			 for(SessionModel sessionModel : sessionMode){
				 // session types: 0 = P2P, 1 = group, 3 = group nearby
				 if(sessionModel.getSessionType() == 0){
					 // filter system user
					 if (UserManager2.isSystemUserId(Long.parseLong(sessionModel.getSessionId()))) {
						 continue;
					 }
					 UserModel userModel = UserManager2.getUserById(Long.parseLong(sessionModel.getSessionId()));
					 if(userModel != null){
						 groupArray.add(new GroupItem(new ForwardTarget(userModel)));
					 }

				 }else if(sessionModel.getSessionType() == 1){
					 GroupModel groupModel = GroupHelper.getGroup(Long.parseLong(sessionModel.getSessionId()));
					 if(groupModel != null){
						 groupArray.add(new GroupItem(new ForwardTarget(groupModel)));
					 }
				 }else if(sessionModel.getSessionType() == 3){
					 GroupNearByModel groupNearByModel = GroupNearbyHelper.getGroupNearby(Long.parseLong(sessionModel.getSessionId()));
					 // A nearby group becomes a target only while the current user is a member of
					 // it.
					 if(groupNearByModel != null && groupNearByModel.isMeInGroup()){
						 groupArray.add(new GroupItem(new ForwardTarget(groupNearByModel)));
					 }
				 }
			 }
		 }
		return groupArray;
	}

	/**
	 * Removes, in place, every P2P (type 0) session whose peer BlockHelper reports as blocked.
	 * Matches are collected first and removed after the loop, because removing during the for-each
	 * loop would throw ConcurrentModificationException.
	 */
	private void removeHiddenPrivateSessions(List<SessionModel> sessionModels) {
		if (sessionModels != null) {
			List<SessionModel> temp = new ArrayList<SessionModel>();
			for (SessionModel session : sessionModels) {
				if (session.getSessionType() == 0) {
					long sessionId = Long.parseLong(session.getSessionId());
					if (BlockHelper.isBlocked(sessionId)) {
						temp.add(session);
					}
				}
			}
			sessionModels.removeAll(temp);

		}
	}

	/**
	 * Sorts the list in place; lists that are null or hold a single element are left as they are.
	 */
	public void sortSessions(List<SessionModel> sessions) {
		if (comparator == null) {
			comparator = new SessionComparator();
		}
		if (sessions != null && sessions.size() > 1) {
			// Locks on the fragment, so sorts started through this fragment never run at the same
			// time.
			synchronized (this) {
				Collections.sort(sessions, comparator);
			}
		}
	}

	/**
	 * One list row wrapping a single ForwardTarget, used for users, groups and nearby groups
	 * alike.
	 */
	private final class GroupItem extends BaseListItem {
		private ForwardTarget session;

		private GroupItem(ForwardTarget session) {
			this.session = session;
		}

		@Override
		public void onBind(Context context) {
			// Passes the id, display name and type of this target to the listener when one is set.
			if (setListener != null) {
				setListener.onForward(session.getId(),
						session.getDisplayName(), session.getType());
			}

		}

		@Override
		public boolean matchesQuery(String query) {
			// A null or empty query matches nothing, so this item is left out instead of shown.
			if (TextUtils.isEmpty(query)) {
				return false;
			}
			query = query.toLowerCase();
			// Matching is a case-insensitive substring test on each non-null field: the query
			// "ANN" becomes "ann" and matches a display name "Joanna".
			String[] nameStr ={session.getCocoId(), session.getName(),
					session.getAlias(), session.getDisplayName() };
			for (String name : nameStr) {
				if (name != null) {
                    name = name.toLowerCase();
                    if (name.contains(query)) {
                        return true;
                    }
                }

			}

			return false;

		}

		@Override
		public View createView(Context context, ViewHolder holder,
				int position, ViewGroup parent) {
			// Caches the row's child views so that bindAdView can fetch them from the holder.
			View view = super.createView(context, holder, position, parent);
			holder.cacheView(view, R.id.group_avatar);
			holder.cacheView(view, R.id.group_name);
			holder.cacheView(view, R.id.group_member_number);
			return view;
		}

		@Override
		public void bindAdView(ViewHolder holder, int position,
				View convertView, ViewGroup parent) {
			RoundedImageView roView = (RoundedImageView) holder
					.getView2(R.id.group_avatar);

			TextView groupName = (TextView) holder.getView2(R.id.group_name);
			EmojiSpannableFactory.setEmojiText(groupName, session.getDisplayName());
			// Type 0 rows get the user placeholder avatar; every other type gets the group
			// placeholder.
			if (session.getType() == 0) {
				roView.loadImage(session.getAvatarUrl(),
						context.getResources().getDrawable(
								R.drawable.default_avatar));
			} else {
				roView.loadImage(
						session.getAvatarUrl(),
						context.getResources().getDrawable(
								R.drawable.default_groupavatar));
			}

		}

		@Override
		public int getLayoutId() {
			return R.layout.list_item_groups;
		}
	}

	interface ForwardListener {
		void onForward(long id, String displayName, int type);
	}

}
