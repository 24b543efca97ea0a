/*
 * Builds the custom alert layout for a dialog window from values collected through its setters.
 * Callers set the title, message, icon, custom view, buttons and width first, then call
 * installContent. installContent inflates alert_dialog into the window and runs setupView, which
 * fills the content panel, buttons, title panel and custom panel in that order. Only setTitle,
 * setMessage, setIcon and setIconDrawable also update views after that point; the other setters
 * change state that is read only during setupView. Button clicks go to one shared click listener,
 * and listeners given to setButton are wrapped in Messages from the AlertHandler built for the
 * dialog.
 */
package com.braranor.sollezo.ui.basic.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.braranor.sollezo.R;

public class CocoAlertController {
    private final Context context;

    final DialogInterface dialogInterface;

    private final Window window;

    private CharSequence title;

    /**
     * Window width in pixels; 0 keeps WRAP_CONTENT in installContent.
     */
    private int width;

    private View customTitleView;

    private CharSequence message;

    ListView listView;

    private View view;

    /**
     * When true, setupView applies the four padding fields to the custom frame; setView resets it
     * to false.
     */
    private boolean hasPadding = false;

    private int paddingLeft;

    private int paddingTop;

    private int paddingRight;

    private int paddingBottom;

    private CharSequence positiveButtonText;

    private CharSequence negativeButtonText;

    private CharSequence neutralButtonText;

    private ScrollView scrollView;

    ListAdapter listAdapter;

    /**
     * Icon resource id: above 0 shows that resource, 0 hides the icon, and the default -1 leaves
     * the layout's icon unless a drawable is set.
     */
    private int iconId = -1;

    private Drawable iconDrawable;

    /**
     * Row to check and scroll to once the adapter is bound; -1 means none.
     */
    int checkedItem = -1;

    private boolean cancelable;

    /**
     * Holds one of the DialogInterface BUTTON1 to BUTTON3 values, and setupButtons gives the
     * matching button the DialogButtonText appearance; the default 0 matches none of them.
     */
    private int buttonStyle;

    /**
     * Background resource for the positive button, applied only when above 0; the button2 and
     * button3 backgrounds follow the same rule for the negative and neutral buttons.
     */
    private int button1Background;

    private int button2Background;

    private int button3Background;

    private ImageView iconView;

    private TextView titleView;

    private TextView messageView;

    Handler handler;

    Button positiveButton, negativeButton, neutralButton;

    /**
     * What each button's click sends; null when setButton got neither a listener nor a message.
     */
    Message positiveButtonMessage, negativeButtonMessage, neutralButtonMessage;

    View.OnClickListener buttonClickListener = new AlertClickListener(this);

