/*
 * Holds the local SQLite database for chat. DbOpenHelper creates the three tables on first open,
 * and the manager reads the two disabled lists from the pref table. getInstance returns null until
 * init has run, so init must come first; a second init keeps the first instance. Reads are
 * synchronized on the manager, and getList splits the stored string back into ids.
 */
package cn.miverix.teacher.ui.chat.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 本地数据库: the tables UserDao names. The disabled group and user ids are kept in the single
 * row of the pref table, each list joined with "$".
 * init(Context) opens the database once; getInstance() then serves every reader.
 */
public class DemoDBManager {

    private static final String DATABASE_NAME = "teacher_chat.db";
    /**
     * Raising this runs onUpgrade, which drops and recreates all three tables.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String SEPARATOR = "$";

    private static DemoDBManager instance;

    private DbOpenHelper dbHelper;

    private DemoDBManager(Context context) {
        // The application context is kept so the singleton holds no activity.
        dbHelper = new DbOpenHelper(context.getApplicationContext());
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new DemoDBManager(context);
        }
    }

    public static synchronized DemoDBManager getInstance() {
        return instance;
    }

    public synchronized List<String> getDisabledGroups() {
        return getList(UserDao.COLUMN_NAME_DISABLED_GROUPS);
    }

    public synchronized List<String> getDisabledIds() {
        return getList(UserDao.COLUMN_NAME_DISABLED_IDS);
    }

    /**
     * An empty list when nothing was stored.
     */
    private List<String> getList(String column) {
        List<String> list = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(UserDao.PREF_TABLE_NAME, new String[]{column}, null, null, null, null, null);
        try {
            // Only the first row is read; with no rows the list stays empty.
            if (cursor.moveToFirst()) {
                String value = cursor.getString(0);
                // A null or empty value gives an empty list; splitting "" would give one empty id
                // instead.
                if (value != null && value.length() > 0) {
                    // split takes a regex in which "$" means end of input, so it is escaped:
                    // "g1$g2" gives ["g1", "g2"].
                    list.addAll(Arrays.asList(value.split("\\" + SEPARATOR)));
                }
            }
        } finally {
            // Closed in finally, so the cursor is released even if reading throws.
            cursor.close();
        }
        return list;
    }

    private static class DbOpenHelper extends SQLiteOpenHelper {

        DbOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + UserDao.TABLE_NAME + " ("
                    + UserDao.COLUMN_NAME_ID + " TEXT PRIMARY KEY, "
                    + UserDao.COLUMN_NAME_NICK + " TEXT, "
                    + UserDao.COLUMN_NAME_AVATAR + " TEXT)");
            db.execSQL("CREATE TABLE " + UserDao.ROBOT_TABLE_NAME + " ("
                    + UserDao.ROBOT_COLUMN_NAME_ID + " TEXT PRIMARY KEY, "
                    + UserDao.ROBOT_COLUMN_NAME_NICK + " TEXT, "
                    + UserDao.ROBOT_COLUMN_NAME_AVATAR + " TEXT)");
            db.execSQL("CREATE TABLE " + UserDao.PREF_TABLE_NAME + " ("
                    + UserDao.COLUMN_NAME_DISABLED_GROUPS + " TEXT, "
                    + UserDao.COLUMN_NAME_DISABLED_IDS + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Stored contacts and disabled lists are lost on upgrade; the tables are recreated
            // empty.
            db.execSQL("DROP TABLE IF EXISTS " + UserDao.TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + UserDao.ROBOT_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + UserDao.PREF_TABLE_NAME);
            onCreate(db);
        }
    }
}
