package com.braranor.sollezo.ui.social.plugin;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.component.db.OpinionDao;
import com.braranor.sollezo.component.db.OpinionEvent;
import com.braranor.sollezo.component.db.OpinionInfo;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.uiwidget.dialog.CocoDialog.AlertDialogBuilder;
import com.braranor.sollezo.util.LanguageUtil;

import net.sf.j2s.ajax.SimpleRPCRunnable;

/**
 * Creates a new opinion topic, or edits an existing one when the intent carries a known opinion
 * id.
 */
public final class OpinionNewActivity extends BaseActivity {
    EditText titleInput;
    private EditText blueInput;
    private EditText redInput;
    private OpinionInfo opinion;
    int pendingTopicId = -1;
    int titleLength;
    boolean canSubmit = true;

    public OpinionNewActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentLayout(R.layout.opinion_new);
        this.initViews();
    }

    private void initViews() {
        this.titleInput = (EditText) this.findViewById(R.id.opinion_input_edit);
        TextView count = (TextView) this.findViewById(R.id.opinion_new_counter);
        // Starts at 0 of the 90-character title limit enforced in validateInput.
        count.setText("0/90");
        this.blueInput = (EditText) this.findViewById(R.id.opinion_input_left);
        this.redInput = (EditText) this.findViewById(R.id.opinion_input_right);
        this.titleInput.setOnEditorActionListener(new EditorActionListener(this));
        this.titleInput.addTextChangedListener(new CounterTextWatcher(this, count));
        this.opinion = OpinionDao.find(OpinionIntents.getOpinionId(this.getIntent()));
        this.setTitle(this.opinion == null ? R.string.opinion_new : R.string.opinion_edit);
        this.setRightButton(this.opinion == null ? R.string.Next : R.string.Save, Boolean.valueOf(true));
        // Submit starts disabled; the counter watcher is what can enable it.
        this.setRightButtonEnabled(false);
        this.setLeftButton(R.string.Back, Boolean.valueOf(true), Boolean.valueOf(true));
        this.getRightButton().setOnClickListener(new SubmitClickListener(this));
        if (this.opinion != null) {
            this.titleInput.setText(this.opinion.getTitle());
            // The cursor goes to the end of the loaded title.
            this.titleInput.setSelection(this.opinion.getTitle().length());
            this.blueInput.setText(this.opinion.getBlueOpinion());
            this.redInput.setText(this.opinion.getRedOpinion());
        }

    }

    @Override
    protected void releaseResources() {
        this.getHandler().removeCallbacksAndMessages(null);
        super.releaseResources();
    }

    final void submit() {
        String title = this.titleInput.getEditableText().toString();
        String blueOpinion = this.blueInput.getEditableText().toString();
        String redOpinion = this.redInput.getEditableText().toString();
        if (this.validateInput()) {
            // Cleared before sending to block double submits; the tasks set it back on failure.
            this.canSubmit = false;
            this.showLoading();
            OpinionCreateTask run;
            // With no stored opinion a create is sent with the device language; otherwise an
            // update by id.
            if (this.opinion == null) {
                run = new OpinionCreateTask(this);
                run.title = title;
                run.blueOpinion = blueOpinion;
                run.redOpinion = redOpinion;
                run.language = LanguageUtil.getLanguage();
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
        this.hideKeyboard(this.titleInput);
    }

    /**
     * The title must be 11 to 90 characters, e.g. 10 is too short; each side opinion at most 32.
     */
    private boolean validateInput() {
        boolean result = false;
        int count = this.titleInput.getEditableText().length();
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
        return new AlertDialogBuilder(this).setMessage(id).setPositiveButton(R.string.OK, new DialogOkListener(this)).create();
    }

    @Override
    public void onOpinionEvent(OpinionEvent event) {
        // Only a successful asked-list add for a topic just created opens it; the id is cleared
        // first so it opens once.
        if (event.result == 0 && event.type == 3 && 1 == event.action && this.pendingTopicId > 0) {
            int tempId = this.pendingTopicId;
            this.pendingTopicId = -1;
            // The topic is shown 500 ms later.
            this.postToUiDelayed(new ShowTopicRunnable(this, tempId), 500L);
        }

    }
}
