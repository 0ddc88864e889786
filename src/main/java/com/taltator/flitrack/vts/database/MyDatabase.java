/*
 * Stores port settings in one SQLite table as a name plus an integer value and reads them back as
 * PortSettingModel objects. The methods share the db field: each call opens the writable database
 * into it before its statement, and insertData and getPortInformation close it again afterwards. A
 * stored value of 1 is read back as true.
 */
package com.taltator.flitrack.vts.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.taltator.flitrack.vts.models.PortSettingModel;

import java.util.ArrayList;

public class MyDatabase extends SQLiteOpenHelper {
    private static final String TABLE_PORT = "tblPort";
    private static final String DATABASE_NAME = "vts.db";
    SQLiteDatabase db;

    public MyDatabase(Context mContext) {
        super(mContext, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id column is an integer primary key, so SQLite assigns it when insertData leaves it
        // out. portValue holds the integer that is later read as a flag.
        db.execSQL("create table " + TABLE_PORT + "(id integer primary key,portName text,portValue integer)");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change drops the table and recreates it empty, so any saved port rows are
        // lost.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PORT);
        onCreate(db);
    }

    public void openDatabase() {
        db = this.getWritableDatabase();
    }

    public void closeDatabase() {
        db.close();
    }

    public void insertData(String strPortName, int portValue) {
        openDatabase();
        ContentValues cv = new ContentValues();
        cv.put("portName", strPortName);
        cv.put("portValue", portValue);
        db.insert(TABLE_PORT, null, cv);
        closeDatabase();

    }

    public void updateData(String portName, int portValue) {
        openDatabase();
        ContentValues cv = new ContentValues();
        cv.put("portValue", portValue);
        // Rows are matched by portName, so every row with that name gets the new value. If no row
        // matches, nothing is changed and no row is added.
        db.update(TABLE_PORT, cv, "portName = ?", new String[]{
                portName});
    }

    public ArrayList<PortSettingModel> getPortInformation() {


        openDatabase();
        ArrayList<PortSettingModel> portModels = new ArrayList<>();
        Cursor c = db.rawQuery("select * from " + TABLE_PORT, null);
        String portName;
        int portValue;
        // On an empty table moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        c.moveToFirst();
        while (!c.isAfterLast()) {

            portName = c.getString(c.getColumnIndex("portName"));
            portValue = c.getInt(c.getColumnIndex("portValue"));
            // Only an exact 1 gives true. For example, 0 or 2 both give false.
            portModels.add(new PortSettingModel(portValue == 1, portName));
            c.moveToNext();
        }
        c.close();

        closeDatabase();
        return portModels;
    }
}
