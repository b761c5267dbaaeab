/*
 * Loads the URL from the extras into a JavaScript-enabled WebView and shows a progress bar while
 * each page loads. The Back key first steps back through the page history. The header's back icon
 * skips that history. Both routes end in leave().
 */
package ws.e2m.main.screens;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ws.e2m.main.R;

/**
 * A web page inside the app (extras TITLE, URL, CAMEFROM). Back goes back in the page's history,
 * then leaves; a page opened from the e-mail screen, which closed itself, returns to it.
 */
public class WebViewActivity extends Activity {

	private WebView webview;
	private ProgressBar progress;
	/**
	 * Stays empty when there are no extras, so leave() then just finishes.
	 */
	private String cameFrom = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);

		TextView tv_title = findViewById(R.id.tv_title);
		ImageView iv_back = findViewById(R.id.iv_back);
		webview = findViewById(R.id.webview);
		progress = findViewById(R.id.progress);

		Bundle extras = getIntent().getExtras();
		String url = "";
		if (extras != null) {
			tv_title.setText(extras.getString("TITLE", ""));
			url = extras.getString("URL", "");
			cameFrom = extras.getString("CAMEFROM", "");
		}

		webview.getSettings().setJavaScriptEnabled(true);
		// Each page, including ones reached by links inside the view, shows the spinner when it
		// starts and hides it when it finishes.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progress.setVisibility(View.GONE);
			}
		});
		webview.loadUrl(url);

		// Unlike the Back key, the header icon does not walk the page history; it leaves at once.
		iv_back.setOnClickListener(v -> leave());
	}

	@Override
	public void onBackPressed() {
		if (webview.canGoBack()) {
			webview.goBack();
		} else {
			leave();
		}
	}

	private void leave() {
		// Only this exact extra value reopens the e-mail screen; any other value just closes this
		// screen.
		if ("EmailLoginActivity".equals(cameFrom)) {
			startActivity(new Intent(getApplicationContext(), EmailLoginActivity.class));
		}
		finish();
	}
}
