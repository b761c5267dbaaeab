package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.models.ProfileUser;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

/**
 * Parses a "UserAuthentication" response (login by password, PIN, OTP, Google, SIT, SSO or QR,
 * and forgot password) into the message, the status code, the access token and the user.
 * Status "1" with a user means logged in; any other status comes with the server's message.
 */
public class ParseUser {

	public String message, statusCode, accessToken;
	public ProfileUser user;

	/**
	 * The key is decrypted with "default" first, and the result decrypts the values. Message,
	 * StatusCode and UserInfo have the shape of a sign-up reply, so ParseRegistration reads them.
	 */
	public void doParse(String json, String key) {
		if (!UtilClass.isNullOrBlank(json)) {
			try {
				JSONObject authObject = new JSONObject(json).optJSONObject("UserAuthentication");
				if (authObject != null) {
					ParseRegistration registration = new ParseRegistration();
					registration.doParse(new JSONObject().put("SignUpWithAllEvents", authObject).toString(), key);
					this.message = registration.message;
					this.statusCode = registration.statusCode;
					this.user = registration.user;

					String val = authObject.optString("AccessToken");
					if (!UtilClass.isNullOrBlank(val)) {
						this.accessToken = EncryptionDecryption.decryptString(val, EncryptionDecryption.decryptString(key, "default"));
					}
				}
			} catch (Exception e) {

			}
		}
	}
}
