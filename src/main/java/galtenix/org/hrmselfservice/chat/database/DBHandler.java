/*
 * Keeps the chat feature's local SQLite store in four tables: roster entries, group memberships
 * (each with the member's about text, about date, admin value and public key), chat messages, and
 * the user's own status history. The table-access methods each open the helper's database, run one
 * query or a loop of statements, close the database in a finally block and return a plain list,
 * count or string, so callers need no open or close order. Exceptions raised inside those try
 * blocks are logged, and the method then returns its default, such as an empty list, 0, null, -1
 * or the text "null". Message readers map table_chats rows onto ChatMessage objects and turn 0/1
 * integer columns back into booleans; getChatMessages then passes its list through addHeaders,
 * which adds display-only header and notification items. getAllChats also writes the total of new
 * messages into Preferences.
 */
package galtenix.org.hrmselfservice.chat.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import galtenix.org.hrmselfservice.chat.models.ChatMessage;
import galtenix.org.hrmselfservice.chat.models.ChatStates;
import galtenix.org.hrmselfservice.chat.models.GroupContact;
import galtenix.org.hrmselfservice.chat.preferences.Preferences;

/**
 * DBHandler.java to abstract database specifics. The class is responsible for
 * the initialization of all tables, definitions of column names as well as the
 * query operations carried out on the database. Some of the methods are
 * carrying out similar tasks but need to be in this class because the data are
 * stored in different tables.
 */

public class DBHandler extends SQLiteOpenHelper {

	/**
	 * Passed to SQLiteOpenHelper. Raising it makes onUpgrade run on existing installs, which drops
	 * and recreates every table, so all stored chats, contacts, group rows and states are lost.
	 */
	private static final int DB_VERSION = 1;
	/**
	 * SQLiteOpenHelper uses this as the database file name in the app's database directory, so
	 * changing it starts from an empty database.
	 */
	private static final String DB_NAME = "database_eboard";
	public static final String TAG = "DatabaseHandler.java";

	/**
	 * Only roster_id is a key. No column is UNIQUE, so inserting the same contact twice stores two
	 * rows.
	 */
	private static final String KEY_CREATE_TABLE_CONTACTS = "CREATE TABLE IF NOT EXISTS roster_entry (roster_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, username VARCHAR,"
			+ "groupname VARCHAR, email VARCHAR, jid VARCHAR," + "status VARCHAR);";

	/**
	 * One row per message. message_id has no UNIQUE constraint, so the updates and deletes keyed
	 * on message_id touch every row that shares that id. The four message_* flag columns default
	 * to 0, which the readers map to false, and date is read back with getLong.
	 */
	private static final String KEY_CREATE_TABLE_CHATS = "CREATE TABLE IF NOT EXISTS table_chats (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, jid VARCHAR,"
			+ "name VARCHAR, message_id VARCHAR, message VARCHAR, message_type VARCHAR, file_name VARCHAR, file_thumbnail VARCHAR,file_url VARCHAR, page_count INTEGER, "
			+ "file_size VARCHAR, file_duration VARCHAR, file_downloaded VARCHAR, file_uploaded VARCHAR, flag INTEGER, time VARCHAR, date VARCHAR, delivery_status INTEGER, sender_id VARCHAR, sender VARCHAR, chat_type INTEGER, message_sent INTEGER DEFAULT 0, "
			+ "message_read INTEGER DEFAULT 0, message_starred INTEGER DEFAULT 0, message_new INTEGER DEFAULT 0);";

	/**
	 * One row per group and member pair, so a member of three groups has three rows. That is why
	 * the user-level updates below change every row for a username and why getAllGroupContact uses
	 * DISTINCT.
	 */
	private static final String KEY_CREATE_TABLE_GROUP_CONTACTS = "CREATE TABLE IF NOT EXISTS group_contacts (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, group_name VARCHAR,"
			+ " username VARCHAR, jid VARCHAR, about VARCHAR, about_date VARCHAR, admin VARCHAR, rsa_public_key VARCHAR);";

	/**
	 * History of status texts the user has set, each with a date. The declared type LONG gives the
	 * date column numeric affinity, so getStates orders those dates as numbers.
	 */
	private static final String KEY_CREATE_TABLE_CHAT_STATES = "CREATE TABLE IF NOT EXISTS table_chat_states (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, status VARCHAR,"
			+ "date LONG);";

	public static final String KEY_GROUP_QUERY = "SELECT * FROM group_contacts";

	/**
	 * Selects only the key column; getSecretKey appends the WHERE clause and LIMIT 1.
	 */
	private static final String KEY_GROUP_KEY_QUERY = "SELECT rsa_public_key FROM group_contacts";

	public static final String KEY_DISTINCT_GROUP_QUERY = "SELECT DISTINCT username, jid, about, about_date, admin, rsa_public_key FROM group_contacts";

	public static final String KEY_CONTACT_QUERY = "SELECT * FROM roster_entry";

	/**
	 * Ends at "username = ", so it is incomplete until a value or placeholder is appended;
	 * getUserStatus appends "?" and binds the name.
	 */
	public static final String KEY_CONTACT_GROUP_SPECIFIC_STATE_QUERY = "SELECT about, about_date FROM group_contacts WHERE username = ";

	public static final String KEY_CHAT_QUERY = "SELECT * FROM table_chats";

	/**
	 * Ends at WHERE, so it needs a condition appended before it can run.
	 */
	public static final String KEY_CHAT_RECEIPT_QUERY = "SELECT message_id FROM table_chats WHERE";

	/**
	 * Run unfiltered by insertOrUpdateState and with an ORDER BY suffix by getStates.
	 */
	public static final String KEY_CHAT_STATES_QUERY = "SELECT * FROM table_chat_states";

	/**
	 * The four drop statements are run together by onUpgrade; the group_contacts one is also used
	 * by dropAndCreateTableGroupContact.
	 */
	private static final String KEY_DROP_TABLE_CONTACTS = "DROP TABLE IF EXISTS roster_entry";

	private static final String KEY_DROP_TABLE_CHATS = "DROP TABLE IF EXISTS table_chats";

	private static final String KEY_DROP_TABLE_GROUP_CONTACTS = "DROP TABLE IF EXISTS group_contacts";

	private static final String KEY_DROP_TABLE_CHAT_STATES = "DROP TABLE IF EXISTS table_chat_states";

	/**
	 * Column name constants must match the CREATE TABLE strings above. With a mismatched name
	 * getColumnIndex returns -1, the cursor read throws, and the method's catch returns whatever
	 * was collected before that row.
	 */
	private static final String KEY_CONTACT_ID = "roster_id";

	private static final String KEY_CONTACT_USERNAME = "username";

	private static final String KEY_CONTACT_GROUPNAME = "groupname";

	private static final String KEY_CONTACT_JID = "jid";

	private static final String KEY_CONTACT_STATUS = "status";

	private static final String KEY_CONTACT_EMAIL = "email";

	/**
	 * These group_contacts keys share their text ("id", "username", "jid") with keys of other
	 * tables. Each one resolves against whichever table the query reads.
	 */
	private static final String KEY_CONTACT_GROUP_ID = "id";

	private static final String KEY_CONTACT_GROUP_NAME = "group_name";

	private static final String KEY_CONTACT_GROUP_USER_NAME = "username";

	private static final String KEY_CONTACT_GROUP_JID = "jid";

	private static final String KEY_CONTACT_GROUP_ABOUT = "about";

	private static final String KEY_CONTACT_GROUP_ABOUT_DATE = "about_date";

	private static final String KEY_CONTACT_GROUP_ADMIN = "admin";

	private static final String KEY_CONTACT_GROUP_RSA_PUBLIC_KEY = "rsa_public_key";

	/**
	 * Keys for table_chat_states; "status" and "date" are looked up on that table's cursor only.
	 */
	private static final String KEY_CHAT_STATE_ID = "id";

	private static final String KEY_CHAT_STATE_NAME = "status";

	private static final String KEY_CHAT_STATE_DATE = "date";

	/**
	 * Column list for the grouped query in getAllChats. Columns not named here are absent from
	 * that cursor, so getAllChats must not read file size, thumbnail, url, duration or page count.
	 */
	private static final String KEY_CHAT_QUERY_ALL_CHATS = "name, jid, message_id, message, time, sender_id, sender, message_type, chat_type, file_name,"
			+ "delivery_status, message_sent, message_read, date, flag, message_starred, message_new";

	/**
	 * Public, unlike the other column names, so code outside this class can refer to the chat jid
	 * column.
	 */
	public static final String KEY_CHAT_JID = "jid";

	private static final String KEY_CHAT_ID = "id";

	private static final String KEY_CHAT_NAME = "name";

	private static final String KEY_CHAT_SENDER = "sender";

	private static final String KEY_CHAT_MESSAGE_TYPE = "message_type";

	private static final String KEY_CHAT_TYPE = "chat_type";

	private static final String KEY_CHAT_MESSAGE = "message";

	private static final String KEY_CHAT_MESSAGE_ID = "message_id";

	/**
	 * Marks a message as not yet opened. getAllChats counts these per chat, and readNewMesages
	 * resets them to 0 for a jid.
	 */
	private static final String KEY_CHAT_NEW = "message_new";

	private static final String KEY_CHAT_MESSAGE_THUMBNAIL = "file_thumbnail";

	private static final String KEY_CHAT_MESSAGE_FILE_URL = "file_url";

	private static final String KEY_CHAT_FILE_NAME = "file_name";

	private static final String KEY_CHAT_FILE_SIZE = "file_size";

	private static final String KEY_CHAT_FILE_PAGES = "page_count";

	private static final String KEY_CHAT_FILE_DURATION = "file_duration";

	private static final String KEY_CHAT_FILE_UPLOADED = "file_uploaded";

