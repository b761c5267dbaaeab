/*
 * Holds one agenda entry read from a database row: schedule dates and times in several forms,
 * location, speakers, Q&A, rating and voting switches, capacity and waitlist settings, check-in
 * settings and mapped id lists, nearly all as strings. setObject is the only loader and copies
 * each column straight into its field with no decryption or conversion, so callers compare the
 * flag and number strings themselves. isChecked and addToCalender are not filled from the cursor
 * and keep whatever the caller sets.
 */
package ws.e2m.main.models;

import android.database.Cursor;

public class Session {
    public String eventID = "";
    public String attendee = "";
    public String conferenceDetails = "";
    public String endDate = "";
    public String endTime = "";
    public String UtcendDate = "";
    public String UtcendTime = "";
    public String instanceId = "";
    public String length = "";
    public String location = "";
    public String locationID = "";
    public String parentID = "";
    public String speakers = "";
    public String startDate = "";
    public String startTime = "";
    public String UtcstartDate = "";
    public String UtcstartTime = "";
    public String title = "";
    public String type = "";
    public String typeName = "";
    public String resources = "";
    public String privateView = "";
    public String cannotView="";
    public String hasChild="";
    public String qaEnabled="";
    public String ratingEnabled="";
    public String votingEnabled="";
	public String paperVotingEnabled="";
    public String isPrivate = "";
    /**
     * Starts as "0" rather than empty, unlike the other strings, but setObject overwrites it from
     * the TitleDisplayOrder column.
     */
    public String titleDisplayOrder="0";
    public String uploadedImages="";
    public String ButtonOptions = "";
    /**
     * Not loaded by setObject; it stays 0 unless the caller sets it.
     */
    public int addToCalender=0;
    public String UtcstartDateTime = "";
    public String UtcendDateTime = "";
    public String IsQAAutoPublish = "";
    public String QACommentEnabled = "";
    public String QADisplayUpvoteEnabled = "";
    public String QAUpvoteEnabled = "";
    public String organizers = "";
    public String papers ="";
    public String WaitlistCapacity ="";
    public String WaitlistEnabled = "";
    public String WaitlistCapacityRemaining ="";
    public String Capacity ="";
    public String CapacityEnabled = "";
    public String CapacityRemaining ="";
    public String CapacityAvailiablityEnabled = "";
    public String CapacityStartDateTime ="";
    public String CapacityEndDateTime ="";
    public String ActiveSessionQA ="";
    public String QAActivationType ="";
    public String QAActivatedOn ="";
    public String QADeactivatedOn ="";
    public String isSession = "";
    public String sessionDateList = "";
    public String checkInSettings = "";
    public String TrackBackgroundColor = "";
    public String IsCheckinEnabled = "";
    public String IsContinueNextDay = "";
    public String ClosingTimeText = "";
    public String SubmitAnonymously = "";
    public String IsSpeakerVisible = "";
    public String sessionCategoryIDs = "";
    public String MappedRountableTopicIDs = "";
    public String MappedHostedSpeakerIDs = "";
    
    /**
     * Selection state kept only in memory; setObject leaves it unchanged.
     */
    public boolean isChecked = false;
    public String videoURL = "";

    /**
     * Text for logging that shows attendee, instanceId and uploadedImages only.
     */
    public String toString() {
        return "" + "Name: " + attendee + " SessionID " + instanceId + "uploadedImages:" + uploadedImages;
    }

