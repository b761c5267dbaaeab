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
			"CREATE TABLE IF NOT EXISTS StarredNode (EventID TEXT, NodeID TEXT, UserID TEXT, StarredDate TEXT, PRIMARY KEY (EventID, NodeID, UserID))",
			"CREATE TABLE IF NOT EXISTS GroupAttendee (EventID TEXT, GroupID TEXT, GroupName TEXT, AttendeeIDs TEXT, DisplayOrder TEXT, PRIMARY KEY (EventID, GroupID))",
			"CREATE TABLE IF NOT EXISTS MatchingAttendees (EventID TEXT, UserID TEXT, AttendeeID TEXT, Percentage TEXT, PRIMARY KEY (EventID, UserID, AttendeeID))",
			"CREATE TABLE IF NOT EXISTS Bookmark (EventID TEXT, UserID TEXT, InstanceID TEXT, EntityType TEXT, PRIMARY KEY (EventID, UserID, InstanceID, EntityType))",
			"CREATE TABLE IF NOT EXISTS EntityPagination (EventID TEXT, UserID TEXT, EntityType TEXT, RecordCount INTEGER, TotalPage INTEGER, CurrentPage INTEGER, NextPage INTEGER, RevisionNo TEXT, SortType TEXT, PageLength INTEGER, PRIMARY KEY (EventID, UserID, EntityType))",
			"CREATE TABLE IF NOT EXISTS SessionQACategory (EventID TEXT, CategoryID TEXT, SessionID TEXT, CategoryName TEXT, DisplayOrder TEXT, PRIMARY KEY (EventID, CategoryID))",
			"CREATE TABLE IF NOT EXISTS SessionQuestion (EventID TEXT, QuestionID TEXT, SessionID TEXT, CategoryID TEXT, UserID TEXT, AskedBy TEXT, Question TEXT, Answers TEXT, AskedOn TEXT, PRIMARY KEY (EventID, QuestionID))",
			// resources (GenericResourceParser: one row per category, TypeID "0" for none), their mappings to exhibitors/sponsors, the resources the user opened, pop-up texts
			"CREATE TABLE IF NOT EXISTS Resource (EventID TEXT, ResourceID TEXT, TypeID TEXT, ResourceName TEXT, ResourceURL TEXT, EntityType TEXT, InstanceID TEXT, IsFile TEXT, IsPresentation TEXT, ResourceTypeID TEXT, IsEventBrif TEXT, IsInternal TEXT, LastModifiedDate TEXT, TypeName TEXT, ViewCount TEXT, FileAttribute TEXT, IsSecured TEXT, SSOID TEXT, PRIMARY KEY (EventID, ResourceID, TypeID))",
			"CREATE TABLE IF NOT EXISTS ResourceMapping (EventID TEXT, ID TEXT, Name TEXT, ResourceID TEXT, EntityType TEXT, MappedEntityID TEXT, PRIMARY KEY (EventID, ID))",
			"CREATE TABLE IF NOT EXISTS ResourceRead (EventID TEXT, ResourceID TEXT, PRIMARY KEY (EventID, ResourceID))",
			"CREATE TABLE IF NOT EXISTS AppContent (ContentType TEXT, LoginType TEXT, Title TEXT, Content TEXT, PRIMARY KEY (ContentType, LoginType))",
			// the app privileges each user holds in an event (user-specific event data, InitialData3)
			"CREATE TABLE IF NOT EXISTS UserPrivilege (EventID TEXT, UserID TEXT, PrivilegeCode TEXT, PRIMARY KEY (EventID, UserID, PrivilegeCode))",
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

	/** Reads the row a cursor stands on into a new model. */
	private interface RowReader<T> {
		T read(Cursor c);
	}

	/** Every row of the query, each read into a model; the cursor is closed. */
	private static <T> ArrayList<T> readAll(Cursor c, RowReader<T> reader) {
		ArrayList<T> list = new ArrayList<T>();
		try {
			while (c.moveToNext()) {
				list.add(reader.read(c));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** The query's first row read into a model, or null when there is none; the cursor is closed. */
	private static <T> T readFirst(Cursor c, RowReader<T> reader) {
		try {
			return c.moveToFirst() ? reader.read(c) : null;
		} finally {
			c.close();
		}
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
		return readAll(db().rawQuery("SELECT * FROM SSODetail WHERE ClientID=?", new String[]{clientId}), c -> {
			SSODetail item = new SSODetail();
			item.setObject(c);
			return item;
		});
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
		return readFirst(db().rawQuery("SELECT * FROM APIGateWaySettings WHERE Type=?", new String[]{type}), c -> {
			APIGateWayData item = new APIGateWayData();
			item.setObject(c);
			return item;
		});
	}

	public ArrayList<OnAirProviderData> getAllOnAirProviderData(String clientId) {
		return readAll(db().rawQuery("SELECT * FROM AirProviderData WHERE ClientID=?", new String[]{clientId == null ? "" : clientId}), c -> {
			OnAirProviderData item = new OnAirProviderData();
			item.setObject(c);
			return item;
		});
	}

	public ArrayList<RoundTableProviderData> getAllRoundTableProviderData(String clientId) {
		return readAll(db().rawQuery("SELECT * FROM RoundtableProvidersData WHERE ClientID=?", new String[]{clientId == null ? "" : clientId}), c -> {
			RoundTableProviderData item = new RoundTableProviderData();
			item.setObject(c);
			return item;
		});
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
		return readFirst(db().rawQuery("SELECT * FROM User WHERE UserID=?", new String[]{userId}), c -> {
			ProfileUser user = new ProfileUser();
			user.setObject(c);
			return user;
		});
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
		return deleteRows(table, eventId, null, keyColumn, ids);
	}

	/** As deleteRows, limited to the user's rows when the table holds rows per user and userId is given. */
	public int deleteRows(String table, String eventId, String userId, String keyColumn, List<String> ids) {
		int count = 0;
		boolean hasEvent = getTableColumns(table).contains("EventID");
		boolean perUser = userId != null && getTableColumns(table).contains("UserID");
		for (String id : ids) {
			if (perUser) {
				count += hasEvent ? db().delete(table, keyColumn + "=? AND EventID=? AND UserID=?", new String[]{id, eventId, userId})
						: db().delete(table, keyColumn + "=? AND UserID=?", new String[]{id, userId});
			} else {
				count += hasEvent ? db().delete(table, keyColumn + "=? AND EventID=?", new String[]{id, eventId})
						: db().delete(table, keyColumn + "=?", new String[]{id});
			}
		}
		return count;
	}

	public ws.e2m.main.models.Attendee getAttendeeByID(String eventId, String attendeeId) {
		return readFirst(db().rawQuery("SELECT * FROM Attendee WHERE EventID=? AND AttendeeID=?", new String[]{eventId, attendeeId == null ? "" : attendeeId}), c -> {
			ws.e2m.main.models.Attendee attendee = new ws.e2m.main.models.Attendee();
			attendee.setObject(c);
			return attendee;
		});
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
		return readFirst(db().rawQuery("SELECT * FROM RecognitionBadgeSettings WHERE EventID=?", new String[]{eventId}), c -> {
			ws.e2m.main.models.RecognitionBadgeSettings settings = new ws.e2m.main.models.RecognitionBadgeSettings();
			settings.setObject(c);
			return settings;
		});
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
		return readAll(db().rawQuery("SELECT * FROM Tutorial WHERE EventID=? ORDER BY CAST(DisplayOrder AS INTEGER), ID", new String[]{eventId}), c -> {
			ws.e2m.main.models.Tutorial item = new ws.e2m.main.models.Tutorial();
			item.setObject(c);
			return item;
		});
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
		return readAll(db().rawQuery("SELECT * FROM Country ORDER BY CountryName", null), c -> {
			ws.e2m.main.models.CountryList item = new ws.e2m.main.models.CountryList();
			item.setObject(c);
			return item;
		});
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
		return readAll(db().rawQuery("SELECT * FROM Notification WHERE EventId=? AND UserID=? AND (?='' OR Type=?) AND (?='' OR InstanceID=?)"
						+ " AND (?='' OR IFNULL(IsViewed,'0')=?) ORDER BY DateTime DESC",
				new String[]{eventId, userId, nz(type), nz(type), nz(instanceId), nz(instanceId), nz(isViewed), nz(isViewed)}), c -> {
			ws.e2m.main.models.Notification notification = new ws.e2m.main.models.Notification();
			notification.setObject(c);
			return notification;
		});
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

	// region messages (MessageDetail_Fragment, MessageInbox_Fragment, StarredMsgFragment)

	/** The user's copies of the messages between the user and the other person in the event, in stored order. */
	public ArrayList<ws.e2m.main.models.MessageDetail> getAllMsgDetailList(String eventId, String userId, String otherId) {
		return readAll(db().rawQuery("SELECT * FROM Message WHERE EventID=? AND UserID=?"
						+ " AND ((SenderID=? AND ReceiverID=?) OR (SenderID=? AND ReceiverID=?))",
				new String[]{eventId, userId, otherId, userId, userId, otherId}), c -> {
			ws.e2m.main.models.MessageDetail message = new ws.e2m.main.models.MessageDetail();
			message.setObject(c);
			return message;
		});
	}

	/** Stores the user's copy of a message (a new one, or its read state changed). */
	public void insertMessageDetail(ws.e2m.main.models.MessageDetail message) {
		db().insertWithOnConflict("Message", null, message.getContentValue(), SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * The user's conversations in the event, newest first: the latest message with each other
	 * person (ReceiverID or SenderID), and in IsViewed of each, "0" when any of it is unread.
	 */
	public ArrayList<ws.e2m.main.models.MessageDetail> getAllMsgConversations(String eventId, String userId) {
		java.util.LinkedHashMap<String, ws.e2m.main.models.MessageDetail> latest = new java.util.LinkedHashMap<String, ws.e2m.main.models.MessageDetail>();
		java.util.Set<String> unread = new java.util.HashSet<String>();
		try (Cursor c = db().rawQuery("SELECT * FROM Message WHERE EventID=? AND UserID=? ORDER BY SentDate DESC",
				new String[]{eventId, userId})) {
			while (c.moveToNext()) {
				ws.e2m.main.models.MessageDetail message = new ws.e2m.main.models.MessageDetail();
				message.setObject(c);
				String other = userId.equals(message.SenderID) ? message.ReceiverID : message.SenderID;
				if (!latest.containsKey(other)) {
					latest.put(other, message);
				}
				if ("0".equals(message.IsViewed) && !userId.equals(message.SenderID)) {
					unread.add(other);
				}
			}
		}
		for (java.util.Map.Entry<String, ws.e2m.main.models.MessageDetail> entry : latest.entrySet()) {
			entry.getValue().IsViewed = unread.contains(entry.getKey()) ? "0" : "1";
		}
		return new ArrayList<ws.e2m.main.models.MessageDetail>(latest.values());
	}

	/** The heading of a menu's details screen: its HeaderCaptionDetails, else its name, else "". */
	public String getHeaderCaptionforDetails(String eventId, String menuId) {
		try (Cursor c = db().rawQuery("SELECT HeaderCaptionDetails, MenuName FROM Menu WHERE EventID=? AND MenuID=?", new String[]{eventId, menuId})) {
			if (c.moveToFirst()) {
				return !UtilClass.isNullOrBlank(c.getString(0)) ? c.getString(0) : (c.getString(1) == null ? "" : c.getString(1));
			}
		}
		return "";
	}

	/** Whether the user holds the app privilege in the event (a UserPrivilege row of the event's user data). */
	public boolean hasAppPrivilege(String code, String eventId, String userId) {
		try (Cursor c = db().rawQuery("SELECT 1 FROM UserPrivilege WHERE EventID=? AND UserID=? AND PrivilegeCode=?",
				new String[]{nz(eventId), nz(userId), code == null ? "" : code.trim()})) {
			return c.moveToFirst();
		}
	}

	/** Whether the user may open other attendees' profiles: the app privilege of that code. */
	public boolean hasAttendeeProfileViewPrivilege(String code, String eventId, String userId) {
		return hasAppPrivilege(code, eventId, userId);
	}

	/**
	 * The starred messages of the event (one message when nodeId is given; all when null), oldest
	 * star first: a star (StarredNode, the user's own event data) is on the starring user's copy of
	 * a message (NodeID: MessageID), and its UserID here is the one who posted that message.
	 */
	public ArrayList<ws.e2m.main.models.NodeDetails> getAllStarredNodeDetails(String eventId, String nodeId) {
		return readAll(db().rawQuery("SELECT s.EventID AS EventID, s.NodeID AS NodeID, m.SenderID AS UserID, s.StarredDate AS StarredDate"
						+ " FROM StarredNode s JOIN Message m ON m.EventID=s.EventID AND m.MessageID=s.NodeID AND m.UserID=s.UserID"
						+ " WHERE s.EventID=? AND (?='' OR s.NodeID=?) ORDER BY s.StarredDate",
				new String[]{eventId, nz(nodeId), nz(nodeId)}), c -> {
			ws.e2m.main.models.NodeDetails node = new ws.e2m.main.models.NodeDetails();
			node.setObject(c);
			return node;
		});
	}

	/**
	 * The event's attendees with the ids (a comma list; null: all), sorted by the event's
	 * attendee sort setting ("2" first name, else last name).
	 */
	public ArrayList<ws.e2m.main.models.Attendee> getAllAttendeeWithSort(String eventId, String ids) {
		ArrayList<ws.e2m.main.models.Attendee> list = new ArrayList<ws.e2m.main.models.Attendee>();
		java.util.List<String> wanted = null;
		if (ids != null) {
			wanted = new ArrayList<String>();
			for (String id : ids.split(",")) {
				wanted.add(id.trim());
			}
		}
		String order = "2".equals(getSettingValuebyName("Settings_SortingGrouping_Attendees_SortType", eventId))
				? "FirstName COLLATE NOCASE, LastName COLLATE NOCASE" : "LastName COLLATE NOCASE, FirstName COLLATE NOCASE";
		try (Cursor c = db().rawQuery("SELECT * FROM Attendee WHERE EventID=? ORDER BY " + order, new String[]{eventId})) {
			while (c.moveToNext()) {
				if (wanted == null || wanted.contains(c.getString(c.getColumnIndex("AttendeeID")))) {
					ws.e2m.main.models.Attendee attendee = new ws.e2m.main.models.Attendee();
					attendee.setObject(c);
					list.add(attendee);
				}
			}
		}
		return list;
	}

	// endregion

	// region attendee directory (AttendeeFragment: tabs, lists, groups, matches, bookmarks, search)

	/**
	 * The active options of an entity's screen (SettingType, e.g. "5" attendees), in display
	 * order. kind "1" gives the list options (the tabs: rows without an icon), "2" the icon
	 * options (rows with ImageUrl or OffsetImageURL); isActive "1" keeps the active rows only.
	 */
	public ArrayList<ws.e2m.main.models.AppSettings> getAllSettingsByType(String eventId, String settingType, String kind, String isActive) {
		return appSettings(eventId, settingType, kind, null, isActive);
	}

	/** The entity's option with the code (e.g. "5", "2", "42" the attendee bookmark icon), or null. */
	public ws.e2m.main.models.AppSettings getSettingsByType(String eventId, String settingType, String kind, String optionCode, String isActive) {
		ArrayList<ws.e2m.main.models.AppSettings> list = appSettings(eventId, settingType, kind, optionCode, isActive);
		return list.isEmpty() ? null : list.get(0);
	}

	private ArrayList<ws.e2m.main.models.AppSettings> appSettings(String eventId, String settingType, String kind, String optionCode, String isActive) {
		StringBuilder sql = new StringBuilder("SELECT * FROM AppSettings WHERE EventID=? AND SettingType=?");
		ArrayList<String> args = new ArrayList<String>();
		args.add(eventId);
		args.add(settingType);
		if ("1".equals(kind)) {
			sql.append(" AND IFNULL(ImageUrl,'')='' AND IFNULL(OffsetImageURL,'')=''");
		} else if ("2".equals(kind)) {
			sql.append(" AND (IFNULL(ImageUrl,'')<>'' OR IFNULL(OffsetImageURL,'')<>'')");
		}
		if (optionCode != null) {
			sql.append(" AND OptionCode=?");
			args.add(optionCode);
		}
		if ("1".equals(isActive)) {
			sql.append(" AND lower(IFNULL(IsActive,'')) IN ('true','1')");
		}
		sql.append(" ORDER BY CAST(DisplayOrder AS INTEGER), CAST(ID AS INTEGER)");
		return readAll(db().rawQuery(sql.toString(), args.toArray(new String[0])), c -> {
			ws.e2m.main.models.AppSettings settings = new ws.e2m.main.models.AppSettings();
			settings.setObject(c);
			return settings;
		});
	}

	/** The ORDER BY of an attendee list: sort "1" by last name, "2" by first name, else the event's SortType setting. */
	private String attendeeOrder(String eventId, String sortBy) {
		if (UtilClass.isNullOrBlank(sortBy) || !(sortBy.equals("1") || sortBy.equals("2"))) {
			sortBy = getSettingValuebyName("Settings_SortingGrouping_Attendees_SortType", eventId);
		}
		return "2".equals(sortBy) ? " ORDER BY lower(FirstName), lower(LastName)" : " ORDER BY lower(LastName), lower(FirstName)";
	}

	private ArrayList<ws.e2m.main.models.Attendee> attendees(String sql, String[] args) {
		return readAll(db().rawQuery(sql, args), c -> {
			ws.e2m.main.models.Attendee attendee = new ws.e2m.main.models.Attendee();
			attendee.setObject(c);
			return attendee;
		});
	}

	/**
	 * A slice of the event's attendees in list order (limit rows from offset); ids, a comma list,
	 * keeps only those attendees (null: all).
	 */
	public ArrayList<ws.e2m.main.models.Attendee> getAllOffline50Attendee(String eventId, int offset, int limit, String sortBy, String ids) {
		ArrayList<String> args = new ArrayList<String>();
		args.add(eventId);
		String where = "EventID=?" + idFilter("AttendeeID", ids, args);
		args.add(String.valueOf(limit));
		args.add(String.valueOf(offset));
		return attendees("SELECT * FROM Attendee WHERE " + where + attendeeOrder(eventId, sortBy) + " LIMIT ? OFFSET ?", args.toArray(new String[0]));
	}

	/** " AND column IN (?,?..)" for the ids of a comma list (none when ids is null). */
	private static String idFilter(String column, String ids, ArrayList<String> args) {
		if (ids == null) {
			return "";
		}
		StringBuilder in = new StringBuilder();
		for (String id : ids.split(",")) {
			if (id.trim().length() > 0) {
				in.append(in.length() == 0 ? "?" : ",?");
				args.add(id.trim());
			}
		}
		return " AND " + column + " IN (" + (in.length() == 0 ? "''" : in) + ")";
	}

	/** The attendees with the ids (a comma list) in list order. */
	public ArrayList<ws.e2m.main.models.Attendee> getAllAttendee(String eventId, String ids) {
		return getAllOffline50Attendee(eventId, 0, -1, null, ids == null ? "" : ids);
	}

	/** The attendees stored for the event (the directory is the same for every user; userId may be null). */
	public long fetchAttendeesCount(String eventId, String userId) {
		try (Cursor c = db().rawQuery("SELECT COUNT(*) FROM Attendee WHERE EventID=?", new String[]{eventId})) {
			return c.moveToFirst() ? c.getLong(0) : 0;
		}
	}

	/** The event's attendees whose name, company or designation holds the text (case ignored), in list order. */
	public ArrayList<ws.e2m.main.models.Attendee> getAllOfflineSearchAttendee(String eventId, String like) {
		String pattern = "%" + (like == null ? "" : like.trim().toLowerCase()) + "%";
		return attendees("SELECT * FROM Attendee WHERE EventID=? AND (lower(FirstName || ' ' || LastName) LIKE ? OR lower(LastName || ' ' || FirstName) LIKE ?"
						+ " OR lower(IFNULL(Company,'')) LIKE ? OR lower(IFNULL(Designation,'')) LIKE ?)" + attendeeOrder(eventId, null),
				new String[]{eventId, pattern, pattern, pattern, pattern});
	}

	/** The event's attendee groups, in display order. */
	public ArrayList<ws.e2m.main.models.GroupAttendee> getAllGroupAttendeData(String eventId) {
		return getAllAttendedGroupsPageData(eventId, 0, -1, null);
	}

	/** A slice of the event's groups in display order; like (null: all) keeps the groups whose name holds it. */
	public ArrayList<ws.e2m.main.models.GroupAttendee> getAllAttendedGroupsPageData(String eventId, int offset, int limit, String like) {
		ArrayList<String> args = new ArrayList<String>();
		args.add(eventId);
		String where = "EventID=?";
		if (like != null) {
			where += " AND lower(GroupName) LIKE ?";
			args.add("%" + like.trim().toLowerCase() + "%");
		}
		args.add(String.valueOf(limit));
		args.add(String.valueOf(offset));
		return readAll(db().rawQuery("SELECT * FROM GroupAttendee WHERE " + where
				+ " ORDER BY CAST(DisplayOrder AS INTEGER), lower(GroupName) LIMIT ? OFFSET ?", args.toArray(new String[0])), c -> {
			ws.e2m.main.models.GroupAttendee group = new ws.e2m.main.models.GroupAttendee();
			group.setObject(c);
			return group;
		});
	}

	/** The event's group with the id, or null. */
	public ws.e2m.main.models.GroupAttendee getGroupAttendeeByID(String eventId, String groupId) {
		return readFirst(db().rawQuery("SELECT * FROM GroupAttendee WHERE EventID=? AND GroupID=?", new String[]{eventId, groupId == null ? "" : groupId}), c -> {
			ws.e2m.main.models.GroupAttendee group = new ws.e2m.main.models.GroupAttendee();
			group.setObject(c);
			return group;
		});
	}

	/** The members of the event's group (those stored), in list order, with the group's id and name. */
	public ArrayList<ws.e2m.main.models.GroupedAttendee> getGroupedAttendees(String eventId, String groupId) {
		ArrayList<ws.e2m.main.models.GroupedAttendee> list = new ArrayList<ws.e2m.main.models.GroupedAttendee>();
		ws.e2m.main.models.GroupAttendee group = getGroupAttendeeByID(eventId, groupId);
		if (group == null) {
			return list;
		}
		for (ws.e2m.main.models.Attendee attendee : getAllOffline50Attendee(eventId, 0, -1, null, group.attendeeIDs)) {
			ws.e2m.main.models.GroupedAttendee member = new ws.e2m.main.models.GroupedAttendee();
			member.eventID = attendee.eventID;
			member.attendeeID = attendee.attendeeID;
			member.firstName = attendee.firstName;
			member.lastName = attendee.lastName;
			member.Salutation = attendee.Salutation;
			member.attendeeName = attendee.attendeeName;
			member.attendeeImage = attendee.attendeeImage;
			member.company = attendee.company;
			member.designation = attendee.designation;
			member.email = attendee.email;
			member.phone = attendee.contactNo;
			member.profile = attendee.profile;
			member.isMessageDisabled = attendee.isMessageDisabled;
			member.agendaViewType = attendee.agendaViewType;
			member.groupId = group.groupID;
			member.groupName = group.groupName;
			list.add(member);
		}
		return list;
	}

	/** The event's groups (the user's view; userId may be null). */
	public long fetchAttendeGroupsCount(String eventId, String userId) {
		try (Cursor c = db().rawQuery("SELECT COUNT(*) FROM GroupAttendee WHERE EventID=?", new String[]{eventId})) {
			return c.moveToFirst() ? c.getLong(0) : 0;
		}
	}

	/** The user's matches in the event (never null). */
	public ArrayList<ws.e2m.main.models.MatchingAttendees> getAllMatchingAttendee(String eventId, String userId) {
		return readAll(db().rawQuery("SELECT * FROM MatchingAttendees WHERE EventID=? AND UserID=?", new String[]{eventId, userId == null ? "" : userId}), c -> {
			ws.e2m.main.models.MatchingAttendees match = new ws.e2m.main.models.MatchingAttendees();
			match.setObject(c);
			return match;
		});
	}

	/** The user's match percentage for the attendee ("" when there is none). */
	public String getMatchPercentage(String eventId, String userId, String attendeeId) {
		try (Cursor c = db().rawQuery("SELECT Percentage FROM MatchingAttendees WHERE EventID=? AND UserID=? AND AttendeeID=?",
				new String[]{eventId, userId == null ? "" : userId, attendeeId == null ? "" : attendeeId})) {
			return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
		}
	}

	/**
	 * A slice of the user's matches with the matched attendees' names: best first, then by name
	 * (sortBy as for the attendee list); the user and zero scores left out.
	 */
	public ArrayList<ws.e2m.main.models.MatchingAttendeesNew> getAllMatchingAttendeePageData(String eventId, String userId, String sortBy, int offset, int limit) {
		String user = userId == null ? "" : userId;
		return readAll(db().rawQuery("SELECT m.AttendeeID AS AttendeeID, m.Percentage AS Percentage, a.FirstName AS FirstName, a.LastName AS LastName,"
						+ " a.Salutation AS Salutation, a.Company AS Company, a.Designation AS Designation, a.AttendeeImage AS AttendeeImage"
						+ " FROM MatchingAttendees m JOIN Attendee a ON a.EventID=m.EventID AND a.AttendeeID=m.AttendeeID"
						+ " WHERE m.EventID=? AND m.UserID=? AND m.AttendeeID<>? AND CAST(m.Percentage AS REAL)>0"
						+ " ORDER BY CAST(m.Percentage AS REAL) DESC," + attendeeOrder(eventId, sortBy).replace(" ORDER BY ", " ").replace("FirstName", "a.FirstName").replace("LastName", "a.LastName")
						+ " LIMIT ? OFFSET ?",
				new String[]{eventId, user, user, String.valueOf(limit), String.valueOf(offset)}), c -> {
			ws.e2m.main.models.MatchingAttendeesNew match = new ws.e2m.main.models.MatchingAttendeesNew();
			match.setObject(c);
			return match;
		});
	}

	/** The user's matches in the event (userId null: all stored matches of the event). */
	public long fetchAttendeMatchCount(String eventId, String userId) {
		String sql = "SELECT COUNT(*) FROM MatchingAttendees WHERE EventID=?" + (userId == null ? "" : " AND UserID=?");
		try (Cursor c = db().rawQuery(sql, userId == null ? new String[]{eventId} : new String[]{eventId, userId})) {
			return c.moveToFirst() ? c.getLong(0) : 0;
		}
	}

	/**
	 * The stored paging of an entity list ("1" groups, "3" matches) of the user in the event
	 * (RecordCount, TotalPage, CurrentPage, NextPage, PageLength as Integer; RevisionNo, SortType
	 * as String), or null.
	 */
	public java.util.HashMap<String, Object> getEntityPagination(String entityType, String eventId, String userId) {
		try (Cursor c = db().rawQuery("SELECT * FROM EntityPagination WHERE EntityType=? AND EventID=? AND UserID=?",
				new String[]{entityType, eventId, userId == null ? "" : userId})) {
			if (c.moveToFirst()) {
				java.util.HashMap<String, Object> map = new java.util.HashMap<String, Object>();
				for (String column : new String[]{"RecordCount", "TotalPage", "CurrentPage", "NextPage", "PageLength"}) {
					map.put(column, c.getInt(c.getColumnIndex(column)));
				}
				map.put("RevisionNo", c.getString(c.getColumnIndex("RevisionNo")));
				map.put("SortType", c.getString(c.getColumnIndex("SortType")));
				return map;
			}
		}
		return null;
	}

	public void insertOrUpdateEntityPagination(String entityType, String eventId, String userId, int recordCount, int totalPage, int currentPage,
											   int nextPage, String revisionNo, String sortType, int pageLength) {
		ContentValues values = new ContentValues();
		values.put("EntityType", entityType);
		values.put("EventID", eventId);
		values.put("UserID", userId == null ? "" : userId);
		values.put("RecordCount", recordCount);
		values.put("TotalPage", totalPage);
		values.put("CurrentPage", currentPage);
		values.put("NextPage", nextPage);
		values.put("RevisionNo", revisionNo);
		values.put("SortType", sortType);
		values.put("PageLength", pageLength);
		db().insertWithOnConflict("EntityPagination", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** True when the user has bookmarked the item (entityType "5" an attendee) in the event. */
	public boolean getBookmarkByEntityIDInstanceID(String eventId, String entityType, String userId, String instanceId) {
		try (Cursor c = db().rawQuery("SELECT 1 FROM Bookmark WHERE EventID=? AND EntityType=? AND UserID=? AND InstanceID=?",
				new String[]{eventId, entityType, userId == null ? "" : userId, instanceId == null ? "" : instanceId})) {
			return c.moveToFirst();
		}
	}

	public void insertBookmark(String eventId, String entityType, String instanceId, String userId) {
		ContentValues values = new ContentValues();
		values.put("EventID", eventId);
		values.put("UserID", userId);
		values.put("InstanceID", instanceId);
		values.put("EntityType", entityType);
		db().insertWithOnConflict("Bookmark", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void deleteBookmark(String eventId, String entityType, String userId, String instanceId) {
		db().delete("Bookmark", "EventID=? AND EntityType=? AND UserID=? AND InstanceID=?",
				new String[]{eventId, entityType, userId == null ? "" : userId, instanceId == null ? "" : instanceId});
	}

	// endregion

	// region sessions, speakers, Q&A and round tables (agenda, Q&A, live broadcasts, video rooms)

	/** The event's sessions by start date and time. */
	public ArrayList<ws.e2m.main.models.Session> getAllSessions(String eventId) {
		return readAll(db().rawQuery("SELECT * FROM Session WHERE EventId=? ORDER BY StartDate, StartTime, Title", new String[]{eventId}), c -> {
			ws.e2m.main.models.Session session = new ws.e2m.main.models.Session();
			session.setObject(c);
			return session;
		});
	}

	/** The event's session with the id, or null. */
	public ws.e2m.main.models.Session getSessionByID(String eventId, String sessionId) {
		return readFirst(db().rawQuery("SELECT * FROM Session WHERE EventId=? AND InstanceId=?", new String[]{eventId, sessionId == null ? "" : sessionId}), c -> {
			ws.e2m.main.models.Session session = new ws.e2m.main.models.Session();
			session.setObject(c);
			return session;
		});
	}

	/** The event's speakers of the ids (a comma list), in the list's order. */
	public ArrayList<ws.e2m.main.models.Speaker> getAllSpeakersByIds(String eventId, String ids) {
		ArrayList<ws.e2m.main.models.Speaker> list = new ArrayList<ws.e2m.main.models.Speaker>();
		if (ids == null) {
			return list;
		}
		for (String id : ids.split(",")) {
			if (id.trim().length() == 0) {
				continue;
			}
			try (Cursor c = db().rawQuery("SELECT * FROM Speaker WHERE EventID=? AND SpeakerID=?", new String[]{eventId, id.trim()})) {
				if (c.moveToFirst()) {
					ws.e2m.main.models.Speaker speaker = new ws.e2m.main.models.Speaker();
					speaker.setObject(c);
					list.add(speaker);
				}
			}
		}
		return list;
	}

	/** The question categories of a session, in display order. */
	public ArrayList<ws.e2m.main.models.SessionQACategory> getAllSessionQACategory(String eventId, String sessionId) {
		return readAll(db().rawQuery("SELECT * FROM SessionQACategory WHERE EventID=? AND SessionID=? ORDER BY CAST(DisplayOrder AS INTEGER), CategoryName",
				new String[]{eventId, sessionId == null ? "" : sessionId}), c -> {
			ws.e2m.main.models.SessionQACategory category = new ws.e2m.main.models.SessionQACategory();
			category.setObject(c);
			return category;
		});
	}

	/** How many questions a session's category holds. */
	public int getAllSessionQuestionsCountByCategory(String eventId, String sessionId, String categoryId) {
		try (Cursor c = db().rawQuery("SELECT COUNT(*) FROM SessionQuestion WHERE EventID=? AND SessionID=? AND CategoryID=?",
				new String[]{eventId, sessionId == null ? "" : sessionId, categoryId == null ? "" : categoryId})) {
			return c.moveToFirst() ? c.getInt(0) : 0;
		}
	}

	/** The questions of a session's category, the oldest first. */
	public ArrayList<ws.e2m.main.models.MyQA> getAllSessionQuestionsByCategory(String eventId, String sessionId, String categoryId) {
		return readAll(db().rawQuery("SELECT * FROM SessionQuestion WHERE EventID=? AND SessionID=? AND CategoryID=? ORDER BY AskedOn, CAST(QuestionID AS INTEGER)",
				new String[]{eventId, sessionId == null ? "" : sessionId, categoryId == null ? "" : categoryId}), c -> {
			ws.e2m.main.models.MyQA question = new ws.e2m.main.models.MyQA();
			question.setObject(c);
			return question;
		});
	}

	/**
	 * The event's round-table topics in display order, after an "All Topics" entry (key "-1")
	 * that the video rooms' filter offers; empty when the event has no topics.
	 */
	public ArrayList<ws.e2m.main.models.RoundTableTopics> getAllRoundTableTopicsData(String eventId) {
		ArrayList<ws.e2m.main.models.RoundTableTopics> list = new ArrayList<ws.e2m.main.models.RoundTableTopics>();
		try (Cursor c = db().rawQuery("SELECT * FROM RoundTableTopics WHERE EventID=? ORDER BY CAST(DisplayOrder AS INTEGER), ChildValue", new String[]{eventId})) {
			while (c.moveToNext()) {
				ws.e2m.main.models.RoundTableTopics topic = new ws.e2m.main.models.RoundTableTopics();
				topic.setObject(c);
				list.add(topic);
			}
		}
		if (!list.isEmpty()) {
			ws.e2m.main.models.RoundTableTopics all = new ws.e2m.main.models.RoundTableTopics();
			all.eventID = eventId;
			all.key = "-1";
			all.value = "All Topics";
			list.add(0, all);
		}
		return list;
	}

	/** The event's published round tables of a topic ("0" or "" for every topic), by name. */
	public ArrayList<ws.e2m.main.models.RoundTable> getAllRoundTableByEventId(String eventId, String topicId) {
		ArrayList<ws.e2m.main.models.RoundTable> list = new ArrayList<ws.e2m.main.models.RoundTable>();
		boolean allTopics = topicId == null || topicId.trim().length() == 0 || topicId.equals("0") || topicId.equals("-1");
		String sql = "SELECT * FROM RoundTable WHERE EventID=? AND (IsPublished IS NULL OR IsPublished<>'false')"
				+ (allTopics ? "" : " AND TopicId=?") + " ORDER BY TableName";
		try (Cursor c = db().rawQuery(sql, allTopics ? new String[]{eventId} : new String[]{eventId, topicId})) {
			while (c.moveToNext()) {
				ws.e2m.main.models.RoundTable table = new ws.e2m.main.models.RoundTable();
				table.eventId = c.getString(c.getColumnIndex("EventID"));
				table.Id = c.getString(c.getColumnIndex("ID"));
				table.name = c.getString(c.getColumnIndex("TableName"));
				table.channelName = c.getString(c.getColumnIndex("ChannelName"));
				table.token = c.getString(c.getColumnIndex("ChannelToken"));
				table.capacity = c.getInt(c.getColumnIndex("Capacity"));
				table.occupied = c.getInt(c.getColumnIndex("Occupied"));
				table.occupiedIds = c.getString(c.getColumnIndex("AttendeeIDs"));
				table.IsPublished = c.getString(c.getColumnIndex("IsPublished"));
				table.IsTableCreator = c.getString(c.getColumnIndex("IsTableCreator"));
				table.CreatedByName = c.getString(c.getColumnIndex("CreatedByName"));
				table.CreatedByID = c.getString(c.getColumnIndex("CreatedByID"));
				table.categoryId = c.getString(c.getColumnIndex("TopicId"));
				String spectators = c.getString(c.getColumnIndex("SpectatorEnable"));
				table.isSpecatorMode = spectators == null ? "0" : spectators;
				list.add(table);
			}
		}
		return list;
	}

	// endregion
	// region exhibitors, sponsors, floor maps, wayfinder, resources and bookmarks

	public ws.e2m.main.models.Exhibitor getExhibitorByID(String eventId, String exhibitorId) {
		return readFirst(db().rawQuery("SELECT * FROM Exhibitor WHERE EventID=? AND ExhibitorID=?", new String[]{eventId, exhibitorId == null ? "" : exhibitorId}), c -> {
			ws.e2m.main.models.Exhibitor exhibitor = new ws.e2m.main.models.Exhibitor();
			exhibitor.setObject(c);
			return exhibitor;
		});
	}

	/** The event's exhibitors in their display order, then by name. */
	public ArrayList<ws.e2m.main.models.Exhibitor> getAllExhibitors(String eventId) {
		return readAll(db().rawQuery("SELECT * FROM Exhibitor WHERE EventID=? ORDER BY CAST(DisplayOrder AS INTEGER), ExhibitorName COLLATE NOCASE", new String[]{eventId}), c -> {
			ws.e2m.main.models.Exhibitor exhibitor = new ws.e2m.main.models.Exhibitor();
			exhibitor.setObject(c);
			return exhibitor;
		});
	}

	public ws.e2m.main.models.Sponsor getSponsorByID(String eventId, String sponsorId) {
		return readFirst(db().rawQuery("SELECT * FROM Sponsor WHERE EventID=? AND SponsorID=?", new String[]{eventId, sponsorId == null ? "" : sponsorId}), c -> {
			ws.e2m.main.models.Sponsor sponsor = new ws.e2m.main.models.Sponsor();
			sponsor.setObject(c);
			return sponsor;
		});
	}

	/** The event's sponsors in their display order, then by name. */
	public ArrayList<ws.e2m.main.models.Sponsor> getAllSponsors(String eventId) {
		return readAll(db().rawQuery("SELECT * FROM Sponsor WHERE EventID=? ORDER BY CAST(DisplayOrder AS INTEGER), SponsorName COLLATE NOCASE", new String[]{eventId}), c -> {
			ws.e2m.main.models.Sponsor sponsor = new ws.e2m.main.models.Sponsor();
			sponsor.setObject(c);
			return sponsor;
		});
	}

	/**
	 * The entries of one lookup list (layoutFor "7" exhibitor, "10" sponsor, "12" resource
	 * categories) in display order: those whose key is in keys (a comma list; null or blank:
	 * all) and whose value contains searchText (blank: any).
	 */
	public ArrayList<ws.e2m.main.models.LayoutChild> getLayoutChild(String eventId, String layoutFor, String keys, String searchText) {
		ArrayList<ws.e2m.main.models.LayoutChild> list = new ArrayList<ws.e2m.main.models.LayoutChild>();
		for (android.content.ContentValues row : layoutChildRows(eventId, layoutFor, keys, searchText)) {
			ws.e2m.main.models.LayoutChild child = new ws.e2m.main.models.LayoutChild();
			copyLayoutChild(row, child);
			list.add(child);
		}
		return list;
	}

	/** The sponsor categories, as getLayoutChild. */
	public ArrayList<ws.e2m.main.models.LayoutChildSponsor> getLayoutChildSponsor(String eventId, String layoutFor, String keys, String searchText) {
		ArrayList<ws.e2m.main.models.LayoutChildSponsor> list = new ArrayList<ws.e2m.main.models.LayoutChildSponsor>();
		for (android.content.ContentValues row : layoutChildRows(eventId, layoutFor, keys, searchText)) {
			ws.e2m.main.models.LayoutChildSponsor child = new ws.e2m.main.models.LayoutChildSponsor();
			copyLayoutChild(row, child);
			list.add(child);
		}
		return list;
	}

	/** Every entry of one lookup list whose value contains searchText (blank: all), in display order. */
	public ArrayList<ws.e2m.main.models.LayoutChild> getMultipleLayoutChild(String eventId, String layoutFor, String searchText) {
		return getLayoutChild(eventId, layoutFor, null, searchText);
	}

	private ArrayList<android.content.ContentValues> layoutChildRows(String eventId, String layoutFor, String keys, String searchText) {
		java.util.List<String> wanted = null;
		if (!UtilClass.isNullOrBlank(keys)) {
			wanted = new ArrayList<String>();
			for (String key : keys.split(",")) {
				wanted.add(key.trim().toLowerCase());
			}
		}
		ArrayList<android.content.ContentValues> rows = new ArrayList<android.content.ContentValues>();
		String like = "%" + (searchText == null ? "" : searchText.trim()) + "%";
		try (Cursor c = db().rawQuery("SELECT * FROM LayoutChild WHERE EventID=? AND LayoutFor=? AND ChildValue LIKE ? ORDER BY CAST(DisplayOrder AS INTEGER), ChildValue COLLATE NOCASE",
				new String[]{eventId, layoutFor, like})) {
			while (c.moveToNext()) {
				android.content.ContentValues row = new android.content.ContentValues();
				android.database.DatabaseUtils.cursorRowToContentValues(c, row);
				if (wanted == null || wanted.contains(String.valueOf(row.getAsString("ChildKey")).toLowerCase())) {
					rows.add(row);
				}
			}
		}
		return rows;
	}

	private static void copyLayoutChild(android.content.ContentValues row, ws.e2m.main.models.LayoutChild child) {
		child.eventID = orBlank(row.getAsString("EventID"));
		child.layoutFor = orBlank(row.getAsString("LayoutFor"));
		child.key = orBlank(row.getAsString("ChildKey"));
		child.value = orBlank(row.getAsString("ChildValue"));
		child.displayOrder = orBlank(row.getAsString("DisplayOrder"));
		child.isPrivate = row.getAsString("IsPrivate") == null ? "false" : row.getAsString("IsPrivate");
	}

	private static String orBlank(String value) {
		return value == null ? "" : value;
	}

	public void insertorupdateLayoutChild(List<ws.e2m.main.models.LayoutChild> children) {
		for (ws.e2m.main.models.LayoutChild child : children) {
			insertOrReplaceRow("LayoutChild", child.getContentValue());
		}
	}

	/** The event's floor maps in display order. */
	public ArrayList<ws.e2m.main.models.DynamicFloorMap> getDynamicFloorMap(String eventId) {
		return readAll(db().rawQuery("SELECT * FROM DynamicFloorMap WHERE EventID=? ORDER BY CAST(DisplayOrder AS INTEGER), FloorMapName COLLATE NOCASE", new String[]{eventId}), c -> {
			ws.e2m.main.models.DynamicFloorMap map = new ws.e2m.main.models.DynamicFloorMap();
			map.setObject(c);
			return map;
		});
	}

	/** The floor map with the id, or (a blank id) the name; null when there is none. */
	public ws.e2m.main.models.DynamicFloorMap getDynamicFloorMapByName(String eventId, String name, String floorMapId) {
		String where = UtilClass.isNullOrBlank(floorMapId) ? "FloorMapName=?" : "FloorMapID=?";
		String value = UtilClass.isNullOrBlank(floorMapId) ? (name == null ? "" : name) : floorMapId;
		return readFirst(db().rawQuery("SELECT * FROM DynamicFloorMap WHERE EventID=? AND " + where, new String[]{eventId, value}), c -> {
			ws.e2m.main.models.DynamicFloorMap map = new ws.e2m.main.models.DynamicFloorMap();
			map.setObject(c);
			return map;
		});
	}

	/** The booth mappings that match every non-blank filter (floor map, room, entity, exhibitor or sponsor id). */
	public ArrayList<ws.e2m.main.models.DynamicMapping> getDynamicMapping(String eventId, String floorMapId, String roomId, String entityType, String exhibitorId) {
		StringBuilder where = new StringBuilder("EventID=?");
		ArrayList<String> args = new ArrayList<String>();
		args.add(eventId);
		String[][] filters = {{"FloormapID", floorMapId}, {"RoomID", roomId}, {"EntityType", entityType}, {"ExhibitorID", exhibitorId}};
		for (String[] filter : filters) {
			if (!UtilClass.isNullOrBlank(filter[1])) {
				where.append(" AND ").append(filter[0]).append("=?");
				args.add(filter[1]);
			}
		}
		return readAll(db().rawQuery("SELECT * FROM DynamicMapping WHERE " + where + " ORDER BY CAST(ID AS INTEGER)", args.toArray(new String[0])), c -> {
			ws.e2m.main.models.DynamicMapping mapping = new ws.e2m.main.models.DynamicMapping();
			mapping.setObject(c);
			return mapping;
		});
	}

	/** The first booth mapping that matches, as getDynamicMapping; null when none does. */
	public ws.e2m.main.models.DynamicMapping getDynamicMappingObject(String eventId, String floorMapId, String roomId, String entityType, String exhibitorId) {
		ArrayList<ws.e2m.main.models.DynamicMapping> list = getDynamicMapping(eventId, floorMapId, roomId, entityType, exhibitorId);
		return list.isEmpty() ? null : list.get(0);
	}

	/** The booth (room) on the floor map (a blank floor map id: on any); null when there is none. */
	public ws.e2m.main.models.DynamicBooth getDynamicBoothByID(String eventId, String roomId, String floorMapId) {
		for (ws.e2m.main.models.DynamicBooth booth : getDynamicBooths(eventId, floorMapId)) {
			if (booth.RoomID.equals(roomId)) {
				return booth;
			}
		}
		return null;
	}

	/** The booths on a floor map (blank: all the event's), by name. */
	public ArrayList<ws.e2m.main.models.DynamicBooth> getDynamicBooths(String eventId, String floorMapId) {
		ArrayList<ws.e2m.main.models.DynamicBooth> list = new ArrayList<ws.e2m.main.models.DynamicBooth>();
		boolean all = UtilClass.isNullOrBlank(floorMapId);
		try (Cursor c = db().rawQuery("SELECT * FROM DynamicBooth WHERE EventID=?" + (all ? "" : " AND FloorMapID=?") + " ORDER BY RoomName COLLATE NOCASE",
				all ? new String[]{eventId} : new String[]{eventId, floorMapId})) {
			while (c.moveToNext()) {
				ws.e2m.main.models.DynamicBooth booth = new ws.e2m.main.models.DynamicBooth();
				booth.setObject(c);
				list.add(booth);
			}
		}
		return list;
	}

	/** The event's wayfinder nodes (NodeID, FloorMapID, RoomID, X, Y). */
	public ArrayList<ws.e2m.main.models.NodeDetails> getWayFinderNodes(String eventId) {
		ArrayList<ws.e2m.main.models.NodeDetails> list = new ArrayList<ws.e2m.main.models.NodeDetails>();
		try (Cursor c = db().rawQuery("SELECT * FROM WayFinderNode WHERE EventID=?", new String[]{eventId})) {
			while (c.moveToNext()) {
				ws.e2m.main.models.NodeDetails node = new ws.e2m.main.models.NodeDetails();
				node.setWayFinderNode(c);
				list.add(node);
			}
		}
		return list;
	}

	/** The event's wayfinder paths: {FromNodeID, ToNodeID, Distance}, walkable both ways. */
	public ArrayList<String[]> getWayFinderPaths(String eventId) {
		ArrayList<String[]> list = new ArrayList<String[]>();
		try (Cursor c = db().rawQuery("SELECT FromNodeID, ToNodeID, Distance FROM WayFinderPath WHERE EventID=?", new String[]{eventId})) {
			while (c.moveToNext()) {
				list.add(new String[]{c.getString(0), c.getString(1), c.getString(2)});
			}
		}
		return list;
	}

	/** The ids of the user's bookmarks of one entity in the event, as a comma list ("" when none). */
	public String getBookmarkByEntityID(String eventId, String entityType, String userId) {
		StringBuilder ids = new StringBuilder();
		try (Cursor c = db().rawQuery("SELECT InstanceID FROM Bookmark WHERE EventID=? AND EntityType=? AND UserID=?", new String[]{eventId, entityType, userId})) {
			while (c.moveToNext()) {
				ids.append(ids.length() == 0 ? "" : ",").append(c.getString(0));
			}
		}
		return ids.toString();
	}

	/** Forgets all the user's bookmarks in the event (before the server's list is stored). */
	public void deleteUserBookmarks(String eventId, String userId) {
		db().delete("Bookmark", "EventID=? AND UserID=?", new String[]{eventId, userId});
	}

	/** The bookmarked resources (ids: a comma list), one row per resource, by name. */
	public ArrayList<ws.e2m.main.models.Resource> getBookmarkResource(String eventId, String userId, String ids, String entityType) {
		ArrayList<ws.e2m.main.models.Resource> list = new ArrayList<ws.e2m.main.models.Resource>();
		java.util.Set<String> seen = new java.util.HashSet<String>();
		try (Cursor c = db().rawQuery("SELECT r.* FROM Resource r JOIN Bookmark b ON b.EventID=r.EventID AND b.InstanceID=r.ResourceID"
				+ " WHERE r.EventID=? AND b.UserID=? AND b.EntityType=? ORDER BY r.ResourceName COLLATE NOCASE", new String[]{eventId, userId, entityType})) {
			java.util.List<String> wanted = java.util.Arrays.asList(ids == null ? new String[0] : ids.split(","));
			while (c.moveToNext()) {
				ws.e2m.main.models.Resource resource = new ws.e2m.main.models.Resource();
				resource.setObject(c);
				if (wanted.contains(resource.resourceId) && seen.add(resource.resourceId)) {
					list.add(resource);
				}
			}
		}
		return list;
	}

	public void insertorupdateResource(List<ws.e2m.main.models.Resource> resources) {
		for (ws.e2m.main.models.Resource resource : resources) {
			insertOrReplaceRow("Resource", resource.getContentValue());
		}
	}

	public void insertorupdateResourcemapping(List<ws.e2m.main.models.ResourceMapping> mappings) {
		for (ws.e2m.main.models.ResourceMapping mapping : mappings) {
			insertOrReplaceRow("ResourceMapping", mapping.getContentValue());
		}
	}

	/**
	 * The resources filed under the category whose name contains searchText (blank: any), mapped
	 * to the entity instance when one is given; with onlyFiles just the files. By name.
	 */
	public ArrayList<ws.e2m.main.models.Resource> getResourcesByCategory(String eventId, String searchText, String categoryId, boolean onlyFiles, String instanceId) {
		ArrayList<ws.e2m.main.models.Resource> list = new ArrayList<ws.e2m.main.models.Resource>();
		boolean mapped = !UtilClass.isNullOrBlank(instanceId);
		String sql = "SELECT r.* FROM Resource r WHERE r.EventID=? AND r.TypeID=? AND r.ResourceName LIKE ?"
				+ (onlyFiles ? " AND lower(r.IsFile)='true'" : "")
				+ (mapped ? " AND r.ResourceID IN (SELECT ResourceID FROM ResourceMapping WHERE EventID=? AND MappedEntityID=?)" : "")
				+ " ORDER BY r.ResourceName COLLATE NOCASE";
		String like = "%" + (searchText == null ? "" : searchText.trim()) + "%";
		String[] args = mapped ? new String[]{eventId, categoryId, like, eventId, instanceId} : new String[]{eventId, categoryId, like};
		try (Cursor c = db().rawQuery(sql, args)) {
			while (c.moveToNext()) {
				ws.e2m.main.models.Resource resource = new ws.e2m.main.models.Resource();
				resource.setObject(c);
				list.add(resource);
			}
		}
		return list;
	}

	/** The resources of one category ("0": none) mapped to the exhibitor ("7") or sponsor ("10") instance, by name. */
	public ArrayList<ws.e2m.main.models.Resource> getMappedResourceList(String eventId, String instanceId, String entityType, String categoryId) {
		return readAll(db().rawQuery("SELECT r.* FROM Resource r WHERE r.EventID=? AND r.TypeID=? AND r.ResourceID IN"
				+ " (SELECT ResourceID FROM ResourceMapping WHERE EventID=? AND EntityType=? AND MappedEntityID=?) ORDER BY r.ResourceName COLLATE NOCASE",
				new String[]{eventId, categoryId, eventId, entityType, instanceId == null ? "" : instanceId}), c -> {
			ws.e2m.main.models.Resource resource = new ws.e2m.main.models.Resource();
			resource.setObject(c);
			return resource;
		});
	}

	/** "1" when the user has not opened the resource yet, else "0". */
	public String isResourceUnRead(ws.e2m.main.models.Resource resource) {
		try (Cursor c = db().rawQuery("SELECT 1 FROM ResourceRead WHERE EventID=? AND ResourceID=?", new String[]{resource.eventID, resource.resourceId})) {
			return c.moveToFirst() ? "0" : "1";
		}
	}

	/** How many of the resources are unread, as text. */
	public String getUnReadResourceCount(ArrayList<ws.e2m.main.models.Resource> resources) {
		int count = 0;
		for (ws.e2m.main.models.Resource resource : resources) {
			if ("1".equals(isResourceUnRead(resource))) {
				count++;
			}
		}
		return String.valueOf(count);
	}

	/** Marks the resource as opened by the user. */
	public void markResourceRead(String eventId, String resourceId) {
		ContentValues values = new ContentValues();
		values.put("EventID", eventId);
		values.put("ResourceID", resourceId);
		insertOrReplaceRow("ResourceRead", values);
	}

	/** The pop-up text of a kind ("Disclaimer") for logged-in ("Postlogin") or other ("Prelogin") users; null when none. */
	public ws.e2m.main.models.AppContent getAppContent(String contentType, String loginType) {
		return readFirst(db().rawQuery("SELECT * FROM AppContent WHERE ContentType=? AND LoginType=?", new String[]{contentType, loginType}), c -> {
			ws.e2m.main.models.AppContent content = new ws.e2m.main.models.AppContent();
			content.setObject(c);
			return content;
		});
	}

	/**
	 * The entities ("7" exhibitors, "10" sponsors, a comma list) whose contacts the user may set
	 * up meetings with: the event's setting "MeetingUserType" ("" when none).
	 */
	public String getMeetingUserType(String eventId, String userId) {
		return getSettingValuebyName("MeetingUserType", eventId);
	}

	// endregion
	/** Stores a session as a live source (Firestore, ParseSession) gives it: the row of its event and id is replaced. */
	public void insertOrUpdateSession(ws.e2m.main.models.Session session) {
		ContentValues values = new ContentValues();
		values.put("EventId", session.eventID);
		values.put("Attendee", session.attendee);
		values.put("ConferenceDetails", session.conferenceDetails);
		values.put("EndDate", session.endDate);
		values.put("EndTime", session.endTime);
		values.put("InstanceId", session.instanceId);
		values.put("Length", session.length);
		values.put("Location", session.location);
		values.put("LocationID", session.locationID);
		values.put("ParentID", session.parentID);
		values.put("Speakers", session.speakers);
		values.put("StartDate", session.startDate);
		values.put("StartTime", session.startTime);
		values.put("Title", session.title);
		values.put("Type", session.type);
		values.put("TypeName", session.typeName);
		values.put("Resources", session.resources);
		values.put("HasChild", session.hasChild);
		values.put("QAEnabled", session.qaEnabled);
		values.put("RatingEnabled", session.ratingEnabled);
		values.put("VotingEnabled", session.votingEnabled);
		values.put("Isprivate", session.isPrivate);
		values.put("PrivateView", session.privateView);
		values.put("CannotView", session.cannotView);
		values.put("UtcStartDate", session.UtcstartDate);
		values.put("UtcStartTime", session.UtcstartTime);
		values.put("UtcEndDate", session.UtcendDate);
		values.put("UtcEndTime", session.UtcendTime);
		values.put("TitleDisplayOrder", session.titleDisplayOrder);
		values.put("UploadedImages", session.uploadedImages);
		values.put("ButtonOptions", session.ButtonOptions);
		values.put("UtcStartDateTime", session.UtcstartDateTime);
		values.put("UtcEndDateTime", session.UtcendDateTime);
		values.put("IsQAAutoPublish", session.IsQAAutoPublish);
		values.put("QACommentEnabled", session.QACommentEnabled);
		values.put("QADisplayUpvoteEnabled", session.QADisplayUpvoteEnabled);
		values.put("QAUpvoteEnabled", session.QAUpvoteEnabled);
		values.put("WaitlistCapacity", session.WaitlistCapacity);
		values.put("WaitlistEnabled", session.WaitlistEnabled);
		values.put("WaitlistCapacityRemaining", session.WaitlistCapacityRemaining);
		values.put("Capacity", session.Capacity);
		values.put("CapacityEnabled", session.CapacityEnabled);
		values.put("CapacityRemaining", session.CapacityRemaining);
		values.put("CapacityAvailiablityEnabled", session.CapacityAvailiablityEnabled);
		values.put("CapacityStartDateTime", session.CapacityStartDateTime);
		values.put("CapacityEndDateTime", session.CapacityEndDateTime);
		values.put("ActiveSessionQA", session.ActiveSessionQA);
		values.put("QAActivationType", session.QAActivationType);
		values.put("QAActivatedOn", session.QAActivatedOn);
		values.put("QADeactivatedOn", session.QADeactivatedOn);
		values.put("Organizers", session.organizers);
		values.put("Papers", session.papers);
		values.put("IsSession", session.isSession);
		values.put("PaperVotingEnabled", session.paperVotingEnabled);
		values.put("SessionDateList", session.sessionDateList);
		values.put("CheckInSettings", session.checkInSettings);
		values.put("TrackBackgroundColor", session.TrackBackgroundColor);
		values.put("IsCheckinEnabled", session.IsCheckinEnabled);
		values.put("IsContinueNextDay", session.IsContinueNextDay);
		values.put("ClosingTimeText", session.ClosingTimeText);
		values.put("SubmitAnonymously", session.SubmitAnonymously);
		values.put("IsSpeakerVisible", session.IsSpeakerVisible);
		values.put("SessionCategoryIDs", session.sessionCategoryIDs);
		values.put("MappedRountableTopicIDs", session.MappedRountableTopicIDs);
		values.put("MappedHostedSpeakerIDs", session.MappedHostedSpeakerIDs);
		values.put("VideoURL", session.videoURL);
		db().insertWithOnConflict("Session", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	// -- members end --
}
