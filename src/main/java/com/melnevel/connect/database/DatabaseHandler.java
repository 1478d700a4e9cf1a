/*
 * Caches chat data in a local SQLite database as JSON: conversation records, QuickBlox dialogs,
 * chat messages, named app objects and QuickBlox users, each in its own table keyed by a text id.
 * Every public method opens the database into the shared db field, runs its inserts or queries,
 * and closes it again, so the field is only meaningful inside one call. Objects go in through Gson
 * as the bytes of their JSON and come back through a TypeToken for the stored type. Messages and
 * users are checked with getRecordStatus before insert so duplicates are skipped.
 */
package com.melnevel.connect.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melnevel.connect.home.ConversationResponsePayLoad;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {
	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 1;
	// Database Name
	private static final String DATABASE_NAME = "SMEDatabase.db";

	// Conversations table name
	private static final String CONVERSATIONS_TABLE = "conversations";
	// Conversation id column of the dialogs table
	private static final String CONVERSATION_ID = "convesation_id";
	// Dialogs table name
	private static final String CHAT_DIALOGS_TABLE = "chat_dialogs";
	// Chat history table
	private static final String CHAT_TABLE = "chat_history";
	// dialogs column
	private static final String DIALOG = "dialogs";
	// dialogs id
	private static final String DIALOG_ID = "dialog_id";
	// messages column
	private static final String MESSAGES = "messages";
	// messages id
	private static final String MESSAGE_ID = "message_id";
	//App data table
	private static final String APP_TOTAL_TABLE = "app_table";
	// QuickBlox users table
	private static final String QB_USER_TABLE = "qb_users_table";

	// table columns
	// ID
	private static final String KEY_ID = "id";
	// Name
	private static final String NAME = "name";
	// record
	private static final String RECORD = "record";
	// object
	private static final String OBJECT = "object";
	private static final String QB_DAILOG_ID = "dialog_id";
	private static final String USER_ID = "user_id";
	private static final String QB_USER = "qb_user";
	/**
	 * Shared handle set by openDB and closed by closeDB; code that reads it directly, such as
	 * getRecordStatus, needs it opened first.
	 */
	SQLiteDatabase db;

	public DatabaseHandler(Context context) {
		// Raising DATABASE_VERSION makes the helper call onUpgrade, which wipes every table.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * dialog_id has no UNIQUE constraint here, so adding the same conversation twice stores two
	 * rows.
	 */
	String CREATE_CONVERSATIONS_TABLE = "CREATE TABLE " + CONVERSATIONS_TABLE
			+ "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ QB_DAILOG_ID + " TEXT, " + RECORD + " BLOB" +")";

	String CREATE_DIALOGS_TABLE = "CREATE TABLE " + CHAT_DIALOGS_TABLE + "("
			+ KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + CONVERSATION_ID + " TEXT, " + DIALOG +" BLOB " + ")";

	/**
	 * MESSAGE_ID is NOT NULL UNIQUE, a second guard beside the getRecordStatus check in
	 * addChatHistoryToDB.
	 */
	String CREATE_CHAT_TABLE = "CREATE TABLE " + CHAT_TABLE + "(" + KEY_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + DIALOG_ID + " TEXT, " + MESSAGE_ID + " TEXT NOT NULL UNIQUE, " + MESSAGES +" BLOB " + ")";

	/**
	 * NAME is UNIQUE, so the table holds at most one object per name.
	 */
	String CREATE_APP_TABLE = "CREATE TABLE " + APP_TOTAL_TABLE + "(" + KEY_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + NAME + " TEXT NOT NULL UNIQUE, " + OBJECT +" BLOB " + ")";

	String CREATE_QB_USERS_TABLE = "CREATE TABLE " + QB_USER_TABLE + "(" + KEY_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + USER_ID + " TEXT NOT NULL UNIQUE, " + QB_USER +" BLOB " + ")";

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_CONVERSATIONS_TABLE);
		db.execSQL(CREATE_DIALOGS_TABLE);
		db.execSQL(CREATE_CHAT_TABLE);
		db.execSQL(CREATE_APP_TABLE);
		db.execSQL(CREATE_QB_USERS_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops all five tables and recreates them empty, discarding every
		// cached row.
		db.execSQL("DROP TABLE IF EXISTS " + CONVERSATIONS_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + CHAT_DIALOGS_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + CHAT_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + APP_TOTAL_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + QB_USER_TABLE);
		onCreate(db);
	}

	public void addConversationsToDB(List<ConversationResponsePayLoad.Datum> data) {
		// Each Datum is stored under its conversation id with its full JSON. An exception stops
		// the loop without notice; rows already inserted remain, and the database is still closed
		// below.
		try {
			Gson gson = new Gson();
			this.openDB();
			for (ConversationResponsePayLoad.Datum datum : data) {
				ContentValues values = new ContentValues();
				values.put(QB_DAILOG_ID, datum.getConvId());
				values.put(RECORD, gson.toJson(datum).getBytes());
				db.insert(CONVERSATIONS_TABLE, null, values);
			}
		}catch (Exception e){

		}
		this.closeDB();
	}

	public void deleteConversationFromDB(String tableName) {
		this.openDB();
		// Clears every row of whatever table is named; the name is joined into the SQL text, so it
		// should be one of the tables created in onCreate.
		db.execSQL("delete from "+ tableName);
		this.closeDB();
	}

	public List<ConversationResponsePayLoad.Datum> getConversationsFromDB() {
		List<ConversationResponsePayLoad.Datum> allData = new ArrayList<>();
		this.openDB();
		String selectQuery = "SELECT  * FROM " + CONVERSATIONS_TABLE;
		// This local db shadows the field; getWritableDatabase hands back the helper's already
		// open instance, the same one closeDB closes.
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				// Decodes with the platform default charset, matching the getBytes() used when the
				// row was stored.
				byte[] blob = cursor.getBlob(cursor.getColumnIndex(RECORD));
				String data = new String(blob);
				ConversationResponsePayLoad.Datum datum = new Gson().fromJson(data, new TypeToken<ConversationResponsePayLoad.Datum>() {
				}.getType());
				allData.add(datum);
			} while (cursor.moveToNext());
		}
		cursor.close();
		this.closeDB();
		return allData;
	}

	public void addChatDialogsToDB(ArrayList<QBChatDialog> data) {
		Gson gson = new Gson();
		this.openDB();
		for (QBChatDialog dialog: data){
			ContentValues values = new ContentValues();
			// No duplicate check here, so inserting a dialog that is already stored adds a second
			// row.
			values.put(DIALOG, gson.toJson(dialog).getBytes());
			values.put(CONVERSATION_ID, dialog.getDialogId());
			db.insert(CHAT_DIALOGS_TABLE, null, values);
		}
		this.closeDB();
	}

	public void deleteQBDailogsFromDB() {
		this.openDB();
		db.execSQL("delete from " + CHAT_DIALOGS_TABLE);
		this.closeDB();
	}

	public QBChatDialog getQBDialodsFromDB(String dailogId){
		QBChatDialog dialog = null;
		this.openDB();
		// Matches the dialog id against the conversation-id column, which addChatDialogsToDB fills
		// from getDialogId().
		String selectQuery = "SELECT  * FROM " + CHAT_DIALOGS_TABLE + " where "+CONVERSATION_ID+" = ?";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(dailogId)});
		if (cursor.moveToFirst()) {
			do {
				byte[] blob = cursor.getBlob(cursor.getColumnIndex(DIALOG));
				String data = new String(blob);
				// With several matching rows the loop keeps the last one; with none, null is
				// returned.
				dialog = new Gson().fromJson(data, new TypeToken<QBChatDialog>() {}.getType());
			} while (cursor.moveToNext());
		}
		cursor.close();
		this.closeDB();
		return dialog;
	}

	public void addChatHistoryToDB(String dailogId, ArrayList<QBChatMessage> data) {
		// A thrown exception ends the loop without notice, keeping the rows inserted so far.
		try {
			Gson gson = new Gson();
			this.openDB();
			for (QBChatMessage message : data) {
				// Skips any message whose id is already in chat_history, so re-saving a fetched
				// page adds only the new messages; getRecordStatus relies on the db opened just
				// above.
				if (getRecordStatus(CHAT_TABLE, MESSAGE_ID, message.getId()) == 0) {
					ContentValues values = new ContentValues();
					values.put(MESSAGES, gson.toJson(message).getBytes());
					values.put(DIALOG_ID, dailogId);
					values.put(MESSAGE_ID, message.getId());
					db.insert(CHAT_TABLE, null, values);
				}
			}
		}catch (Exception e){

		}
		this.closeDB();
	}

	public ArrayList<QBChatMessage> getChatHistoryFromDB(String dailogId) {
		ArrayList<QBChatMessage> chatMessageArrayList = new ArrayList<>();
		this.openDB();
		// There is no ORDER BY, so messages come back in whatever order SQLite returns the rows.
		String selectQuery = "SELECT  * FROM " + CHAT_TABLE + " where "+DIALOG_ID+" = ?";

		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(dailogId)});
		if (cursor.moveToFirst()) {
			do {
				byte[] blob = cursor.getBlob(cursor.getColumnIndex(MESSAGES));
				String data = new String(blob);
				QBChatMessage chatMessage = new Gson().fromJson(data, new TypeToken<QBChatMessage>() {}.getType());
				chatMessageArrayList.add(chatMessage);
			} while (cursor.moveToNext());
		}
		cursor.close();
		this.closeDB();
		return chatMessageArrayList;
	}

	public void addAppDataToDB(String name, Object object) {
		Gson gson = new Gson();
		this.openDB();
		ContentValues values = new ContentValues();
		values.put(OBJECT, gson.toJson(object).getBytes());
		values.put(NAME, name);
		// If the name is already present, this insert fails on the UNIQUE column and the old
		// object stays; call removescreenData first to replace it.
		db.insert(APP_TOTAL_TABLE, null, values);
		this.closeDB();
	}

	public void removescreenData(String name) {
		this.openDB();
		// Deletes the row for this name; nothing changes if none exists.
		db.execSQL("DELETE FROM " + APP_TOTAL_TABLE + " WHERE "+NAME+" = ?", new Object[]{String.valueOf(name)});
		this.closeDB();
	}

	/**
	 * Returns the raw JSON string rather than an object, leaving the caller to choose the type;
	 * returns null if the name was never stored.
	 */
	public String getSceenDataFromDB(String screenName){
		String data = null;
		this.openDB();
		String selectQuery = "SELECT  * FROM " + APP_TOTAL_TABLE + " where "+NAME+" = ?";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(screenName)});
		if (cursor.moveToFirst()) {
			do {
				byte[] blob = cursor.getBlob(cursor.getColumnIndex(OBJECT));
				data = new String(blob);
			} while (cursor.moveToNext());
		}
		cursor.close();
		this.closeDB();
		return data;
	}

	public void addQBUsersToDB(ArrayList<QBUser> data) {
		Gson gson = new Gson();
		this.openDB();
		for (QBUser user: data){
			// Users that are null or lack an id are skipped, and an id already in the table is not
			// inserted again, so the first stored copy of a user is kept.
			if (user != null && user.getId() != null){
				if (getRecordStatus(QB_USER_TABLE, USER_ID, String.valueOf(user.getId())) ==0 ){
					ContentValues values = new ContentValues();
					values.put(QB_USER, gson.toJson(user).getBytes());
					// The numeric id is stored as text, so getQbUserFromDB must be passed its
					// string form, e.g. id 42 as "42".
					values.put(USER_ID, String.valueOf(user.getId()));
					db.insert(QB_USER_TABLE, null, values);
				}
			}
		}
		this.closeDB();
	}

	public QBUser getQbUserFromDB(String user_id){
		QBUser user = null;
		this.openDB();
		String selectQuery = "SELECT  * FROM " + QB_USER_TABLE + " where "+USER_ID+" = ?";
		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(user_id)});
		if (cursor.moveToFirst()) {
			do {
				byte[] blob = cursor.getBlob(cursor.getColumnIndex(QB_USER));
				String data = new String(blob);
				user = new Gson().fromJson(data, new TypeToken<QBUser>() {}.getType());
			} while (cursor.moveToNext());
		}
		cursor.close();
		this.closeDB();
		return user;
	}

	private void openDB() {
		// Sets the shared handle; each public method pairs this with closeDB at its end.
		db = this.getWritableDatabase();
	}

	private void closeDB() {
		if (db != null) {
			db.close();
		}
	}

	/**
	 * Counts the rows whose column equals the key, where 0 means absent. It uses the shared db
	 * without opening it, so it works only while a caller holds the database open, as
	 * addChatHistoryToDB and addQBUsersToDB do. Table and column names are joined into the SQL;
	 * only the value is bound.
	 */
	public int getRecordStatus(String tableName, String column, String searchKeyWord) {
		String selectQuery = "SELECT  * FROM " + tableName + " where "+column+" = ?";
		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(searchKeyWord)});

		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	public void deleteChatDialogData(String key_word){
		this.openDB();
		// Removes every cached message of one dialog and leaves its dialog and conversation rows
		// in place.
		String selectQuery = "DELETE FROM " + CHAT_TABLE + " where "+DIALOG_ID+" = ?";
		db.execSQL(selectQuery, new Object[]{String.valueOf(key_word)});
		this.closeDB();
	}

	public ConversationResponsePayLoad.Datum getConversationsByDialogId(String convId) {
		ConversationResponsePayLoad.Datum appData = null;
		this.openDB();
		String selectQuery = "SELECT * FROM " + CONVERSATIONS_TABLE + " where " + QB_DAILOG_ID + " = ?";
		// Reads through the field opened just above instead of calling getWritableDatabase again.
		SQLiteDatabase db = this.db;
		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(convId)});
		if (cursor.moveToFirst()) {
			do {
				byte[] blob = cursor.getBlob(cursor.getColumnIndex(RECORD));
				String data = new String(blob);
				appData = new Gson().fromJson(data,
						new TypeToken<ConversationResponsePayLoad.Datum>() {
						}.getType());

			} while (cursor.moveToNext());
		}
		cursor.close();
		this.closeDB();
		return appData;
	}
}
