/*
 * Callback for a single send that lets a blocked sender resume: success reports the return code,
 * sets index 0 of the shared array to 1, and notifies; failure only notifies.
 */
package com.braranor.sollezo.component.pipe;

import com.sollezo.im.SendMessage;
import com.braranor.sollezo.component.RpcClient;

class CocoPipeHelper$3 extends SendMessage {
    // Shared with the waiting sender; index 0 is set to 1 on success.
    private byte[] resultHolder;
    private int requestId;

    /**
     * The holder must be the same array the sender waits on; it is also the monitor notified.
     */
    CocoPipeHelper$3(byte[] holder, int requestId) {
        this.resultHolder = holder;
        this.requestId = requestId;
    }

    @Override
    public void ajaxFail() {
        synchronized (this.resultHolder) {
            this.resultHolder.notify();
        }
    }

    @Override
    public void ajaxOut() {
        super.ajaxOut();
        RpcClient.handleReturnCode(this.returnCode, this.requestId);
        this.resultHolder[0] = (byte) 1;
        synchronized (this.resultHolder) {
            this.resultHolder.notify();
        }
    }
}
