/*
 * Gives the app read access to a prebuilt SQLite database shipped in its assets, plus writes to a
 * bookmarks table. A single shared helper comes from getInstance. On first construction it tries
 * to open the database file read-only and copies the asset into place when that fails. Each query
 * method opens the database, runs one query with ? arguments, maps rows into NotesMcq or
 * IdValueData objects, then closes the cursor and the database. onCreate and onUpgrade do nothing,
 * so every table comes from the copied file.
 */
package learn.prepare.hastrekhapadnasikhe;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DataBaseHelper extends SQLiteOpenHelper {

    /**
     * Passed to SQLiteOpenHelper as the schema version; with onUpgrade empty, raising it would run
     * no migration on the copied file.
     */
    private static final int DB_VERSION = 1;
    /**
     * Used both as the asset name and as the target file name in the app's database directory, so
     * the two must match.
     */
    private static final String DB_NAME = "hastrekha_padna_sikhe.db";

    /**
     * These table names are joined into the query strings directly, while row values are always
     * passed as ? arguments.
     */
    public static String TABLE_NOTES_MCQ = "notes_mcq";
    public static String TABLE_NOTES_DATA = "notes_data";
    public static String TABLE_QUESTIONS = "questions";
    public static String TABLE_OPTIONS = "options";
    public static String TABLE_MCQ_ANSWERS = "mcq_answers";
    public static String TABLE_BOOKMARKS = "bookmarks";

    /**
     * Holds the one helper handed out by getInstance for the life of the process.
     */
    private static DataBaseHelper instance = null;

    private DataBaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        Log.d("DataBaseHelper", "IS DB EXISTS? : " + isDataBaseExists(context));
        // The copy must finish before any getReadableDatabase call, so the helper opens the copied
        // file. If the copy fails, construction fails with it, so no empty database stands in its place.
        if (!isDataBaseExists(context)) {
            try {
                this.copyDataBase(context);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static String getDatabasePath(Context context, String db_name) {
        return context.getDatabasePath(db_name).getPath();
    }

    /**
     * Builds the helper only on the first call. It uses the application context, so the stored
     * instance keeps no Activity alive. Later calls ignore their context argument.
     */
    public static DataBaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DataBaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Streams the asset in 1024-byte chunks. For example, a 2500-byte asset is read as 1024, 1024
     * and 452 bytes, then read returns -1 and the loop stops.
     */
    private void copyDataBase(Context context) throws IOException {

        InputStream input = context.getAssets().open(DB_NAME);
        // Path of the database file to write
        String outFileName = getDatabasePath(context, DB_NAME);

        //Make sure the databases directory exists
        File databasesDir = new File(outFileName).getParentFile();
        // On a fresh install no database has been opened yet, so the directory may be absent;
        // mkdir creates only this last level.
        if (!databasesDir.exists()) {
            databasesDir.mkdir();
        }
        OutputStream output = null;
        try {
            output = new FileOutputStream(outFileName);

            //transfer bytes from the input file to the output file
            byte[] buffer = new byte[1024];
            int length;
            while ((length = input.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }

            output.flush();
        } catch (IOException e) {
            // A part-written copy would pass isDataBaseExists on the next start, so it is removed.
            new File(outFileName).delete();
            throw e;
        } finally {
            //Close the streams
            if (output != null) {
                // Output is closed only if the FileOutputStream was created, and the input is
                // closed in every case.
                output.close();
            }
            input.close();
        }

        System.out.println(DB_NAME + " copied");
    }

    private boolean isDataBaseExists(Context context) {
        SQLiteDatabase db = null;
        try {
            // Opening read-only throws SQLiteException when the file is missing, which leaves
            // db null and makes this return false.
            db = SQLiteDatabase.openDatabase(getDatabasePath(context, DB_NAME), null, SQLiteDatabase.OPEN_READONLY);
            db.close();
        } catch (SQLiteException e) {
            System.out.println(DB_NAME + " does not exists");
        }
        // db is set only when openDatabase returns normally, so a non-null value means the file
        // opened as a database.
        return (db != null);
    }

    /**
     * Returns every notes_mcq row under parent_id, with a type of 1 read as true. With no rows,
     * reading columns after the failed moveToFirst throws. The catch block handles that, so the
     * list comes back empty.
     */
    public ArrayList<NotesMcq> getNotesMcqs(String parent_id) {
        ArrayList<NotesMcq> list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_NOTES_MCQ + " where parent_id=?", new String[]{parent_id});
        try {
            cursor.moveToFirst();
            do {
                // The id column is read as a long and narrowed to int for NotesMcq.
                NotesMcq notesMcq = new NotesMcq((int) cursor.getLong(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("title")), cursor.getInt(cursor.getColumnIndex("type")) == 1);
                list.add(notesMcq);
            }
            while (cursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        // Closing here means the next getReadableDatabase call on the shared helper opens the
        // database again.
        db.close();
        return list;
    }

    /**
     * Returns the data column of the first matching row, or "" when no row matches because the
     * read throws and is caught.
     */
    public String getNotesData(String id) {
        String data = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select data from " + TABLE_NOTES_DATA + " where parent_id=?", new String[]{id});
        try {
            cursor.moveToFirst();
            data = cursor.getString(cursor.getColumnIndex("data"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        db.close();
        return data;
    }

    public ArrayList<IdValueData> getQuestions(String id) {
        ArrayList<IdValueData> list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // random() ordering with limit 10 gives up to ten questions, and repeated calls can return
        // a different set and order.
        Cursor cursor = db.rawQuery("select * from " + TABLE_QUESTIONS + " where parent_id=? order by random() limit 10",
                new String[]{id});
        try {
            cursor.moveToFirst();
            do {
                IdValueData data = new IdValueData((int) cursor.getLong(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("question")));
                list.add(data);
            }
            while (cursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        db.close();
        return list;
    }

    public ArrayList<IdValueData> getOptions(String id) {
        ArrayList<IdValueData> list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // With no order by, which four options come back and in what order is left to SQLite.
        Cursor cursor = db.rawQuery("select * from " + TABLE_OPTIONS + " where question_id=? limit 4",
                new String[]{id});
        try {
            cursor.moveToFirst();
            do {
                IdValueData data = new IdValueData((int) cursor.getLong(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("option")));
                list.add(data);
            }
            while (cursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Packs the correct option_id and its explanation into one IdValueData, turning a null
     * explanation into "". When no row matches, the no-argument IdValueData built first is
     * returned.
     */
    public IdValueData getAnswer(String id) {
        IdValueData data = new IdValueData();
        SQLiteDatabase db = this.getReadableDatabase();
        Log.d("log", "QUESTION ID : " + id);
        Cursor cursor = db.rawQuery("select * from " + TABLE_MCQ_ANSWERS + " where question_id=?",
                new String[]{id});
        try {
            cursor.moveToFirst();
            String exp = cursor.getString(cursor.getColumnIndex("explanation"));
            if (exp == null) {
                exp = "";
            }
            data = new IdValueData((int) cursor.getLong(cursor.getColumnIndex("option_id")), exp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        db.close();
        return data;
    }

    /**
     * Each bookmark row is resolved with a second query on notes_mcq, using its parent_id as the
     * notes id.
     */
    public ArrayList<NotesMcq> getBookmarks() {
        ArrayList<NotesMcq> list = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_BOOKMARKS, null);
        try {
            cursor.moveToFirst();
            do {
                Cursor c = db.rawQuery("select * from " + TABLE_NOTES_MCQ + " where id=?", new String[]{cursor.getString(cursor.getColumnIndex("parent_id"))});
                // If a bookmark points to a missing notes_mcq id, the reads below throw, the loop
                // ends, and only the bookmarks read before it are returned.
                c.moveToFirst();
                NotesMcq notesMcq = new NotesMcq((int) c.getLong(c.getColumnIndex("id")),
                        c.getString(c.getColumnIndex("title")), c.getInt(c.getColumnIndex("type")) == 1);
                c.close();
                list.add(notesMcq);
            }
            while (cursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Inserts one row per call with no duplicate check. Saving the same id twice lists it twice in
     * getBookmarks, while removeFromBookmark deletes every row for that id.
     */
    public void saveBookmark(int id, int type) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("parent_id", id);
        values.put("type", type);
        db.insert(TABLE_BOOKMARKS, null, values);
        db.close();
    }

    public void removeFromBookmark(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_BOOKMARKS, "parent_id=?", new String[]{Integer.toString(id)});
        db.close();
    }

    /**
     * True when at least one bookmarks row has this parent_id; only the row count is read.
     */
    public Boolean checkInBookmarks(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_BOOKMARKS + " where parent_id=?", new String[]{Integer.toString(id)});
        Boolean rowExists;
        if (cursor != null && cursor.getCount() > 0) {
            rowExists = true;
        } else {
            rowExists = false;
        }
        if (cursor != null) {
            cursor.close();
        }

        db.close();

        return rowExists;
    }
}
