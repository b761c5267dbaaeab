/*
 * Converts one Firestore session document into a Session model whose fields are all held as
 * strings. doParse reads each known key in turn and copies it only when present. Along the way it
 * turns booleans into "true"/"false" and date-times into dates. It also turns 12-hour times into
 * 24-hour times, banner image paths into one "||"-joined list of full URLs, and pipe-separated
 * paper IDs into comma-separated ones. It finishes by copying the start date into sessionDateList
 * and marking the object as a session; errors are printed rather than thrown, so the caller gets a
 * Session back that may be only partly filled.
 */
package ws.e2m.main.parser.firebase;

import com.google.firebase.firestore.QueryDocumentSnapshot;

import java.util.List;

import ws.e2m.main.models.Session;
import ws.e2m.main.util.UtilClass;

/**
 * Holds no fields, so one instance can parse any number of documents.
 */
public class ParseSession {

    /**
     * Keys that are absent or null leave the matching Session field at whatever Session sets by
     * default. All steps share one outer try block, so the first exception stops parsing at that
     * key: later fields stay unset, and sessionDateList and isSession are not assigned either.
     */
    public Session doParse(final QueryDocumentSnapshot document)
    {
        Session session= new Session();
        try {

            if (document.get("ActiveSessionQA") != null) {
                // getBoolean is only reached once get() has found a value, and the result is the
                // string "true" or "false". A stored value that is not a boolean makes the call
                // throw, which lands in the outer catch.
                session.ActiveSessionQA = document.getBoolean("ActiveSessionQA").toString();
            }

            if (document.get("Attendees") != null) {
                // Values are stored as their toString() text, so a list value comes out as
                // bracketed, comma-separated text such as [a, b].
                session.attendee = document.get("Attendees").toString();
            }

            if (document.get("BannerImages") != null) {
                // if the image path has no 'http' or 'https' prefix,
                // prepend the default url
                String uploadedImageKeys = "";
                // The value is cast as a list of strings; a value of another shape throws here or
                // in the loop and ends parsing through the outer catch.
                List<String> bannerImages = (List<String>) document.get("BannerImages");
                for(int i=0, size =bannerImages.size(); i<size; i++){
                    String image = bannerImages.get(i);
                    if(UtilClass.isNullOrBlank(image))
                        continue;

                    System.out.println(image);

                    // Paths with no http prefix are treated as relative and get the fixed base URL
                    // put in front; values already starting with http are kept unchanged.
                    if(!image.startsWith("http") && !image.startsWith("https"))
                    {
                        image = "https://cms.eventhost.example/" + image;
                    }

                    // The first non-blank image is added bare and each later one gets a "||"
                    // separator, so ["a.jpg", "", "b.png"] yields base+"a.jpg||"+base+"b.png". An
                    // empty or all-blank list stores an empty string.
                    if(UtilClass.isNullOrBlank(uploadedImageKeys)){
                        uploadedImageKeys += image;
                    }else{
                        uploadedImageKeys += "||" + image;
                    }
                }

                session.uploadedImages=uploadedImageKeys;
            }

            if (document.get("ButtonOptions") != null) {
                session.ButtonOptions = document.get("ButtonOptions").toString();
            }

            if (document.get("Capacity") != null) {
                session.Capacity = document.get("Capacity").toString();
            }

            if (document.get("CapacityDurationEnabled") != null) {
                // The document key CapacityDurationEnabled fills the field
                // CapacityAvailiablityEnabled; key and field names also differ for ID, Name,
                // Offset and SessionTaxonomyMap below.
                session.CapacityAvailiablityEnabled = document.getBoolean("CapacityDurationEnabled").toString();
            }

            if (document.get("CapacityEnabled") != null) {
                session.CapacityEnabled = document.getBoolean("CapacityEnabled").toString();
            }

            if (document.get("CapacityEndDateTime") != null) {
                session.CapacityEndDateTime = document.get("CapacityEndDateTime").toString();
            }

            if (document.get("CapacityRemaining") != null) {
                session.CapacityRemaining = document.get("CapacityRemaining").toString();
            }

            if (document.get("CapacityStartDateTime") != null) {
                session.CapacityStartDateTime = document.get("CapacityStartDateTime").toString();
            }

            if (document.get("CheckInSettings") != null) {
                session.checkInSettings = document.get("CheckInSettings").toString();
            }

            if (document.get("ClosingTimeText") != null) {
                session.ClosingTimeText = document.get("ClosingTimeText").toString();
            }

            if (document.get("ConferenceDetail") != null) {
                session.conferenceDetails = document.get("ConferenceDetail").toString();
            }
            // EndDate :: "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd"
            if (document.get("EndDate") != null) {
                String endDate = document.get("EndDate").toString();
                // A blank string leaves endDate unset instead of being passed to the converter.
                if (!UtilClass.isNullOrBlank(endDate)) {
                    session.endDate = UtilClass.convertDateFormat(endDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                }
            }

            if (document.get("EndTime") != null) {
                String endtime = document.get("EndTime").toString();
                if (!UtilClass.isNullOrBlank(endtime)) {
                    // This inner try keeps a bad time from ending the whole parse. The trimmed,
                    // upper-cased text is assigned before conversion, so if convertfrom12hrto24hr
                    // throws, endTime keeps that text, e.g. " 2:30 pm " stays "2:30 PM".
                    try {
                        session.endTime = endtime.trim();
                        session.endTime = session.endTime.toUpperCase();
                        // Upper-casing first lets lower-case suffixes such as "pm" match; times
                        // with no AM or PM suffix are kept as they are.
                        if (session.endTime.endsWith("AM") || session.endTime.endsWith("PM")) {
                            session.endTime = UtilClass.convertfrom12hrto24hr(session.endTime);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            if (document.get("EventID") != null) {
                session.eventID = document.get("EventID").toString();
            }

            if (document.get("HasQA") != null) {
                session.qaEnabled = document.getBoolean("HasQA").toString();
            }

            if (document.get("ID") != null) {
                // The document's ID key fills instanceId.
                session.instanceId = document.get("ID").toString();
            }

            if (document.get("IsCheckinEnabled") != null) {
                session.IsCheckinEnabled = document.getBoolean("IsCheckinEnabled").toString();
            }

            if (document.get("IsContinueNextDay") != null) {
                session.IsContinueNextDay = document.getBoolean("IsContinueNextDay").toString();
            }

            if (document.get("IsPaperVotingEnabled") != null) {
                session.paperVotingEnabled = document.getBoolean("IsPaperVotingEnabled").toString();
            }

            if (document.get("IsPrivate") != null) {
                session.isPrivate = document.getBoolean("IsPrivate").toString();
            }

            if (document.get("IsQAAutoPublish") != null) {
                session.IsQAAutoPublish = document.getBoolean("IsQAAutoPublish").toString();
            }

            if (document.get("IsSpeakerVissible") != null) {
                session.IsSpeakerVisible = document.getBoolean("IsSpeakerVissible").toString();
            }

            if (document.get("Location") != null) {
                session.location = document.get("Location").toString();
            }

            if (document.get("LocationID") != null) {
                session.locationID = document.get("LocationID").toString();
            }

            if (document.get("Name") != null) {
                session.title = document.get("Name").toString();
            }

            if (document.get("Offset") != null) {
                // Offset is stored as the title display order, as text.
                session.titleDisplayOrder = document.get("Offset").toString();
            }

            if (document.get("Organizers") != null) {
                session.organizers = document.get("Organizers").toString();
            }

            if (document.get("Papers") != null) {
                String paperLst = document.get("Papers").toString();
                if (!UtilClass.isNullOrBlank(paperLst)) {
                    // replaceAll takes a regex, so the pipe is escaped; "p1|p2|p3" becomes
                    // "p1,p2,p3". A blank value leaves papers unset.
                    paperLst = paperLst.replaceAll("\\|", ",");
                    session.papers = paperLst;
                }
            }

            if (document.get("ParentID") != null) {
                session.parentID = document.get("ParentID").toString();
            }

            if (document.get("QAActivatedOn") != null) {
                session.QAActivatedOn = document.get("QAActivatedOn").toString();
            }

            if (document.get("QACommentEnabled") != null) {
                session.QACommentEnabled = document.getBoolean("QACommentEnabled").toString();
            }

            if (document.get("QADeactivatedOn") != null) {
                session.QADeactivatedOn = document.get("QADeactivatedOn").toString();
            }

            if (document.get("QADisplayUpvoteEnabled") != null) {
                session.QADisplayUpvoteEnabled = document.getBoolean("QADisplayUpvoteEnabled").toString();
            }

            if (document.get("QAUpvoteEnabled") != null) {
                session.QAUpvoteEnabled = document.getBoolean("QAUpvoteEnabled").toString();
            }

            if (document.get("RatingEnabled") != null) {
                session.ratingEnabled = document.getBoolean("RatingEnabled").toString();
            }

            if (document.get("SessionTaxonomyMap") != null) {
                // The taxonomy map is kept as its toString() text, e.g. {k=v} for a map, not split
                // into IDs.
                session.sessionCategoryIDs = document.get("SessionTaxonomyMap").toString();
            }

            if (document.get("Speakers") != null) {
                session.speakers = document.get("Speakers").toString();
            }
            // StartDate :: "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd"
            if (document.get("StartDate") != null) {
                String startDate = document.get("StartDate").toString();
                if (!UtilClass.isNullOrBlank(startDate)) {
                    session.startDate = UtilClass.convertDateFormat(startDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                }
            }

            if (document.get("StartTime") != null) {
                String starttime = document.get("StartTime").toString();
                if (!UtilClass.isNullOrBlank(starttime)) {
                    try {
                        session.startTime = starttime.trim();
                        session.startTime = session.startTime.toUpperCase();
                        if (session.startTime.endsWith("AM") || session.startTime.endsWith("PM")) {
                            // Same trimming, upper-casing and conversion as for EndTime above.
                            session.startTime = UtilClass.convertfrom12hrto24hr(session.startTime);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            if (document.get("SubmitAnonymously") != null) {
                session.SubmitAnonymously = document.getBoolean("SubmitAnonymously").toString();
            }

            if (document.get("Type") != null) {
                session.type = document.get("Type").toString();
            }

            if (document.get("VotingEnabled") != null) {
                session.votingEnabled = document.getBoolean("VotingEnabled").toString();
            }

            if (document.get("WaitlistCapacity") != null) {
                session.WaitlistCapacity = document.get("WaitlistCapacity").toString();
            }

            if (document.get("WaitlistCapacityRemaining") != null) {
                session.WaitlistCapacityRemaining = document.get("WaitlistCapacityRemaining").toString();
            }

            if (document.get("WaitlistEnabled") != null) {
                session.WaitlistEnabled = document.getBoolean("WaitlistEnabled").toString();
            }

            // Copies the already converted start date, so it is date-only; if StartDate was
            // missing or blank it copies whatever startDate held by default.
            session.sessionDateList = session.startDate;

            // Marks the object as a session, stored as a string like the other flags.
            session.isSession = "true";


        } catch (Exception e) {
            // Failures are only printed; the caller cannot tell a partial Session from a complete
            // one.
            e.printStackTrace();
        }
        return session;
    }

}
