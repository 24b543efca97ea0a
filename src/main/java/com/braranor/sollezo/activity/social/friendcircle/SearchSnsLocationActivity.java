/*
 * Lets the user search for places by text and pick one result, which is broadcast to the rest of
 * the app before the screen closes. onCreate builds the views and footer, then reads the caller's
 * coordinates; only when extras are present does it wire the listeners, register the result
 * receiver and attach the adapter. Pressing Enter runs startSearch, which clears the list, shows a
 * loading footer and hands the query and coordinates to GeocodeHelper. The locationReceiver fills
 * the shared poiList from each action_getinterestpoint_end broadcast. onCocoDestroy unregisters
 * that receiver.
 */
package com.braranor.sollezo.activity.social.friendcircle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseActivity;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.helper.GeocodeHelper;
import com.braranor.sollezo.activity.map.NearbyLocationAdapter;
import com.braranor.sollezo.activity.map.UserLocation;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.LocalBroadcastHelper;
import com.braranor.sollezo.utils.emoji.EmojiEditableFactory;
import com.lee.pullrefresh.ui.FooterLoadingLayout;
import com.lee.pullrefresh.ui.ILoadingLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchSnsLocationActivity extends BaseTitleActivity {

    private EditText searchBox;
    private Button searchButton;
    private LinearLayout backLayout;
    private TextView emptyText;
    private ListView resultList;
    private NearbyLocationAdapter poiAdapter;
    private LinearLayout searchListContainer;
    private RelativeLayout listBackground;
    private FooterLoadingLayout loadMoreFooter;

    /**
     * Backing list shared with poiAdapter and edited in place; startSearch and an emptied search
     * box clear it, and the receiver appends to it.
     */
    private List<UserLocation> poiList = new ArrayList<UserLocation>();
    private long searchTime;
    /**
     * Taken from the launching intent and passed with every query; each falls back to 0.0 when its
     * extra is absent.
     */
    private double longitude;
    private double latitude;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.search_main);
        this.initViews();
        this.setupTitle();
        this.setupFooter();
        Bundle bundle = this.getIntent().getExtras();
        // Without extras there is nothing to search around, so the screen closes without wiring
        // listeners or an adapter.
        if (bundle != null) {
            this.longitude = this.getIntent().getDoubleExtra("longitude", 0.0);
            this.latitude = this.getIntent().getDoubleExtra("latitude", 0.0);
            // Listeners are wired before poiAdapter exists, which is why afterTextChanged checks
            // the adapter for null.
            this.setupListeners();
            this.poiAdapter = new NearbyLocationAdapter(this);
            this.poiAdapter.setLocations(this.poiList);
            this.poiAdapter.setShowSendTitle(true);
            this.resultList.setAdapter(this.poiAdapter);
        } else {
            this.closeActivity();
        }
    }

    private void initViews() {
        this.searchBox = ((EditText) this.findViewById(R.id.search_box));
        this.resultList = ((ListView) this.findViewById(R.id.search_date));
        this.searchButton = ((Button) this.findViewById(R.id.search_button));
        this.backLayout = ((LinearLayout) this.findViewById(R.id.search_back));
        this.searchListContainer = ((LinearLayout) this.findViewById(R.id.listview_search));
        this.listBackground = ((RelativeLayout) this.findViewById(R.id.listView_bg));
        this.emptyText = ((TextView) this.findViewById(R.id.text_em));
    }

    private void setupTitle() {
        this.setTitle(R.string.Search);
        this.showIMEOnStart();
        EmojiEditableFactory.bindEditText(this.searchBox);
    }

    /**
     * Runs before setAdapter in onCreate, since ListView on older platform releases accepts footer
     * views only before an adapter is set.
     */
    private void setupFooter() {
        if (this.loadMoreFooter == null) {
            this.loadMoreFooter = new FooterLoadingLayout(this);
        }
        // Hidden until a search starts; the receiver hides it again when results arrive.
        this.loadMoreFooter.setVisibility(View.GONE);
        View v = this.loadMoreFooter;
        this.resultList.addFooterView(v);
        View v2 = v.findViewById(R.id.pull_to_load_footer_content);
        ViewGroup.LayoutParams lp = v2.getLayoutParams();
        // Fixes the footer content at 62dp, converted to pixels for the current screen density.
        lp.height = ((int) AppUtils.dpToPx(62.0f));
        v2.setLayoutParams(lp);
        ((TextView) v.findViewById(R.id.pull_to_load_footer_hint_textview))
                .setTextColor(this.getResources().getColor(R.color.black));
    }

    private void setupListeners() {

        LocalBroadcastHelper.registerActions(locationReceiver,
                "action_getinterestpoint_end");
        // An empty click listener still makes the container clickable, so taps on it are consumed
        // instead of reaching views behind it.
        this.searchListContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // The button acts as a cancel here: it closes the screen rather than starting a search.
        this.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchSnsLocationActivity.this.closeActivity();
            }
        });

        this.resultList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                BaseActivity.hideIME(SearchSnsLocationActivity.this.searchBox);
                // Returning false leaves the touch unconsumed, so scrolling and item clicks still
                // work after the keyboard is hidden.
                return false;
            }
        });
        this.searchBox.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only on ACTION_UP keeps one Enter press from starting two searches,
                // once on key down and once on key up.
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    BaseActivity.hideIME(SearchSnsLocationActivity.this
                            .searchBox);
                    SearchSnsLocationActivity.this.startSearch();
                    SearchSnsLocationActivity.this.listBackground
                            .setVisibility(View.VISIBLE);
                    return true;
                }
                return false;
            }
        });

        this.backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });

        this.resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The loading footer is itself a list row at position poiList.size(), so with 3
                // results a tap on the footer arrives as position 3 and is ignored here.
                if (position < 0 || position >= SearchSnsLocationActivity.this.poiList.size()) {
                    return;
                }
                Intent newintent = new Intent("action_search_location_selected");
                // The cast relies on UserLocation being Serializable so it can ride in the intent
                // extra.
                newintent.putExtra("location", (Serializable) SearchSnsLocationActivity.this.poiList.get(position));
                LocalBroadcastHelper.sendLocalBroadcast(newintent);
                SearchSnsLocationActivity.this.closeActivity();
            }
        });

        this.searchBox.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box empties the results and hides the list; any non-empty text
                // shows the list area again even before a search runs.
                if (TextUtils.isEmpty(s.toString())) {
                    listBackground.setVisibility(View.GONE);
                    poiList.clear();
                    if (poiAdapter != null) {
                        poiAdapter.setLocations(poiList);
                        poiAdapter.notifyDataSetChanged();
                    }
                } else {
                    listBackground.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    private final BroadcastReceiver locationReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_getinterestpoint_end".equals(intent
                    .getAction())) {
                // The footer is hidden for every reply, including failed ones, so the spinner
                // never stays after an answer.
                loadMoreFooter.setVisibility(View.GONE);
                List<UserLocation> list = (List<UserLocation>) intent
                        .getSerializableExtra("extra_userlocation");
                // The empty message is decided before the error check, so a failed reply with no
                // list also shows it along with the toast.
                if (list == null || list.size() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                } else {
                    emptyText.setVisibility(View.GONE);
                }
                int ret = intent.getIntExtra("extra_ret", 0);
                // A non-zero extra_ret is treated as a network failure and nothing is appended.
                if (ret != 0) {
                    Toast.makeText(SearchSnsLocationActivity.this, R.string.network_error, Toast.LENGTH_LONG).show();
                    return;
                }
                if (list != null) {
                    // Results are appended, not replaced; startSearch clears the list first, so a
                    // single reply per search leaves only that reply's rows.
                    poiList.addAll(list);
                    poiAdapter.setLocations(poiList);
                    poiAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // closeActivity hides the keyboard and sets the exit animation; the key is still
            // passed on to the superclass afterwards.
            this.closeActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void closeActivity() {
        hideIME(this.searchBox);
        this.finish();
        // Called right after finish so the custom exit animation replaces the default one.
        overridePendingTransition(R.anim.push_down_behind, R.anim.search_out);
    }

    private void startSearch() {
        poiList.clear();
        poiAdapter.setLocations(poiList);
        poiAdapter.notifyDataSetChanged();
        // The millisecond time is cast to int before it is widened back into the long field.
        searchTime = (int) System.currentTimeMillis();
        loadMoreFooter.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        loadMoreFooter.setState(ILoadingLayout.State.REFRESHING);
        // The query is trimmed, so "  cafe " is sent as "cafe".
        GeocodeHelper.updateLocation(0L, latitude, longitude, searchBox.getText().toString().trim());
    }

    @Override
    protected void onCocoDestroy() {
        super.onCocoDestroy();
        // Pairs with the registration in setupListeners so the receiver stops receiving once the
        // screen is gone.
        LocalBroadcastHelper.unregisterReceiver(locationReceiver);
    }


}
