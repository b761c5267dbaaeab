/*
 * An EditText subclass that adds no behaviour; each constructor passes its arguments straight to
 * the matching EditText constructor.
 */
package ws.e2m.main.uielements;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's text field.
 */
public class CleanableEditText extends EditText {

	public CleanableEditText(Context context) {
		super(context);
	}

	public CleanableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CleanableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
