package com.braranor.sollezo.utils.cpu;

import android.os.Build;

/**
 * The instruction sets of the device's processor.
 */
public final class CpuAbiHelper {

	private static final CpuAbiHelper INSTANCE = new CpuAbiHelper();

	private CpuAbiHelper() {
	}

	public static CpuAbiHelper getInstance() {
		return INSTANCE;
	}

	/** True when the device runs no 64-bit code. */
	public boolean is32Bit() {
		// An empty list of supported 64-bit ABIs means the device offers none.
		return Build.SUPPORTED_64_BIT_ABIS.length == 0;
	}
}
