/*
 * Interface for receiving text-change events and for setting or clearing the input text.
 */
package com.braranor.sollezo.ui.login;

import android.text.Editable;

interface DashLineCallback {

	public void onTextChanged(Editable s);

	public void setInputText(String str);

	public void clearInput();

}
