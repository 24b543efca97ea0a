package com.braranor.sollezo.ui.login.account;

import android.text.method.DialerKeyListener;

/**
 * Key listener of the phone number fields: the dialer's characters (digits, "+", "-", "(", ")",
 * ...) with the phone keyboard.
 */
public class PhoneKeyListener extends DialerKeyListener {
}
