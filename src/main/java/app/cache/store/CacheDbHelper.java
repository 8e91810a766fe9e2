/*
 * Ships a prebuilt SQLite database as a raw resource and reads it into memory. The constructor
 * copies the resource into the app's databases directory when the file is absent, then removes an
 * older cache1.db, all before SQLiteOpenHelper opens the file. The tables therefore come from the
 * copied file, which is why onCreate and onUpgrade do nothing. loadData opens the database,
 * decrypts the path blob of each row in the cache and ad_residue tables, and keys the caller's
 * maps by the decrypted path.
 */
package app.cache.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import app.clean.junk.AesDecryptor;
import app.clean.junk.CipherKeys;

import com.gardevex.clean.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

public class CacheDbHelper extends SQLiteOpenHelper {
    /**
     * Column order fixes the cursor indexes in loadData: 0 is the path blob, 1 the package name, 2
     * the action type.
     */
    public static final String[] CACHE_COLUMNS = {"path", "package_name", "action_type"};
    /**
     * loadData reads indexes 0 to 4 in exactly this order.
     */
    public static final String[] AD_COLUMNS = {"path", "package_name", "app_name", "file_type", "desc"};
    private static final String DB_NAME = "cache2.db";
    public static volatile CacheDbHelper instance;
    /**
     * Serializes loadData calls on this instance so one load cannot clear maps while another is
     * filling them.
     */
    public final Object lock = new Object();
    public String dbDir;

    public CacheDbHelper(Context context,String packageName) {
        // Version 2 is passed with empty onCreate and onUpgrade, so no schema change is ever
        // applied here.
        super(context, DB_NAME, null, 2);
        // The databases directory SQLiteOpenHelper opens from, so the file can be copied in before
        // it first opens it (a path built by hand from packageName missed it).
        dbDir = context.getDatabasePath(DB_NAME).getParent() + "/";
        // Must run before the first getReadableDatabase, which would otherwise create an empty
        // database at this path and make the exists check skip the copy.
        copyDbFromRaw(context);
        deleteOldDbs();
    }

    /**
     * Not locked; a call made after instance is set keeps the first instance and ignores its
     * arguments.
     */
    public static void init(Context context,String packageName) {
        if(instance == null)
            instance = new CacheDbHelper(context,packageName);
    }

    public final void copyDbFromRaw(Context context) {
        // An existing file is kept, so the bundled data is copied only on first start or after a
        // failed copy deleted it.
        if(new File(dbDir + DB_NAME).exists())
            return;
        File dir = new File(dbDir);
        if(!dir.exists())
            dir.mkdir();

        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getResources().openRawResource(R.raw.junk2);
            out = new FileOutputStream(dbDir + DB_NAME);
            byte[] buffer = new byte[1024];
            int length = 0;
            // read returns -1 at end of stream, ending the loop. Each pass writes only the bytes
            // just read, so a 2500-byte resource is written as 1024, 1024 and 452.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            out.flush();
            out.close();
            in.close();
            in = null;
            out = null;
        }
        catch (Exception e) {
            Log.d("CF", "copyDB: " + e.getMessage());
            // A partial copy is removed, so the next start copies the database again.
            new File(dbDir + DB_NAME).delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.d("CF", "copyDB: " + e.getMessage());
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            Log.d("CF", "copyDB: " + e.getMessage());
                        }
                    }
                }
            }
        }
    }

    public final void deleteOldDbs() {
        // The loop runs once, with i equal to 1, so only cache1.db and its journal are checked.
        for(int i=1;i>=1;i--) {
            String old_db_path = dbDir + "cache"+i+".db";
            try {
                File old_db = new File(old_db_path);
                // Returning here ends the method when cache1.db is absent.
                if (!old_db.exists())
                    return;
                old_db.delete();
                // The journal is removed too, so no stray rollback file stays beside the deleted
                // database.
                File old_db_journal = new File(dbDir + "cache" + i + ".db-journal");
                if (old_db_journal.exists()) {
                    old_db_journal.delete();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Null until init has run.
     */
    public static CacheDbHelper getInstance() {
        return instance;
    }
    /**
     * Both maps are cleared first, so after a failure they hold only the rows read before it. A
     * row whose path fails to decrypt or decode is skipped on its own. Rows that decrypt to the
     * same path keep the last one read.
     */
    public void loadData(HashMap<String, CacheRecord> cacheRecords, HashMap<String, AdResidueRecord> adRecords) {
        synchronized (lock) {

            cacheRecords.clear();
            adRecords.clear();

            // A single decryptor, built from the key CipherKeys.deriveKey returns, serves every
            // row of both tables.
            AesDecryptor decryptor = new AesDecryptor(CipherKeys.deriveKey());

            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = getReadableDatabase();
                cursor = db.query("cache", CACHE_COLUMNS, null, null, null, null, null);
                // moveToFirst is false on an empty table, so the do-while body never runs when
                // there are no rows.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        CacheRecord rec = new CacheRecord();
                        rec.pathBytes = cursor.getBlob(0);
                        rec.packageName = cursor.getString(1);
                        rec.actionType = cursor.getInt(2);

                        try {
                            byte[] dec = decryptor.decrypt(rec.pathBytes);
                            // The decrypted bytes are read as UTF-8 to form the map key.
                            String path = new String(dec, "UTF-8");
                            cacheRecords.put(path, rec);
                        } catch (Exception e) {
                        }
                    } while (cursor.moveToNext());
                }
                // Closed before the second query reuses the variable, since finally closes only
                // the last cursor.
                if (cursor != null)
                    cursor.close();

                cursor = db.query("ad_residue", AD_COLUMNS, null, null, null, null,
                        null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        AdResidueRecord rec = new AdResidueRecord();
                        rec.pathBytes = cursor.getBlob(0);
                        rec.packageName = cursor.getString(1);
                        rec.appName = cursor.getString(2);
                        rec.fileType = cursor.getInt(3);
                        rec.desc = cursor.getString(4);
                        try {
                            byte[] dec = decryptor.decrypt(rec.pathBytes);
                            String path = new String(dec, "UTF-8");
                            adRecords.put(path, rec);
                        } catch (Exception e) {
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                // A failure in either query ends loading, and the maps keep what was read before
                // it.
                Log.i("TAG", "loadData: " + e.getMessage());
            } finally {
                try {
                    if (cursor != null)
                        cursor.close();
                    // The database is closed after each load, so every call reopens it.
                    if (db != null)
                        db.close();
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {}

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
}
