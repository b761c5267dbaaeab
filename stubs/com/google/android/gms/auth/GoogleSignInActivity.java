/* Stand-in for Google Play services' sign-in (a host service; there are no Play services here).
 * It answers the intent from GoogleSignInClient.getSignInIntent(). That intent names the library's
 * SignInHubActivity, which hands sign-in to Play services (and, with none installed, cancels at
 * once), so the host, here the tests, starts this activity with it instead. It signs in the
 * device's Google account, the first account
 * of type "com.google" in the AccountManager, and finishes RESULT_OK with a GoogleSignInAccount
 * (that e-mail, and an ID token: an unsigned JWT whose payload holds the e-mail) under
 * "googleSignInAccount", where GoogleSignIn.getSignedInAccountFromIntent reads it. With no Google
 * account on the device it finishes RESULT_CANCELED with the status SIGN_IN_CANCELLED under
 * "googleSignInStatus". */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.Status;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class GoogleSignInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
        if (accounts.length == 0) {
            setResult(RESULT_CANCELED, new Intent().putExtra("googleSignInStatus", new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED)));
        } else {
            String email = accounts[0].name;
            try {
                String idToken = base64url("{\"alg\":\"none\"}") + "." + base64url(new JSONObject().put("email", email).toString()) + ".";
                GoogleSignInAccount account = GoogleSignInAccount.zab(new JSONObject()
                        .put("id", email).put("tokenId", idToken).put("email", email)
                        .put("expirationTime", System.currentTimeMillis() / 1000 + 3600)
                        .put("obfuscatedIdentifier", email).put("grantedScopes", new JSONArray().put("email"))
                        .toString());
                setResult(RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        finish();
    }

    private static String base64url(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
