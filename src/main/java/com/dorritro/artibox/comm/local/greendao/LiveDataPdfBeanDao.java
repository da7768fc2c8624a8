/*
 * Maps LiveDataPdfBean objects to rows of one SQLite table and back. The static createTable and
 * dropTable build and remove the table. The bindValues overloads write an entity into insert or
 * update statements, and readKey and the readEntity methods read a cursor row back. All of these
 * share one column order: the Properties ordinals, the CREATE TABLE order, the 1-based bind
 * indexes and the cursor offsets must stay in step, so a new column has to go into each place at
 * the same position.
 */
package com.dorritro.artibox.comm.local.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.dorritro.artibox.body.pdf.LiveDataPdfBean;

// In the form greenDAO 3.3.0 generates, written by hand for LiveDataPdfBean.
/** 
 * DAO for table "LIVE_DATA_PDF_BEAN".
*/
public class LiveDataPdfBeanDao extends AbstractDao<LiveDataPdfBean, Long> {

    public static final String TABLENAME = "LIVE_DATA_PDF_BEAN";

    /**
     * Properties of entity LiveDataPdfBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is both the cursor offset the read methods add and bind index 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PdfName = new Property(1, String.class, "pdfName", false, "PDF_NAME");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        /**
         * Kept as INTEGER 0 or 1, because SQLite has no boolean column type.
         */
        public final static Property IsUpdate = new Property(3, boolean.class, "isUpdate", false, "IS_UPDATE");
        public final static Property UserId = new Property(4, int.class, "userId", false, "USER_ID");
    }


    public LiveDataPdfBeanDao(DaoConfig config) {
        super(config);
    }
    
    public LiveDataPdfBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this against an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LIVE_DATA_PDF_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PDF_NAME\" TEXT," + // 1: pdfName
                "\"URL\" TEXT," + // 2: url
                "\"IS_UPDATE\" INTEGER NOT NULL ," + // 3: isUpdate
                "\"USER_ID\" INTEGER NOT NULL );"); // 4: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LIVE_DATA_PDF_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LiveDataPdfBean entity) {
        // The statement is reused, and null fields are skipped below; without this clear they
        // would keep the previous entity's values instead of NULL.
        stmt.clearBindings();
 
        // A null id stays unbound, so it is NULL, and SQLite then gives the INTEGER PRIMARY KEY
        // AUTOINCREMENT column the next row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String pdfName = entity.getPdfName();
        if (pdfName != null) {
            stmt.bindString(2, pdfName);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
        // The two NOT NULL columns are always bound; true becomes 1 and false becomes 0.
        stmt.bindLong(4, entity.getIsUpdate() ? 1L: 0L);
        stmt.bindLong(5, entity.getUserId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LiveDataPdfBean entity) {
        // Binds the same way as the DatabaseStatement overload, for Android's own statement type;
        // the two must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String pdfName = entity.getPdfName();
        if (pdfName != null) {
            stmt.bindString(2, pdfName);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
        stmt.bindLong(4, entity.getIsUpdate() ? 1L: 0L);
        stmt.bindLong(5, entity.getUserId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so other columns can come
        // before them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LiveDataPdfBean readEntity(Cursor cursor, int offset) {
        // Any nonzero IS_UPDATE reads as true, which matches the 1 or 0 written by bindValues.
        LiveDataPdfBean entity = new LiveDataPdfBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // pdfName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
            cursor.getShort(offset + 3) != 0, // isUpdate
            cursor.getInt(offset + 4) // userId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LiveDataPdfBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPdfName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsUpdate(cursor.getShort(offset + 3) != 0);
        entity.setUserId(cursor.getInt(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(LiveDataPdfBean entity, long rowId) {
        // rowId is the id SQLite gave the new row; writing it back means getKey and hasKey see the
        // stored row from then on.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(LiveDataPdfBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LiveDataPdfBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true reports that the entity has setters, which updateKeyAfterInsert and readEntity on
        // an existing object use.
        return true;
    }
    
}
