package ws.e2m.main.parser;

import org.json.JSONObject;

import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

/**
 * Parses a "RequestPIN" response: the status code ("1" when the PIN was sent) and the server's
 * message.
 */
public class ForgotPinParser {

	public String statusCode, message;

	/** The key is decrypted with "default" first, and the result decrypts the values. */
	public void doParse(String json, String key) {
		if (!UtilClass.isNullOrBlank(json)) {
			try {
				JSONObject pinObject = new JSONObject(json).optJSONObject("RequestPIN");
				if (pinObject != null) {
					String decryptKey = EncryptionDecryption.decryptString(key, "default");
					String val = pinObject.optString("StatusCode");
					if (!UtilClass.isNullOrBlank(val)) {
						this.statusCode = EncryptionDecryption.decryptString(val, decryptKey);
					}
					val = pinObject.optString("Message");
					if (!UtilClass.isNullOrBlank(val)) {
						this.message = EncryptionDecryption.decryptString(val, decryptKey);
					}
				}
			} catch (Exception e) {
				this.statusCode = null;
				this.message = null;
			}
		}
	}
}
