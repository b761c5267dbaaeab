/* Stand-in for the notbytes barcode-reader library's BarcodeReaderActivity (not served here).
 * There is no camera, so the "scanned" text is given in advance: in the launch intent's
 * EXTRA_SCANNED_TEXT extra, or else in the static field scannedText. When started, the activity
 * finishes at once with RESULT_OK and a Barcode (rawValue = that text) under KEY_CAPTURED_BARCODE;
 * with no text given it finishes with RESULT_CANCELED and no data, as if the user backed out. */
package com.notbytes.barcode_reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.vision.barcode.Barcode;

public class BarcodeReaderActivity extends Activity {

    public static final String KEY_CAPTURED_BARCODE = "key_captured_barcode";

    /** Launch-intent extra with the text the stand-in reports as scanned. */
    public static final String EXTRA_SCANNED_TEXT = "key_scanned_text";

    /** Text reported as scanned when the launch intent has no EXTRA_SCANNED_TEXT; set by tests. */
    public static volatile String scannedText;

    private static final String KEY_AUTO_FOCUS = "key_auto_focus";
    private static final String KEY_USE_FLASH = "key_use_flash";

    public static Intent getLaunchIntent(Context context, boolean autoFocus, boolean useFlash) {
        Intent intent = new Intent(context, BarcodeReaderActivity.class);
        intent.putExtra(KEY_AUTO_FOCUS, autoFocus);
        intent.putExtra(KEY_USE_FLASH, useFlash);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent launch = getIntent();
        String text = launch != null ? launch.getStringExtra(EXTRA_SCANNED_TEXT) : null;
        if (text == null) text = scannedText;

        if (text == null) {
            setResult(RESULT_CANCELED);
        } else {
            Barcode barcode = new Barcode();
            barcode.rawValue = text;
            Intent data = new Intent();
            data.putExtra(KEY_CAPTURED_BARCODE, barcode);
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