	private static final String KEY_CHAT_FILE_DOWNLOADED = "file_downloaded";

	/**
	 * Per-message flag. addHeaders turns rows with flag 2 into notification items,
	 * getAllUnsentChats picks only flag 1, and the two header items carry 0 and 1.
	 */
	private static final String KEY_CHAT_FLAG = "flag";

	private static final String KEY_CHAT_TIME = "time";

	private static final String KEY_CHAT_DATE = "date";

	private static final String KEY_CHAT_STARRED = "message_starred";

	private static final String KEY_CHAT_DELIVERY_STATUS = "delivery_status";

	private static final String KEY_CHAT_SENT = "message_sent";

	private static final String KEY_CHAT_READ = "message_read";

	private static final String KEY_CHAT_SENDER_ID = "sender_id";

	/**
	 * Table names must stay equal to the names in the CREATE and DROP strings, because queries are
	 * built from these while the schema is built from those strings.
	 */
	private static final String TABLE_NAME_CONTACTS = "roster_entry";

	private static final String TABLE_GROUP_CONTACTS = "group_contacts";

	private static final String TABLE_NAME_CHATS = "table_chats";

	private static final String TABLE_NAME_CHAT_STATES = "table_chat_states";

	/**
	 * Used only by getAllChats, to write the new-message total into Preferences.
	 */
	private Context thisContext;

	public DBHandler(Context context) {
		// No database is opened here. SQLiteOpenHelper runs onCreate or onUpgrade on the first
		// getWritableDatabase or getReadableDatabase call.
		super(context, DB_NAME, null, DB_VERSION);

		this.thisContext = context;

	}

	/*
	 * Creation of tables
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		// Each statement uses IF NOT EXISTS, so running onCreate on a database that already has a
		// table leaves that table and its rows as they are. The tables have no foreign keys, so
		// creation order does not matter.
		db.execSQL(KEY_CREATE_TABLE_GROUP_CONTACTS);

		db.execSQL(KEY_CREATE_TABLE_CONTACTS);

		db.execSQL(KEY_CREATE_TABLE_CHATS);

		db.execSQL(KEY_CREATE_TABLE_CHAT_STATES);

	}

	/*
	 * Dropping Tables
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Drops every table whatever oldVersion and newVersion are, so no data is migrated.
		db.execSQL(KEY_DROP_TABLE_GROUP_CONTACTS);

		db.execSQL(KEY_DROP_TABLE_CONTACTS);

		db.execSQL(KEY_DROP_TABLE_CHATS);

		db.execSQL(KEY_DROP_TABLE_CHAT_STATES);

		// Needed because the drops leave no tables; without it the next query would fail with a
		// missing-table error.
		onCreate(db);

	}

	/*
	 * Drops all group contacts in the database and recreates their table
	 */
	public void dropAndCreateTableGroupContact(SQLiteDatabase db) {

		// Removes every group membership row, with its about text and stored key, in one step. The
		// caller supplies an open database and keeps responsibility for closing it. Other tables
		// are not touched.
		db.execSQL(KEY_DROP_TABLE_GROUP_CONTACTS);

		// Recreated at once so later addGroupContact and group queries find an empty table instead
		// of a missing one.
		db.execSQL(KEY_CREATE_TABLE_GROUP_CONTACTS);

	}

	/*
	 * Chats database starts here
	 */

	/*
	 * Add ChatMessage
	 */
	public synchronized void addChats(ChatMessage chatMessage) {

		// Inserts one table_chats row built from the persisted ChatMessage fields. Audio-playing
		// state, seek-bar progress and new-message count are not stored. The method returns
		// nothing, so a failed insert shows only in the log. synchronized keeps it from running
		// alongside the other synchronized methods on the same instance.
		SQLiteDatabase db = this.getWritableDatabase();

		try {

			ContentValues values = new ContentValues();

			values.put(KEY_CHAT_JID, chatMessage.get_jid());

			values.put(KEY_CHAT_NAME, chatMessage.get_name());

			values.put(KEY_CHAT_MESSAGE_ID, chatMessage.getMessage_id());

			values.put(KEY_CHAT_MESSAGE, chatMessage.getMessage());

			values.put(KEY_CHAT_MESSAGE_TYPE, chatMessage.getMessage_type());

			values.put(KEY_CHAT_FILE_NAME, chatMessage.getFile_name());

			values.put(KEY_CHAT_MESSAGE_THUMBNAIL, chatMessage.getFile_thumbnail());

			values.put(KEY_CHAT_MESSAGE_FILE_URL, chatMessage.getFile_url());

			values.put(KEY_CHAT_FILE_PAGES, chatMessage.getPage_count());

			values.put(KEY_CHAT_FILE_SIZE, chatMessage.getFile_size());

			values.put(KEY_CHAT_FILE_DOWNLOADED, chatMessage.getFile_downloaded());

			values.put(KEY_CHAT_FILE_UPLOADED, chatMessage.getFile_uploaded());

			values.put(KEY_CHAT_FILE_DURATION, chatMessage.getFile_duration());

			values.put(KEY_CHAT_FLAG, chatMessage.getFlag());

			values.put(KEY_CHAT_TIME, chatMessage.getTime());

			values.put(KEY_CHAT_DATE, chatMessage.getDate());

			values.put(KEY_CHAT_DELIVERY_STATUS, chatMessage.getDelivery_status());

			values.put(KEY_CHAT_TYPE, chatMessage.getChat_type());

			// Boolean values in ContentValues are stored by SQLite as 1 or 0, and the readers
			// compare the stored value against 1.
			values.put(KEY_CHAT_SENT, chatMessage.isMessage_sent());

			values.put(KEY_CHAT_READ, chatMessage.isMessage_read());

			values.put(KEY_CHAT_SENDER_ID, chatMessage.getSender_id());

			values.put(KEY_CHAT_SENDER, chatMessage.getSender_name());

			values.put(KEY_CHAT_STARRED, chatMessage.isMessage_starred());

			// Written as an explicit 1 or 0 integer. getAllChats counts rows where this column
			// equals '1', and the INTEGER affinity makes that text compare equal to 1.
			values.put(KEY_CHAT_NEW, chatMessage.isMessage_new() ? 1 : 0);

			// insert reports failure by returning -1 rather than throwing. That id is not checked
			// here.
			db.insert(TABLE_NAME_CHATS, null, values);

		} catch (Exception e) {
			Log.e("Chats db problem ", "" + e);
		} finally {
			db.close();
		}

	}

	/*
	 * Gets all ChatMessage related to a contact
	 */
	public synchronized ArrayList<ChatMessage> getChatMessages(String jid) {

		// Reads every row whose jid equals the argument, oldest date first, then passes the list
		// to addHeaders. The result is therefore never empty: with no rows it still holds the two
		// header items.
		ArrayList<ChatMessage> chatMessages = new ArrayList<>();

		Cursor cursor = null;

		SQLiteDatabase db = this.getWritableDatabase();

		try {

			// The jid is bound as a parameter. String.valueOf turns a null argument into the text
			// "null", so a null jid matches only rows whose jid is that text.
			cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME_CHATS + " WHERE " + KEY_CHAT_JID + " = ?"
					+ " ORDER BY date ASC", new String[] { String.valueOf(jid) });

			// No match only writes a log line; addHeaders still runs below.
			if (cursor.getCount() > 0) {

				// looping through all rows and adding to list

				while (cursor.moveToNext()) {

					ChatMessage chatMessage = new ChatMessage();

					// Copied from the argument rather than the cursor; it equals the value the
					// WHERE clause matched.
					chatMessage.set_jid(jid);

					chatMessage.set_name(cursor.getString(cursor.getColumnIndex(KEY_CHAT_NAME)));

					chatMessage.setMessage_id(cursor.getString(cursor.getColumnIndex(KEY_CHAT_MESSAGE_ID)));

					chatMessage.setMessage(cursor.getString(cursor.getColumnIndex(KEY_CHAT_MESSAGE)));

					chatMessage.setMessage_type(cursor.getString(cursor.getColumnIndex(KEY_CHAT_MESSAGE_TYPE)));

					chatMessage.setFile_name(cursor.getString(cursor.getColumnIndex(KEY_CHAT_FILE_NAME)));

					chatMessage.setFile_size(cursor.getString(cursor.getColumnIndex(KEY_CHAT_FILE_SIZE)));

					chatMessage.setFile_thumbnail(cursor.getString(cursor.getColumnIndex(KEY_CHAT_MESSAGE_THUMBNAIL)));

					chatMessage.setFile_url(cursor.getString(cursor.getColumnIndex(KEY_CHAT_MESSAGE_FILE_URL)));

					chatMessage.setFile_duration(cursor.getString(cursor.getColumnIndex(KEY_CHAT_FILE_DURATION)));

					chatMessage.setFile_downloaded(cursor.getString(cursor.getColumnIndex(KEY_CHAT_FILE_DOWNLOADED)));

					chatMessage.setFile_uploaded(cursor.getString(cursor.getColumnIndex(KEY_CHAT_FILE_UPLOADED)));

					chatMessage.setPage_count(cursor.getInt(cursor.getColumnIndex(KEY_CHAT_FILE_PAGES)));

					chatMessage.setFlag(cursor.getInt(cursor.getColumnIndex(KEY_CHAT_FLAG)));

					chatMessage.setTime(cursor.getString(cursor.getColumnIndex(KEY_CHAT_TIME)));

					chatMessage.setDate(cursor.getLong(cursor.getColumnIndex(KEY_CHAT_DATE)));

					chatMessage.setDelivery_status(cursor.getInt(cursor.getColumnIndex(KEY_CHAT_DELIVERY_STATUS)));

					chatMessage.setSender_id(cursor.getString(cursor.getColumnIndex(KEY_CHAT_SENDER_ID)));

					chatMessage.setSender_name(cursor.getString(cursor.getColumnIndex(KEY_CHAT_SENDER)));

					// Playback fields are not stored, so every message starts in the stopped state
					// at position 0.
					chatMessage.setAudio_playing(false);

					chatMessage.setSeek_bar_progress(0);

					chatMessage.setChat_type(cursor.getInt(cursor.getColumnIndex(KEY_CHAT_TYPE)));

					// Any stored value other than 1, including NULL read as 0, becomes false.
					chatMessage.setMessage_sent(cursor.getInt(cursor.getColumnIndex(KEY_CHAT_SENT)) == 1 ? true : false);

					chatMessage.setMessage_read(cursor.getInt(cursor.getColumnIndex(KEY_CHAT_READ)) == 1 ? true : false);

					chatMessage
							.setMessage_starred(cursor.getInt(cursor.getColumnIndex(KEY_CHAT_STARRED)) == 1 ? true : false);

					chatMessage.setMessage_new(cursor.getInt(cursor.getColumnIndex(KEY_CHAT_NEW)) == 1 ? true : false);

					// adding message to list

					chatMessages.add(chatMessage);

				}

			} else {

				Log.e("group chats", "null");
			}

		} catch (Exception e) {

			Log.e("getChatMessages", "" + e);

		} finally {

			if (cursor != null)
				cursor.close();

			db.close();

		}

