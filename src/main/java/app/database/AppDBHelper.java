package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database. Nothing is stored in it yet, so it has no tables.
 */
public class AppDBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "app.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on installs that already have the file.
     */
    private static final int DATABASE_VERSION = 1;

    public AppDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
