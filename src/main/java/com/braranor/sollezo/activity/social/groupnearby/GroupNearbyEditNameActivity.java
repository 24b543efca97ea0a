/*
 * Lets the user edit a nearby group's name and returns the trimmed name to the caller as an
 * activity result. The starting name is read from extra_intent_group_nearby_name, and the result
 * goes back under the same key. Input is capped at 30 characters with a live n/30 counter, and
 * emoji spans are applied to each inserted range. wakeUp gets true once the trimmed name reaches 4
 * characters. Done trims the name and returns it with RESULT_OK, while Back calls onBackKey.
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

public class GroupNearbyEditNameActivity extends BaseTitleActivity
{
    private EditText inputView;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(R.string.group_name);
        setLeftButton(R.string.Back, true ,true);
        setRightButton(R.string.Done,true);
        inflateContent(R.layout.group_nearby_editname);

        initViews();
    }

    private void initViews()
    {
        inputView = (EditText)findViewById(R.id.text_input);
        InputFilter[] filters = new InputFilter[1];
        // Hard cap of 30 characters to match the /30 counter; longer pasted text is cut by the
        // filter.
        filters[0] = new InputFilter.LengthFilter(30);
        inputView.setFilters(filters);
        inputView.setHint(R.string.group_name_limit);
        String name = getIntent().getStringExtra("extra_intent_group_nearby_name");
        if(!TextUtils.isEmpty(name))
        {
            EmojiSpannableFactory.setEmojiText(inputView,name);
            // The prefilled check uses the raw length, while the watcher later rechecks against
            // the trimmed length.
            if(name.length() >= 4)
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
        // The first counter value and the cursor position both use the untrimmed prefilled length,
        // placing the cursor at the end.
        int count = inputView.getText().toString().length();
        countView.setText(count + "/30");
        inputView.setSelection(count);
        inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event)
            {
                // Enter key events are reported as handled; a null event or any other key returns
                // false, leaving default handling.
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
                // count is the number of characters just inserted, so deletions are skipped. Only
                // start..start+count is rescanned: typing 2 characters at position 3 rescans 3..5.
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
                // Leading and trailing whitespace is stripped before counting, so " Bay Hikers "
                // counts 10: the counter stays black and wakeUp gets true. The counter turns red
                // only at exactly 30, and 3 trimmed characters give wakeUp false.
                int count = s.toString().replaceAll("(^\\s{1,})|(\\s{1,}$)", "").length();
                countView.setText(count + "/30");
                if(count == 30)
                {
                    countView.setTextColor(getResources().getColor(R.color.iphone_style_red_color));
                }
                else
                {
                    countView.setTextColor(getResources().getColor(R.color.black_303030));
                }
                wakeUp(count >= 4);
            }
        });

        getRightButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The same strip as the counter, so the returned name never has whitespace at
                // either end.
                String name = inputView.getText().toString().replaceAll("(^\\s{1,})|(\\s{1,}$)", "");
                returnName(name);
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
    }

    @Override
    public void onBackKey()
    {
        super.onBackKey();
    }

    private void returnName(String name)
    {
        Intent intent = new Intent();
        intent.putExtra("extra_intent_group_nearby_name", name);
        setResult(RESULT_OK, intent);
        this.finish();
    }

}
