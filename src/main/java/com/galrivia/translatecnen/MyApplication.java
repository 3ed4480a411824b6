/*
 * Sets up process-wide state when the app starts: static access to the context and to this
 * instance, the phrasebook database file and the history database with its DAO. onCreate builds
 * the phrasebook first, then opens translated.db through greenDAO and keeps both its raw
 * SQLiteDatabase and a TranslatedDataDao over the same connection. Other code reaches these
 * through the static getters, which return null before onCreate has run.
 */
package com.galrivia.translatecnen;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.galrivia.translatecnen.gen.TranslatedDataDao;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.internal.DaoConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * Holds the application context and the history database with its DAO, and builds the phrasebook
 * (jadata.db3) in the files directory on first start.
 */
public class MyApplication extends Application {

    /**
     * Both statics are assigned in onCreate, so they are null only before the application object
     * is created.
     */
    private static Context context;
    private static MyApplication instances;

    private SQLiteDatabase db;
    private TranslatedDataDao translatedDataDao;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        instances = this;
        createPhrasebook();
        // The anonymous helper's onCreate runs only when translated.db does not exist yet, so
        // createTable without IF NOT EXISTS cannot meet an existing table. Version 1 with no
        // onUpgrade means schema changes need a new version and upgrade path.
        Database database = new DatabaseOpenHelper(this, "translated.db", 1) {
            @Override
            public void onCreate(Database db) {
                TranslatedDataDao.createTable(db, false);
            }
        }.getWritableDb();
        // getRawDatabase returns Object; the cast holds because DatabaseOpenHelper wraps a
        // standard android SQLiteDatabase.
        db = (SQLiteDatabase) database.getRawDatabase();
        // The DAO and db share one connection, so raw queries on db see rows the DAO writes.
        translatedDataDao = new TranslatedDataDao(new DaoConfig(database, TranslatedDataDao.class));
    }

    /**
     * The phrasebook screens open getFilesDir()/jadata.db3; it is built once from the tables
     * shipped in assets (classify.tsv, records.tsv), so an existing file keeps its favourites.
     */
    private void createPhrasebook() {
        File file = new File(getFilesDir(), "jadata.db3");
        if (file.exists()) {
            return;
        }
        // Opening creates the file on disk, so a failed build would otherwise make the exists()
        // check above skip every later start.
        SQLiteDatabase phrasebook = SQLiteDatabase.openOrCreateDatabase(file, null);
        boolean built = false;
        try {
            phrasebook.beginTransaction();
            phrasebook.execSQL("create table classify (_id integer primary key, cid integer, zh text, ko text)");
            phrasebook.execSQL("create table records (_id integer primary key, cid integer, zh text, ko text, isfavorite integer default 0)");
            for (String table : new String[]{"classify", "records"}) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open(table + ".tsv"), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Each line must hold at least four tab-separated fields: id, cid, zh, ko. For
                    // example "7\t2\tA\tB" inserts _id 7, cid 2, zh "A", ko "B". A short line or a
                    // non-numeric id throws, the catch below runs, and the whole build is rolled
                    // back.
                    String[] fields = line.split("\t");
                    ContentValues values = new ContentValues();
                    values.put("_id", Integer.parseInt(fields[0]));
                    values.put("cid", Integer.parseInt(fields[1]));
                    values.put("zh", fields[2]);
                    values.put("ko", fields[3]);
                    phrasebook.insert(table, null, values);
                }
                reader.close();
            }
            // Only reached after both tables load completely; endTransaction commits if this was
            // called and rolls everything back otherwise.
            phrasebook.setTransactionSuccessful();
            built = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            phrasebook.endTransaction();
            phrasebook.close();
        }
        if (!built) {
            // Built again on the next start rather than left without its tables.
            SQLiteDatabase.deleteDatabase(file);
        }
    }

    public static Context getContext() {
        return context;
    }

    public static MyApplication getInstances() {
        return instances;
    }

    public SQLiteDatabase getDb() {
        return db;
    }

    public TranslatedDataDao getTranslatedDataDao() {
        return translatedDataDao;
    }
}
