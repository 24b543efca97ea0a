/*
 * Receives the result of the group QR code RPC for GroupQrCodeActivity and passes it on as a
 * handler message: 1 after storing the qrcode text on return code 0, 2 for any other return code,
 * and 3 when the request itself fails.
 */
package com.braranor.sollezo.ui.qrcode;

import com.sollezo.im.GroupGetQRCode;
import com.braranor.sollezo.util.Logger;

class GroupQrCodeCallback extends GroupGetQRCode {

    final GroupQrCodeActivity activity;

    GroupQrCodeCallback(GroupQrCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ajaxOut() {
        super.ajaxOut();
        Logger.log("GroupQrCodeActivity--->", "GroupGetQRCode this.returnCode = " + this.returnCode);
        switch (this.returnCode) {
            case 0:
                // This is set before message 1 is sent, because handling that message trims
                // qrCodeText.
                activity.qrCodeText = qrcode;
                Logger.log("GroupQrCodeActivity--->",
                        "GroupGetQRCode this.qrcode = " + activity.qrCodeText);
                activity.sendHandlerMessage(1);
                break;
            default:
                activity.sendHandlerMessage(2);
                break;
        }
    }

    @Override
    public void ajaxFail() {
        super.ajaxFail();
        activity.sendHandlerMessage(3);
    }
}
