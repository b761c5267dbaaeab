/*
 * Holds one user's profile as public string fields and moves it to and from a local database row.
 * getContentValue copies the fields into ContentValues keyed by column name, and setObject fills
 * them back from a Cursor row, passing the personal-detail columns through
 * UtilClass.dataDecryption while ids, flags and paths are read as stored. getImageBitmapQRImage
 * decodes a Base64 QR image once and keeps the Bitmap on the instance. getFullName builds a
 * display name whose order and salutation depend on its argument and on the shared
 * UtilClass.isSalutationON switch.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;

import ws.e2m.main.util.UtilClass;

public class ProfileUser {
    /**
     * A fresh instance starts with user id "1" and every other string field as "", so unset values
     * are written as empty strings rather than null by getContentValue.
     */
    public String userID = "1";
    public String firstName = "";
    public String lastName = "";
    public String imagePath = "";
    public String company = "";
    public String designation = "";
    public String contactNo = "";
    public String profile = "";
    public String isMessagingDisabled = "";
    public String isEmailDisabled = "";
    public String isPhoneNoDisabled = "";
    public String qRImagePath = "";
    public String RoleCode = "";
    public String state = "";
    public String Country = "";
    public String CountryID = "";
    public String city = "";
    public String isE2mUser = "";
    public String email = "";
    public String facebook = "";
    public String linkedIn = "";
    public String twitter = "";
    public String privateView = "";
    public String cannotView = "";
    public String isGameTNCApplied = "";
    public String MakeMeVisible="";
    public String privileges = "";
    
    /**
     * Cache for getImageBitmapQRImage; it stays null until a decode succeeds and this class never
     * clears it.
     */
    private Bitmap QRbitmap = null;
    
    public String qRGamePath = "";
    
    /**
     * Only stores the given path in qRImagePath; it does not load or reset the cached QR Bitmap.
     */
    public void setUserImage(String qRImagePath) {
		this.qRImagePath = qRImagePath;
	}
	
    public String ssoID ="";
	public String ssoDetails = "";
    public String CountryName="";
    public String CallingCode ="";

	public String Salutation = "";
    
	public ProfileUser() {
		super();
	}
	
	/**
	 * get QR Image Bitmap from Base64 String
	 * @param base64String {@link String}
	 * @return {@link Bitmap}
	 */
	public Bitmap getImageBitmapQRImage(String base64String) {
		// Any failure while decoding is swallowed, so the method then returns whatever QRbitmap
		// already holds, which is null after a first failed attempt.
		try {

				// Once a Bitmap is cached, later calls return it without reading base64String, so
				// passing a different string does not replace the image.
				if(QRbitmap == null) {
					byte[] imageArray = UtilClass.getInstance().getB64StringtoByteArray(base64String);
					// A null byte array leaves the cache empty, so the next call tries the decode
					// again.
					if (imageArray != null) {
						QRbitmap = UtilClass.getInstance().getImage(imageArray);
					}
				}
		} catch (Exception e) {
		}
		return QRbitmap;
	}
    /**
     * Several column names differ from the field names (RoleCode to "RoleID", isPhoneNoDisabled to
     * "IsPhoneDisabled", ssoID to "Ssso_ID"), and setObject reads the same names, so a rename must
     * change both methods together. CountryName and CallingCode are not written.
     */
    public ContentValues getContentValue() {
        ContentValues contentValues = new ContentValues();

        contentValues.put("UserID", userID);
        contentValues.put("RoleID", RoleCode);
        contentValues.put("FirstName", firstName);
        contentValues.put("LastName", lastName);
        contentValues.put("ImagePath", imagePath);
        contentValues.put("Company", company);
        contentValues.put("Designation", designation);
        contentValues.put("ContactNo", contactNo);
        contentValues.put("Profile", profile);
        contentValues.put("IsMessagingDisabled", isMessagingDisabled);
        contentValues.put("IsEmailDisabled", isEmailDisabled);
        contentValues.put("IsPhoneDisabled", isPhoneNoDisabled);
        contentValues.put("IsGameTNCApplied", isGameTNCApplied);
        contentValues.put("QrImagePath", qRImagePath);
        contentValues.put("State", state);
        contentValues.put("City", city);
        contentValues.put("Country", Country);
        contentValues.put("CountryID", CountryID);
        contentValues.put("IsE2mUser", isE2mUser);
        contentValues.put("Email", email);
        contentValues.put("Facebook", facebook);
        contentValues.put("Twitter", twitter);
        contentValues.put("LinkedIn", linkedIn);
        contentValues.put("PrivateView", privateView);
        contentValues.put("CannotView", cannotView);
        contentValues.put("MakeMeVisible", MakeMeVisible);
        contentValues.put("QrGamePath", qRGamePath);
        contentValues.put("Ssso_ID", ssoID);
        contentValues.put("Ssso_Details", ssoDetails);
        contentValues.put("Privileges", privileges);
        contentValues.put("Salutation", Salutation);
        return contentValues;
    }

    /**
     * The cursor must already be positioned on a row that has every column named here. Names,
     * company, designation, contact, profile, location, email, social links, SSO details and
     * salutation go through UtilClass.dataDecryption; role, flags, view lists, privileges and both
     * QR paths are taken as stored, so a NULL column there leaves the field null instead of "".
     */
    public void setObject(Cursor cursor) {
        userID = cursor.getString(cursor.getColumnIndex("UserID"));
        RoleCode = cursor.getString(cursor.getColumnIndex("RoleID"));
        firstName = UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("FirstName")));
        lastName = UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("LastName")));
        imagePath = UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("ImagePath")));
        company = UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("Company")));
        designation = UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("Designation")));
        contactNo = UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("ContactNo")));
        profile = UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("Profile")));
        isMessagingDisabled = cursor.getString(cursor.getColumnIndex("IsMessagingDisabled"));
        isEmailDisabled = cursor.getString(cursor.getColumnIndex("IsEmailDisabled"));
        isPhoneNoDisabled = cursor.getString(cursor.getColumnIndex("IsPhoneDisabled"));
        isGameTNCApplied = cursor.getString(cursor.getColumnIndex("IsGameTNCApplied"));
        qRImagePath = cursor.getString(cursor.getColumnIndex("QrImagePath"));
        state = UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("State")));
        city = UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("City")));
        Country = UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("Country")));
        CountryID = UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("CountryID")));
        isE2mUser = cursor.getString(cursor.getColumnIndex("IsE2mUser"));
        email = UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("Email")));
        facebook = UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("Facebook")));
        twitter = UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("Twitter")));
        linkedIn = UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("LinkedIn")));
        privateView = cursor.getString(cursor.getColumnIndex("PrivateView"));
        cannotView = cursor.getString(cursor.getColumnIndex("CannotView"));
        MakeMeVisible=cursor.getString(cursor.getColumnIndex("MakeMeVisible"));
        qRGamePath = cursor.getString(cursor.getColumnIndex("QrGamePath"));
        ssoID = cursor.getString(cursor.getColumnIndex("Ssso_ID"));
        ssoDetails = UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("Ssso_Details")));
        privileges = cursor.getString(cursor.getColumnIndex("Privileges"));
        Salutation = UtilClass.dataDecryption(cursor.getString(cursor.getColumnIndex("Salutation")));
        System.out.println("make make me visible == "+MakeMeVisible);
        
    }

    /**
     * Ordering "1", compared ignoring case, puts the last name first; any other value puts the
     * first name first. The salutation is prefixed only when it is not blank and
     * UtilClass.isSalutationON is set. Example: Salutation "Dr", firstName "Ana", lastName "Lee"
     * with the switch on gives "Dr Lee Ana" for "1" and "Dr Ana Lee" otherwise; with it off, "Lee
     * Ana" or "Ana Lee".
     */
    public String getFullName(String Ordering) {

        if (Ordering.equalsIgnoreCase("1")) {
            if(!UtilClass.isNullOrBlank(Salutation) && UtilClass.isSalutationON)
            return  Salutation+" "+lastName+" "+firstName;
            else
            return lastName+" "+firstName;
        }else{
            if(!UtilClass.isNullOrBlank(Salutation) && UtilClass.isSalutationON)
                return  Salutation+" "+firstName+" "+lastName;
            else
                return  firstName + " " + lastName;
        }
    }
    
    
    
    
}
