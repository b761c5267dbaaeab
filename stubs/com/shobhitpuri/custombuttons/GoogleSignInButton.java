/* Stand-in for the shobhitpuri custom-buttons GoogleSignInButton (not served here): a plain
 * Button labelled "Sign in with Google" that a layout can inflate. */
package com.shobhitpuri.custombuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class GoogleSignInButton extends Button {

    public GoogleSignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText() == null || getText().length() == 0) {
            setText("Sign in with Google");
        }
    }
}
