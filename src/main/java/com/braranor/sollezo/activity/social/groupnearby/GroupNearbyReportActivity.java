/*
 * Collects a free-text report about a nearby group and sends it through
 * GroupNearbyHelper.reportGroup. onCreate calls finish when there is no current user, no intent or
 * no cocoIdIndex group id; otherwise it builds the title bar with a send button. A text watcher
 * keeps an n/600 counter and passes wakeUp whether any text is present. The server result comes
 * back as the action_reportGroupNearby_end local broadcast. That broadcast either shows a network
 * error, or shows a success dialog and closes the screen after one second.
 */
package com.braranor.sollezo.activity.social.groupnearby;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.helper.GroupNearbyHelper;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

public class GroupNearbyReportActivity extends BaseTitleActivity
{
    private EditText reportInput;
    /**
     * Target group id; -1 marks a missing extra and makes onCreate call finish.
     */
    long groupId = -1L;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if(CurrentUserManager.getCurrentUser() == null)
        {
            finish();
        }

        Intent intent = getIntent();
        if(intent == null)
        {
            finish();
        }

        groupId = intent.getLongExtra("cocoIdIndex", -1L);
        if(groupId == -1L)
        {
            finish();
        }

        setTitle(R.string.Report);
        setLeftButton(R.string.Back,true,true);
        setRightButton(R.string.send, true);
        // Starts with wakeUp(false) because the input begins empty.
        wakeUp(false);
        inflateContent(R.layout.group_nearby_report);

        initViews();
    }

    private void initViews()
    {
        reportInput = (EditText)findViewById(R.id.group_report_input);
        final TextView countView = (TextView)findViewById(R.id.group_report_count);
        // The counter starts at 0 because nothing is prefilled.
        countView.setText("0" + "/600");
        reportInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event)
            {
                if (event == null)
                {
                    return false;
                }
                // Enter key events are reported as handled; a null event or any other key returns
                // false.
                if (android.view.KeyEvent.KEYCODE_ENTER == event.getKeyCode())
                {
                    return true;
                }
                return false;
            }
        });

        reportInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start,
                    int before, int count)
            {
                // count is the number of characters just inserted; only that range is rescanned
                // for emoji, and deletions are skipped.
                if(count > 0)
                {
                    EmojiSpannableFactory.applyEmojiSpans(reportInput,start,start + count);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Counts the raw length without trimming, so a single space already gives
                // wakeUp(true). The counter turns red only at exactly 600 characters.
                int count = s.length();
                countView.setText(count + "/600");
                if(count == 600)
                {
                    countView.setTextColor(GroupNearbyReportActivity.this.getResources().getColor(R.color.red_ff3e3e));
                }
                else
                {
                    countView.setTextColor(getResources().getColor(R.color.lightgrey));
                }

                wakeUp(count > 0);
            }

        });

        getRightButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Text is trimmed before sending, so whitespace-only input is sent as an empty
                // string.
                String reportText = reportInput.getText().toString().trim();
                submitReport(reportText);
            }
        });
    }

    private void submitReport(String reportText)
    {
        // Shows a loading dialog titled with the Report string, then hands the text to
        // GroupNearbyHelper; the outcome arrives through dealLocalBroadcast.
        showLoadingDialog(getString(R.string.Report),-1,true,false);
        GroupNearbyHelper.reportGroup(groupId,reportText);
    }

    @Override
    protected void wrapLocalBroadcastFilter(IntentFilter intentFilter)
    {
        // Adds the report-end action to the filter so dealLocalBroadcast receives the result.
        intentFilter.addAction("action_reportGroupNearby_end");
    }

    @Override
    protected void dealLocalBroadcast(Context context, Intent intent)
    {
        String action = intent.getAction();
        if("action_reportGroupNearby_end".equals(action))
        {
            // A missing errcode defaults to 642 and is handled as a network error. Codes other
            // than 641 and 642 trigger neither branch.
            int returnCode = intent.getIntExtra("errcode", 642);
            if(returnCode == 642)
            {
                showError(R.string.network_error);
            }
            else if(returnCode == 641)
            {
                showSucessDialog(R.string.Reported);
                // Gives the success dialog 1000 ms before the loading dialog is hidden and the
                // activity finishes.
                postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        hideLoadingDialog();
                        GroupNearbyReportActivity.this.finish();
                    }
                },1000L);
            }

        }
    }
}
