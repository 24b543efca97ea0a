/*
 * Lets the user type and send one feedback text. The send button is enabled only while the input
 * is non-empty; pressing it shows a loading dialog and sends a SendFeedBack request through
 * RpcClient. The reply callback closes the screen on code 0, shows a failure dialog on code 10,
 * and on any other code shows that dialog and calls hideLoadingDialog 1.5 seconds later. UI work
 * from the callback goes through posted runnables, which are dropped when the screen is destroyed.
 */
package com.braranor.sollezo.ui.setting.feedback;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.sollezo.im.SendFeedBack;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.activity.base.BaseTitleActivity;

import net.sf.j2s.ajax.SimpleRPCRunnable;

public final class SendFeedbackActivity extends BaseTitleActivity {


    EditText inputEdit;
    

    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.feedback_send);
        setTitle(R.string.generalsettings_feedback_title);
        setRightButton(R.string.send, true);
        setLeftButton(R.string.Back, true, true);
        getRightButton().setOnClickListener(new SendClickListener(this));
        initInput();
    }



    private void initInput() {
        inputEdit = (EditText) findViewById(R.id.opinion_input_edit);
        // The button starts disabled because the field is empty before any text change fires.
        setSendEnabled(0);
        inputEdit.addTextChangedListener(new InputWatcher(this));
    }

    final void setSendEnabled(int textLength) {
            if(textLength == 0) {
                setRightButtonEnabled(false);
            } else {
                setRightButtonEnabled(true);
            }
    }

 

    final void sendFeedback() {
        String content = inputEdit.getEditableText().toString();
        showLoadingDialog();
        SendFeedBack feedback = new SendFeedBack() {
            @Override
            public void ajaxFail() {
                showError(R.string.network_error);
            }

            @Override
            public void ajaxOut() {
                super.ajaxOut();
                // Every code goes to the shared handler first, whatever branch follows.
                RpcClient.handleReturnCode(returnCode);
                // Code 0 closes the screen through FeedbackSentRunnable, code 10 only shows the
                // failure dialog, and any other code shows it and schedules
                // DismissFailureRunnable.
                if(returnCode == 0)
                    onFeedbackSent();
                else
                if(10 == returnCode)
                    post(new FeedbackLimitRunnable(SendFeedbackActivity.this));
                else {
                    showFailDialog(R.string.Failed);
                    // 1500 ms after the failure dialog, DismissFailureRunnable calls
                    // hideLoadingDialog.
                    postDelayed(new DismissFailureRunnable(SendFeedbackActivity.this), 1500L);
                }
            }
        };
        // The text was read when the button was pressed, so later edits do not change the request.
        feedback.question = content;
        RpcClient.send((SimpleRPCRunnable) feedback);
    }
   
    final void onFeedbackSent() {
        // This is posted, so the loading dialog is hidden and the screen finished from the handler
        // rather than inside the network callback.
        post(new FeedbackSentRunnable(this));
    }
    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden whenever the screen is paused, including while it finishes.
        hideIME(inputEdit);
    }
   

    @Override
    protected void onCocoDestroy() {
        // Pending posts, such as the delayed dismiss, are removed before teardown so none runs on
        // a destroyed screen.
        getHandler().removeCallbacksAndMessages(null);
        super.onCocoDestroy();
    }

    static final class SendClickListener implements View.OnClickListener {
        private final SendFeedbackActivity owner;

        SendClickListener(SendFeedbackActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            owner.sendFeedback();
        }
    }

    static final class InputWatcher implements TextWatcher {
        private final SendFeedbackActivity owner;

        InputWatcher(SendFeedbackActivity owner) {
            this.owner = owner;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The full length is passed after each edit, so deleting all the text disables send
            // again.
            owner.setSendEnabled(s.length());
        }
    }

    /** The feedback is sent: the screen closes. */
    static final class FeedbackSentRunnable implements Runnable {
        private final SendFeedbackActivity owner;

        FeedbackSentRunnable(SendFeedbackActivity owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            owner.hideLoadingDialog();
            owner.finish();
        }
    }

    /** Too much feedback sent (code 10): the failure notice stays until the user dismisses it. */
    static final class FeedbackLimitRunnable implements Runnable {
        private final SendFeedbackActivity owner;

        FeedbackLimitRunnable(SendFeedbackActivity owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            owner.showFailDialog(R.string.Failed);
        }
    }

    static final class DismissFailureRunnable implements Runnable {
        private final SendFeedbackActivity owner;

        DismissFailureRunnable(SendFeedbackActivity owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            owner.hideLoadingDialog();
        }
    }


 

    
}
