/*
 * Bare request type with no fields or mappings and an empty ajaxRun.
 */
package com.sollezo.account;

import com.sollezo.BaseRPCRunnable;

public class SignIn extends BaseRPCRunnable
{	
	@Override
	public void ajaxRun()
	{
	}
}
