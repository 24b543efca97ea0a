/*
 * Checked exception that carries an integer error code along with its message; the code can be
 * read or replaced after it is thrown.
 */
package com.obrilia.android.tcplogin;

public class PackException extends Exception
{

	public PackException(int code, String msg)
	{
		super(msg);
		errcode_ = code;
	}

	public PackException(int code)
	{
		// When no message is given, the message text is "unknown".
		this(code, "unknown");
	}

	public int getErrcode()
	{
		return errcode_;
	}

	public void setErrcode(int errcode)
	{
		this.errcode_ = errcode;
	}

	private static final long serialVersionUID = 1L;
	private int errcode_ = 0;

}
