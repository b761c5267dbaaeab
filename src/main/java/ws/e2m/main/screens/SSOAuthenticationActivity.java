package ws.e2m.main.screens;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import ws.e2m.main.R;
import ws.e2m.main.asynctask.SSOLoginTask;
import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.parser.ParseUser;
import ws.e2m.main.util.UtilClass;

/**
 * Single sign-on: the SSO service's sign-in page (UtilClass.SSOURL) in a web view. When the user
 * has signed in, the service sends the page to CALLBACK_URL with a token; the token is sent with
 * SSOLoginTask and the user it returns is logged in as after a password login. Opened from the
 * e-mail screen (COMINGFROM "EMAIL"), Back returns there; opened from the start, Back leaves.
 */
public class SSOAuthenticationActivity extends Activity {

	/** Where the SSO service sends a signed-in user: CALLBACK_URL?token=... */
	public static final String CALLBACK_URL = "e2m-sso://callback";
	/** The login type stored for an SSO login. */
	static final String LOGIN_TYPE_SSO = "3";

	private WebView webview;
	private ProgressBar progress;
	private String comingFrom = "";
	private boolean signingIn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sso_authentication);
		webview = findViewById(R.id.webview);
		progress = findViewById(R.id.progress);
		if (getIntent().getExtras() != null) {
			comingFrom = getIntent().getExtras().getString("COMINGFROM", "");
		}

		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return handleUrl(url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				return handleUrl(request.getUrl().toString());
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (!signingIn) {
					progress.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (!signingIn) {
					progress.setVisibility(View.GONE);
				}
			}
		});
		webview.loadUrl(UtilClass.SSOURL);
	}

	/** True when the URL is the service's callback, which is then handled here. */
	private boolean handleUrl(String url) {
		if (url == null || !url.startsWith(CALLBACK_URL)) {
			return false;
		}
		String token = Uri.parse(url).getQueryParameter("token");
		if (UtilClass.isNullOrBlank(token)) {
			Toast.makeText(this, R.string.sso_failed, Toast.LENGTH_SHORT).show();
			webview.loadUrl(UtilClass.SSOURL);
		} else if (!signingIn) {
			signIn(token);
		}
		return true;
	}

	private void signIn(String token) {
		signingIn = true;
		progress.setVisibility(View.VISIBLE);
		DataBaseHandler databaseHandler = DataBaseHandler.getInstance(this);
		new SSOLoginTask(this, response -> {
			ParseUser parseUser = (ParseUser) response;
			if ("1".equals(parseUser.statusCode) && parseUser.user != null) {
				UtilClass.ISSSOUSER = true;
				if (!isDestroyed()) {
					PostLoginFlow.start(this, databaseHandler, parseUser, parseUser.user.email, "", LOGIN_TYPE_SSO,
							() -> progress.setVisibility(View.GONE));
				}
			} else {
				signingIn = false;
				progress.setVisibility(View.GONE);
				Toast.makeText(this, UtilClass.isNullOrBlank(parseUser.message) ? getString(R.string.sso_failed) : parseUser.message,
						Toast.LENGTH_SHORT).show();
				webview.loadUrl(UtilClass.SSOURL);
			}
		}).execute(token);
	}

	@Override
	public void onBackPressed() {
		if (webview.canGoBack()) {
			webview.goBack();
			return;
		}
		if ("EMAIL".equals(comingFrom)) {
			startActivity(new Intent(getApplicationContext(), EmailLoginActivity.class));
		}
		finish();
	}
}
