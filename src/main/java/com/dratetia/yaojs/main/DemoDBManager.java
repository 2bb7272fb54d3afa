/*
 * Owns the SQLite database "chat.db" and its single invitation table. init must run once, before
 * anything else: it creates the open helper, and every other method uses that helper without a
 * null check. saveMessage inserts a row, getMessagesList reads them all newest first,
 * updateMessage changes one row by id, and deleteMessage removes every row from one sender. All
 * methods are synchronized on the one shared instance, so database calls from different threads
 * run one after another.
 */
package com.dratetia.yaojs.main;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dratetia.yaojs.bean.InviteMessage;
import com.dratetia.yaojs.bean.InviteMessgeDao;

import java.util.ArrayList;
import java.util.List;

/** The chat database: the new_friends_msgs table behind InviteMessgeDao. */
public class DemoDBManager {

    /**
     * Created eagerly when the class loads; getInstance never returns null.
     */
    private static final DemoDBManager INSTANCE = new DemoDBManager();
    private SQLiteOpenHelper dbHelper;

    public static DemoDBManager getInstance() {
        return INSTANCE;
    }

    /**
     * Repeat calls do nothing once the helper exists. The application context is kept so that the
     * helper does not hold on to whatever component called init.
     */
    public synchronized void init(Context context) {
        if (dbHelper == null) {
            // At schema version 1 onCreate builds the table the first time the database opens.
            // onUpgrade is empty, so raising the version would leave the existing table unchanged.
            dbHelper = new SQLiteOpenHelper(context.getApplicationContext(), "chat.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // Rows inserted by saveMessage leave the group id, group name and
                    // is-invite-from-me columns null.
                    db.execSQL("CREATE TABLE " + InviteMessgeDao.TABLE_NAME + " ("
                            + InviteMessgeDao.COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                            + InviteMessgeDao.COLUMN_NAME_FROM + " TEXT, "
                            + InviteMessgeDao.COLUMN_NAME_GROUP_ID + " TEXT, "
                            + InviteMessgeDao.COLUMN_NAME_GROUP_Name + " TEXT, "
                            + InviteMessgeDao.COLUMN_NAME_REASON + " TEXT, "
                            + InviteMessgeDao.COLUMN_NAME_STATUS + " INTEGER, "
                            + InviteMessgeDao.COLUMN_NAME_ISINVITEFROMME + " INTEGER, "
                            + InviteMessgeDao.COLUMN_NAME_TIME + " TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
    }

    /** Returns the new row's id. */
    public synchronized Integer saveMessage(InviteMessage message) {
        ContentValues values = new ContentValues();
        values.put(InviteMessgeDao.COLUMN_NAME_FROM, message.getFrom());
        values.put(InviteMessgeDao.COLUMN_NAME_REASON, message.getReason());
        values.put(InviteMessgeDao.COLUMN_NAME_STATUS, message.getStatus());
        // The long is stored as text, e.g. 1500000000000 becomes "1500000000000", which
        // getMessagesList parses back.
        values.put(InviteMessgeDao.COLUMN_NAME_TIME, String.valueOf(message.getTime()));
        // SQLiteDatabase.insert returns the new row id or -1 on error; the cast keeps only the int
        // part of that long.
        return (int) dbHelper.getWritableDatabase().insert(InviteMessgeDao.TABLE_NAME, null, values);
    }

    public synchronized List<InviteMessage> getMessagesList() {
        List<InviteMessage> messages = new ArrayList<>();
        // Ordering by the autoincrement id, descending, puts the most recently inserted row first.
        Cursor cursor = dbHelper.getReadableDatabase().query(InviteMessgeDao.TABLE_NAME, null, null, null, null, null,
                InviteMessgeDao.COLUMN_NAME_ID + " DESC");
        while (cursor.moveToNext()) {
            InviteMessage message = new InviteMessage();
            message.setId(cursor.getInt(cursor.getColumnIndex(InviteMessgeDao.COLUMN_NAME_ID)));
            message.setFrom(cursor.getString(cursor.getColumnIndex(InviteMessgeDao.COLUMN_NAME_FROM)));
            message.setReason(cursor.getString(cursor.getColumnIndex(InviteMessgeDao.COLUMN_NAME_REASON)));
            message.setStatus(cursor.getInt(cursor.getColumnIndex(InviteMessgeDao.COLUMN_NAME_STATUS)));
            // Long.parseLong throws on a null or non-numeric time; rows written by saveMessage
            // always have one.
            message.setTime(Long.parseLong(cursor.getString(cursor.getColumnIndex(InviteMessgeDao.COLUMN_NAME_TIME))));
            messages.add(message);
        }
        cursor.close();
        return messages;
    }

    /**
     * The keys in values must be this table's column names; an id that matches no row changes
     * nothing.
     */
    public synchronized void updateMessage(int msgId, ContentValues values) {
        dbHelper.getWritableDatabase().update(InviteMessgeDao.TABLE_NAME, values,
                InviteMessgeDao.COLUMN_NAME_ID + " = ?", new String[]{String.valueOf(msgId)});
    }

    /**
     * Removes every row from that sender, whether there are none, one or many.
     */
    public synchronized void deleteMessage(String from) {
        dbHelper.getWritableDatabase().delete(InviteMessgeDao.TABLE_NAME,
                InviteMessgeDao.COLUMN_NAME_FROM + " = ?", new String[]{from});
    }
}
