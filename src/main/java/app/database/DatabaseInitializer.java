package app.database;

import android.content.Context;
import android.util.Log;

/**
 * Opens (and on first use creates) the local database. A failure is logged, never thrown, so the
 * screens that construct this go on without it.
 */
public class DatabaseInitializer {
    public DatabaseInitializer(Context context) {
        AppDBHelper helper = new AppDBHelper(context);
        try {
            // The first open creates the file and runs onCreate; the returned handle is not kept.
            helper.getWritableDatabase();
        } catch (Exception e) {
            Log.e("DatabaseInitializer", "cannot open the database", e);
        } finally {
            // The helper closes in finally, so the connection is released after a failure as well.
            helper.close();
        }
    }
}
