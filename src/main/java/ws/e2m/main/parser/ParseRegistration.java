/*
 * Reads a sign-up response: doParse takes the SignUpWithAllEvents object, decrypts the caller's
 * key with a literal key, and uses the result to decrypt the message, the status code and, through
 * getUser, most UserInfo fields into a ProfileUser. getUser also fetches the QR image through
 * HttpManager.getByteArray while parsing, so a doParse call includes that request.
 */
package ws.e2m.main.parser;

import android.util.Log;

import org.json.JSONObject;

import ws.e2m.main.models.ProfileUser;
import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.main.networkhandler.HttpManager;
import ws.e2m.main.util.UtilClass;

public class ParseRegistration {

	/**
	 * Hold decrypted values; each stays null when its key is missing or blank.
	 */
	public String message,statusCode;
	public ProfileUser user ;

	/**
	 * Blank json is ignored. An exception is logged and ends parsing; message and statusCode may
	 * already be set while user stays null, since it is assigned only after getUser returns.
	 */
	public void doParse(String json,String key){
		if(!UtilClass.isNullOrBlank(json)){
			try{
				Log.e("response  == ", json.toString());
				JSONObject jsonObject=new JSONObject(json);
				JSONObject signUpInfoObject = jsonObject.optJSONObject("SignUpWithAllEvents");
				if (signUpInfoObject != null){
					String importkey=EncryptionDecryption.decryptString(key,"default");

					String val =signUpInfoObject.optString("Message") ;
					if(!UtilClass.isNullOrBlank(val)){
						this.message =EncryptionDecryption.decryptString(val,importkey);
					}
					val=signUpInfoObject.optString("StatusCode");
					if(!UtilClass.isNullOrBlank(val)){
						this.statusCode =EncryptionDecryption.decryptString(val,importkey);
					}
					JSONObject userInfoObject = signUpInfoObject.optJSONObject("UserInfo");
					if (userInfoObject != null)
						this.user = getUser(userInfoObject,importkey);
				}

			}catch(Exception e){
				Log.e("ParseRegistration", "Failed to parse registration response", e);
			}
		}
	}




