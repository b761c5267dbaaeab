package ws.e2m.main.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import ws.e2m.main.asynctask.GenericDataDownloadTask;
import ws.e2m.main.models.APIGateWayData;
import ws.e2m.main.models.ClientData;
import ws.e2m.main.models.Event;
import ws.e2m.main.models.ExceptionEmail;
import ws.e2m.main.models.OnAirProviderData;
import ws.e2m.main.models.ProfileUser;
import ws.e2m.main.models.RoundTableProviderData;
import ws.e2m.main.models.SSODetail;
import ws.e2m.main.util.UtilClass;

/**
 * The app's SQLite database. One connection serves the whole app: open() and close() mark a
 * caller's use of it, and every method works whether open() was called or not.
 */
public class DataBaseHandler extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "e2m.db";
	private static final int DATABASE_VERSION = 1;

	/** The user columns that are stored encrypted (ProfileUser.setObject decrypts them). */
	private static final String[] ENCRYPTED_USER_COLUMNS = {"FirstName", "LastName", "ImagePath",
			"Company", "Designation", "ContactNo", "Profile", "State", "City", "Country", "CountryID",
			"Email", "Facebook", "Twitter", "LinkedIn", "Ssso_Details", "Salutation"};

	private static final String[] SCHEMA = {
			"CREATE TABLE IF NOT EXISTS LastUpdate (SourceID TEXT, EventID TEXT, UserID TEXT, LastUpdateTime TEXT, PRIMARY KEY (SourceID, EventID, UserID))",
			"CREATE TABLE IF NOT EXISTS ClientData (ClientID TEXT PRIMARY KEY, AppVersion TEXT, DirectURL TEXT, EmailDomain TEXT, HeaderText TEXT, Message TEXT, SSOEnabled TEXT, SSOUrl TEXT, UserRegistration TEXT, LinkedInAuthEnabled TEXT, AppSessionTimeout TEXT, ExceptionList TEXT, RegistrationEnabledClientID TEXT, IsUserProvidesOwnPassword TEXT, MandatoryUpdate TEXT)",
			"CREATE TABLE IF NOT EXISTS SSODetail (ID TEXT, SSOName TEXT, SSOUrl TEXT, ClientID TEXT, EmailDomain TEXT)",
			"CREATE TABLE IF NOT EXISTS ExceptionEmail (ID TEXT, Email TEXT, ClientID TEXT)",
			"CREATE TABLE IF NOT EXISTS APIGateWaySettings (Type TEXT PRIMARY KEY, IsEnableAWSApiCall TEXT, URL TEXT, HeaderText TEXT, ClientID TEXT)",
			"CREATE TABLE IF NOT EXISTS AirProviderData (ClientID TEXT, Certificate TEXT, AppID TEXT, baseURL_Start TEXT, baseURL_View TEXT, AttendeeTokenURL TEXT, SpeakerTokenURL TEXT, ChannelPrefix TEXT)",
			"CREATE TABLE IF NOT EXISTS RoundtableProvidersData (ClientID TEXT, Certificate TEXT, AppID TEXT, BaseURL TEXT, TokenURL TEXT, ChannelPrefix TEXT)",
			"CREATE TABLE IF NOT EXISTS User (UserID TEXT PRIMARY KEY, RoleID TEXT, FirstName TEXT, LastName TEXT, ImagePath TEXT, Company TEXT, Designation TEXT, ContactNo TEXT, Profile TEXT, IsMessagingDisabled TEXT, IsEmailDisabled TEXT, IsPhoneDisabled TEXT, IsGameTNCApplied TEXT, QrImagePath TEXT, State TEXT, City TEXT, Country TEXT, CountryID TEXT, IsE2mUser TEXT, Email TEXT, Facebook TEXT, Twitter TEXT, LinkedIn TEXT, PrivateView TEXT, CannotView TEXT, MakeMeVisible TEXT, QrGamePath TEXT, Ssso_ID TEXT, Ssso_Details TEXT, Privileges TEXT, Salutation TEXT)",
			"CREATE TABLE IF NOT EXISTS Event (EventID TEXT, UserID TEXT, EventName TEXT, EventCode TEXT, StartDate TEXT, EndDate TEXT, Venue TEXT, DateFormat TEXT, IsShowBanner TEXT, HomeScrollType TEXT, IsHomeMenuType TEXT, TopBar TEXT, Font TEXT, IconBack TEXT, HeaderBar TEXT, DarkHeaderBar TEXT, PRIMARY KEY (EventID, UserID))",
			// event data download (GenericDataDownloadTask): GenericParser writes a reply's tables into the same-named tables here
			"CREATE TABLE IF NOT EXISTS Menu (EventID TEXT, MenuID TEXT, UserID TEXT, MenuName TEXT, MenuType TEXT, DisplayOrder TEXT, LayoutDisplayorder TEXT, Description TEXT, ParentID TEXT, PrivilegeCodes TEXT, IntPrivilegeCodes TEXT, MenuIconServerPath TEXT, MenuIconLocalPath TEXT, MenuImageBlob BLOB, IsFooter TEXT, BottomDisplayOrder TEXT, IsHome TEXT, HomeMenuDisplayOrder TEXT, IsDefaultMenu TEXT, HeaderCaptionList TEXT, HeaderCaptionDetails TEXT, HomeTemplateID TEXT, ItemIDs TEXT, ChildID TEXT, IsSystemMenu TEXT, IsMoreMenu TEXT, MoreMenuDisplayOrder TEXT, IsHomeMenuGroup TEXT, GroupMenuDisplayOrder TEXT, GroupParentID TEXT, FloorMapTemplateID TEXT, PRIMARY KEY (EventID, MenuID))",
			"CREATE TABLE IF NOT EXISTS MenuGroup (EventID TEXT, ID TEXT, GroupName TEXT, ImageUrl TEXT, MenuGroupIconLocalPath TEXT, HomeMenuDisplayOrder INTEGER, IsActive TEXT, PRIMARY KEY (EventID, ID))",
			"CREATE TABLE IF NOT EXISTS HomeMenuTemplate (EventID TEXT, MenuID TEXT, ScrollMode TEXT, LayoutType TEXT, ImageUrl TEXT, ImageLocalPath TEXT, BackgroundColor TEXT, DisplayOrder TEXT, PRIMARY KEY (EventID, MenuID))",
			"CREATE TABLE IF NOT EXISTS Settings (EventID TEXT, Name TEXT, Value TEXT, PRIMARY KEY (EventID, Name))",
			"CREATE TABLE IF NOT EXISTS AppSettings (EventID TEXT, ID TEXT, SettingType TEXT, OptionCode TEXT, Name TEXT, ImageUrl TEXT, OffsetImageURL TEXT, IsOffsetName TEXT, IsActive TEXT, DisplayOrder TEXT, PRIMARY KEY (EventID, ID))",
			"CREATE TABLE IF NOT EXISTS Banner (EventID TEXT, ID TEXT, ImageUrl TEXT, ImageLocalPath TEXT, LinkUrl TEXT, DisplayOrder TEXT, PRIMARY KEY (EventID, ID))",
			"CREATE TABLE IF NOT EXISTS Tutorial (EventID TEXT, ID TEXT, ImageUrl TEXT, ImageLocalPath TEXT, Caption TEXT, DisplayOrder TEXT, PRIMARY KEY (EventID, ID))",
			"CREATE TABLE IF NOT EXISTS Attendee (EventID TEXT, AttendeeID TEXT, FirstName TEXT, LastName TEXT, Salutation TEXT, Designation TEXT, Company TEXT, AttendeeImage TEXT, Email TEXT, ContactNo TEXT, City TEXT, State TEXT, Country TEXT, Profile TEXT, IsMessageDisabled TEXT, AgendaViewType TEXT, GroupIDs TEXT, PRIMARY KEY (EventID, AttendeeID))",
			"CREATE TABLE IF NOT EXISTS AttendeePagination (EventID TEXT, UserID TEXT, RecordCount INTEGER, TotalPage INTEGER, CurrentPage INTEGER, NextPage INTEGER, RevisionNo TEXT, SortType TEXT, PageSize INTEGER, PRIMARY KEY (EventID, UserID))",
			"CREATE TABLE IF NOT EXISTS UserPushGroup (EventID TEXT, UserID TEXT, GroupIDs TEXT, PRIMARY KEY (EventID, UserID))",
			"CREATE TABLE IF NOT EXISTS RecognitionBadgeSettings (EventID TEXT PRIMARY KEY, IsRecognitionEnable TEXT, IsLeaderBoardEnable TEXT, MaxRecognitionPerDay TEXT, HeaderCaption TEXT)",
			"CREATE TABLE IF NOT EXISTS RecognitionBadge (EventID TEXT, BadgeID TEXT, BadgeName TEXT, ImageUrl TEXT, Score TEXT, DisplayOrder TEXT, PRIMARY KEY (EventID, BadgeID))",
			"CREATE TABLE IF NOT EXISTS Recognition (EventID TEXT, ID TEXT, BadgeID TEXT, RecognizerUserID TEXT, RecognizerFirstName TEXT, RecognizerLastName TEXT, RecognizerImage TEXT, RecognizerDesignation TEXT, RecognizerCompany TEXT, Message TEXT, RecognizeeUserID TEXT, RecognizeeFirstName TEXT, RecognizeeLastName TEXT, RecognizeeImage TEXT, RecognizeeDesignation TEXT, RecognizeeCompany TEXT, ModifiedDateTime TEXT, Score INTEGER, Salutation TEXT, PRIMARY KEY (EventID, ID))",
			"CREATE TABLE IF NOT EXISTS Message (EventID TEXT, MessageID TEXT, UserID TEXT, SenderID TEXT, ReceiverID TEXT, MessageText TEXT, SentDate TEXT, IsRead TEXT, PRIMARY KEY (EventID, MessageID, UserID))",
			"CREATE TABLE IF NOT EXISTS Note (EventID TEXT, NoteID TEXT, UserID TEXT, Title TEXT, NoteText TEXT, ModifiedDate TEXT, PRIMARY KEY (EventID, NoteID, UserID))",
			"CREATE TABLE IF NOT EXISTS Country (CountryID TEXT PRIMARY KEY, CountryName TEXT, CallingCode TEXT)",
			"CREATE TABLE IF NOT EXISTS Notification (EventId TEXT, Id TEXT, UserID TEXT, Type TEXT, InstanceID TEXT, Title TEXT, Message TEXT, DateTime TEXT, IsViewed TEXT, PRIMARY KEY (EventId, Id, UserID))",
			// single entities (EntityDataTask): exhibitors, sponsors, their categories (LayoutChild, LayoutFor "7"/"10"), speakers, sessions, tracks, the user's itinerary and waitlist queue
			"CREATE TABLE IF NOT EXISTS Exhibitor (EventID TEXT, ExhibitorID TEXT, ExhibitorName TEXT, ExhibitorType TEXT, BoothNo TEXT, IsInBooth TEXT, Address TEXT, City TEXT, State TEXT, Zip TEXT, ContactNo TEXT, EmailID TEXT, FirstName TEXT, LastName TEXT, Details TEXT, Product TEXT, Logo TEXT, Website TEXT, Facebook TEXT, Twitter TEXT, LinkedIn TEXT, UploadedImages TEXT, DisplayOrder TEXT, MeetingAttendeeList TEXT, ExhibitorTag TEXT, FeaturedInfo TEXT, VideoURL TEXT, PRIMARY KEY (EventID, ExhibitorID))",
			"CREATE TABLE IF NOT EXISTS Sponsor (EventID TEXT, SponsorID TEXT, SponsorName TEXT, SponsorType TEXT, SponsorLogoURL TEXT, BoothNo TEXT, SponsorMultiImageURLs TEXT, Address TEXT, Website TEXT, ContactNo TEXT, Email TEXT, CountryName TEXT, Description TEXT, MeetingAttendeeList TEXT, VideoURL TEXT, DisplayOrder TEXT, PRIMARY KEY (EventID, SponsorID))",
			"CREATE TABLE IF NOT EXISTS LayoutChild (EventID TEXT, LayoutFor TEXT, ChildKey TEXT, ChildValue TEXT, DisplayOrder TEXT, IsPrivate TEXT, PRIMARY KEY (EventID, LayoutFor, ChildKey))",
			"CREATE TABLE IF NOT EXISTS Speaker (EventID TEXT, SpeakerID TEXT, Salutation TEXT, FirstName TEXT, LastName TEXT, Designation TEXT, Company TEXT, SpeakerImage TEXT, Biography TEXT, Sessions TEXT, DisplayOrder TEXT, PRIMARY KEY (EventID, SpeakerID))",
			"CREATE TABLE IF NOT EXISTS Session (EventId TEXT, InstanceId TEXT, Title TEXT, Type TEXT, TypeName TEXT, Attendee TEXT, ConferenceDetails TEXT, StartDate TEXT, StartTime TEXT, EndDate TEXT, EndTime TEXT, UtcStartDate TEXT, UtcStartTime TEXT, UtcEndDate TEXT, UtcEndTime TEXT, UtcStartDateTime TEXT, UtcEndDateTime TEXT, Length TEXT, Location TEXT, LocationID TEXT, ParentID TEXT, Speakers TEXT, Resources TEXT, HasChild TEXT, QAEnabled TEXT, RatingEnabled TEXT, VotingEnabled TEXT, PaperVotingEnabled TEXT, Isprivate TEXT, PrivateView TEXT, CannotView TEXT, TitleDisplayOrder TEXT, UploadedImages TEXT, ButtonOptions TEXT, IsQAAutoPublish TEXT, QACommentEnabled TEXT, QADisplayUpvoteEnabled TEXT, QAUpvoteEnabled TEXT, Organizers TEXT, Papers TEXT, WaitlistCapacity TEXT, WaitlistEnabled TEXT, WaitlistCapacityRemaining TEXT, Capacity TEXT, CapacityEnabled TEXT, CapacityRemaining TEXT, CapacityAvailiablityEnabled TEXT, CapacityStartDateTime TEXT, CapacityEndDateTime TEXT, ActiveSessionQA TEXT, QAActivationType TEXT, QAActivatedOn TEXT, QADeactivatedOn TEXT, IsSession TEXT, SessionDateList TEXT, CheckInSettings TEXT, TrackBackgroundColor TEXT, IsCheckinEnabled TEXT, IsContinueNextDay TEXT, ClosingTimeText TEXT, SubmitAnonymously TEXT, IsSpeakerVisible TEXT, SessionCategoryIDs TEXT, MappedRountableTopicIDs TEXT, MappedHostedSpeakerIDs TEXT, VideoURL TEXT, PRIMARY KEY (EventId, InstanceId))",
			"CREATE TABLE IF NOT EXISTS Track (EventID TEXT, TrackID TEXT, TrackName TEXT, TrackBackgroundColor TEXT, DisplayOrder TEXT, PRIMARY KEY (EventID, TrackID))",
			"CREATE TABLE IF NOT EXISTS Itinerary (EventID TEXT, UserID TEXT, SessionID TEXT, AddedDate TEXT, PRIMARY KEY (EventID, UserID, SessionID))",
			"CREATE TABLE IF NOT EXISTS SessionQueueMapping (EventID TEXT, ID TEXT, SessionID TEXT, UserID TEXT, QueuePosition TEXT, Status TEXT, PRIMARY KEY (EventID, ID))",
			// floor maps (image saved under getCSDirpath: <EventID>_<FloorMapID>/<FloorMapName>.<ext>), booths (rooms) on them, booths mapped to exhibitors, wayfinder nodes and paths
			"CREATE TABLE IF NOT EXISTS DynamicFloorMap (EventID TEXT, FloorMapID TEXT, FloorMapName TEXT, ImageFilePath TEXT, ImageLocalPath TEXT, DisplayOrder TEXT, PRIMARY KEY (EventID, FloorMapID))",
			"CREATE TABLE IF NOT EXISTS DynamicBooth (EventID TEXT, RoomID TEXT, FloorMapID TEXT, RoomName TEXT, Left TEXT, Top TEXT, Width TEXT, Height TEXT, PRIMARY KEY (EventID, RoomID))",
			"CREATE TABLE IF NOT EXISTS DynamicMapping (EventID TEXT, ID TEXT, FloormapID TEXT, RoomID TEXT, EntityType TEXT, ExhibitorID TEXT, PRIMARY KEY (EventID, ID))",
			"CREATE TABLE IF NOT EXISTS WayFinderNode (EventID TEXT, NodeID TEXT, FloorMapID TEXT, RoomID TEXT, X TEXT, Y TEXT, PRIMARY KEY (EventID, NodeID))",
			"CREATE TABLE IF NOT EXISTS WayFinderPath (EventID TEXT, PathID TEXT, FloorMapID TEXT, FromNodeID TEXT, ToNodeID TEXT, Distance TEXT, PRIMARY KEY (EventID, PathID))",
			// round tables (video rooms) and their topics (GenericRoundTableParser)
			"CREATE TABLE IF NOT EXISTS RoundTable (EventID TEXT, ID TEXT, TableName TEXT, ChannelName TEXT, ChannelToken TEXT, Capacity INTEGER, Occupied INTEGER, AttendeeIDs TEXT, IsPublished TEXT, IsTableCreator TEXT, CreatedByName TEXT, CreatedByID TEXT, TopicId TEXT, SpectatorEnable TEXT, PRIMARY KEY (EventID, ID))",
			"CREATE TABLE IF NOT EXISTS RoundTableTopics (EventID TEXT, ChildKey TEXT, ChildValue TEXT, DisplayOrder TEXT, IsPrivate TEXT, PRIMARY KEY (EventID, ChildKey))",
			// -- tables end --
	};

	private static DataBaseHandler instance;

	public static synchronized DataBaseHandler getInstance(Context context) {
		if (instance == null) {
			instance = new DataBaseHandler(context.getApplicationContext());
		}
		return instance;
	}

	private DataBaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String sql : SCHEMA) {
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

	public void open() {
		getWritableDatabase();
	}

	/** The connection stays open for the app's other users. */
	public void close() {
	}

	private SQLiteDatabase db() {
		return getWritableDatabase();
	}

	public void ExecuteRequest(String sql) {
		db().execSQL(sql);
	}

	/** Empties every table; with keepClientData the app start-up settings stay. */
	public void deleteAlldata(boolean keepClientData) {
		for (String sql : SCHEMA) {
			String table = sql.split(" ")[5];
			if (keepClientData && (table.equals("ClientData") || table.equals("SSODetail") || table.equals("ExceptionEmail")
					|| table.equals("APIGateWaySettings") || table.equals("AirProviderData") || table.equals("RoundtableProvidersData"))) {
				continue;
			}
			db().delete(table, null, null);
		}
	}

	// region revisions

	/** The stored revision of a data source, or GenericDataDownloadTask.LAST_UPDATED_DATE when there is none. */
	public String getLastUpdateTime(String sourceId, String eventId, String userId) {
		String time = getLastUpdateTimeWithNull(sourceId, eventId, userId);
		return time == null ? GenericDataDownloadTask.LAST_UPDATED_DATE : time;
	}

	public String getLastUpdateTimeWithNull(String sourceId, String eventId, String userId) {
		try (Cursor c = db().rawQuery("SELECT LastUpdateTime FROM LastUpdate WHERE SourceID=? AND EventID=? AND UserID=?",
				new String[]{sourceId, eventId, userId == null ? "0" : userId})) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	public void insertLastUpdateTime(String sourceId, String time, String eventId, String userId) {
		ContentValues values = new ContentValues();
		values.put("SourceID", sourceId);
		values.put("EventID", eventId);
		values.put("UserID", userId == null ? "0" : userId);
		values.put("LastUpdateTime", time);
		db().insertWithOnConflict("LastUpdate", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	// endregion

	// region app start-up settings

	public void insertorupdateTableClientData(List<ClientData> list) {
		for (ClientData item : list) {
			db().insertWithOnConflict("ClientData", null, item.getContentValue(), SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	public void insertorupdateTableSSODetailData(List<SSODetail> list) {
		for (SSODetail item : list) {
			db().insert("SSODetail", null, item.getContentValue());
		}
	}

	public void insertorupdateTableExceptionEmailData(List<ExceptionEmail> list) {
		for (ExceptionEmail item : list) {
			db().insert("ExceptionEmail", null, item.getContentValue());
		}
	}

	public void insertOrUpdateTableApiGatewaySettings(List<APIGateWayData> list) {
		for (APIGateWayData item : list) {
			db().insertWithOnConflict("APIGateWaySettings", null, item.getContentValue(), SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	public void insertorupdateAirProviderData(List<OnAirProviderData> list) {
		for (OnAirProviderData item : list) {
			db().insert("AirProviderData", null, item.getContentValue());
		}
	}

	public void insertorupdateRoundtableProvidersData(List<RoundTableProviderData> list) {
		for (RoundTableProviderData item : list) {
			db().insert("RoundtableProvidersData", null, item.getContentValue());
		}
	}

	/** Every client, or only the one with clientId when it is given. */
	public ArrayList<ClientData> getAllClientData(String clientId) {
		ArrayList<ClientData> list = new ArrayList<ClientData>();
		try (Cursor c = clientId == null ? db().rawQuery("SELECT * FROM ClientData", null)
				: db().rawQuery("SELECT * FROM ClientData WHERE ClientID=?", new String[]{clientId})) {
			while (c.moveToNext()) {
				ClientData item = new ClientData();
				item.setObject(c);
				list.add(item);
			}
		}
		return list;
	}

	public ArrayList<SSODetail> getAllSSODetails(String clientId) {
		ArrayList<SSODetail> list = new ArrayList<SSODetail>();
		try (Cursor c = db().rawQuery("SELECT * FROM SSODetail WHERE ClientID=?", new String[]{clientId})) {
			while (c.moveToNext()) {
				SSODetail item = new SSODetail();
				item.setObject(c);
				list.add(item);
			}
		}
		return list;
	}

	/** True when the e-mail (or its domain) is on the client's exception list. */
	public boolean isExceptionEmail(String clientId, String email) {
		String domain = email.contains("@") ? email.substring(email.indexOf('@')) : email;
		try (Cursor c = db().rawQuery("SELECT 1 FROM ExceptionEmail WHERE ClientID=? AND (lower(Email)=lower(?) OR lower(Email)=lower(?))",
				new String[]{clientId, email, domain})) {
			return c.moveToFirst();
		}
	}

	/** The data service setting of the type ("1" app data, "2" event data), or null. */
	public APIGateWayData getAPIGateWayData(String type) {
		try (Cursor c = db().rawQuery("SELECT * FROM APIGateWaySettings WHERE Type=?", new String[]{type})) {
			if (c.moveToFirst()) {
				APIGateWayData item = new APIGateWayData();
				item.setObject(c);
				return item;
			}
		}
		return null;
	}

	public ArrayList<OnAirProviderData> getAllOnAirProviderData(String clientId) {
		ArrayList<OnAirProviderData> list = new ArrayList<OnAirProviderData>();
		try (Cursor c = db().rawQuery("SELECT * FROM AirProviderData WHERE ClientID=?", new String[]{clientId == null ? "" : clientId})) {
			while (c.moveToNext()) {
				OnAirProviderData item = new OnAirProviderData();
				item.setObject(c);
				list.add(item);
			}
		}
		return list;
	}

	public ArrayList<RoundTableProviderData> getAllRoundTableProviderData(String clientId) {
		ArrayList<RoundTableProviderData> list = new ArrayList<RoundTableProviderData>();
		try (Cursor c = db().rawQuery("SELECT * FROM RoundtableProvidersData WHERE ClientID=?", new String[]{clientId == null ? "" : clientId})) {
			while (c.moveToNext()) {
				RoundTableProviderData item = new RoundTableProviderData();
				item.setObject(c);
				list.add(item);
			}
		}
		return list;
	}

	// endregion

	// region user and events

	public void insertUser(ProfileUser user) {
		ContentValues values = user.getContentValue();
		for (String column : ENCRYPTED_USER_COLUMNS) {
			values.put(column, UtilClass.dataEncryption(values.getAsString(column)));
		}
		db().insertWithOnConflict("User", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The stored user with that ID, or null. */
	public ProfileUser getUserByID(String userId, String eventId) {
		try (Cursor c = db().rawQuery("SELECT * FROM User WHERE UserID=?", new String[]{userId})) {
			if (c.moveToFirst()) {
				ProfileUser user = new ProfileUser();
				user.setObject(c);
				return user;
			}
		}
		return null;
	}

	public void insertOrUpdateEvent(Event event) {
		db().insertWithOnConflict("Event", null, event.getContentValue(), SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The user's events, or the one event with eventId (for any user) when eventId is given. */
	public ArrayList<Event> getAllEvent(String eventId, String userId) {
		ArrayList<Event> list = new ArrayList<Event>();
		Cursor c;
		if (eventId != null) {
			c = db().rawQuery("SELECT * FROM Event WHERE EventID=? GROUP BY EventID", new String[]{eventId});
		} else if (userId != null) {
			c = db().rawQuery("SELECT * FROM Event WHERE UserID=? ORDER BY StartDate, EventName", new String[]{userId});
		} else {
			c = db().rawQuery("SELECT * FROM Event GROUP BY EventID ORDER BY StartDate, EventName", null);
		}
		try {
			while (c.moveToNext()) {
				Event event = new Event();
				event.setObject(c);
				list.add(event);
			}
		} finally {
			c.close();
		}
		return list;
	}

	// endregion

	/** Removes the user's stored events (EventTask, before it stores the server's list anew). */
	public void deleteUserEvents(String userId) {
		db().delete("Event", "UserID=?", new String[]{userId});
	}

	// region event data download (generic tables, attendees, settings, menu groups, tutorial, banner, countries)

	private final java.util.Map<String, List<String>> tableColumns = new java.util.HashMap<String, List<String>>();
	private final java.util.Map<String, List<String>> tableKeys = new java.util.HashMap<String, List<String>>();

	/** The columns of a table, in order; empty when there is no such table. */
	public synchronized List<String> getTableColumns(String table) {
		List<String> columns = tableColumns.get(table);
		if (columns == null) {
			columns = new ArrayList<String>();
			List<String> keys = new ArrayList<String>();
			// a table name can't be a parameter: only names that are plain words get here
			if (table.matches("[A-Za-z_][A-Za-z0-9_]*")) {
				try (Cursor c = db().rawQuery("PRAGMA table_info(" + table + ")", null)) {
					while (c.moveToNext()) {
						String name = c.getString(c.getColumnIndex("name"));
						columns.add(name);
						if (c.getInt(c.getColumnIndex("pk")) > 0) {
							keys.add(name);
						}
					}
				}
			}
			tableColumns.put(table, columns);
			tableKeys.put(table, keys);
		}
		return columns;
	}

	/** The column that names a row within its event: the first key column that is not EventID or UserID. */
	public synchronized String getTableKeyColumn(String table) {
		getTableColumns(table);
		for (String key : tableKeys.get(table)) {
			if (!key.equals("EventID") && !key.equals("UserID")) {
				return key;
			}
		}
		List<String> columns = tableColumns.get(table);
		return columns.isEmpty() ? null : columns.get(0);
	}

	/** Inserts the row or replaces the row with the same key; true when the table changed. */
	public boolean insertOrReplaceRow(String table, ContentValues values) {
		return db().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
	}

	/** True when the table holds exactly these values under the row's key. */
	public boolean hasSameRow(String table, ContentValues values) {
		StringBuilder where = new StringBuilder();
		ArrayList<String> args = new ArrayList<String>();
		for (String column : values.keySet()) {
			Object value = values.get(column);
			if (value instanceof byte[]) {
				return false;
			}
			where.append(where.length() == 0 ? "" : " AND ").append(column).append(value == null ? " IS NULL" : "=?");
			if (value != null) {
				args.add(String.valueOf(value));
			}
		}
		if (where.length() == 0) {
			return false;
		}
		try (Cursor c = db().query(table, new String[]{"1"}, where.toString(), args.toArray(new String[0]), null, null, null)) {
			return c.moveToFirst();
		}
	}

	/** Deletes the event's rows whose key column holds one of the ids; the number deleted. */
	public int deleteRows(String table, String eventId, String keyColumn, List<String> ids) {
		int count = 0;
		boolean hasEvent = getTableColumns(table).contains("EventID");
		for (String id : ids) {
			count += hasEvent ? db().delete(table, keyColumn + "=? AND EventID=?", new String[]{id, eventId})
					: db().delete(table, keyColumn + "=?", new String[]{id});
		}
		return count;
	}

	public ws.e2m.main.models.Attendee getAttendeeByID(String eventId, String attendeeId) {
		try (Cursor c = db().rawQuery("SELECT * FROM Attendee WHERE EventID=? AND AttendeeID=?", new String[]{eventId, attendeeId == null ? "" : attendeeId})) {
			if (c.moveToFirst()) {
				ws.e2m.main.models.Attendee attendee = new ws.e2m.main.models.Attendee();
				attendee.setObject(c);
				return attendee;
			}
		}
		return null;
	}

	/** The stored attendee-list paging of the user in the event (NextPage, RecordCount, ... as Integer; RevisionNo, SortType as String), or null. */
	public java.util.HashMap<String, Object> getAttendeePagination(String eventId, String userId) {
		try (Cursor c = db().rawQuery("SELECT * FROM AttendeePagination WHERE EventID=? AND UserID=?", new String[]{eventId, userId})) {
			if (c.moveToFirst()) {
				java.util.HashMap<String, Object> map = new java.util.HashMap<String, Object>();
				for (String column : new String[]{"RecordCount", "TotalPage", "CurrentPage", "NextPage", "PageSize"}) {
					map.put(column, c.getInt(c.getColumnIndex(column)));
				}
				map.put("RevisionNo", c.getString(c.getColumnIndex("RevisionNo")));
				map.put("SortType", c.getString(c.getColumnIndex("SortType")));
				return map;
			}
		}
		return null;
	}

	public void insertOrUpdateAttendeePagination(String eventId, String userId, int recordCount, int totalPage, int currentPage,
												 int nextPage, String revisionNo, String sortType, int pageSize) {
		ContentValues values = new ContentValues();
		values.put("EventID", eventId);
		values.put("UserID", userId);
		values.put("RecordCount", recordCount);
		values.put("TotalPage", totalPage);
		values.put("CurrentPage", currentPage);
		values.put("NextPage", nextPage);
		values.put("RevisionNo", revisionNo);
		values.put("SortType", sortType);
		values.put("PageSize", pageSize);
		db().insertWithOnConflict("AttendeePagination", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public ws.e2m.main.models.RecognitionBadgeSettings getRecognitionBadgeSettings(String eventId) {
		try (Cursor c = db().rawQuery("SELECT * FROM RecognitionBadgeSettings WHERE EventID=?", new String[]{eventId})) {
			if (c.moveToFirst()) {
				ws.e2m.main.models.RecognitionBadgeSettings settings = new ws.e2m.main.models.RecognitionBadgeSettings();
				settings.setObject(c);
				return settings;
			}
		}
		return null;
	}

	public void insertOrUpdateRecognitionBadgeSettings(ws.e2m.main.models.RecognitionBadgeSettings settings) {
		db().insertWithOnConflict("RecognitionBadgeSettings", null, settings.getContentValue(), SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The push groups (comma list) the user's device listens to in the event, or null. */
	public String getUserPushGroupSubscribe(String eventId, String userId) {
		try (Cursor c = db().rawQuery("SELECT GroupIDs FROM UserPushGroup WHERE EventID=? AND UserID=?", new String[]{eventId, userId})) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	public void insertOrUpdateUserPushGroupSubscribe(String groupIds, String eventId, String userId) {
		ContentValues values = new ContentValues();
		values.put("EventID", eventId);
		values.put("UserID", userId);
		values.put("GroupIDs", groupIds);
		db().insertWithOnConflict("UserPushGroup", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The user's unread messages in the event. */
	public int getAllMsgCount(String eventId, String userId) {
		try (Cursor c = db().rawQuery("SELECT COUNT(*) FROM Message WHERE EventID=? AND UserID=? AND ReceiverID=? AND IFNULL(lower(IsRead),'') <> 'true'",
				new String[]{eventId, userId, userId})) {
			return c.moveToFirst() ? c.getInt(0) : 0;
		}
	}

	/** The user's notes in the event. */
	public int getAllNoteCount(String eventId, String userId) {
		try (Cursor c = db().rawQuery("SELECT COUNT(*) FROM Note WHERE EventID=? AND UserID=?", new String[]{eventId, userId})) {
			return c.moveToFirst() ? c.getInt(0) : 0;
		}
	}

	/** The value of the event's setting, or "" when it has none. */
	public String getSettingValuebyName(String name, String eventId) {
		try (Cursor c = db().rawQuery("SELECT Value FROM Settings WHERE lower(Name)=lower(?) AND EventID=?", new String[]{name, eventId})) {
			if (c.moveToFirst() && c.getString(0) != null) {
				return c.getString(0);
			}
		}
		return "";
	}

	public void insertorupdateMenuGroup(List<ws.e2m.main.models.MenuGroup> groups) {
		for (ws.e2m.main.models.MenuGroup group : groups) {
			if (group != null) {
				db().insertWithOnConflict("MenuGroup", null, group.getContentValue(), SQLiteDatabase.CONFLICT_REPLACE);
			}
		}
	}

	/** The event's tutorial pages in display order. */
	public ArrayList<ws.e2m.main.models.Tutorial> getAllTutorial(String eventId) {
		ArrayList<ws.e2m.main.models.Tutorial> list = new ArrayList<ws.e2m.main.models.Tutorial>();
		try (Cursor c = db().rawQuery("SELECT * FROM Tutorial WHERE EventID=? ORDER BY CAST(DisplayOrder AS INTEGER), ID", new String[]{eventId})) {
			while (c.moveToNext()) {
				ws.e2m.main.models.Tutorial item = new ws.e2m.main.models.Tutorial();
				item.setObject(c);
				list.add(item);
			}
		}
		return list;
	}

	/** The event's rows of a table with ImageUrl and ImageLocalPath (Tutorial, Banner, HomeMenuTemplate) as {key, ImageUrl, ImageLocalPath}. */
	public ArrayList<String[]> getImageRows(String table, String eventId) {
		ArrayList<String[]> list = new ArrayList<String[]>();
		if (!getTableColumns(table).contains("ImageLocalPath")) {
			return list;
		}
		try (Cursor c = db().query(table, new String[]{getTableKeyColumn(table), "ImageUrl", "ImageLocalPath"}, "EventID=?", new String[]{eventId}, null, null, null)) {
			while (c.moveToNext()) {
				list.add(new String[]{c.getString(0), c.getString(1), c.getString(2)});
			}
		}
		return list;
	}

	public void setImageLocalPath(String table, String eventId, String id, String localPath) {
		ContentValues values = new ContentValues();
		values.put("ImageLocalPath", localPath);
		db().update(table, values, "EventID=? AND " + getTableKeyColumn(table) + "=?", new String[]{eventId, id});
	}

	public void insertOrUpdateCountryList(List<ws.e2m.main.models.CountryList> countries) {
		for (ws.e2m.main.models.CountryList country : countries) {
			db().insertWithOnConflict("Country", null, country.getContentValue(), SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	public ArrayList<ws.e2m.main.models.CountryList> getAllCountryList() {
		ArrayList<ws.e2m.main.models.CountryList> list = new ArrayList<ws.e2m.main.models.CountryList>();
		try (Cursor c = db().rawQuery("SELECT * FROM Country ORDER BY CountryName", null)) {
			while (c.moveToNext()) {
				ws.e2m.main.models.CountryList item = new ws.e2m.main.models.CountryList();
				item.setObject(c);
				list.add(item);
			}
		}
		return list;
	}

	// endregion

	/** Drops every stored revision of the event, so that its next download is a full one. */
	public void clearLastUpdateTimes(String eventId) {
		db().delete("LastUpdate", "EventID=?", new String[]{eventId});
	}

	// region event home menu (HomeScreenGridFragment, MainHome_Activity side menu)

	/** The home layout type (1 to 5) kept on the event's home menu row (HomeTemplateID), or "". */
	public String getHomeScreenLayoutType(String eventId, String menuId) {
		try (Cursor c = db().rawQuery("SELECT HomeTemplateID FROM Menu WHERE EventID=? AND MenuID=?", new String[]{eventId, menuId})) {
			return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
		}
	}

	/** The heading of a menu's list screen: its HeaderCaptionList, else its name, else "". */
	public String getHeaderCaptionforList(String eventId, String menuId) {
		try (Cursor c = db().rawQuery("SELECT HeaderCaptionList, MenuName FROM Menu WHERE EventID=? AND MenuID=?", new String[]{eventId, menuId})) {
			if (c.moveToFirst()) {
				return !UtilClass.isNullOrBlank(c.getString(0)) ? c.getString(0) : (c.getString(1) == null ? "" : c.getString(1));
			}
		}
		return "";
	}

	/** A menu row with the columns the home screen reads (icon path, system flag, group, ...). */
	private ws.e2m.main.models.Menu menuFromCursor(Cursor c) {
		ws.e2m.main.models.Menu menu = new ws.e2m.main.models.Menu();
		menu.setObject(c);
		menu.MenuImageBlob = c.getBlob(c.getColumnIndex("MenuImageBlob"));
		String[][] texts = {{"ItemIDs", null}, {"ChildID", null}, {"MenuIconLocalPath", null}, {"IsSystemMenu", null},
				{"IsMoreMenu", null}, {"MoreMenuDisplayOrder", null}, {"IsHomeMenuGroup", null}, {"GroupMenuDisplayOrder", null},
				{"GroupParentID", null}, {"FloorMapTemplateID", null}};
		for (String[] text : texts) {
			String value = c.getString(c.getColumnIndex(text[0]));
			text[1] = value == null ? "" : value;
		}
		menu.ItemIDs = texts[0][1];
		menu.ChildID = UtilClass.isNullOrBlank(texts[1][1]) ? "0" : texts[1][1];
		menu.MenuLocalPath = texts[2][1];
		menu.IsSystemMenu = texts[3][1];
		menu.IsMoreMenu = texts[4][1];
		menu.MoreMenuDisplayOrder = texts[5][1];
		menu.IsHomeMenuGroup = UtilClass.isNullOrBlank(texts[6][1]) ? "false" : texts[6][1];
		menu.GroupMenuDisplayOrder = texts[7][1];
		menu.GroupParentID = texts[8][1];
		menu.FloorMapTemplateID = texts[9][1];
		return menu;
	}

	/** Whether the attendee may see a menu: no privilege codes, or one of the attendee's groups among them. */
	private static boolean isMenuAllowed(String privilegeCodes, ws.e2m.main.models.Attendee attendee) {
		if (UtilClass.isNullOrBlank(privilegeCodes)) {
			return true;
		}
		if (attendee == null || UtilClass.isNullOrBlank(attendee.groupIDs)) {
			return false;
		}
		java.util.List<String> codes = java.util.Arrays.asList(privilegeCodes.replace(" ", "").split(","));
		for (String group : attendee.groupIDs.replace(" ", "").split(",")) {
			if (codes.contains(group)) {
				return true;
			}
		}
		return false;
	}

	private ArrayList<ws.e2m.main.models.Menu> homeMenus(String where, String[] args, ws.e2m.main.models.Attendee attendee) {
		ArrayList<ws.e2m.main.models.Menu> list = new ArrayList<ws.e2m.main.models.Menu>();
		try (Cursor c = db().rawQuery("SELECT * FROM Menu WHERE " + where
				+ " ORDER BY CAST(HomeMenuDisplayOrder AS INTEGER), CAST(MenuID AS INTEGER)", args)) {
			while (c.moveToNext()) {
				if (isMenuAllowed(c.getString(c.getColumnIndex("PrivilegeCodes")), attendee)) {
					list.add(menuFromCursor(c));
				}
			}
		}
		return list;
	}

	/** The event's home menus outside any menu group (IsHome "true"), in home order, that the attendee may see. */
	public ArrayList<ws.e2m.main.models.Menu> populateHomeMenu(String eventId, ws.e2m.main.models.Attendee attendee) {
		return homeMenus("EventID=? AND lower(IsHome)='true' AND IFNULL(GroupParentID,'') IN ('','0')", new String[]{eventId}, attendee);
	}

	/** The event's active menu groups in display order: group id to group name. */
	public java.util.Map<String, String> populateGroupMap(String eventId) {
		java.util.Map<String, String> map = new java.util.LinkedHashMap<String, String>();
		try (Cursor c = db().rawQuery("SELECT ID, GroupName FROM MenuGroup WHERE EventID=? AND lower(IFNULL(IsActive,'true'))<>'false' ORDER BY HomeMenuDisplayOrder, ID",
				new String[]{eventId})) {
			while (c.moveToNext()) {
				map.put(c.getString(0), c.getString(1) == null ? "" : c.getString(1));
			}
		}
		return map;
	}

	/** The event's home menus in a menu group, in the group's order. */
	public ArrayList<ws.e2m.main.models.Menu> populateGroupMenu(String eventId, String groupId) {
		ArrayList<ws.e2m.main.models.Menu> list = new ArrayList<ws.e2m.main.models.Menu>();
		try (Cursor c = db().rawQuery("SELECT * FROM Menu WHERE EventID=? AND lower(IsHome)='true' AND GroupParentID=?"
				+ " ORDER BY CAST(GroupMenuDisplayOrder AS INTEGER), CAST(HomeMenuDisplayOrder AS INTEGER)", new String[]{eventId, groupId})) {
			while (c.moveToNext()) {
				list.add(menuFromCursor(c));
			}
		}
		return list;
	}

	/** The event's menu with the id, or null. */
	public ws.e2m.main.models.Menu getMenubyID(String eventId, String menuId) {
		try (Cursor c = db().rawQuery("SELECT * FROM Menu WHERE EventID=? AND MenuID=?", new String[]{eventId, menuId})) {
			return c.moveToFirst() ? menuFromCursor(c) : null;
		}
	}

	/** The user's unread messages in the event (the home and side-menu badges). */
	public int getAllMsgUnReadCount(String eventId, String userId) {
		return getAllMsgCount(eventId, userId);
	}

	/**
	 * The user's notifications in the event of a type ("1" announcements), for one instance (blank:
	 * any) and a viewed state ("0" unread, "1" read; blank: any), newest first.
	 */
	public ArrayList<ws.e2m.main.models.Notification> getAllNotification(String eventId, String userId, String type, String instanceId, String isViewed) {
		ArrayList<ws.e2m.main.models.Notification> list = new ArrayList<ws.e2m.main.models.Notification>();
		try (Cursor c = db().rawQuery("SELECT * FROM Notification WHERE EventId=? AND UserID=? AND (?='' OR Type=?) AND (?='' OR InstanceID=?)"
						+ " AND (?='' OR IFNULL(IsViewed,'0')=?) ORDER BY DateTime DESC",
				new String[]{eventId, userId, nz(type), nz(type), nz(instanceId), nz(instanceId), nz(isViewed), nz(isViewed)})) {
			while (c.moveToNext()) {
				ws.e2m.main.models.Notification notification = new ws.e2m.main.models.Notification();
				notification.setObject(c);
				list.add(notification);
			}
		}
		return list;
	}

	private static String nz(String value) {
		return value == null ? "" : value;
	}

	// endregion

	// region single entities (EntityDataTask and its parsers)

	/** Removes all the event's rows of a table (a full sync replaces them); the table has an EventID column (any case). */
	public int deleteEventRows(String table, String eventId) {
		return db().delete(table, "EventID=?", new String[]{eventId});
	}

	/** Removes the event's rows whose key column holds one of the ids; the table has an EventID column (any case). */
	public int deleteEventRows(String table, String eventId, String keyColumn, List<String> ids) {
		int count = 0;
		for (String id : ids) {
			count += db().delete(table, keyColumn + "=? AND EventID=?", new String[]{id, eventId});
		}
		return count;
	}

	/** Removes the user's rows of the event whose key column holds one of the ids; the number deleted. */
	public int deleteUserRows(String table, String eventId, String userId, String keyColumn, List<String> ids) {
		int count = 0;
		for (String id : ids) {
			count += db().delete(table, keyColumn + "=? AND EventID=? AND UserID=?", new String[]{id, eventId, userId});
		}
		return count;
	}

	/** True when the event's table has a row whose key column holds the id. */
	public boolean hasRow(String table, String keyColumn, String eventId, String id) {
		try (Cursor c = db().query(table, new String[]{"1"}, keyColumn + "=? AND EventID=?", new String[]{id, eventId}, null, null, null)) {
			return c.moveToFirst();
		}
	}

	/** Removes the event's category rows of one entity ("7" exhibitors, "10" sponsors, "12" resources). */
	public void deleteLayoutChild(String eventId, String layoutFor) {
		db().delete("LayoutChild", "EventID=? AND LayoutFor=?", new String[]{eventId, layoutFor});
	}

	public void insertorupdateRoundTable(List<ws.e2m.main.models.RoundTable> tables) {
		for (ws.e2m.main.models.RoundTable table : tables) {
			ContentValues values = new ContentValues();
			values.put("EventID", table.eventId);
			values.put("ID", table.Id);
			values.put("TableName", table.name);
			values.put("ChannelName", table.channelName);
			values.put("ChannelToken", table.token);
			values.put("Capacity", table.capacity);
			values.put("Occupied", table.occupied);
			values.put("AttendeeIDs", table.occupiedIds);
			values.put("IsPublished", table.IsPublished);
			values.put("IsTableCreator", table.IsTableCreator);
			values.put("CreatedByName", table.CreatedByName);
			values.put("CreatedByID", table.CreatedByID);
			values.put("TopicId", table.categoryId);
			values.put("SpectatorEnable", table.isSpecatorMode);
			db().insertWithOnConflict("RoundTable", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	public void insertorupdateRoundtableTopicData(List<ws.e2m.main.models.RoundTableTopics> topics) {
		for (ws.e2m.main.models.RoundTableTopics topic : topics) {
			db().insertWithOnConflict("RoundTableTopics", null, topic.getContentValue(), SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	// endregion

	// -- members end --
}
