/*
 * Builds an action sheet in code: a vertical LinearLayout with an optional message line and then
 * buttons, shown inside an ActionSheetDialog. The constructor creates the layout and a hidden
 * message view. The add*Button methods only create buttons and store them in a map keyed by a
 * caller-chosen id. Nothing is placed in the layout until the first show(), which sorts the stored
 * buttons by id, inserts them after the message view and builds the dialog once. So buttons must
 * be added before the first show(), and dismiss() relies on that dialog already existing.
 */
package com.braranor.sollezo.uiwidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.uiwidget.dialog.ActionSheetDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActionSheet {
    LinearLayout layout = null;
    AlertDialog dialog = null;
    Activity activity = null;
    TextView messageView = null;

    /**
     * Buttons are keyed by the caller's id. Adding a button with an id already in use replaces the
     * earlier button, and ascending key order decides the on-screen order.
     */
    HashMap<Integer, Button> buttons = new HashMap<Integer, Button>();

    public ActionSheet(Activity ac) {
        activity = ac;
        // initLayout must run first because initMessageView adds its view into the layout.
        initLayout();
        initMessageView();
    }

    private void initLayout() {
        layout = new LinearLayout(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutParams);
        // Padding and margins here and below are raw pixels. Text sizes passed to
        // setTextSize(float) are scaled pixels.
        layout.setPadding(20, 20, 20, 20);
        layout.setOrientation(LinearLayout.VERTICAL);
    }

    public void setMessage(int messageId) {
        // The message view stays GONE, taking no space, until this call makes it visible. The text
        // is loaded by resource id from the activity's resources.
        if (activity != null && messageView != null) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(activity.getResources().getText(messageId));
        }
    }

    public void addButton(int buttonId, String buttonText, View.OnClickListener onclick) {
        Button button = new Button(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 20, 0, 0);
        button.setLayoutParams(layoutParams);
        button.setGravity(Gravity.CENTER);
        button.setText(buttonText);
        int textColor = activity.getResources().getColor(R.color.text_green);
        // Type 2 gives the black text colour (see setButtonColor).
        setButtonColor(button, 2);
        button.setTextSize(18);
        button.setOnClickListener(onclick);
        applyButtonBackground(button);

        // The button is only stored here; it reaches the layout when the dialog is first built.
        buttons.put(Integer.valueOf(buttonId), button);
    }

    public void addStyledButton(int buttonId, String buttonText, int type, int style, View.OnClickListener onclick) {
        Button button = new Button(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 20, 0, 0);
        button.setLayoutParams(layoutParams);
        button.setGravity(Gravity.CENTER);
        button.setText(buttonText);

        button.setTextSize(18);
        // type picks the text colour and style picks the typeface; see setButtonColor and
        // setButtonStyle for the accepted values.
        setButtonColor(button, type);
        setButtonStyle(button, style);

        applyButtonBackground(button);

        button.setOnClickListener(onclick);
        buttons.put(Integer.valueOf(buttonId), button);
    }

    public void addCancelButton(int buttonId) {
        Button button = new Button(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 20, 0, 0);
        button.setLayoutParams(layoutParams);
        button.setGravity(Gravity.CENTER);
        button.setText(R.string.Cancel);

        button.setTextSize(18);
        setButtonColor(button, 3);
        applyButtonBackground(button);
        // With no caller listener, tapping Cancel just closes the sheet.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        buttons.put(Integer.valueOf(buttonId), button);
    }

    public void addCancelButton(int buttonId, View.OnClickListener onClick) {
        Button button = new Button(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 20, 0, 0);
        button.setLayoutParams(layoutParams);
        button.setGravity(Gravity.CENTER);
        button.setText(R.string.Cancel);

        button.setTextSize(18);
        setButtonColor(button, 3);
        applyButtonBackground(button);
        // The caller's listener replaces the default dismiss handler, so the sheet stays open
        // unless that listener calls dismiss().
        button.setOnClickListener(onClick);
        buttons.put(Integer.valueOf(buttonId), button);
    }

    public void show() {
        // buildDialog does work only on the first call, so repeated show() calls reuse the same
        // dialog and layout.
        buildDialog();
        if (activity != null && dialog != null) {
            dialog.show();
        }
    }

    private void buildDialog() {
        // Building only once keeps the buttons from being added to the layout twice. A button
        // stored after this point never appears.
        if (dialog == null) {
            List<Map.Entry<Integer, Button>> sortedList = sortedButtons(buttons);
            // index 0 holds the message view, buttons follow it
            for (int i = 0; i < sortedList.size(); i++) {
                // Example: ids 9, 2 and 5 are sorted to 2, 5, 9 and placed at layout indices 1, 2
                // and 3.
                layout.addView(sortedList.get(i).getValue(), i + 1);
            }

            layout.setBackgroundColor(activity.getResources().getColor(R.color.iphone_style_bg_color));

            dialog = new ActionSheetDialog(activity, layout);
            // Tapping outside the sheet cancels it.
            dialog.setCanceledOnTouchOutside(true);
        }
    }

    private void initMessageView() {
        messageView = new TextView(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 5, 0, 10);
        messageView.setLayoutParams(layoutParams);
        int textColor = activity.getResources().getColor(R.color.text_black);
        textColor = activity.getResources().getColor(R.color.gray_noti);
        messageView.setTextColor(textColor);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextSize(15);

        messageView.setVisibility(View.GONE);
        // Index 0 keeps the message above every button that buildDialog inserts later.
        layout.addView(messageView, 0);
    }

    private void applyButtonBackground(Button button) {
        StateListDrawable stateDrawable = new StateListDrawable();

        Drawable normal = activity.getResources().getDrawable(R.drawable.btn_white_normal);
        Drawable pressed = activity.getResources().getDrawable(R.drawable.btn_white_pressed);

        // StateListDrawable uses the first state set that matches, and the empty set matches every
        // state. The pressed entry must therefore be added first, or it would never be chosen.
        stateDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        stateDrawable.addState(new int[]{}, normal);

        button.setBackgroundDrawable(stateDrawable);
    }

    /**
     * Style 1 is bold, 2 italic and 3 bold italic; any other value leaves the button's current
     * typeface.
     */
    private void setButtonStyle(Button button, int style) {
        switch (style) {
            case 1:
                button.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                break;
            case 2:
                button.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
                break;
            case 3:
                button.setTypeface(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
                break;
            default:
                break;
        }
    }

    /**
     * Type 1 is red, 2 black and 3 gray (used by the cancel buttons); any other value falls back
     * to black.
     */
    private void setButtonColor(Button button, int type) {
        int textColor = 0;
        switch (type) {
            case 1:
                textColor = activity.getResources().getColor(R.color.iphone_style_red_color);
                break;
            case 2:
                textColor = activity.getResources().getColor(R.color.text_black);
                break;
            case 3:
                textColor = activity.getResources().getColor(R.color.text_gray);
                break;
            default:
                textColor = activity.getResources().getColor(R.color.text_black);
                break;
        }

        button.setTextColor(textColor);
    }

    public void dismiss() {
        // Relies on show() having built the dialog first.
        dialog.dismiss();
    }

    private List<Map.Entry<Integer, Button>> sortedButtons(Map<Integer, Button> unsortedMap) {
        // HashMap iteration has no defined order, so the entries are copied into a list and sorted
        // by key, ascending.
        List<Map.Entry<Integer, Button>> sortedList = new ArrayList<>(unsortedMap.entrySet());
        Collections.sort(sortedList, new Comparator<Map.Entry<Integer, Button>>() {
            @Override
            public int compare(Map.Entry<Integer, Button> fMap, Map.Entry<Integer, Button> lMap) {
                return fMap.getKey().intValue() - lMap.getKey().intValue();
            }
        });

        return sortedList;
    }
}
