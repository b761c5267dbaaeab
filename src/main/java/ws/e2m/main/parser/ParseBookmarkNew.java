package ws.e2m.main.parser;

import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.networkhandler.EncryptionDecryption;

/**
 * Reads the bookmark reply ({"BookmarkData": {"StatusCode": E, "Message": E}}; E encrypted with
 * the request's key): StatusCode 1 the bookmark was added, 2 removed, 0 or less it failed.
 */
public class ParseBookmarkNew {

	public String statusCode = "";
	public String message = "";

	/** key is the request's key as the task passes it (encrypted with "default"). */
	public void doParse(String response, String key) throws JSONException {
		String importKey = EncryptionDecryption.decryptString(key, "default");
		JSONObject root = new JSONObject(response);
		JSONObject data = root.optJSONObject("BookmarkData");
		if (data == null) {
			data = root;
		}
		statusCode = EncryptionDecryption.decryptString(data.optString("StatusCode"), importKey);
		message = EncryptionDecryption.decryptString(data.optString("Message"), importKey);
	}
}
