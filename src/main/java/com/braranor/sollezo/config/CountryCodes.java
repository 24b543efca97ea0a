/*
 * Two parallel resource string arrays, read once when the interface is initialized, so the
 * application context must exist by then.
 */
package com.braranor.sollezo.config;

import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;

public interface CountryCodes {
    String countryShortNames [] = CocoApplication.getAppContext().getResources().getStringArray(R.array.country_short);

    String countryNames [] = CocoApplication.getAppContext().getResources().getStringArray(R.array.country_name);
}
