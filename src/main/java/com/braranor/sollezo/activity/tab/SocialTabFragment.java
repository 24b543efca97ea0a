package com.braranor.sollezo.activity.tab;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleFragment;
import com.braranor.sollezo.activity.social.condition.ConditionManager;

/**
 * The Social tab: one row per social feature. A tap goes through ConditionManager, which opens
 * the feature at once or first the condition steps (guide, about me, birthday, picture) in
 * ConditionActivity.
 */
public class SocialTabFragment extends BaseTitleFragment {

	/**
	 * FEATURE_TYPES and FEATURE_NAMES are parallel: same length and order, so the type at i goes
	 * with the name at i.
	 */
	private static final int[] FEATURE_TYPES = { ConditionManager.TYPE_GROUPNEARBY,
			ConditionManager.TYPE_PEOPLESNEARBY, ConditionManager.TYPE_WINK, ConditionManager.TYPE_SHAKE,
			ConditionManager.TYPE_SNS };
	private static final int[] FEATURE_NAMES = { R.string.social_groups_nearby, R.string.social_look_around,
			R.string.winks, R.string.social_shake, R.string.moments };

	@Override
	protected void onMyCreateView() {
		setTitle(R.string.tab_social);
		LinearLayout list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < FEATURE_TYPES.length; i++) {
			TextView row = new TextView(context);
			row.setText(FEATURE_NAMES[i]);
			// The padding is in raw pixels, not dp.
			row.setPadding(32, 32, 32, 32);
			// Each row captures its own type, so a tap opens that row's feature.
			final int type = FEATURE_TYPES[i];
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ConditionManager.startSocialActivity(context, type);
				}
			});
			list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		((ViewGroup) rootView.findViewById(R.id.iphone_title_content)).addView(list);
	}
}