	/**
	 * Decrypts each present field with the given key; IsEmailDisabled, IsMessagingDisabled,
	 * IsPhoneNoDisabled, IsE2mUser and MakeMeVisible are copied raw, while IsGameTNCApplied is
	 * decrypted. Missing keys leave the ProfileUser defaults.
	 */
	private ProfileUser getUser( JSONObject  jsonObject,String key){
		ProfileUser profileUser = new ProfileUser();
		String val = jsonObject.optString("UserID");
		if(!UtilClass.isNullOrBlank(val)){
			profileUser.userID = EncryptionDecryption.decryptString(val,key);
		}
		val = jsonObject.optString("FirstName");
		if(!UtilClass.isNullOrBlank(val)){
			profileUser.firstName = EncryptionDecryption.decryptString(val,key);
		}
		val = jsonObject.optString("LastName");
		if(!UtilClass.isNullOrBlank(val)){
			profileUser.lastName = EncryptionDecryption.decryptString(val,key);
		}
		val =jsonObject.optString("ImagePath");
		if(!UtilClass.isNullOrBlank(val)){
			profileUser.imagePath = EncryptionDecryption.decryptString(val,key);
		}
		val = jsonObject.optString("City");
		if(!UtilClass.isNullOrBlank(val)){
			profileUser.city = EncryptionDecryption.decryptString(val,key);
		}
		val = jsonObject.optString("Company");
		if(!UtilClass.isNullOrBlank(val)){
			profileUser.company = EncryptionDecryption.decryptString(val,key);
		}
		val= jsonObject.optString("Designation");
		if(!UtilClass.isNullOrBlank(val)){
			profileUser.designation = EncryptionDecryption.decryptString(val,key);
		}
		val= jsonObject.optString("State");
		if(!UtilClass.isNullOrBlank(val)){
			profileUser.state = EncryptionDecryption.decryptString(val,key);
		}
		val= jsonObject.optString("ContactNo");
		if(!UtilClass.isNullOrBlank(val)){
			profileUser.contactNo = EncryptionDecryption.decryptString(val,key);
		}
		val= jsonObject.optString("Profile");
		if(!UtilClass.isNullOrBlank(val)){
			profileUser.profile = EncryptionDecryption.decryptString(val,key);
		}
		val = jsonObject.optString("IsEmailDisabled");
		if(!UtilClass.isNullOrBlank(val)){
			profileUser.isEmailDisabled =val;
		}
		val = jsonObject.optString("IsMessagingDisabled");
		if(!UtilClass.isNullOrBlank(val)){
			profileUser.isMessagingDisabled =val;
		}
		val= jsonObject.optString("IsPhoneNoDisabled");
		if(!UtilClass.isNullOrBlank(val)){
			profileUser.isPhoneNoDisabled = val;
		}
		val = jsonObject.optString("IsGameTNCApplied");
		if(!UtilClass.isNullOrBlank(val)){
			profileUser.isGameTNCApplied =  EncryptionDecryption.decryptString(val, key);
		}
		val = jsonObject.optString("QRImagePath");
		if(!UtilClass.isNullOrBlank(val)){
			String url = EncryptionDecryption.decryptString(val, key);
			// A decrypted value starting with http is fetched as is; anything else is treated as a
			// path on a fixed service base, e.g. qr/1.png becomes that base followed by qr/1.png.
			// Either way the bytes go through getB64ByteArraytoString, so qRImagePath holds the
			// converted image bytes rather than a path.
			if(url.startsWith("http")||url.startsWith("https")){
				HttpManager httpManager = new HttpManager();
				byte imageBytes[] = httpManager.getByteArray(url);
				profileUser.qRImagePath = UtilClass.getInstance().getB64ByteArraytoString(imageBytes);
			}else{
				url = "https://service.events.example/"+url;
				HttpManager httpManager = new HttpManager();
				byte imageBytes[] = httpManager.getByteArray(url);
				profileUser.qRImagePath = UtilClass.getInstance().getB64ByteArraytoString(imageBytes);
			}
		}

		val= jsonObject.optString("RoleID");
		// role id
		if(!UtilClass.isNullOrBlank(val)){
			profileUser.RoleCode=EncryptionDecryption.decryptString(val,key);
		}
		val = jsonObject.optString("IsE2mUser");
		if(!UtilClass.isNullOrBlank(val)){
			profileUser.isE2mUser =val;
		}
		val = jsonObject.optString("Email");
		if(!UtilClass.isNullOrBlank(val)){
			profileUser.email =EncryptionDecryption.decryptString(val,key);
		}
		val = jsonObject.optString("PrivateViewPrivateSchedule");
		if(!UtilClass.isNullOrBlank(val)){
			profileUser.privateView = EncryptionDecryption.decryptString(val,key);
		}
		val = jsonObject.optString("CannotViewOrSchedule");
		if(!UtilClass.isNullOrBlank(val)){
			profileUser.cannotView = EncryptionDecryption.decryptString(val,key);
		}
		// Facebook, LinkedIn and Twitter live in a nested object; if it is absent, all three stay
		// unset.
		JSONObject socialLinkObject= jsonObject.optJSONObject("SocialLinks");
		if(socialLinkObject != null ){

			val = socialLinkObject.optString("Facebook");
			if(!UtilClass.isNullOrBlank(val)){
				profileUser.facebook = EncryptionDecryption.decryptString(val,key);
			}
			val = socialLinkObject.optString("LinkedIn");
			if(!UtilClass.isNullOrBlank(val)){
				profileUser.linkedIn = EncryptionDecryption.decryptString(val,key);
			}

			val = socialLinkObject.optString("Twitter");
			if(!UtilClass.isNullOrBlank(val)){
				profileUser.twitter = EncryptionDecryption.decryptString(val,key);
			}
		}

		val = jsonObject.optString("Country");
		if(!UtilClass.isNullOrBlank(val)){
			profileUser.Country = EncryptionDecryption.decryptString(val,key);
		}
		val = jsonObject.optString("CountryID");
		if(!UtilClass.isNullOrBlank(val)){
			profileUser.CountryID = EncryptionDecryption.decryptString(val,key);
		}
		val = jsonObject.optString("MakeMeVisible");
		// Checked with a plain non-null, non-empty test instead of isNullOrBlank, and stored
		// without decryption.
		if(val != null && val.length()>0){
			profileUser.MakeMeVisible = val;
		}

		return profileUser;
	}
}
