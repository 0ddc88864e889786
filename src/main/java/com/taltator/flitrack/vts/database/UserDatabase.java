/*
 * Keeps saved login username and password pairs in SQLite and returns them as AutoCorrectItem
 * objects. Saving works as an upsert keyed by username: the matching row's password is replaced,
 * or a new row is added. Deletion takes a comma-separated list of row ids. Each operation opens
 * the writable database into the shared db field, runs its statements and closes it. getInstance
 * hands out one lazily created shared helper, but the public constructor can still create others.
 */
package com.taltator.flitrack.vts.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.taltator.flitrack.vts.models.AutoCorrectItem;

import java.util.ArrayList;

public class UserDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "userLogin.DB";
    private static final String TABLE_USER_DATA = "tblUserData";
    /**
     * Created on the first getInstance call. That method is synchronized, so two threads calling
     * it at once cannot both create an instance.
     */
    private static UserDatabase sInstance;
    private SQLiteDatabase db;
    private String password;

    public UserDatabase(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    public static synchronized UserDatabase getInstance(Context context) {

        if (sInstance == null) {
            sInstance = new UserDatabase(context);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_USER_DATA +
                " (id integer primary key autoincrement, username TEXT , password TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER_DATA);

    }

    public void openDatabase() {
        db = this.getWritableDatabase();
    }

    public void closeDatabase() {
        db.close();
    }


    public void insertUserloginData(String username, String password) {
        openDatabase();

        // The username is passed as a bound argument, and only the id column is selected for the
        // branch below.
        Cursor cursor = db.rawQuery("SELECT " + "id" + " FROM " + TABLE_USER_DATA + " where username = ?", new String[]{String.valueOf(username)});

        if (cursor != null) {
            ContentValues cv = new ContentValues();

            // The password goes into both the insert and the update. The username is added only
            // for a new row, because an existing row already holds it.
            cv.put("password", password);

            if (cursor.getCount() == 0) {
                cv.put("username", username);
                //Suppose row doesn't exists so new row is inserted
                db.insert(TABLE_USER_DATA, null, cv);
            } else {
                //Suppose row is already present , so it will be updated
                cursor.moveToFirst();

                // Column 0 is the only selected column, id. If several rows share the username,
                // only the first one returned is updated.
                int updateId = cursor.getInt(0);

                db.update(TABLE_USER_DATA, cv, "id =?", new String[]{
                        "" + updateId});
            }
            cursor.close();
        }

        closeDatabase();
    }

    public ArrayList<AutoCorrectItem> getUserLoginData() {

        openDatabase();
        ArrayList<AutoCorrectItem> arrayList = new ArrayList<>();
        Cursor c;
        try {
            c = db.rawQuery("SELECT * FROM " + TABLE_USER_DATA, null);
            c.moveToFirst();
            while (!c.isAfterLast()) {

                int id = c.getInt(c.getColumnIndex("id"));
                String userName = c.getString(c.getColumnIndex("username"));
                String password = c.getString(c.getColumnIndex("password"));

                // The numeric id is turned into a string, so it can later be passed back to
                // deleteUserLoginData.
                arrayList.add(new AutoCorrectItem(String.valueOf(id), userName, password));
                c.moveToNext();
            }
            c.close();
            closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return arrayList;
    }

    public void deleteUserLoginData(String idToDelete) {
        try {
            openDatabase();
            // bind each comma-separated id instead of placing it in the statement
            String[] ids = idToDelete == null ? new String[0] : idToDelete.split(",");
            // For example, "3, 7" splits into "3" and " 7". These are trimmed to "3" and "7",
            // which gives "in (?,?)" with two bound arguments.
            StringBuilder placeholders = new StringBuilder();
            Object[] args = new Object[ids.length];
            for (int i = 0; i < ids.length; i++) {
                placeholders.append(i == 0 ? "?" : ",?");
                args[i] = ids[i].trim();
            }
            db.execSQL("DELETE from " + TABLE_USER_DATA + " Where id in (" + placeholders + ")", args);
            closeDatabase();
        } catch (SQLException e) {
        }
    }
}
