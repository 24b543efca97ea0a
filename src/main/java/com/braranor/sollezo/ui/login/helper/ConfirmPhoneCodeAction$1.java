/*
 * Handles the reply to a phone verification code confirmation and reports the outcome to a
 * ConfirmPhoneCallback. ajaxOut first runs the inherited handling, then checkReturnCode maps the
 * return code to a result. checkReturnCode calls onFailure itself for every nonzero code, and only
 * code 0 leads to onSuccess followed by a contacts refresh. ajaxFail reports the stored return
 * code with a network error message.
 */
package com.braranor.sollezo.ui.login.helper;

import com.sollezo.account.ConfirmPhoneCode;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.logic.contacts.ContactsManager;
import com.braranor.sollezo.util.Logger;

class ConfirmPhoneCodeAction$1
extends ConfirmPhoneCode {
    private ConfirmPhoneCallback callback;
    ConfirmPhoneCodeAction action;

    ConfirmPhoneCodeAction$1(ConfirmPhoneCodeAction action, ConfirmPhoneCallback callback) {
        this.action = action;
        this.callback = callback;
    }

    @Override
    public void ajaxFail() {
        Logger.log(ConfirmPhoneCodeAction.TAG, "ajaxFail");
        // Passes whatever returnCode holds at this point, together with the generic network error
        // text.
        this.callback.onFailure(this.returnCode, this.action.context.getString(R.string.network_error));
    }

    private boolean checkReturnCode() {
        boolean success;
        Logger.log(ConfirmPhoneCodeAction.TAG, "ConfirmPhoneCode returnCode=" + this.returnCode);
        // Every code goes through RpcClient's shared handling before the local mapping below.
        RpcClient.handleReturnCode(this.returnCode);
        // For example, 15 yields phone_already_registered, while 11 to 14 and any other nonzero
        // code yield invalid_authenticode; only 0 returns true, and it invokes no callback.
        switch (this.returnCode) {
            case 0: {
                success = true;
                break;
            }
            case 11: {
                this.callback.onFailure(this.returnCode, this.action.context.getString(R.string.invalid_authenticode));
                success = false;
                break;
            }
            case 12: {
                this.callback.onFailure(this.returnCode, this.action.context.getString(R.string.invalid_authenticode));
                success = false;
                break;
            }
            case 13: {
                this.callback.onFailure(this.returnCode, this.action.context.getString(R.string.invalid_authenticode));
                success = false;
                break;
            }
            case 14: {
                this.callback.onFailure(this.returnCode, this.action.context.getString(R.string.invalid_authenticode));
                success = false;
                break;
            }
            case 15: {
                this.callback.onFailure(this.returnCode, this.action.context.getString(R.string.phone_already_registered));
                success = false;
                break;
            }
            default: {
                this.callback.onFailure(this.returnCode, this.action.context.getString(R.string.invalid_authenticode));
                success = false;
            }
        }
        return success;
    }

    @Override
    public void ajaxOut() {
        Logger.log(ConfirmPhoneCodeAction.TAG, "ajaxOut");
        super.ajaxOut();
        boolean success = this.checkReturnCode();
        if (success) {
            // The callback learns of the success before the contacts refresh starts.
            this.callback.onSuccess();
            ContactsManager.getInstance().refresh();
            return;
        }
    }
}