    /**
     * The cursor must be positioned on a row containing every column named below. Names are
     * matched exactly and several differ from the field spelling ("EventId" for eventID,
     * "Isprivate" for isPrivate, "UtcStartDate" for UtcstartDate), so a change must follow the
     * table's names, not the fields'. A NULL column leaves its field null instead of the ""
     * default.
     */
    public void setObject(Cursor cursor) {
        eventID = cursor.getString(cursor.getColumnIndex("EventId"));
        attendee = cursor.getString(cursor.getColumnIndex("Attendee"));
        conferenceDetails = cursor.getString(cursor.getColumnIndex("ConferenceDetails"));
        endDate = cursor.getString(cursor.getColumnIndex("EndDate"));
        endTime = cursor.getString(cursor.getColumnIndex("EndTime"));

        instanceId = cursor.getString(cursor.getColumnIndex("InstanceId"));
        length = cursor.getString(cursor.getColumnIndex("Length"));
        location = cursor.getString(cursor.getColumnIndex("Location"));
        locationID = cursor.getString(cursor.getColumnIndex("LocationID"));
        parentID = cursor.getString(cursor.getColumnIndex("ParentID"));
        speakers = cursor.getString(cursor.getColumnIndex("Speakers"));
        startDate = cursor.getString(cursor.getColumnIndex("StartDate"));
        startTime = cursor.getString(cursor.getColumnIndex("StartTime"));
        title = cursor.getString(cursor.getColumnIndex("Title"));
        type = cursor.getString(cursor.getColumnIndex("Type"));
        typeName = cursor.getString(cursor.getColumnIndex("TypeName"));
        resources = cursor.getString(cursor.getColumnIndex("Resources"));
        hasChild = cursor.getString(cursor.getColumnIndex("HasChild"));
        qaEnabled = cursor.getString(cursor.getColumnIndex("QAEnabled"));
        ratingEnabled = cursor.getString(cursor.getColumnIndex("RatingEnabled"));
        votingEnabled = cursor.getString(cursor.getColumnIndex("VotingEnabled"));
        isPrivate = cursor.getString(cursor.getColumnIndex("Isprivate"));
        privateView = cursor.getString(cursor.getColumnIndex("PrivateView"));
        cannotView = cursor.getString(cursor.getColumnIndex("CannotView"));
        // The UtcStart and UtcEnd date and time pairs are separate columns from the plain start
        // and end pairs read above; nothing here derives one pair from the other.
        UtcstartDate = cursor.getString(cursor.getColumnIndex("UtcStartDate"));
        UtcstartTime = cursor.getString(cursor.getColumnIndex("UtcStartTime"));
        UtcendDate = cursor.getString(cursor.getColumnIndex("UtcEndDate"));
        UtcendTime = cursor.getString(cursor.getColumnIndex("UtcEndTime"));
        titleDisplayOrder = cursor.getString(cursor.getColumnIndex("TitleDisplayOrder"));
        uploadedImages = cursor.getString(cursor.getColumnIndex("UploadedImages"));
        ButtonOptions = cursor.getString(cursor.getColumnIndex("ButtonOptions"));
        // A third, combined form of the start and end is read as its own columns, so all three
        // forms must be kept in step by whoever writes the row.
        UtcstartDateTime = cursor.getString(cursor.getColumnIndex("UtcStartDateTime"));
        UtcendDateTime = cursor.getString(cursor.getColumnIndex("UtcEndDateTime"));
        IsQAAutoPublish = cursor.getString(cursor.getColumnIndex("IsQAAutoPublish"));
        QACommentEnabled = cursor.getString(cursor.getColumnIndex("QACommentEnabled"));
        QADisplayUpvoteEnabled = cursor.getString(cursor.getColumnIndex("QADisplayUpvoteEnabled"));
        QAUpvoteEnabled = cursor.getString(cursor.getColumnIndex("QAUpvoteEnabled"));
        // Capacity and waitlist counts arrive as strings, so checks such as remaining seats must
        // parse them where they are used.
        WaitlistCapacity= cursor.getString(cursor.getColumnIndex("WaitlistCapacity"));
        WaitlistEnabled= cursor.getString(cursor.getColumnIndex("WaitlistEnabled"));
        WaitlistCapacityRemaining= cursor.getString(cursor.getColumnIndex("WaitlistCapacityRemaining"));
        Capacity= cursor.getString(cursor.getColumnIndex("Capacity"));
        CapacityEnabled= cursor.getString(cursor.getColumnIndex("CapacityEnabled"));
        CapacityRemaining= cursor.getString(cursor.getColumnIndex("CapacityRemaining"));
        CapacityAvailiablityEnabled= cursor.getString(cursor.getColumnIndex("CapacityAvailiablityEnabled"));
        CapacityStartDateTime= cursor.getString(cursor.getColumnIndex("CapacityStartDateTime"));
        CapacityEndDateTime= cursor.getString(cursor.getColumnIndex("CapacityEndDateTime"));
        // The Q&A activation state, type and on/off times are read as raw strings alongside the
        // Q&A switches loaded earlier.
        ActiveSessionQA= cursor.getString(cursor.getColumnIndex("ActiveSessionQA"));
        QAActivationType= cursor.getString(cursor.getColumnIndex("QAActivationType"));
        QAActivatedOn= cursor.getString(cursor.getColumnIndex("QAActivatedOn"));
        QADeactivatedOn= cursor.getString(cursor.getColumnIndex("QADeactivatedOn"));
        organizers = cursor.getString(cursor.getColumnIndex("Organizers"));
        papers = cursor.getString(cursor.getColumnIndex("Papers"));
        isSession = cursor.getString(cursor.getColumnIndex("IsSession"));
        paperVotingEnabled = cursor.getString(cursor.getColumnIndex("PaperVotingEnabled"));
        sessionDateList = cursor.getString(cursor.getColumnIndex("SessionDateList"));
        checkInSettings = cursor.getString(cursor.getColumnIndex("CheckInSettings"));
        TrackBackgroundColor = cursor.getString(cursor.getColumnIndex("TrackBackgroundColor"));
        IsCheckinEnabled = cursor.getString(cursor.getColumnIndex("IsCheckinEnabled"));
        IsContinueNextDay = cursor.getString(cursor.getColumnIndex("IsContinueNextDay"));
        ClosingTimeText = cursor.getString(cursor.getColumnIndex("ClosingTimeText"));
        SubmitAnonymously = cursor.getString(cursor.getColumnIndex("SubmitAnonymously"));
        IsSpeakerVisible = cursor.getString(cursor.getColumnIndex("IsSpeakerVisible"));
        // The category, mapped topic and mapped speaker id lists each stay as one string; this
        // class does not split them.
        sessionCategoryIDs = cursor.getString(cursor.getColumnIndex("SessionCategoryIDs"));
        MappedRountableTopicIDs = cursor.getString(cursor.getColumnIndex("MappedRountableTopicIDs"));
        MappedHostedSpeakerIDs = cursor.getString(cursor.getColumnIndex("MappedHostedSpeakerIDs"));
        // Loaded here from VideoURL although the field is declared apart from the other column
        // fields, next to isChecked.
        videoURL = cursor.getString(cursor.getColumnIndex("VideoURL"));

    }


}
