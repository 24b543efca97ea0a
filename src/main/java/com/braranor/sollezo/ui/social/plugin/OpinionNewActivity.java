/*
 * A form to ask a new opinion topic or edit an existing one, made of a question of up to 90
 * characters and two short answers. When the intent names a topic found in OpinionDao, the form is
 * filled from it and submit sends OpinionUpdateTask; otherwise submit sends OpinionCreateTask. The
 * canSubmit flag, cleared by submit and set again by the tasks on failure, keeps a second request
 * from starting while one is out. After a create, the id that the task stores in pendingTopicId
 * lets onOpinionEvent close the screen.
 */
package com.braranor.sollezo.ui.social.plugin;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.component.db.OpinionDao;
import com.braranor.sollezo.component.db.OpinionEvent;
import com.braranor.sollezo.component.db.OpinionInfo;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.component.event.EventBus;
import com.braranor.sollezo.component.event.OpinionEventListener;
import com.braranor.sollezo.uiwidget.dialog.CocoDialog.AlertDialogBuilder;
import com.braranor.sollezo.utils.AppUtils;

import net.sf.j2s.ajax.SimpleRPCRunnable;

public final class OpinionNewActivity extends BaseTitleActivity implements OpinionEventListener {
    EditText titleInput;
    private EditText blueInput;
    private EditText redInput;
    private OpinionInfo opinion;
    /**
     * -1 means no topic is waiting; OpinionCreateTask puts the server's id here.
     */
    int pendingTopicId = -1;
    /**
     * Kept current by CounterTextWatcher.
     */
    int titleLength;
    boolean canSubmit = true;

