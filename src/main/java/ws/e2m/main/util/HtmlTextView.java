package ws.e2m.main.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that shows HTML text, with its links clickable.
 */
public class HtmlTextView extends TextView {

	public HtmlTextView(Context context) {
		super(context);
	}

	public HtmlTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HtmlTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Shows the HTML. With useLocalDrawables an image's src names one of the app's drawables
	 * (e.g. &lt;img src="splash_image"/&gt;); otherwise images are left out.
	 */
	public void setHtmlFromString(String html, boolean useLocalDrawables) {
		Html.ImageGetter imageGetter = null;
		if (useLocalDrawables) {
			imageGetter = source -> {
				int id = getResources().getIdentifier(source, "drawable", getContext().getPackageName());
				if (id == 0) {
					return null;
				}
				Drawable drawable = getResources().getDrawable(id, getContext().getTheme());
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				return drawable;
			};
		}
		setText(Html.fromHtml(html == null ? "" : html, imageGetter, null));
		setMovementMethod(LinkMovementMethod.getInstance());
	}
}
