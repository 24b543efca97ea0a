package com.braranor.sollezo.ui.setting.feedback;

import android.os.Bundle;
import android.widget.EditText;

import com.sollezo.im.SendFeedBack;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.ui.base.BaseActivity;

import net.sf.j2s.ajax.SimpleRPCRunnable;

/**
 * Screen for composing and sending one feedback message.
 */
public final class SendFeedbackActivity extends BaseActivity {


    EditText inputEdit;
    

    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.feedback_send);
        setTitle(R.string.generalsettings_feedback_title);
        setRightButton(R.string.send, true);
        setLeftButton(R.string.Back, true, true);
        getRightButton().setOnClickListener(new SendClickListener(this));
        initInput();
    }



    private void initInput() {
        inputEdit = (EditText) findViewById(R.id.opinion_input_edit);
        // Send starts disabled because the input starts empty.
        setSendEnabled(0);
        inputEdit.addTextChangedListener(new InputWatcher(this));
    }

    /**
     * Send is enabled for any non-zero text length; whitespace-only text counts.
     */
    final void setSendEnabled(int textLength) {
            if(textLength == 0) {
                setRightButtonEnabled(false);
            } else {
                setRightButtonEnabled(true);
            }
    }

 

    final void sendFeedback() {
        String content = inputEdit.getEditableText().toString();
        showLoading();
        SendFeedBack feedback = new SendFeedbackActivity$3(this);
        feedback.question = content;
        RpcClient.send((SimpleRPCRunnable) feedback);
    }
   
    final void onFeedbackSent() {
        postToUi(new FeedbackSentRunnable(this));
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard so it does not stay open over the next screen.
        hideIME(inputEdit);
    }
   

    @Override
    protected void onRecycle() {
        // Drops pending delayed callbacks before teardown so they do not run on a recycled screen.
        getHandler().removeCallbacksAndMessages(null);
        super.onRecycle();
    }


 

    
}
