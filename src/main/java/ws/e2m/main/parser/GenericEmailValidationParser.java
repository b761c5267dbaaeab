package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

/**
 * Parses a "ValidateEmail" response. Status "1": the e-mail belongs to a user (userID, loginType
 * "0" PIN or "1" password, otpEnable "1" for a one-time code, mobile, pinMessage); "0": not
 * registered; "-1": the event code given with it is unknown. message is the server's text.
 */
public class GenericEmailValidationParser {

	public String statusCode, message, userID, loginType, otpEnable, mobile, pinMessage;

	/** The key is decrypted with "default" first, and the result decrypts every value. */
	public void doParse(String json, String key) {
		if (!UtilClass.isNullOrBlank(json)) {
			try {
				JSONObject validationObject = new JSONObject(json).optJSONObject("ValidateEmail");
				if (validationObject != null) {
					String decryptKey = EncryptionDecryption.decryptString(key, "default");
					this.statusCode = value(validationObject, "StatusCode", decryptKey);
					this.message = value(validationObject, "Message", decryptKey);
					this.userID = value(validationObject, "UserID", decryptKey);
					this.loginType = value(validationObject, "LoginType", decryptKey);
					this.otpEnable = value(validationObject, "OTPEnable", decryptKey);
					this.mobile = value(validationObject, "Mobile", decryptKey);
					this.pinMessage = value(validationObject, "PinMessage", decryptKey);
				}
			} catch (Exception e) {
				// A partial parse is discarded so that the result reads as if nothing was parsed.
				statusCode = message = userID = loginType = otpEnable = mobile = pinMessage = null;
			}
		}
	}

	/** The decrypted value, or null when it is blank. */
	private static String value(JSONObject object, String name, String key) {
		String val = object.optString(name);
		return UtilClass.isNullOrBlank(val) ? null : EncryptionDecryption.decryptString(val, key);
	}
}
