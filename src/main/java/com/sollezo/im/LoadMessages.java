/*
 * Request type with no fields or mappings of its own; ajaxRun is empty.
 */
package com.sollezo.im;

import com.sollezo.BaseRPCRunnable;

public class LoadMessages extends BaseRPCRunnable
{
	@Override
	public void ajaxRun() 
	{
	}
}
