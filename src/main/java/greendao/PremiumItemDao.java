/*
 * Maps PremiumItem objects to the PREMIUM_ITEM table for greenDAO's AbstractDao. Properties, the
 * CREATE TABLE statement, bindValues and readEntity all share one column order, id through
 * purchaseTime, and statements and cursors are bound and read by that position. The key is the _id
 * column: readKey and getKey supply it, and updateKeyAfterInsert writes the new rowid back into
 * the entity after an insert.
 */
package greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table PREMIUM_ITEM.
 */
public class PremiumItemDao extends AbstractDao<PremiumItem, Long> {

    public static final String TABLENAME = "PREMIUM_ITEM";

    /**
     * Properties of entity PremiumItem. Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column index; they must stay 0 to 9 in table order
         * because readEntity reads offset plus that index. Only Id is marked as the key, over
         * column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ItemId = new Property(1, String.class, "itemId", false, "ITEM_ID");
        public final static Property StoreItemId = new Property(2, String.class, "storeItemId", false, "STORE_ITEM_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Description = new Property(4, String.class, "description", false, "DESCRIPTION");
        public final static Property Price = new Property(5, String.class, "price", false, "PRICE");
        public final static Property State = new Property(6, Integer.class, "state", false, "STATE");
        public final static Property ShouldRegister = new Property(7, Boolean.class, "shouldRegister", false, "SHOULD_REGISTER");
        public final static Property OrderId = new Property(8, String.class, "orderId", false, "ORDER_ID");
        public final static Property PurchaseTime = new Property(9, Long.class, "purchaseTime", false, "PURCHASE_TIME");
    }

    public PremiumItemDao(DaoConfig config) {
        super(config);
    }

    public PremiumItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists, creating over an existing table does nothing instead of failing with
        // an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY, so SQLite uses it as the rowid and fills it in when a NULL
        // id is inserted. Booleans are kept in an INTEGER column.
        db.execSQL("CREATE TABLE " + constraint + "'PREMIUM_ITEM' (" +
                "'_id' INTEGER PRIMARY KEY ," +
                "'ITEM_ID' TEXT," +
                "'STORE_ITEM_ID' TEXT," +
                "'NAME' TEXT," +
                "'DESCRIPTION' TEXT," +
                "'PRICE' TEXT," +
                "'STATE' INTEGER," +
                "'SHOULD_REGISTER' INTEGER," +
                "'ORDER_ID' TEXT," +
                "'PURCHASE_TIME' INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PREMIUM_ITEM'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PremiumItem entity) {
        // Clearing first leaves every parameter NULL, so a null field, which matches none of the
        // branches below, is written as NULL rather than a value left over from the previous row.
        stmt.clearBindings();
        // Array position i binds to parameter i + 1 because SQLite parameters count from 1; for
        // example price at index 5 binds to parameter 6.
        Object[] values = {entity.getId(), entity.getItemId(), entity.getStoreItemId(), entity.getName(),
                entity.getDescription(), entity.getPrice(), entity.getState(), entity.getShouldRegister(),
                entity.getOrderId(), entity.getPurchaseTime()};
        for (int i = 0; i < values.length; i++) {
            Object v = values[i];
            if (v instanceof String) {
                stmt.bindString(i + 1, (String) v);
            } else if (v instanceof Boolean) {
                // true binds as 1 and false as 0, matching readEntity's nonzero test.
                stmt.bindLong(i + 1, ((Boolean) v) ? 1L : 0L);
            } else if (v instanceof Number) {
                // The Integer state and the Long id and purchaseTime all bind as 64-bit integers.
                stmt.bindLong(i + 1, ((Number) v).longValue());
            }
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; a NULL _id gives a null key.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected PremiumItem readEntity(Cursor cursor, int offset) {
        PremiumItem entity = new PremiumItem();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, PremiumItem entity, int offset) {
        // Every column is checked for NULL first, because getLong, getInt and getShort could turn
        // NULL into 0 and lose the difference between unset and zero.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setItemId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStoreItemId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPrice(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setState(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        // Any nonzero stored value reads as true.
        entity.setShouldRegister(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setOrderId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPurchaseTime(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
    }

    @Override
    protected Long updateKeyAfterInsert(PremiumItem entity, long rowId) {
        // The entity takes the rowid SQLite assigned, so later updates or deletes of this object
        // find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(PremiumItem entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
