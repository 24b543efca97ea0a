package com.braranor.sollezo.ui.login.account;

/**
 * The phone key listener under the name the friend search by phone uses.
 */
public class PhoneKeyListener2 extends PhoneKeyListener {
}