    public OpinionNewActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.inflateContent(R.layout.opinion_new);
        this.initViews();
        EventBus.getInstance().register(this);
    }

    private void initViews() {
        this.titleInput = (EditText) this.findViewById(R.id.opinion_input_edit);
        TextView count = (TextView) this.findViewById(R.id.opinion_new_counter);
        // The counter starts at 0 of 90, and the watcher updates it on each edit.
        count.setText("0/90");
        this.blueInput = (EditText) this.findViewById(R.id.opinion_input_left);
        this.redInput = (EditText) this.findViewById(R.id.opinion_input_right);
        this.titleInput.setOnEditorActionListener(new EditorActionListener(this));
        this.titleInput.addTextChangedListener(new CounterTextWatcher(this, count));
        // A null result selects create mode, with the new-topic title and the Next button.
        this.opinion = OpinionDao.find(OpinionIntents.getOpinionId(this.getIntent()));
        this.setTitle(this.opinion == null ? R.string.opinion_new : R.string.opinion_edit);
        this.setRightButton(this.opinion == null ? R.string.Next : R.string.Save, Boolean.valueOf(true));
        // The button starts disabled. The watcher enables it once the question has text, which
        // also happens when the edit-mode text is set below.
        this.setRightButtonEnabled(false);
        this.setLeftButton(R.string.Back, Boolean.valueOf(true), Boolean.valueOf(true));
        this.getRightButton().setOnClickListener(new SubmitClickListener(this));
        if (this.opinion != null) {
            this.titleInput.setText(this.opinion.getTitle());
            // The cursor goes to the end of the loaded question.
            this.titleInput.setSelection(this.opinion.getTitle().length());
            this.blueInput.setText(this.opinion.getBlueOpinion());
            this.redInput.setText(this.opinion.getRedOpinion());
        }

    }

    @Override
    protected void onCocoDestroy() {
        EventBus.getInstance().unregister(this);
        // Queued runnables such as the delayed close are dropped, so none runs on a destroyed
        // screen.
        this.getHandler().removeCallbacksAndMessages(null);
        super.onCocoDestroy();
    }

    /** The task callbacks' messages, on the screen's thread. */
    final void showToast(int msgRes) {
        this.showError(msgRes);
    }

    final void showLoadingSuccess(int msgRes) {
        // Task callbacks may arrive on another thread, and runOnUiThread puts the dialog on the UI
        // thread.
        this.runOnUiThread(new LoadingResultRunnable(this, msgRes, true));
    }

    final void showLoadingFailed(int msgRes) {
        this.runOnUiThread(new LoadingResultRunnable(this, msgRes, false));
    }

    final void submit() {
        // The texts are read before validation but sent only if it passes.
        String title = this.titleInput.getEditableText().toString();
        String blueOpinion = this.blueInput.getEditableText().toString();
        String redOpinion = this.redInput.getEditableText().toString();
        if (this.validateInput()) {
            // Cleared before the request is sent, so the button and the keyboard action do nothing
            // until a task sets the flag again.
            this.canSubmit = false;
            this.showLoadingDialog();
            OpinionCreateTask run;
            if (this.opinion == null) {
                run = new OpinionCreateTask(this);
                run.title = title;
                run.blueOpinion = blueOpinion;
                run.redOpinion = redOpinion;
                // Only a new topic carries the app language; an edit carries the topic id instead.
                run.language = AppUtils.getLanguage();
                RpcClient.send((SimpleRPCRunnable) run);
            } else {
                OpinionUpdateTask run1 = new OpinionUpdateTask(this);
                run1.oid = this.opinion.getId();
                run1.title = title;
                run1.blueOpinion = blueOpinion;
                run1.redOpinion = redOpinion;
                RpcClient.send((SimpleRPCRunnable) run1);
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden whenever the screen leaves the foreground.
        hideIME(this.titleInput);
    }

    private boolean validateInput() {
        boolean result = false;
        int count = this.titleInput.getEditableText().length();
        // The question must be 11 to 90 characters and each answer at most 32. A 10-character
        // question is too short, 91 is too long, and an 11-character question with a 33-character
        // answer shows the answer message. Only the first failing rule is reported.
        if (count <= 0) {
            this.showDialog(R.string.opinion_question_null);
        } else if (count <= 10) {
            this.showDialog(R.string.opinion_question_tooshort);
        } else if (count > 90) {
            this.showDialog(R.string.opinion_question_toolong);
        } else if (this.blueInput.getEditableText().length() <= 32 && this.redInput.getEditableText().length() <= 32) {
            result = true;
        } else {
            this.showDialog(R.string.opinion_opinion_toolong);
        }

        return result;
    }

    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id) {
        // The dialog id is the message string resource passed to showDialog, so each validation
        // message gets its own dialog, with an OK button that dismisses it.
        return new AlertDialogBuilder(this).setMessage(id).setPositiveButton(R.string.OK, new DialogOkListener(this)).create();
    }

    @Override
    public void onOpinionEvent(OpinionEvent event) {
        // Acts only on a successful event for list 3 with action 1, and only while a created
        // topic's id is waiting.
        if (event.result == 0 && event.type == 3 && 1 == event.action && this.pendingTopicId > 0) {
            int tempId = this.pendingTopicId;
            // The id is cleared before posting, so a repeated event cannot schedule a second
            // close.
            this.pendingTopicId = -1;
            this.postDelayed(new ShowTopicRunnable(this, tempId), 500L);
        }

    }

    static final class LoadingResultRunnable implements Runnable {
        private final OpinionNewActivity activity;
        private final int msgRes;
        private final boolean success;

        LoadingResultRunnable(OpinionNewActivity activity, int msgRes, boolean success) {
            this.activity = activity;
            this.msgRes = msgRes;
            this.success = success;
        }

        @Override
        public void run() {
            if (success) {
                activity.showSucessDialog(msgRes);
            } else {
                activity.showFailDialog(msgRes);
            }
        }
    }

    /** The keyboard's action key submits, as the Next button does. */
    static final class EditorActionListener implements TextView.OnEditorActionListener {
        private final OpinionNewActivity activity;

        EditorActionListener(OpinionNewActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Ignored while a request is out; the action is always reported as handled.
            if (activity.canSubmit) {
                activity.submit();
            }
            return true;
        }
    }

    /** Counts the question's characters against its 90 and lets it be submitted once it has any. */
    static final class CounterTextWatcher implements TextWatcher {
        private final OpinionNewActivity activity;
        private final TextView count;

        CounterTextWatcher(OpinionNewActivity activity, TextView count) {
            this.activity = activity;
            this.count = count;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            activity.titleLength = s.length();
            count.setText(activity.titleLength + "/90");
            // Any text enables the button, and the length limits are checked only on submit.
            activity.setRightButtonEnabled(activity.titleLength > 0);
        }
    }

    static final class SubmitClickListener implements View.OnClickListener {
        private final OpinionNewActivity activity;

        SubmitClickListener(OpinionNewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (activity.canSubmit) {
                activity.submit();
            }
        }
    }

    static final class DialogOkListener implements DialogInterface.OnClickListener {
        DialogOkListener(OpinionNewActivity activity) {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * The topic just asked is in the asked list now. Its own screen (OpinionActivity) stands on the
     * older chat base, which is not in the build: this screen closes, back to the board's lists.
     */
    static final class ShowTopicRunnable implements Runnable {
        private final OpinionNewActivity activity;

        ShowTopicRunnable(OpinionNewActivity activity, int topicId) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.hideLoadingDialog();
            activity.setResult(RESULT_OK);
            activity.finish();
        }
    }
}