		// Runs after the cursor and database are closed. If the query threw partway, the partial
		// or empty list still receives headers.
		return addHeaders(chatMessages);

	}

	/*
	 * Headers to be added to ChatMessage list
	 */

	private ArrayList<ChatMessage> addHeaders(ArrayList<ChatMessage> arrayListChatMessages) {

		// Builds a new display list and leaves the input unchanged. Before the first message it
		// places two section headers dated like that message, with flags 0 and 1. It then copies
		// each message, replacing any with flag 2 by a notification item. Example: input flags [1,
		// 2, 0] give five items: header(0), header(1), message 1, a notification with message 2's
		// text, message 3.
		ArrayList<ChatMessage> arrayListChatMessages_temp = new ArrayList<>();

		if (arrayListChatMessages.size() > 0) {

			for (int i = 0; i < arrayListChatMessages.size(); i++) {

				// Headers are added only in the first iteration. Because getChatMessages sorts by
				// date ascending, they take the oldest message's date.
				if (i == 0) {

					ChatMessage chatMessage_01 = new ChatMessage();

					chatMessage_01.setToSectionHeader();

					chatMessage_01
							.setMessage("Messages to this chat are now secured with end-to-end encription. Tap for more info.");

					chatMessage_01.setDate(arrayListChatMessages.get(i).getDate());

					chatMessage_01.setFlag(0);

					arrayListChatMessages_temp.add(chatMessage_01);

					ChatMessage chatMessage_02 = new ChatMessage();

					chatMessage_02.setToSectionHeader();

					chatMessage_02
							.setMessage("Note that this is an official chat being monitored by the management. Content that other users may not wish to see, such as violence, nudity and stupidity is highly discouraged. Tap for more info.");

					chatMessage_02.setDate(arrayListChatMessages.get(i).getDate());

					chatMessage_02.setFlag(1);

					arrayListChatMessages_temp.add(chatMessage_02);

				}

				// For flag 2 the original object is not kept; only its text and date are copied,
				// so its id, sender and delivery fields do not appear in the result.
				if (arrayListChatMessages.get(i).getFlag() == 2) {

					ChatMessage chatMessage = new ChatMessage();

					chatMessage.setToNotification();

					chatMessage.setMessage(arrayListChatMessages.get(i).getMessage());

					chatMessage.setDate(arrayListChatMessages.get(i).getDate());

					arrayListChatMessages_temp.add(chatMessage);

				} else

					arrayListChatMessages_temp.add(arrayListChatMessages.get(i));

			}

		} else {

			// Empty input still gets both headers, dated at the current time, so a chat with no
			// stored messages shows them too.
			ChatMessage chatMessage_01 = new ChatMessage();

			chatMessage_01.setToSectionHeader();

			chatMessage_01
					.setMessage("Messages to this chat are now secured with end-to-end encription. Tap for more info.");

			chatMessage_01.setDate(System.currentTimeMillis());

			chatMessage_01.setFlag(0);

			arrayListChatMessages_temp.add(chatMessage_01);

			ChatMessage chatMessage_02 = new ChatMessage();

			chatMessage_02.setToSectionHeader();

			chatMessage_02
					.setMessage("Note that this is an official chat being monitored by the management. Content that other users may not wish to see, such as violence, nudity and stupidity is highly discouraged. Tap for more info.");

			chatMessage_02.setDate(System.currentTimeMillis());

			chatMessage_02.setFlag(1);

			arrayListChatMessages_temp.add(chatMessage_02);

		}

		return arrayListChatMessages_temp;

	}

	/*
	 * Gets all starred ChatMessage
	 */

	public ArrayList<ChatMessage> getStarredMessages() {

		// Reads starred messages from every chat, newest date first. No headers are added, and the
		// list is empty when nothing is starred or the query fails.
		ArrayList<ChatMessage> chatMessages = new ArrayList<>();

		Cursor cursor = null;

		SQLiteDatabase db = this.getWritableDatabase();

		try {

			// The filter is a fixed literal, so no arguments are bound.
			cursor = db.rawQuery(
					"SELECT * FROM " + TABLE_NAME_CHATS + " WHERE " + KEY_CHAT_STARRED + " = \"" + "1" + "\""
							+ " ORDER BY date DESC",
					null);

			if (cursor.getCount() > 0) {

				// looping through all rows and adding to list

				while (cursor.moveToNext()) {

					ChatMessage chatMessage = new ChatMessage();

					// Unlike getChatMessages, the jid is read from each row because the rows come
					// from many chats.
					chatMessage.set_jid(cursor.getString(cursor.getColumnIndex(KEY_CHAT_JID)));

					chatMessage.set_name(cursor.getString(cursor.getColumnIndex(KEY_CHAT_NAME)));

					chatMessage.setMessage_id(cursor.getString(cursor.getColumnIndex(KEY_CHAT_MESSAGE_ID)));

					chatMessage.setMessage(cursor.getString(cursor.getColumnIndex(KEY_CHAT_MESSAGE)));

					chatMessage.setMessage_type(cursor.getString(cursor.getColumnIndex(KEY_CHAT_MESSAGE_TYPE)));

					chatMessage.setFile_name(cursor.getString(cursor.getColumnIndex(KEY_CHAT_FILE_NAME)));

					chatMessage.setFile_size(cursor.getString(cursor.getColumnIndex(KEY_CHAT_FILE_SIZE)));

					chatMessage.setFile_thumbnail(cursor.getString(cursor.getColumnIndex(KEY_CHAT_MESSAGE_THUMBNAIL)));

					chatMessage.setFile_url(cursor.getString(cursor.getColumnIndex(KEY_CHAT_MESSAGE_FILE_URL)));

					chatMessage.setFile_duration(cursor.getString(cursor.getColumnIndex(KEY_CHAT_FILE_DURATION)));

					chatMessage.setFile_downloaded(cursor.getString(cursor.getColumnIndex(KEY_CHAT_FILE_DOWNLOADED)));

					chatMessage.setFile_uploaded(cursor.getString(cursor.getColumnIndex(KEY_CHAT_FILE_UPLOADED)));

					chatMessage.setPage_count(cursor.getInt(cursor.getColumnIndex(KEY_CHAT_FILE_PAGES)));

					chatMessage.setFlag(cursor.getInt(cursor.getColumnIndex(KEY_CHAT_FLAG)));

					chatMessage.setTime(cursor.getString(cursor.getColumnIndex(KEY_CHAT_TIME)));

					chatMessage.setDate(cursor.getLong(cursor.getColumnIndex(KEY_CHAT_DATE)));

					chatMessage.setDelivery_status(cursor.getInt(cursor.getColumnIndex(KEY_CHAT_DELIVERY_STATUS)));

					chatMessage.setSender_id(cursor.getString(cursor.getColumnIndex(KEY_CHAT_SENDER_ID)));

					chatMessage.setSender_name(cursor.getString(cursor.getColumnIndex(KEY_CHAT_SENDER)));

					chatMessage.setAudio_playing(false);

					chatMessage.setSeek_bar_progress(0);

					chatMessage.setChat_type(cursor.getInt(cursor.getColumnIndex(KEY_CHAT_TYPE)));

					chatMessage.setMessage_sent(cursor.getInt(cursor.getColumnIndex(KEY_CHAT_SENT)) == 1 ? true : false);

					chatMessage.setMessage_read(cursor.getInt(cursor.getColumnIndex(KEY_CHAT_READ)) == 1 ? true : false);

					// Set straight to true because the WHERE clause matches only starred rows.
					chatMessage.setMessage_starred(true);

					chatMessage.setMessage_new(cursor.getInt(cursor.getColumnIndex(KEY_CHAT_NEW)) == 1 ? true : false);

					// adding message to list

					chatMessages.add(chatMessage);

				}

			}

		} catch (Exception e) {

			Log.e("getStarredMessages", "" + e);

		} finally {

			if (cursor != null)
				cursor.close();

			db.close();

		}

		return chatMessages;

	}

	/*
	 * Gets all text ChatMessage related to a contact
	 */
	public ArrayList<ChatMessage> getTextChatMessages(String jid) {

		// Same row mapping as getChatMessages but limited to message_type "text" for the jid,
		// oldest first. addHeaders is not applied, so an empty result is a truly empty list.
		ArrayList<ChatMessage> chatMessages = new ArrayList<>();

		Cursor cursor = null;

		SQLiteDatabase db = this.getWritableDatabase();

		try {

			cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME_CHATS + " WHERE " + KEY_CHAT_JID + " = ?"
					+ " AND " + KEY_CHAT_MESSAGE_TYPE + " = \"" + "text" + "\"" + " ORDER BY date ASC",
					new String[] { String.valueOf(jid) });

			if (cursor.getCount() > 0) {

				// looping through all rows and adding to list

				while (cursor.moveToNext()) {

					ChatMessage chatMessage = new ChatMessage();

					chatMessage.set_jid(jid);

					chatMessage.set_name(cursor.getString(cursor.getColumnIndex(KEY_CHAT_NAME)));

					chatMessage.setMessage_id(cursor.getString(cursor.getColumnIndex(KEY_CHAT_MESSAGE_ID)));

					chatMessage.setMessage(cursor.getString(cursor.getColumnIndex(KEY_CHAT_MESSAGE)));

					chatMessage.setMessage_type(cursor.getString(cursor.getColumnIndex(KEY_CHAT_MESSAGE_TYPE)));

					chatMessage.setFile_name(cursor.getString(cursor.getColumnIndex(KEY_CHAT_FILE_NAME)));

					chatMessage.setFile_size(cursor.getString(cursor.getColumnIndex(KEY_CHAT_FILE_SIZE)));

					chatMessage.setFile_thumbnail(cursor.getString(cursor.getColumnIndex(KEY_CHAT_MESSAGE_THUMBNAIL)));

					chatMessage.setFile_url(cursor.getString(cursor.getColumnIndex(KEY_CHAT_MESSAGE_FILE_URL)));

					chatMessage.setFile_duration(cursor.getString(cursor.getColumnIndex(KEY_CHAT_FILE_DURATION)));

					chatMessage.setFile_downloaded(cursor.getString(cursor.getColumnIndex(KEY_CHAT_FILE_DOWNLOADED)));

					chatMessage.setFile_uploaded(cursor.getString(cursor.getColumnIndex(KEY_CHAT_FILE_UPLOADED)));

					chatMessage.setPage_count(cursor.getInt(cursor.getColumnIndex(KEY_CHAT_FILE_PAGES)));

					chatMessage.setFlag(cursor.getInt(cursor.getColumnIndex(KEY_CHAT_FLAG)));

					chatMessage.setTime(cursor.getString(cursor.getColumnIndex(KEY_CHAT_TIME)));

					chatMessage.setDate(cursor.getLong(cursor.getColumnIndex(KEY_CHAT_DATE)));

					chatMessage.setDelivery_status(cursor.getInt(cursor.getColumnIndex(KEY_CHAT_DELIVERY_STATUS)));

					chatMessage.setSender_id(cursor.getString(cursor.getColumnIndex(KEY_CHAT_SENDER_ID)));

					chatMessage.setSender_name(cursor.getString(cursor.getColumnIndex(KEY_CHAT_SENDER)));

					chatMessage.setAudio_playing(false);

					chatMessage.setSeek_bar_progress(0);

					chatMessage.setChat_type(cursor.getInt(cursor.getColumnIndex(KEY_CHAT_TYPE)));

					chatMessage.setMessage_sent(cursor.getInt(cursor.getColumnIndex(KEY_CHAT_SENT)) == 1 ? true : false);

					chatMessage.setMessage_read(cursor.getInt(cursor.getColumnIndex(KEY_CHAT_READ)) == 1 ? true : false);

					chatMessage
							.setMessage_starred(cursor.getInt(cursor.getColumnIndex(KEY_CHAT_STARRED)) == 1 ? true : false);

					chatMessage.setMessage_new(cursor.getInt(cursor.getColumnIndex(KEY_CHAT_NEW)) == 1 ? true : false);

					// adding message to list

					chatMessages.add(chatMessage);

				}

			} else {

				Log.e("group chats", "null");
			}

		} catch (Exception e) {

			Log.e("getChatMessages", "" + e);

		} finally {

			if (cursor != null)
				cursor.close();

			db.close();

		}

		return chatMessages;

	}

	/*
	 * Update delivery status of the ChatMessage
	 */
	public synchronized int updateDeliveryStatus(String message_id) {

		// Sets delivery_status to 1 on every row with this message_id. Returns the number of rows
		// changed: 0 when nothing matches or the update throws, and more than 1 when rows share
		// the id.
		int updated = 0;

		SQLiteDatabase db = this.getReadableDatabase();

		try {

			ContentValues contentValues = new ContentValues();

			contentValues.put(KEY_CHAT_DELIVERY_STATUS, 1);

			updated = db.update(TABLE_NAME_CHATS, contentValues, KEY_CHAT_MESSAGE_ID + " = ?",
					new String[] { String.valueOf(message_id) });

			Log.e("updateDeliveryStatus", "updated: " + updated);

		} catch (Exception e) {

			Log.e("updateDeliveryStatus ", "" + e);

		} finally {

			db.close();

		}

		return updated;

	}

	/*
	 * Update sent status of ChatMessage
	 */
	public synchronized int updateSentStatus(String message_id) {

		// Sets message_sent to 1 on every row with this message_id and returns the number of rows
		// changed. Once updated, a row no longer matches getAllUnsentChats.
		int updated = 0;

		SQLiteDatabase db = this.getReadableDatabase();

		try {

			ContentValues contentValues = new ContentValues();

			contentValues.put(KEY_CHAT_SENT, 1);

			updated = db.update(TABLE_NAME_CHATS, contentValues, KEY_CHAT_MESSAGE_ID + " = ?",
					new String[] { String.valueOf(message_id) });

			Log.e("updateSentStatus", "updated: " + updated);

		} catch (Exception e) {

			Log.e("updateSentStatus ", "" + e);

		} finally {

			db.close();

		}

		return updated;

	}

	/*
	 * Update unread ChatMessage read status
	 */
	public ArrayList<String> updateReadStatus(String session_id) {

		SQLiteDatabase db = this.getReadableDatabase();

		// Appends a fixed suffix to the session id to form the jid stored in table_chats, so only
		// rows saved under that full jid form are matched.
		String jid = session_id + "@conference.chat.example";

		ArrayList<String> message_ids = new ArrayList<>();

		Cursor cursor = null;

		try {

			// Ids are collected before the update so the returned list names exactly the rows that
			// were unread when this query ran.
			cursor = db.rawQuery("SELECT message_id FROM " + TABLE_NAME_CHATS + " WHERE " + KEY_CHAT_JID + " = ?"
					+ " AND " + KEY_CHAT_READ + " = \"" + "0" + "\"", new String[] { jid });

			if (cursor.getCount() > 0) {

				if (cursor.moveToFirst()) {

					do {

						message_ids.add(cursor.getString(cursor.getColumnIndex(KEY_CHAT_MESSAGE_ID)));

					} while (cursor.moveToNext());

				}

				else {

					Log.e("getUnReadStatus", "null");
				}

				// The update runs only when unread rows were found. It sets message_read to 1 on
				// all unread rows of the jid, and the method returns the ids collected above, or
				// an empty list.
				ContentValues contentValues = new ContentValues();

				contentValues.put(KEY_CHAT_READ, 1);

				db.update(TABLE_NAME_CHATS, contentValues, KEY_CHAT_JID + " = ?" + " AND "
						+ KEY_CHAT_READ + " = " + "\"" + "0" + "\"", new String[] { jid });

			} else {
				Log.e("updateReadStatus", "no unread msg");
			}

		} catch (Exception e) {

			Log.e("updateReadStatus ", "" + e);
		}

		finally {

			if (cursor != null)
				cursor.close();

			db.close();

		}

		return message_ids;

	}

	/*
	 * Update ChatMessage read status
	 */
	public ArrayList<String> updateChatReadStatus(String name) {

		// Same steps as updateReadStatus, but keyed on the name column passed in directly rather
		// than on a jid built from a session id. Returns the ids that were unread, or an empty
		// list when none were unread or the query failed.
		SQLiteDatabase db = this.getReadableDatabase();

		ArrayList<String> message_ids = new ArrayList<>();

		Cursor cursor = null;

		try {

			cursor = db.rawQuery("SELECT message_id FROM " + TABLE_NAME_CHATS + " WHERE " + KEY_CHAT_NAME + " = ?"
					+ " AND " + KEY_CHAT_READ + " = \"" + "0" + "\"", new String[] { String.valueOf(name) });

			if (cursor.getCount() > 0) {

				if (cursor.moveToFirst()) {

					do {

						message_ids.add(cursor.getString(cursor.getColumnIndex(KEY_CHAT_MESSAGE_ID)));

					} while (cursor.moveToNext());

				}

				ContentValues contentValues = new ContentValues();

				contentValues.put(KEY_CHAT_READ, 1);

				db.update(TABLE_NAME_CHATS, contentValues,
						KEY_CHAT_NAME + " = ?" + " AND " + KEY_CHAT_READ + " = " + "\"" + "0" + "\"",
						new String[] { String.valueOf(name) });

			}

		} catch (Exception e) {

			Log.e("updateReadStatus ", "" + e);

		}

		finally {

			if (cursor != null)
				cursor.close();

			db.close();

		}

		return message_ids;

	}

	/*
	 * Add contact groups
	 */
	public synchronized void addGroupContact(GroupContact groupContact) {

		Log.e("createDummyUsers3", "called");

		// Inserts one membership row without checking for an existing one, so adding the same
		// member to the same group twice stores two rows. The insert id, -1 on failure, goes only
		// to the log.
		SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

		try {

			ContentValues values1 = new ContentValues();

			values1.put(KEY_CONTACT_GROUP_NAME, groupContact.getGroupName());

			values1.put(KEY_CONTACT_GROUP_USER_NAME, groupContact.getUserName());

			values1.put(KEY_CONTACT_GROUP_JID, groupContact.getJid());

			values1.put(KEY_CONTACT_GROUP_ABOUT, groupContact.getAbout());

			values1.put(KEY_CONTACT_GROUP_ABOUT_DATE, groupContact.getDate());

			values1.put(KEY_CONTACT_GROUP_ADMIN, groupContact.getAdmin());

			values1.put(KEY_CONTACT_GROUP_RSA_PUBLIC_KEY, groupContact.getRsa_public_key());

			long group_id = sqLiteDatabase.insert(TABLE_GROUP_CONTACTS, null, values1);

			Log.e("addGroupContact", "" + group_id);

		} catch (Exception e) {

			Log.e("addGroupContact", e.getMessage());
		} finally {

			sqLiteDatabase.close();
		}

	}

	/*
	 * Gets all contact groups in the database
	 */

	public ArrayList<GroupContact> getAllGroupContact(String current_user_name) {

		// Lists the members of all groups except the current user. DISTINCT over the six selected
		// columns merges a member's rows from different groups only when all six values match. If
		// the about text differs between two of a member's rows, that member appears twice.
		ArrayList<GroupContact> groupContacts = new ArrayList<>();

		Cursor cursor = null;

		SQLiteDatabase db = this.getWritableDatabase();

		try {

			String selectQuery = "SELECT DISTINCT " + KEY_CONTACT_GROUP_USER_NAME + ", " + KEY_CONTACT_GROUP_JID + ", "
					+ KEY_CONTACT_GROUP_ABOUT + ", " + KEY_CONTACT_GROUP_ABOUT_DATE + ", " + KEY_CONTACT_GROUP_ADMIN
					+ ", " + KEY_CONTACT_GROUP_RSA_PUBLIC_KEY + " FROM " + TABLE_GROUP_CONTACTS + " WHERE "
					+ KEY_CONTACT_GROUP_USER_NAME + " != ?";

			// Uses != with a bound value. Rows whose username is NULL are also left out, because a
			// comparison with NULL is never true.
			cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(current_user_name) });

			if (cursor.moveToFirst()) {

				do {

					GroupContact groupContact = new GroupContact();

					groupContact.setUserName(cursor.getString(cursor.getColumnIndex(KEY_CONTACT_GROUP_USER_NAME)));

					groupContact.setJid(cursor.getString(cursor.getColumnIndex(KEY_CONTACT_GROUP_JID)));

					groupContact.setAbout(cursor.getString(cursor.getColumnIndex(KEY_CONTACT_GROUP_ABOUT)));

					groupContact.setDate(cursor.getString(cursor.getColumnIndex(KEY_CONTACT_GROUP_ABOUT_DATE)));

					groupContact.setAdmin(cursor.getString(cursor.getColumnIndex(KEY_CONTACT_GROUP_ADMIN)));

					groupContact.setRsa_public_key(
							cursor.getString(cursor.getColumnIndex(KEY_CONTACT_GROUP_RSA_PUBLIC_KEY)));

					groupContacts.add(groupContact);

				} while (cursor.moveToNext());

				// Sorts by lower-cased name, so "ab" comes before "Bc". The sort runs only when at
				// least one row was read.
				Collections.sort(groupContacts, new Comparator<GroupContact>() {
					@Override
					public int compare(GroupContact lhs, GroupContact rhs) {

						return lhs.getUserName().toLowerCase().compareTo(rhs.getUserName().toLowerCase());
					}
				});

			}

		} catch (Exception e) {

			Log.e("getAllGroupContact", "" + e);

		} finally {

			if (cursor != null)
				cursor.close();

			db.close();

		}

		// return contact list

		return groupContacts;

	}

	/*
	 * Get specific contact groups in the database
	 */

	public ArrayList<GroupContact> getGroupContact(String group_name, String current_user_name) {

		// Lists every membership row of one group without DISTINCT. The current user's own row
		// appears under the name "You".
		ArrayList<GroupContact> groupContacts = new ArrayList<>();

		String selectQuery = "SELECT * FROM " + TABLE_GROUP_CONTACTS + " where " + KEY_CONTACT_GROUP_NAME + " = ?";

		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = null;

		try {

			cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(group_name) });

			if (cursor.getCount() > 0) {

				if (cursor.moveToFirst()) {

					do {

						GroupContact groupContact = new GroupContact();

						// The name is replaced before sorting, so the current user is sorted as
						// "you", after "ab" and before "zz".
						groupContact.setUserName(
								cursor.getString(cursor.getColumnIndex(KEY_CONTACT_GROUP_USER_NAME)).equals(current_user_name)
										? "You"
										: cursor.getString(cursor.getColumnIndex(KEY_CONTACT_GROUP_USER_NAME)));

						groupContact.setJid(cursor.getString(cursor.getColumnIndex(KEY_CONTACT_GROUP_JID)));

						groupContact.setAbout(cursor.getString(cursor.getColumnIndex(KEY_CONTACT_GROUP_ABOUT)));

						groupContact.setDate(cursor.getString(cursor.getColumnIndex(KEY_CONTACT_GROUP_ABOUT_DATE)));

						groupContact.setAdmin(cursor.getString(cursor.getColumnIndex(KEY_CONTACT_GROUP_ADMIN)));

						groupContact.setRsa_public_key(
								cursor.getString(cursor.getColumnIndex(KEY_CONTACT_GROUP_RSA_PUBLIC_KEY)));

						groupContacts.add(groupContact);

					} while (cursor.moveToNext());

					Collections.sort(groupContacts, new Comparator<GroupContact>() {
						@Override
						public int compare(GroupContact lhs, GroupContact rhs) {

							return lhs.getUserName().toLowerCase().compareTo(rhs.getUserName().toLowerCase());
						}
					});

				}

			}

		} catch (Exception e) {

			Log.e("getGroupContact", "" + e);

		} finally {

			if (cursor != null)
				cursor.close();

			db.close();

		}

		// return contact list

		return groupContacts;

	}

	/*
	 * Get all media files of a chat
	 */

	public ArrayList<ChatMessage> getAllMediaFiles(String name) {

		// Media messages of one chat, matched by the name column, whose type is image or video.
		// There is no ORDER BY, so rows come in the order SQLite returns them.
		ArrayList<ChatMessage> messages = new ArrayList<>();

		// The parentheses matter: without them the name filter would apply only to the image test,
		// and video rows from every chat would match.
		String selectQuery = "SELECT * FROM " + TABLE_NAME_CHATS + " where " + KEY_CHAT_NAME + " = ?"
				+ " AND (" + KEY_CHAT_MESSAGE_TYPE + " = \"image\"" + " OR " + KEY_CHAT_MESSAGE_TYPE + " = \"video\")";

		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = null;

		try {

			cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(name) });

			if (cursor.getCount() > 0) {

				if (cursor.moveToFirst()) {

					do {

						ChatMessage chatMessage = new ChatMessage();

						chatMessage.set_jid(cursor.getString(cursor.getColumnIndex(KEY_CHAT_JID)));

						chatMessage.set_name(cursor.getString(cursor.getColumnIndex(KEY_CHAT_NAME)));

						chatMessage.setMessage_id(cursor.getString(cursor.getColumnIndex(KEY_CHAT_MESSAGE_ID)));

						chatMessage.setMessage(cursor.getString(cursor.getColumnIndex(KEY_CHAT_MESSAGE)));

						chatMessage.setMessage_type(cursor.getString(cursor.getColumnIndex(KEY_CHAT_MESSAGE_TYPE)));

						chatMessage.setFile_name(cursor.getString(cursor.getColumnIndex(KEY_CHAT_FILE_NAME)));

						chatMessage.setFile_size(cursor.getString(cursor.getColumnIndex(KEY_CHAT_FILE_SIZE)));

						chatMessage
								.setFile_thumbnail(cursor.getString(cursor.getColumnIndex(KEY_CHAT_MESSAGE_THUMBNAIL)));

						chatMessage.setFile_url(cursor.getString(cursor.getColumnIndex(KEY_CHAT_MESSAGE_FILE_URL)));

						chatMessage.setFile_duration(cursor.getString(cursor.getColumnIndex(KEY_CHAT_FILE_DURATION)));

						chatMessage
								.setFile_downloaded(cursor.getString(cursor.getColumnIndex(KEY_CHAT_FILE_DOWNLOADED)));

						chatMessage.setFile_uploaded(cursor.getString(cursor.getColumnIndex(KEY_CHAT_FILE_UPLOADED)));

						chatMessage.setPage_count(cursor.getInt(cursor.getColumnIndex(KEY_CHAT_FILE_PAGES)));

						chatMessage.setFlag(cursor.getInt(cursor.getColumnIndex(KEY_CHAT_FLAG)));

						chatMessage.setTime(cursor.getString(cursor.getColumnIndex(KEY_CHAT_TIME)));

						chatMessage.setDate(cursor.getLong(cursor.getColumnIndex(KEY_CHAT_DATE)));

						chatMessage.setDelivery_status(cursor.getInt(cursor.getColumnIndex(KEY_CHAT_DELIVERY_STATUS)));

						chatMessage.setSender_id(cursor.getString(cursor.getColumnIndex(KEY_CHAT_SENDER_ID)));

						chatMessage.setSender_name(cursor.getString(cursor.getColumnIndex(KEY_CHAT_SENDER)));

						chatMessage.setAudio_playing(false);

						chatMessage.setSeek_bar_progress(0);

						chatMessage.setChat_type(cursor.getInt(cursor.getColumnIndex(KEY_CHAT_TYPE)));

						chatMessage
								.setMessage_sent(cursor.getInt(cursor.getColumnIndex(KEY_CHAT_SENT)) == 1 ? true : false);

						chatMessage
								.setMessage_read(cursor.getInt(cursor.getColumnIndex(KEY_CHAT_READ)) == 1 ? true : false);

						chatMessage.setMessage_starred(
								cursor.getInt(cursor.getColumnIndex(KEY_CHAT_STARRED)) == 1 ? true : false);

						chatMessage.setMessage_new(cursor.getInt(cursor.getColumnIndex(KEY_CHAT_NEW)) == 1 ? true : false);

						messages.add(chatMessage);

					} while (cursor.moveToNext());

				}

			} else {

				Log.e("", "");

			}

		} catch (Exception e) {

			Log.e("getAllMediaFiles", "" + e);

		} finally {

			if (cursor != null)
				cursor.close();

			db.close();

		}

		return messages;

	}

	/*
	 * Get all groups in the database
	 */

	public synchronized ArrayList<String> getAllGroups() {

		// Distinct group_name values from all membership rows; empty when the table is empty or
		// the query fails.
		ArrayList<String> groups = new ArrayList<>();

		String selectQuery = "SELECT DISTINCT " + KEY_CONTACT_GROUP_NAME + " FROM " + TABLE_GROUP_CONTACTS;

		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = null;

		try {

			cursor = db.rawQuery(selectQuery, null);

			if (cursor.moveToFirst()) {

				do {

					groups.add(cursor.getString(cursor.getColumnIndex(KEY_CONTACT_GROUP_NAME)));

				} while (cursor.moveToNext());

			}

		} catch (Exception e) {

			Log.e("getAllGroups", "" + e);

		} finally {

			if (cursor != null)
				cursor.close();

			db.close();
		}

		return groups;

	}

	/*
	 * Get all chats in the database, one entry per chat name, and store the
	 * total count of new messages in the preferences
	 */

	public ArrayList<ChatMessage> getAllChats() {

		// Builds the chat overview: one item per chat name, groups ordered by date descending,
		// each with its own new-message count. The counts are also summed into new_messages.
		ArrayList<ChatMessage> arrayListChatMessages = new ArrayList<>();
		Cursor cursor = null;

		int new_messages = 0;

		// COUNT skips NULLs, so the CASE counts only rows with message_new equal to 1. Example: a
		// chat whose rows have message_new 1, 1 and 0 gets new_messages 2. The other listed
		// columns are bare columns, which SQLite fills from one row of each group.
		String selectQuery1 = "SELECT COUNT(CASE WHEN " + KEY_CHAT_NEW + " = '1' THEN 1 ELSE NULL END) AS "
				+ "new_messages" + ", " + KEY_CHAT_QUERY_ALL_CHATS + " FROM " + TABLE_NAME_CHATS + " GROUP BY "
				+ KEY_CHAT_NAME + " ORDER BY date DESC";

		SQLiteDatabase db = this.getWritableDatabase();

		try {

			cursor = db.rawQuery(selectQuery1, null);

			if (cursor.getCount() > 0) {

				if (cursor.moveToFirst()) {

					do {

						ChatMessage chatMessage = new ChatMessage();

						chatMessage.setNew_message_count(cursor.getInt(cursor.getColumnIndex("new_messages")));

						// Running total over all chats: chats with 2 and 3 new messages give 5.
						new_messages += cursor.getInt(cursor.getColumnIndex("new_messages"));

						chatMessage.set_name(cursor.getString(cursor.getColumnIndex(KEY_CHAT_NAME)));

						chatMessage.set_jid(cursor.getString(cursor.getColumnIndex(KEY_CHAT_JID)));

						chatMessage.setMessage_id(cursor.getString(cursor.getColumnIndex(KEY_CHAT_MESSAGE_ID)));

						chatMessage.setMessage(cursor.getString(cursor.getColumnIndex(KEY_CHAT_MESSAGE)));

						chatMessage.setTime(cursor.getString(cursor.getColumnIndex(KEY_CHAT_TIME)));

						chatMessage.setSender_name(cursor.getString(cursor.getColumnIndex(KEY_CHAT_SENDER)));

						chatMessage.setSender_id(cursor.getString(cursor.getColumnIndex(KEY_CHAT_SENDER_ID)));

						chatMessage.setMessage_type(cursor.getString(cursor.getColumnIndex(KEY_CHAT_MESSAGE_TYPE)));

						chatMessage.setChat_type(cursor.getInt(cursor.getColumnIndex(KEY_CHAT_TYPE)));

						chatMessage.setFile_name(cursor.getString(cursor.getColumnIndex(KEY_CHAT_FILE_NAME)));

						chatMessage
								.setDelivery_status(cursor.getInt(cursor.getColumnIndex(KEY_CHAT_DELIVERY_STATUS)));

						chatMessage
								.setMessage_sent(cursor.getInt(cursor.getColumnIndex(KEY_CHAT_SENT)) == 1 ? true : false);

						chatMessage
								.setMessage_read(cursor.getInt(cursor.getColumnIndex(KEY_CHAT_READ)) == 1 ? true : false);

						chatMessage.setDate(cursor.getLong(cursor.getColumnIndex(KEY_CHAT_DATE)));

						chatMessage.setFlag(cursor.getInt(cursor.getColumnIndex(KEY_CHAT_FLAG)));

						chatMessage.setMessage_starred(
								cursor.getInt(cursor.getColumnIndex(KEY_CHAT_STARRED)) == 1 ? true : false);

						chatMessage.setMessage_new(cursor.getInt(cursor.getColumnIndex(KEY_CHAT_NEW)) == 1 ? true : false);

						arrayListChatMessages.add(chatMessage);

					} while (cursor.moveToNext());

				}

			}

			// Written even when the table is empty, which resets the stored total to 0. It is
			// skipped when the query throws.
			Preferences.writeNewMessages(thisContext, "new_messages", new_messages);

		} catch (Exception e) {

			Log.e("getAllChats", "" + e);

		} finally {

			if (cursor != null)
				cursor.close();

			db.close();

		}

		return arrayListChatMessages;

	}

	/*
	 * Gets all unsent ChatMessage
	 */
	public ArrayList<ChatMessage> getAllUnsentChats(String name) {

		// Unsent messages of one chat: rows whose name matches, message_sent is 0 and flag is 1,
		// in table order. The jid is not set on the returned objects.
		ArrayList<ChatMessage> arrayListChatMessages = new ArrayList<>();

		Cursor cursor = null;

		String selectQuery = "SELECT * FROM " + TABLE_NAME_CHATS + " WHERE " + KEY_CHAT_SENT + " = " + "\"" + "0"
				+ "\"" + " AND " + KEY_CHAT_NAME + " = ?" + " AND " + KEY_CHAT_FLAG + " = " + "\""
				+ "1" + "\"";

		SQLiteDatabase db = this.getWritableDatabase();

		try {

			cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(name) });

			if (cursor.getCount() > 0) {

				if (cursor.moveToFirst()) {

					do {

						ChatMessage chatMessage = new ChatMessage();

						chatMessage.set_name(cursor.getString(cursor.getColumnIndex(KEY_CHAT_NAME)));

						chatMessage.setMessage_id(cursor.getString(cursor.getColumnIndex(KEY_CHAT_MESSAGE_ID)));

						chatMessage.setMessage(cursor.getString(cursor.getColumnIndex(KEY_CHAT_MESSAGE)));

						chatMessage.setMessage_type(cursor.getString(cursor.getColumnIndex(KEY_CHAT_MESSAGE_TYPE)));

						chatMessage.setFile_name(cursor.getString(cursor.getColumnIndex(KEY_CHAT_FILE_NAME)));

						chatMessage.setFile_size(cursor.getString(cursor.getColumnIndex(KEY_CHAT_FILE_SIZE)));

						chatMessage.setFile_thumbnail(cursor.getString(cursor.getColumnIndex(KEY_CHAT_MESSAGE_THUMBNAIL)));

						chatMessage.setFile_url(cursor.getString(cursor.getColumnIndex(KEY_CHAT_MESSAGE_FILE_URL)));

						chatMessage.setFile_duration(cursor.getString(cursor.getColumnIndex(KEY_CHAT_FILE_DURATION)));

						chatMessage.setFile_downloaded(cursor.getString(cursor.getColumnIndex(KEY_CHAT_FILE_DOWNLOADED)));

						chatMessage.setFile_uploaded(cursor.getString(cursor.getColumnIndex(KEY_CHAT_FILE_UPLOADED)));

						chatMessage.setPage_count(cursor.getInt(cursor.getColumnIndex(KEY_CHAT_FILE_PAGES)));

						chatMessage.setFlag(cursor.getInt(cursor.getColumnIndex(KEY_CHAT_FLAG)));

						chatMessage.setTime(cursor.getString(cursor.getColumnIndex(KEY_CHAT_TIME)));

						chatMessage.setDate(cursor.getLong(cursor.getColumnIndex(KEY_CHAT_DATE)));

						chatMessage.setDelivery_status(cursor.getInt(cursor.getColumnIndex(KEY_CHAT_DELIVERY_STATUS)));

						chatMessage.setSender_id(cursor.getString(cursor.getColumnIndex(KEY_CHAT_SENDER_ID)));

						chatMessage.setSender_name(cursor.getString(cursor.getColumnIndex(KEY_CHAT_SENDER)));

						chatMessage.setAudio_playing(false);

						chatMessage.setSeek_bar_progress(0);

						chatMessage.setChat_type(cursor.getInt(cursor.getColumnIndex(KEY_CHAT_TYPE)));

						chatMessage.setMessage_sent(cursor.getInt(cursor.getColumnIndex(KEY_CHAT_SENT)) == 1 ? true : false);

						chatMessage.setMessage_read(cursor.getInt(cursor.getColumnIndex(KEY_CHAT_READ)) == 1 ? true : false);

						chatMessage.setMessage_starred(
								cursor.getInt(cursor.getColumnIndex(KEY_CHAT_STARRED)) == 1 ? true : false);

						chatMessage.setMessage_new(cursor.getInt(cursor.getColumnIndex(KEY_CHAT_NEW)) == 1 ? true : false);

						// adding message to list

						arrayListChatMessages.add(chatMessage);

					} while (cursor.moveToNext());

				}

			}

		} catch (Exception e) {

			Log.e("getAllUnsendChats", "" + e);

		} finally {

			if (cursor != null)
				cursor.close();

			db.close();

		}

		return arrayListChatMessages;

	}

	/*
	 * Deletes several chats
	 */

	public ArrayList<ChatMessage> deleteChats(ArrayList<String> names) {

		// An empty list returns null before the database is opened. Otherwise every row of each
		// named chat is deleted, one delete per name with no transaction, so a failure partway
		// leaves the earlier names deleted.
		if (names.size() < 1)
			return null;

		int rows = 0;

		SQLiteDatabase db = this.getWritableDatabase();

		try {

			for (String name : names) {

				// rows keeps only the latest count and is used just for the log.
				rows = db.delete(TABLE_NAME_CHATS, "name = ?", new String[] { name });

				Log.e("rows ", "" + rows);

			}

			// Returns the refreshed overview from getAllChats, which also rewrites the new-message
			// total in Preferences. The finally block still runs after this return. null is
			// returned when a delete throws.
			return getAllChats();

		} catch (Exception e) {

			Log.e("deleteChats ", "failed " + e);

		} finally {

			db.close();

		}

		return null;

	}

	/*
	 * Deletes several chats based on message_ids
	 */

	public void deleteChatsBasedOnIds(ArrayList<String> message_ids) {

		// An empty list returns before the database is opened. Rows are deleted one message_id at
		// a time; if a delete throws, the loop stops and the earlier deletions stay.
		if (message_ids.size() < 1)
			return;

		int rows = 0;

		SQLiteDatabase db = this.getWritableDatabase();

		try {

			for (String message_id : message_ids) {

				rows = db.delete(TABLE_NAME_CHATS, "message_id = ?", new String[] { message_id });

				Log.e("rows ", "" + rows);

			}

		} catch (Exception e) {
			Log.e("deleteChatsBasedOnIds ", "failed " + e);
		} finally {
			db.close();
		}

	}

	/*
	 * Stars several chats based on message_ids
	 */

	public int starChatsBasedOnIds(ArrayList<String> message_ids) {

		// Sets message_starred to 1 for each id and sums the rows changed. Example: ids matching
		// 1, 0 and 2 rows return 3. An empty list returns 0 without opening the database.
		if (message_ids.size() < 1)
			return 0;

		int rows = 0;

		SQLiteDatabase db = this.getWritableDatabase();

		try {

			for (String message_id : message_ids) {

				ContentValues contentValues = new ContentValues();

				contentValues.put(KEY_CHAT_STARRED, 1);

				rows += db.update(TABLE_NAME_CHATS, contentValues, KEY_CHAT_MESSAGE_ID + " = ?", new String[] { message_id });

			}

		} catch (Exception e) {
			Log.e("starChatsBasedOnIds ", "failed " + e);
		} finally {
			db.close();
		}

		return rows;

	}

	/*
	 * Stars a chat based on a message_id
	 */

	public int starChatsBasedOnId(String message_id) {

		// Single-id form of starChatsBasedOnIds; returns the rows changed, 0 when the id is
		// unknown.
		int rows = 0;

		SQLiteDatabase db = this.getWritableDatabase();

		try {

			ContentValues contentValues = new ContentValues();

			contentValues.put(KEY_CHAT_STARRED, 1);

			rows = db.update(TABLE_NAME_CHATS, contentValues, KEY_CHAT_MESSAGE_ID + " = ?", new String[] { message_id });

		} catch (Exception e) {
			Log.e("starChatsBasedOnIds ", "failed " + e);
		} finally {
			db.close();
		}

		return rows;

	}

	/*
	 * Un-stars several chats based on message_ids
	 */

	public int unstarChatsBasedOnIds(ArrayList<String> message_ids) {
		
		// Mirror of starChatsBasedOnIds that sets message_starred to 0 and returns the summed row
		// count; an empty list returns 0.
		if (message_ids.size() < 1)
			return 0;

		int rows = 0;

		SQLiteDatabase db = this.getWritableDatabase();

		try {

			for (String message_id : message_ids) {

				ContentValues contentValues = new ContentValues();

				contentValues.put(KEY_CHAT_STARRED, 0);

				rows += db.update(TABLE_NAME_CHATS, contentValues, KEY_CHAT_MESSAGE_ID + " = ?", new String[] { message_id });

			}

		} catch (Exception e) {
			Log.e("unstarChatsBasedOnIds ", "failed " + e);
		} finally {
			db.close();
		}

		return rows;

	}

	/*
	 * Un-stars a chat based on a message_id
	 */

	public int undoStarredChatsBasedOnId(String message_id) {

		// Single-id unstar; returns the rows changed, 0 when the id is unknown or the update
		// throws.
		SQLiteDatabase db = this.getWritableDatabase();

		int rows = 0;

		try {

			ContentValues contentValues = new ContentValues();

			contentValues.put(KEY_CHAT_STARRED, 0);

			rows += db.update(TABLE_NAME_CHATS, contentValues, KEY_CHAT_MESSAGE_ID + " = ?",
					new String[] { message_id });

		} catch (Exception e) {
			Log.e("unstarChatsBasedOnIds ", "failed " + e);
		} finally {
			db.close();
		}

		return rows;

	}

	/*
	 * Un-stars all starred messages
	 */

	public int unStarStarredChats() {

		// Clears the star on every starred row and returns how many changed; afterwards
		// getStarredMessages returns an empty list.
		SQLiteDatabase db = this.getWritableDatabase();

		int rows = 0;

		try {

			ContentValues contentValues = new ContentValues();

			contentValues.put(KEY_CHAT_STARRED, 0);

			// The bound "1" is text, but the column's INTEGER affinity converts it, so it matches
			// rows storing 1.
			rows += db.update(TABLE_NAME_CHATS, contentValues, KEY_CHAT_STARRED + " = ?", new String[] { "1" });

		} catch (Exception e) {
			Log.e("unstarChatsBasedOnIds ", "failed " + e);
		} finally {
			db.close();
		}

		return rows;

	}

	/*
	 * Clear all messages of a chat except those from the Administrator
	 */

	public int clearChats(String name) {

		// Deletes the rows of one chat by name, except rows whose sender is "Administrator". Rows
		// with a NULL sender also stay, because != with NULL is never true. Returns the number of
		// rows deleted.
		int rows = 0;

		SQLiteDatabase db = this.getWritableDatabase();

		try {

			rows = db.delete(TABLE_NAME_CHATS, "name = ? AND sender != \"" + "Administrator" + "\"",
					new String[] { name });

		} catch (Exception e) {
			Log.e("deleteChatsBasedOnIds ", "failed " + e);
		} finally {
			db.close();
		}

		return rows;

	}

	/*
	 * Get all files sent and received
	 */
	public ArrayList<ChatMessage> getFiles(String name) {

		// File messages of one chat: any message_type other than "text" whose file_name is not the
		// text "null". Rows whose file_name or message_type is SQL NULL also drop out through the
		// != tests. There is no ordering, and the jid is not set on the results.
		ArrayList<ChatMessage> chatMessages = new ArrayList<>();

		Cursor cursor = null;

		SQLiteDatabase db = this.getWritableDatabase();

		try {

			cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME_CHATS + " WHERE " + KEY_CHAT_NAME + " = ?"
					+ " AND " + KEY_CHAT_MESSAGE_TYPE + " != \"" + "text" + "\"" + " AND " + KEY_CHAT_FILE_NAME
					+ " != \"" + "null" + "\"", new String[] { String.valueOf(name) });

			if (cursor.getCount() > 0) {

				// looping through all rows and adding to list

				if (cursor.moveToFirst()) {

					do {

						ChatMessage chatMessage = new ChatMessage();

						chatMessage.set_name(cursor.getString(cursor.getColumnIndex(KEY_CHAT_NAME)));

						chatMessage.setMessage_id(cursor.getString(cursor.getColumnIndex(KEY_CHAT_MESSAGE_ID)));

						chatMessage.setMessage(cursor.getString(cursor.getColumnIndex(KEY_CHAT_MESSAGE)));

						chatMessage.setMessage_type(cursor.getString(cursor.getColumnIndex(KEY_CHAT_MESSAGE_TYPE)));

						chatMessage.setFile_name(cursor.getString(cursor.getColumnIndex(KEY_CHAT_FILE_NAME)));

						chatMessage.setFile_size(cursor.getString(cursor.getColumnIndex(KEY_CHAT_FILE_SIZE)));

						chatMessage.setFile_thumbnail(cursor.getString(cursor.getColumnIndex(KEY_CHAT_MESSAGE_THUMBNAIL)));

						chatMessage.setFile_url(cursor.getString(cursor.getColumnIndex(KEY_CHAT_MESSAGE_FILE_URL)));

						chatMessage.setFile_duration(cursor.getString(cursor.getColumnIndex(KEY_CHAT_FILE_DURATION)));

						chatMessage.setFile_downloaded(cursor.getString(cursor.getColumnIndex(KEY_CHAT_FILE_DOWNLOADED)));

						chatMessage.setFile_uploaded(cursor.getString(cursor.getColumnIndex(KEY_CHAT_FILE_UPLOADED)));

						chatMessage.setPage_count(cursor.getInt(cursor.getColumnIndex(KEY_CHAT_FILE_PAGES)));

						chatMessage.setFlag(cursor.getInt(cursor.getColumnIndex(KEY_CHAT_FLAG)));

						chatMessage.setTime(cursor.getString(cursor.getColumnIndex(KEY_CHAT_TIME)));

						chatMessage.setDate(cursor.getLong(cursor.getColumnIndex(KEY_CHAT_DATE)));

						chatMessage.setDelivery_status(cursor.getInt(cursor.getColumnIndex(KEY_CHAT_DELIVERY_STATUS)));

						chatMessage.setSender_id(cursor.getString(cursor.getColumnIndex(KEY_CHAT_SENDER_ID)));

						chatMessage.setSender_name(cursor.getString(cursor.getColumnIndex(KEY_CHAT_SENDER)));

						chatMessage.setAudio_playing(false);

						chatMessage.setSeek_bar_progress(0);

						chatMessage.setChat_type(cursor.getInt(cursor.getColumnIndex(KEY_CHAT_TYPE)));

						chatMessage.setMessage_sent(cursor.getInt(cursor.getColumnIndex(KEY_CHAT_SENT)) == 1 ? true : false);

						chatMessage.setMessage_read(cursor.getInt(cursor.getColumnIndex(KEY_CHAT_READ)) == 1 ? true : false);

						chatMessage
								.setMessage_starred(cursor.getInt(cursor.getColumnIndex(KEY_CHAT_STARRED)) == 1 ? true : false);

						chatMessage.setMessage_new(cursor.getInt(cursor.getColumnIndex(KEY_CHAT_NEW)) == 1 ? true : false);

						chatMessages.add(chatMessage);

					} while (cursor.moveToNext());

				}

			}

		} catch (Exception e) {

			Log.e("getFiles", "" + e);

		} finally {

			if (cursor != null)
				cursor.close();

			db.close();

		}

		return chatMessages;

	}

	/*
	 * Insert or update status
	 */

	public int insertOrUpdateState(ChatStates chatStates) {

		// Stores a status by its text. The loop checks each stored state; at the first one whose
		// text equals the new status, it updates all rows with that text to the new date and
		// returns the count. Otherwise it inserts a row and returns 1; any exception gives -1.
		// Example: with "Busy" and "Away" stored, saving "Away" updates one row and returns 1,
		// while saving "In a meeting" inserts a third row.
		Cursor cursor = null;

		SQLiteDatabase db = this.getReadableDatabase();

		try {

			cursor = db.rawQuery(KEY_CHAT_STATES_QUERY, null);

			if (cursor.getCount() > 0) {

				while (cursor.moveToNext()) {

					// A stored row with a NULL status makes equals throw here, and the catch turns
					// that into the -1 return.
					if (cursor.getString(cursor.getColumnIndex(KEY_CHAT_STATE_NAME))
							.equals(chatStates.getStatus())) {

						ContentValues contentValues = new ContentValues();

						contentValues.put(KEY_CHAT_STATE_NAME, chatStates.getStatus());

						contentValues.put(KEY_CHAT_STATE_DATE, chatStates.getDate());

						int updated = db.update(TABLE_NAME_CHAT_STATES, contentValues,
								KEY_CHAT_STATE_NAME + " = ?", new String[] { String.valueOf(chatStates.getStatus()) });

						Log.e("status updated", "" + updated);

						// Returning inside try still runs the finally block, so the cursor and
						// database are closed on this path too.
						return updated;
					}

				}

			}

			ContentValues values = new ContentValues();

			values.put(KEY_CHAT_STATE_NAME, chatStates.getStatus());

			values.put(KEY_CHAT_STATE_DATE, chatStates.getDate());

			long id = db.insert(TABLE_NAME_CHAT_STATES, null, values);

			Log.e("status inserted", "" + id);

			// Returns 1 after the insert; the new row id goes only to the log.
			return 1;

		} catch (Exception e) {

			Log.e("insertOrUpdateState", e.toString());

		} finally {

			if (cursor != null)

				cursor.close();

			db.close();

		}

		return -1;

	}

	/*
	 * Gets all states of the current user
	 */

	public ArrayList<String> getStates() {

		// Status texts ordered by date, newest first; an empty list when none are stored or the
		// query fails.
		ArrayList<String> states = new ArrayList<>();

		Cursor cursor = null;

		SQLiteDatabase db = this.getReadableDatabase();

		try {

			String selectQuery = KEY_CHAT_STATES_QUERY + " ORDER BY " + KEY_CHAT_STATE_DATE + " DESC";

			cursor = db.rawQuery(selectQuery, null);

			if (cursor.getCount() > 0) {

				while (cursor.moveToNext()) {

					states.add(cursor.getString(cursor.getColumnIndex(KEY_CHAT_STATE_NAME)));
				}

			}

		} catch (Exception e) {

			Log.e("getStates", e.toString());

		} finally {

			if (cursor != null)
				cursor.close();

			db.close();

		}

		return states;

	}

	/*
	 * Update contact group state
	 */

	public void updateGroupStates(String username, String about, String about_date) {

		// Sets about and about_date on every membership row of the user. This keeps the user's
		// rows in all groups equal, so DISTINCT in getAllGroupContact can merge them. The number
		// of rows changed is only logged.
		SQLiteDatabase db = this.getWritableDatabase();

		try {

			ContentValues contentValues = new ContentValues();

			contentValues.put(KEY_CONTACT_GROUP_ABOUT, about);

			contentValues.put(KEY_CONTACT_GROUP_ABOUT_DATE, about_date);

			int update = db.update(TABLE_GROUP_CONTACTS, contentValues,
					KEY_CONTACT_GROUP_USER_NAME + " = ?", new String[] { String.valueOf(username) });

			Log.e("updateGroupStates", "" + update);

		} catch (Exception e) {

			Log.e("updateGroupStates", "" + e);
		} finally {

			db.close();
		}

	}

	/*
	 * Gets contact group status
	 */

	public ArrayList<String> getUserStatus(String username) {

		// Returns a two-item list [about, about_date] taken from the user's first membership row.
		// The list is empty when the user has no rows or the query fails, so callers should check
		// its size before reading index 1.
		ArrayList<String> state = new ArrayList<>();

		Cursor cursor = null;

		SQLiteDatabase db = this.getReadableDatabase();

		try {

			// The appended "?" completes the constant's trailing "username = " so the name is
			// bound, not concatenated.
			cursor = db.rawQuery(KEY_CONTACT_GROUP_SPECIFIC_STATE_QUERY + "?", new String[] { String.valueOf(username) });

			if (cursor.getCount() > 0) {

				cursor.moveToFirst();

				state.add(cursor.getString(cursor.getColumnIndex(KEY_CONTACT_GROUP_ABOUT)));

				state.add(cursor.getString(cursor.getColumnIndex(KEY_CONTACT_GROUP_ABOUT_DATE)));

			} else {

				Log.e("getUserStatus", "empty");

			}

		} catch (Exception e) {

			Log.e("getUserStatus", e.toString());

		} finally {

			if (cursor != null)
				cursor.close();

			db.close();

		}

		return state;

	}

	/*
	 * Marks the messages of a chat as no longer new
	 */

	public int readNewMesages(String jid) {

		// Sets message_new to 0 on every row of the jid and returns the count. The next
		// getAllChats then counts 0 new for that chat and lowers the stored total.
		int rows = 0;

		SQLiteDatabase db = this.getWritableDatabase();

		try {

			ContentValues contentValues = new ContentValues();

			contentValues.put(KEY_CHAT_NEW, 0);

			rows += db.update(TABLE_NAME_CHATS, contentValues, KEY_CHAT_JID + " = ?", new String[] { jid });

		} catch (Exception e) {
			Log.e("readNewMesages ", "failed " + e);
		} finally {
			db.close();
		}

		return rows;

	}

	public synchronized String getSecretKey(String user_name) {

		// The text "null" is returned when no row matches or the query throws. A stored SQL NULL
		// key comes back as a Java null instead, so callers must handle both.
		String key = "null";

		Log.e("getSecretKey", "user_name" + user_name);

		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = null;

		try {

			// LIMIT 1 because a user has one row per group. Which row is read is left to SQLite;
			// updateSecretKey writes the same key to all of them.
			String query = KEY_GROUP_KEY_QUERY + " WHERE " + KEY_CONTACT_GROUP_USER_NAME + " = ?" + " LIMIT 1";

			Log.e("getSecretKey", "query" + query);

			cursor = db.rawQuery(query, new String[] { String.valueOf(user_name) });

			if (cursor.getCount() > 0) {

				if (cursor.moveToFirst()) {

					key = cursor.getString(cursor.getColumnIndex(KEY_CONTACT_GROUP_RSA_PUBLIC_KEY));

					Log.e("getSecretKey", "cursor.getCount" + cursor.getCount());

				}

			}

		} catch (Exception e) {

			Log.e("getSecretKey", "" + e);

		} finally {

			if (cursor != null)
				cursor.close();

			db.close();
		}

		// return key

		return key;

	}

	public synchronized int updateSecretKey(String user_name, String rsa_public_key) {

		// Writes the key to every membership row of the user, so getSecretKey finds it whichever
		// row LIMIT 1 picks. Returns the number of rows changed, 0 for an unknown user or a failed
		// update.
		int rows = 0;

		SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

		try {
			ContentValues cv = new ContentValues();

			cv.put(KEY_CONTACT_GROUP_RSA_PUBLIC_KEY, rsa_public_key);

			rows += sqLiteDatabase.update(TABLE_GROUP_CONTACTS, cv,
					KEY_CONTACT_GROUP_USER_NAME + " = ?", new String[] { user_name });

			Log.e("updateSecretKey ", "rows: " + rows);

		} catch (Exception e) {
			Log.e("updateSecretKey ", "failed: " + e);

		} finally {
			sqLiteDatabase.close();
		}

		return rows;

	}

}
