/*
 * Reuses the base web view screen unchanged under its own activity name.
 */
package com.braranor.sollezo.activity.qrcode;

import com.braranor.sollezo.activity.base.WebViewActivity;

public class QRCodeResultActivity extends WebViewActivity {
}
