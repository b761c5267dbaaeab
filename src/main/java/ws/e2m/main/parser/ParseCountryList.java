package ws.e2m.main.parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.CountryList;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.util.UtilClass;

/**
 * Stores the country list ({"CountryInfo": [{"CountryID", "CountryName", "CallingCode"}]}) into
 * the Country table. With a key (encrypted with "default", as the tasks pass it) the names are
 * decrypted with it; a blank key takes them as they are.
 */
public class ParseCountryList {

	public final ArrayList<CountryList> countries = new ArrayList<CountryList>();

	public void doParse(String response, String key, DataBaseHandler db) throws JSONException {
		JSONArray array = new JSONObject(response).optJSONArray("CountryInfo");
		String decryptKey = UtilClass.isNullOrBlank(key) ? null : EncryptionDecryption.decryptString(key, "default");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject json = array.optJSONObject(i);
			if (json == null || UtilClass.isNullOrBlank(json.optString("CountryID"))) {
				continue;
			}
			CountryList country = new CountryList();
			country.CountryID = json.optString("CountryID");
			country.CountryName = json.optString("CountryName");
			if (decryptKey != null) {
				country.CountryName = EncryptionDecryption.decryptString(country.CountryName, decryptKey);
			}
			country.CallingCode = json.optString("CallingCode");
			countries.add(country);
		}
		db.insertOrUpdateCountryList(countries);
	}
}
