/*
 * Lets the user edit a nearby group's description and hands the trimmed text back to the caller as
 * an activity result. The starting text is read from the extra_intent_group_nearby_desc extra, and
 * the result goes back under the same key. initViews caps input at 140 characters, keeps a live
 * n/140 counter and reapplies emoji spans to newly inserted text. It also passes wakeUp true once
 * the trimmed text reaches 30 characters. Done trims the text and returns it with RESULT_OK, while
 * Back goes through onBackKey.
 */
package com.braranor.sollezo.activity.social.groupnearby;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

public class GroupNearbyEditDescActivity extends BaseTitleActivity
{
    private EditText inputView;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.groups_nearby_group_description);
        setLeftButton(R.string.Back, true ,true);
        setRightButton(R.string.Done,true);
        inflateContent(R.layout.group_nearby_edittext);

        initViews();
    }

    @Override
    public void onBackKey()
    {
        super.onBackKey();
    }


    private void initViews()
    {
        inputView = (EditText)findViewById(R.id.text_input);
        InputFilter[] filters = new InputFilter[1];
        // Hard cap of 140 characters to match the /140 counter; a longer paste is cut by the
        // filter.
        filters[0] = new InputFilter.LengthFilter(140);
        inputView.setFilters(filters);;
        inputView.setHint(R.string.group_description_limit);
        String description = getIntent().getStringExtra("extra_intent_group_nearby_desc");
        if(!TextUtils.isEmpty(description))
        {
            EmojiSpannableFactory.setEmojiText(inputView,description);
            // The prefilled check uses the raw length, while the watcher below rechecks against
            // the trimmed length.
            if(description.length() >= 30)
            {
                wakeUp(true);
            }
            else
            {
                wakeUp(false);
            }
        }
        else
        {
            wakeUp(false);
        }
        final TextView countView = (TextView)findViewById(R.id.text_count);
        // The cursor goes to the end of the prefilled text, and the first counter value is this
        // raw length.
        int count = inputView.getText().toString().length();
        inputView.setSelection(count);
        countView.setText(count + "/140");
        inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event)
            {
                // Enter key events are reported as handled; a null event or any other key returns
                // false, so default handling continues.
                if (event == null)
                {
                    return false;
                }
                if (android.view.KeyEvent.KEYCODE_ENTER == event.getKeyCode())
                {
                    return true;
                }
                return false;
            }
        });
        inputView.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start,
                    int before, int count)
            {
                // count is the number of characters just inserted, so deletions (count 0) are
                // skipped. Only start..start+count is rescanned: pasting 5 characters at position
                // 10 rescans 10..15.
                if(count > 0)
                {
                    EmojiSpannableFactory.applyEmojiSpans(inputView,start,start + count);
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
                if(s == null)
                {
                    return;
                }
                // Leading and trailing whitespace is stripped before counting, so "  hello "
                // counts as 5. The counter turns red only at exactly 140, and wakeUp gets true
                // from 30 trimmed characters up.
                int count = s.toString().replaceAll("(^\\s{1,})|(\\s{1,}$)", "").length();
                countView.setText(count + "/140");
                if(count == 140)
                {
                    countView.setTextColor(getResources().getColor(R.color.iphone_style_red_color));
                }
                else
                {
                    countView.setTextColor(getResources().getColor(R.color.black_303030));
                }
                wakeUp(count >= 30);
            }
        });

        getLeftButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackKey();
            }
        });

        getRightButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The same strip as the counter, so the caller never receives whitespace at either
                // end.
                String description = inputView.getText().toString().replaceAll("(^\\s{1,})|(\\s{1,}$)", "");
                returnDescription(description);
            }
        });
    }

    private void returnDescription(String description)
    {
        Intent intent = new Intent();
        intent.putExtra("extra_intent_group_nearby_desc", description);
        setResult(RESULT_OK, intent);
        this.finish();
    }
}
