/*
 * Keeps received notification texts in a single SQLite table and reads them back. getInstance
 * shares one helper built on the application context. Each insert, delete and select opens the
 * database, works on it and closes it, logging and swallowing any exception instead of passing it
 * on.
 */
package com.taltator.flitrack.vts.notification;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Hashtable;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "gps";
	/**
	 * Raising this runs onUpgrade, which drops the table, so stored messages are lost on a version
	 * bump.
	 */
	private static int DATABASE_VERSION=2;
	private static final String TABLE_NAME = "notification";
	private static DatabaseHelper mdbh=null;
	/**
	 * Each method reassigns this before use.
	 */
	SQLiteDatabase sqdb=null;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	/**
	 * Using the application context keeps the shared instance from holding on to an activity. If
	 * construction throws, the error is logged and null comes back.
	 */
	public static DatabaseHelper getInstance(Context ctx) {
		try{
		if (mdbh == null) {
			mdbh = new DatabaseHelper(ctx.getApplicationContext());
		}}
		catch(Exception e){
			e.printStackTrace();
			Log.e("DatabaseHelper",""+e.getMessage());
		}
		return mdbh;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try{Log.e("DatabaseHelper","onCreate");
		String CREATE_NOTIFICATION_TABLE = "CREATE TABLE "+TABLE_NAME+"(notification_id INTEGER PRIMARY KEY autoincrement, message TEXT)";
		db.execSQL(CREATE_NOTIFICATION_TABLE);
		}catch(Exception e){e.printStackTrace();}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try{Log.e("DatabaseHelper","onUpgrade");
			// Dropping and then recreating the table means an upgrade from any older version ends
			// with an empty table in the current schema.
			db.execSQL("drop table if exists "+ TABLE_NAME);
		onCreate(db);
		}catch(Exception e){e.printStackTrace();}
	}


	public void insertNotification(String msg)
	{
		try{Log.e("DatabaseHelper","insertNotification");
				sqdb=getWritableDatabase();
				ContentValues cv=new ContentValues();
				cv.put("message", msg);       			 
				sqdb.insert(TABLE_NAME, null,cv);
				sqdb.close();
		}catch(Exception e){e.printStackTrace();}
	}

	public void deleteRecord(){
		try{
			Log.e("DatabaseHelper","deleteNotification");
			sqdb = getWritableDatabase();				
				// Removes every row; the autoincrement key keeps counting from where it was rather
				// than restarting.
				sqdb.execSQL("delete from notification");
				Log.e("delete value from table", "delete value from table");
				sqdb.close();
			
		}catch (Exception e) {
			Log.e("Error in deleteRecord", ""+e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Returns the messages keyed "0", "1", ... in the order the query returns them. An empty table
	 * yields an empty map.
	 */
	public Hashtable<String, String> selectRecord(){
		Hashtable<String, String> htData=new Hashtable<String, String>();
		try{Log.e("DatabaseHelper","Select All Notification");
			int i=0;
		sqdb=getReadableDatabase();
		Cursor cursor = sqdb.query("notification", null, null, null, null, null, null);

		if (cursor != null){
			if (cursor.moveToFirst())
			do{
				Log.e("Database Value..","Id..."+cursor.getString(0)+"...Value..."+cursor.getString(1));
				// Column 1 is message, since the null projection returns the columns in table
				// order; the "" + prefix turns a null message into the text "null".
				htData.put(""+i, ""+cursor.getString(1));
				i++;

			}while(cursor.moveToNext());
			cursor.close();
			sqdb.close();

		}
		}catch(Exception e){e.printStackTrace();}
		return htData;
	}
}