    /**
     * Depth-first search that returns true at the first view or descendant that reports itself as
     * a text editor. Children are visited from last to first, and a leaf that is not an editor
     * returns false.
     */
    static boolean hasTextEditor(View v) {
        if (v.onCheckIsTextEditor()) {
            return true;
        } else if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            int i = vg.getChildCount();
            while (i > 0) {
                i--;
                v = vg.getChildAt(i);
                if (hasTextEditor(v))
                    return true;
            }
        }
        return false;
    }

    public CocoAlertController(Context context, DialogInterface dialogInstance, Window window) {
        this.context = context;
        this.dialogInterface = dialogInstance;
        this.window = window;
        // Handler bound to the dialog; setButton obtains click Messages from it.
        handler = new AlertHandler(dialogInstance);
    }

    public void installContent() {
        // requestFeature must run before any content is added to the window, or Android throws, so
        // it comes first.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(R.drawable.alertdialog_bg);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        // A width of 0 means no explicit width was set.
        if (width != 0) {
            params.width = width;
        }

        // When the custom view has no editable field, the window is flagged as not needing to
        // interact with the input method.
        if (this.view == null || !hasTextEditor(this.view))
            window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.alert_dialog, null);
        // The layout params built above size the inflated root, so the dialog wraps its content
        // unless a width was set.
        window.addContentView(view, params);

        // setupView looks views up through the window, so it needs the layout added on the
        // previous line.
        setupView();
    }

    /**
     * 设置标题
     */
    public void setTitle(CharSequence title) {
        this.title = title;
        // titleView is assigned only in setupTitle when a text title exists, so before
        // installContent this just stores the value.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setWidth(int width) {
        this.width = width;

    }

    /**
     * 自定义的标题
     */
    public void setCustomTitle(View customTitleView) {
        // Read only during setupTitle, so it must be set before installContent; it then replaces
        // the title template.
        this.customTitleView = customTitleView;

    }

    /**
     * 消息
     */
    public void setMessage(CharSequence message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public void setView(View view) {
        // Clearing hasPadding keeps padding from an earlier setViewWithPadding call from being
        // applied to this view.
        this.view = view;
        hasPadding = false;
    }

    public void setViewWithPadding(View view, int paddingLeft, int paddingTop, int paddingRight,
            int paddingBottom) {
        this.view = view;
        hasPadding = true;
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
    }

    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener,
            Message msg) {

        // A listener is wrapped in a Message whose what is the button id and whose obj is the
        // listener. An explicit msg takes priority, and the listener is then ignored.
        if (msg == null && listener != null) {
            msg = handler.obtainMessage(whichButton, listener);
        }

        switch (whichButton) {

        case DialogInterface.BUTTON_POSITIVE:
            positiveButtonText = text;
            positiveButtonMessage = msg;
            break;

        case DialogInterface.BUTTON_NEGATIVE:
            negativeButtonText = text;
            negativeButtonMessage = msg;
            break;

        case DialogInterface.BUTTON_NEUTRAL:
            neutralButtonText = text;
            neutralButtonMessage = msg;
            break;
        default:
            // Any id other than the three DialogInterface button constants is rejected, and the
            // Message obtained above is not stored.
            throw new IllegalArgumentException("Button does not exist");
        }
    }

    public void setButtonBackground(int whichButton, int resid) {
        switch (whichButton) {

        case DialogInterface.BUTTON_POSITIVE:
            button1Background = resid;
            break;

        case DialogInterface.BUTTON_NEGATIVE:
            button2Background = resid;
            break;

        case DialogInterface.BUTTON_NEUTRAL:
            button3Background = resid;
            break;
        default:
            throw new IllegalArgumentException("Button does not exist");
        }
    }

    public void setButtonStyle(int whichButton) {
        this.buttonStyle = whichButton;
    }

    public void setIcon(int iconId) {
        this.iconId = iconId;
        if (iconView != null) {
            // Negative ids, such as the default -1, change nothing on the view.
            if (iconId > 0) {
                iconView.setImageResource(this.iconId);
            } else if (iconId == 0) {
                iconView.setVisibility(View.GONE);
            }
        }
    }

    public void setIconDrawable(Drawable icon) {
        this.iconDrawable = icon;
        // A null drawable is stored but does not clear the image already shown.
        if (iconView != null && iconDrawable != null) {
            iconView.setImageDrawable(iconDrawable);
        }
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * Both key methods return false before installContent, when no scroll view has been looked up
     * yet. Otherwise they report whether the scroll view consumed the key.
     */
    public boolean onScrollKeyDown(int keyCode, KeyEvent event) {
        return scrollView != null && scrollView.executeKeyEvent(event);
    }

    public boolean onScrollKeyUp(int keyCode, KeyEvent event) {
        return scrollView != null && scrollView.executeKeyEvent(event);
    }

    /**
     * 设置布局
     */
    private void setupView() {

        LinearLayout contentPanel = (LinearLayout) window.findViewById(R.id.contentPanel);
        // Content and buttons are set up before the title; each step hides its panel when it has
        // nothing to show.
        setupContent(contentPanel);
        boolean hasButtons = setupButtons();

        LinearLayout topPanel = (LinearLayout) window.findViewById(R.id.topPanel);
        boolean hasTitle = setupTitle(topPanel);

        View buttonPanel = window.findViewById(R.id.buttonPanel);
        if (!hasButtons) {
            buttonPanel.setVisibility(View.GONE);
        }

        if (!hasTitle) {
            window.findViewById(R.id.topPanel).setVisibility(View.GONE);
        }

        if (view != null) {
            FrameLayout customPanel = (FrameLayout) window.findViewById(R.id.customPanel);
            FrameLayout custom = (FrameLayout) window.findViewById(R.id.custom);
            // The custom view fills the custom frame, and the optional padding is set on that
            // frame rather than on the view itself.
            custom.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
            if (hasPadding) {
                custom.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }

            // With a list present, the custom panel's weight drops to 0, so it takes only its own
            // height and leaves the spare space to the list.
            if (listView != null) {
                ((LinearLayout.LayoutParams) customPanel.getLayoutParams()).weight = 0;
            }
        } else {
            window.findViewById(R.id.customPanel).setVisibility(View.GONE);
        }

        // The divider under the title is hidden whenever a message or a custom view follows the
        // title.
        if (hasTitle && (message != null || view != null)) {
            window.findViewById(R.id.titleDivider).setVisibility(View.GONE);
        }

        if (listView != null && listAdapter != null) {
            listView.setAdapter(listAdapter);
            // For example, checkedItem 2 checks the third row and scrolls to it; the default -1
            // skips this.
            if (checkedItem > -1) {
                listView.setItemChecked(checkedItem, true);
                listView.setSelection(checkedItem);
            }
        }
    }

    private boolean setupTitle(LinearLayout topPanel) {
        boolean hasTitle = true;

        // A custom title takes precedence over the title text and icon, which are then not read.
        if (customTitleView != null) {
            // Add the custom title view directly to the topPanel layout
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            topPanel.addView(customTitleView, lp);
            // Hide the title template
            window.findViewById(R.id.title_template).setVisibility(View.GONE);
        } else {
            // An empty or null title hides the whole title template and the icon and reports no
            // title.
            final boolean hasTextTitle = !TextUtils.isEmpty(title);
            iconView = (ImageView) window.findViewById(R.id.icon);
            if (hasTextTitle) {
                titleView = (TextView) window.findViewById(R.id.alertTitle);
                titleView.setText(title);

                // The icon is chosen in this order: a positive resource id, then a drawable, then
                // iconId 0, which hides it. With -1 and no drawable the layout's icon stays.
                if (iconId > 0) {
                    iconView.setImageResource(iconId);
                } else if (iconDrawable != null) {
                    iconView.setImageDrawable(iconDrawable);
                } else if (iconId == 0) {
                    // Apply the padding from the icon to ensure the title is
                    // aligned correctly.
                    titleView.setPadding(iconView.getPaddingLeft(), iconView.getPaddingTop(),
                            iconView.getPaddingRight(), iconView.getPaddingBottom());
                    iconView.setVisibility(View.GONE);
                }
            } else {
                // Hide the title template
                window.findViewById(R.id.title_template).setVisibility(View.GONE);
                iconView.setVisibility(View.GONE);
                hasTitle = false;
            }
        }
        return hasTitle;
    }

    private void setupContent(LinearLayout contentPanel) {
        scrollView = (ScrollView) window.findViewById(R.id.scrollView);
        // The scroll view does not take focus; key scrolling is available through onScrollKeyDown
        // and onScrollKeyUp instead.
        scrollView.setFocusable(false);

        messageView = (TextView) window.findViewById(R.id.message);
        // Without a message view the layout stays as inflated, and a list view is not inserted.
        if (messageView == null) {
            return;
        }
        if (message != null) {
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
            // With no message, the message view is dropped. A list, when present, replaces the
            // scroll view in the content panel, and the panel gets zero height with weight 1.0 so
            // it fills the remaining space.
            scrollView.removeView(messageView);

            if (listView != null) {
                contentPanel.removeView(window.findViewById(R.id.scrollView));
                contentPanel.addView(listView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
                contentPanel.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, 0, 1.0f));
            } else {
                // With neither a message nor a list, the whole content panel is hidden.
                contentPanel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * @return 是否有按钮
     */
    private boolean setupButtons() {
        // One bit per visible button; for example, positive and neutral give 1 | 4 = 5.
        int BIT_BUTTON_POSITIVE = 1;
        int BIT_BUTTON_NEGATIVE = 2;
        int BIT_BUTTON_NEUTRAL = 4;
        int whichButtons = 0;
        positiveButton = (Button) window.findViewById(R.id.button1);
        // The shared listener is set on every button, even on ones hidden for lack of text.
        positiveButton.setOnClickListener(buttonClickListener);
        if (TextUtils.isEmpty(positiveButtonText)) {
            positiveButton.setVisibility(View.GONE);
        } else {
            if (DialogInterface.BUTTON1 == buttonStyle) {
                positiveButton.setTextAppearance(context, R.style.DialogButtonText);
            }
            positiveButton.setText(positiveButtonText);
            positiveButton.setVisibility(View.VISIBLE);
            whichButtons = whichButtons | BIT_BUTTON_POSITIVE;
            if (button1Background > 0) {
                positiveButton.setBackgroundResource(button1Background);
            }
        }

        negativeButton = (Button) window.findViewById(R.id.button2);
        negativeButton.setOnClickListener(buttonClickListener);
        if (TextUtils.isEmpty(negativeButtonText)) {
            negativeButton.setVisibility(View.GONE);
        } else {
            if (DialogInterface.BUTTON2 == buttonStyle) {
                negativeButton.setTextAppearance(context, R.style.DialogButtonText);
            }
            negativeButton.setText(negativeButtonText);
            negativeButton.setVisibility(View.VISIBLE);
            whichButtons = whichButtons | BIT_BUTTON_NEGATIVE;
            if (button2Background > 0) {
                negativeButton.setBackgroundResource(button2Background);
            }
        }

        neutralButton = (Button) window.findViewById(R.id.button3);
        neutralButton.setOnClickListener(buttonClickListener);
        if (TextUtils.isEmpty(neutralButtonText)) {
            neutralButton.setVisibility(View.GONE);
        } else {
            if (DialogInterface.BUTTON3 == buttonStyle) {
                neutralButton.setTextAppearance(context, R.style.DialogButtonText);
            }
            neutralButton.setText(neutralButtonText);
            neutralButton.setVisibility(View.VISIBLE);
            whichButtons = whichButtons | BIT_BUTTON_NEUTRAL;
            if (button3Background > 0) {
                neutralButton.setBackgroundResource(button3Background);
            }
        }

        // Only a lone button (mask 1, 2 or 4) is centered. For example, mask 2 centers the
        // negative button, while mask 5 leaves both buttons as laid out.
        if (whichButtons == 1) {
            centerButton(positiveButton);
        } else if (whichButtons == 2) {
            centerButton(negativeButton);
        } else if (whichButtons == 4) {
            centerButton(neutralButton);
        }

        // A false result makes setupView hide the whole button panel.
        return whichButtons != 0;
    }

    private void centerButton(Button button) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.weight = 0.5f;
        // The params are changed in place and then set again, so a layout pass is requested with
        // the new gravity and weight.
        button.setLayoutParams(params);
    }

    /**
     * ListView subclass with the three standard view constructors, so it can be built in code or
     * inflated from XML with or without a default style; recycleOnMeasure starts true.
     */
    public static class RecycleListView extends ListView {
        boolean recycleOnMeasure = true;

        public RecycleListView(Context context) {
            super(context);
        }

        public RecycleListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public RecycleListView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }
    }
}
