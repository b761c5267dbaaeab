/*
 * Holds one recognition record linking a recognizer and a recognizee with a message, badge id and
 * score, loaded from a database Cursor row by setObject. The four company and designation columns
 * pass through UtilClass.dataDecryption and fall back to "" if that throws; the other columns are
 * read as stored. Two name builders format either person's name using the single Salutation field
 * and the shared UtilClass.isSalutationON switch.
 */
package ws.e2m.main.models;

import android.database.Cursor;

import io.fabric.sdk.android.services.common.CommonUtils;

import ws.e2m.main.util.UtilClass;

public class Recognition {
	public String eventID = "";
	public String ID = "";
	public String badgeID = "";
	public String recognizerUserID = "";
	public String recognizerFirstName = "";
	public String recognizerLastName = "";
	public String recognizerImage = "";
	public String recognizerDesignation = "";
	public String recognizerCompany = "";
	public String message = "";
	public String recognizeeUserID = "";
	public String recognizeeFirstName = "";
	public String recognizeeLastName = "";
	public String recognizeeImage = "";
	public String recognizeeDesignation = "";
	public String recognizeeCompany = "";
	public String modifiedDateTime = "";
	public int score = 0;
	public String Salutation = "";
	
	public Recognition() {
		super();
	}

	/**
	 * The cursor must be positioned on a row holding each named column; Score is the only column
	 * read as a number.
	 */
	public void setObject(Cursor cursor) {
		eventID = cursor.getString(cursor.getColumnIndex("EventID"));
		ID = cursor.getString(cursor
				.getColumnIndex("ID"));
		badgeID = cursor.getString(cursor
				.getColumnIndex("BadgeID"));
		recognizerUserID = cursor.getString(cursor
				.getColumnIndex("RecognizerUserID"));
		recognizerFirstName = cursor.getString(cursor
				.getColumnIndex("RecognizerFirstName"));
		recognizerLastName = cursor.getString(cursor
				.getColumnIndex("RecognizerLastName"));
		recognizerImage = cursor.getString(cursor
				.getColumnIndex("RecognizerImage"));
		// Each decrypted column has its own try block, so one failing value empties only that
		// field and the rest of the row still loads.
		try {
		recognizerCompany = UtilClass.dataDecryption(cursor.getString(cursor
				.getColumnIndex("RecognizerCompany")));
		} catch (Exception e) {
			recognizerCompany ="";
		}
		try {
		recognizerDesignation = UtilClass.dataDecryption(cursor.getString(cursor
				.getColumnIndex("RecognizerDesignation")));
		} catch (Exception e) {
			recognizerDesignation ="";
		}
		message = cursor.getString(cursor
				.getColumnIndex("Message"));
		recognizeeUserID = cursor.getString(cursor
				.getColumnIndex("RecognizeeUserID"));
		recognizeeFirstName = cursor.getString(cursor
				.getColumnIndex("RecognizeeFirstName"));
		recognizeeLastName = cursor.getString(cursor
				.getColumnIndex("RecognizeeLastName"));
		recognizeeImage = cursor.getString(cursor
				.getColumnIndex("RecognizeeImage"));
		try {
		recognizeeCompany = UtilClass.dataDecryption(cursor.getString(cursor
				.getColumnIndex("RecognizeeCompany")));
		} catch (Exception e) {
			recognizeeCompany="";
		}
		try {
		recognizeeDesignation = UtilClass.dataDecryption(cursor.getString(cursor
				.getColumnIndex("RecognizeeDesignation")));
		} catch (Exception e) {
			recognizeeDesignation="";
		}
		modifiedDateTime = cursor.getString(cursor
				.getColumnIndex("ModifiedDateTime"));
		score = cursor.getInt(cursor
				.getColumnIndex("Score"));
		// Only one salutation is stored per record, and both getRecognizeeFullName and
		// getRecognizerFullName apply it.
		Salutation = cursor.getString(cursor
				.getColumnIndex("Salutation"));

	}
    /**
     * Ordering "1", ignoring case, gives last name first and anything else first name first; the
     * salutation is prefixed only when non-empty and UtilClass.isSalutationON is set. Example:
     * Salutation "Ms", recognizee "Ana" "Lee", switch on: "1" gives "Ms Lee Ana", "0" gives "Ms
     * Ana Lee".
     */
    public String getRecognizeeFullName(String Ordering) {

        if (Ordering.equalsIgnoreCase("1")) {
            if(!CommonUtils.isNullOrEmpty(Salutation) && UtilClass.isSalutationON)
            return  Salutation+" "+recognizeeLastName+" "+recognizeeFirstName;
            else
            return  recognizeeLastName+" "+recognizeeFirstName;
        }else{
            if(UtilClass.isSalutationON && !CommonUtils.isNullOrEmpty(Salutation))
                return  Salutation+" "+recognizeeFirstName+" "+recognizeeLastName;
            else
            return  recognizeeFirstName + " " + recognizeeLastName;
        }
    }


	/**
	 * Same rules applied to the recognizer's names, so with the switch off and Ordering "1" a
	 * recognizer "Raj" "Das" yields "Das Raj".
	 */
	public String getRecognizerFullName(String Ordering) {

		if (Ordering.equalsIgnoreCase("1")) {
			if(!CommonUtils.isNullOrEmpty(Salutation)&& UtilClass.isSalutationON)
				return  Salutation+" "+recognizerLastName+" "+recognizerFirstName;
			else
				return recognizerLastName + " " + recognizerFirstName;
		}else{
			if(UtilClass.isSalutationON && !CommonUtils.isNullOrEmpty(Salutation))
				return  Salutation+" "+recognizerFirstName+" "+recognizerLastName;
			else
            return  recognizerFirstName + " " + recognizerLastName;
		}
	}

}
