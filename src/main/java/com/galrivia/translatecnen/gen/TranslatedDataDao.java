/*
 * Maps TranslatedData objects to rows of TRANSLATED_DATA for greenDAO's AbstractDao, which calls
 * these hooks for inserts, updates and reads. Writing goes through bindValues, which fills
 * statement slots 1 to 5 in column order. Reading goes through readKey and readEntity, which take
 * columns at offset plus 0 to 4 in that same order. After an insert updateKeyAfterInsert copies
 * the new row id into the entity.
 */
package com.galrivia.translatecnen.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galrivia.translatecnen.Entity.TranslatedData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TRANSLATED_DATA", in the form greenDAO generates.
 */
public class TranslatedDataDao extends AbstractDao<TranslatedData, Long> {

    public static final String TABLENAME = "TRANSLATED_DATA";

    /**
     * Properties of entity TranslatedData. Can be used for QueryBuilder and for referencing column
     * names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal; it must match both the bind index
         * minus one and the cursor offset used below. The Id column maps to SQLite's _id, which
         * cursor adapters expect.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property First = new Property(1, int.class, "first", false, "FIRST");
        public final static Property FirstText = new Property(2, String.class, "firstText", false, "FIRST_TEXT");
        public final static Property Second = new Property(3, int.class, "second", false, "SECOND");
        public final static Property SecondText = new Property(4, String.class, "secondText", false, "SECOND_TEXT");
    }

    public TranslatedDataDao(DaoConfig config) {
        super(config);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // MyApplication passes false because it only calls this when the database is new.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"TRANSLATED_DATA\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"FIRST\" INTEGER NOT NULL ," +
                "\"FIRST_TEXT\" TEXT," +
                "\"SECOND\" INTEGER NOT NULL ," +
                "\"SECOND_TEXT\" TEXT);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TranslatedData entity) {
        // Statements are reused between rows, so clearing stops a previous entity's values from
        // staying in slots skipped for nulls below.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves slot 1 NULL, which lets the AUTOINCREMENT key pick the next id on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getFirst());
        String firstText = entity.getFirstText();
        if (firstText != null) {
            stmt.bindString(3, firstText);
        }
        stmt.bindLong(4, entity.getSecond());
        String secondText = entity.getSecondText();
        if (secondText != null) {
            stmt.bindString(5, secondText);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TranslatedData entity) {
        // Wraps the platform statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets greenDAO read this entity from a wider cursor where its columns do not start
        // at 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TranslatedData readEntity(Cursor cursor, int offset) {
        // Null text columns become null Strings; the int columns are read directly since the
        // schema forbids NULL there.
        return new TranslatedData(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.getInt(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.getInt(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    public void readEntity(Cursor cursor, TranslatedData entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFirst(cursor.getInt(offset + 1));
        entity.setFirstText(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSecond(cursor.getInt(offset + 3));
        entity.setSecondText(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    /**
     * Keeps the in-memory object in step with the row, so a later update or delete of it finds the
     * right key.
     */
    @Override
    protected final Long updateKeyAfterInsert(TranslatedData entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TranslatedData entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(TranslatedData entity) {
        // A null id means the entity has never been inserted or loaded.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Entities keep their key after insert, so greenDAO may update them in place.
        return true;
    }
}
