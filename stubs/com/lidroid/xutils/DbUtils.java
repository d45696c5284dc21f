/* Stand-in for xUtils 2 (com.lidroid.xutils) DbUtils: stores annotated entities in Android's SQLite (one table per class, created on first use). */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DbUtils {

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private final SQLiteDatabase database;
    private final Set<String> knownTables = Collections.synchronizedSet(new HashSet<String>());

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Each call opens a new instance here; the library hands back its cached instance for a
     * database it has already opened.
     */
    public static DbUtils create(Context context, String dbName) {
        return create(context, dbName, 1, null);
    }

    public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        DbUtils db = new DbUtils(context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
        int old = db.database.getVersion();
        if (old != dbVersion) {
            // Without a listener the stored version is simply raised here; the library instead
            // drops every table when it finds an older version and no listener.
            if (old != 0 && listener != null) listener.onUpgrade(db, old, dbVersion);
            db.database.setVersion(dbVersion);
        }
        return db;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    // ---- writes ----

    /** Inserts the entity and writes the new row id back into its auto-increment id. */
    public boolean saveBindingId(Object entity) throws DbException {
        try {
            TableInfo t = table(entity.getClass());
            long rowId = database.insertOrThrow(t.name, null, t.values(entity, !t.autoId, null));
            if (t.autoId) t.setId(entity, rowId);
            return rowId != -1;
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /** Replaces the row with the entity's id, or inserts (binding the id) when it has none yet. */
    public void saveOrUpdate(Object entity) throws DbException {
        TableInfo t = table(entity.getClass());
        if (!t.hasId(entity)) {
            saveBindingId(entity);
            return;
        }
        try {
            database.replaceOrThrow(t.name, null, t.values(entity, true, null));
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /** Updates the row with the entity's id: the named columns, or all when none are named. */
    public void update(Object entity, String... columns) throws DbException {
        TableInfo t = table(entity.getClass());
        doUpdate(t, entity, t.idColumn + " = ?", new Object[]{t.idValue(entity)}, columns);
    }

    public void update(Object entity, WhereBuilder where, String... columns) throws DbException {
        doUpdate(table(entity.getClass()), entity, where.toSql(), where.getArgs().toArray(), columns);
    }

    public void updateAll(List<?> entities, String... columns) throws DbException {
        if (entities == null) return;
        // Always one SQLite transaction here; the library opens transactions only after they are
        // allowed through its configAllowTransaction setting, which is off by default.
        database.beginTransaction();
        try {
            for (Object e : entities) update(e, columns);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    private void doUpdate(TableInfo t, Object entity, String where, Object[] args, String[] columns) throws DbException {
        try {
            ContentValues cv = t.values(entity, false, columns == null || columns.length == 0 ? null : Arrays.asList(columns));
            database.update(t.name, cv, where, strings(args));
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void delete(Object entity) throws DbException {
        TableInfo t = table(entity.getClass());
        exec("DELETE FROM " + t.name + " WHERE " + t.idColumn + " = ?", t.idValue(entity));
    }

    public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
        TableInfo t = table(entityType);
        String w = where.toSql();
        exec("DELETE FROM " + t.name + (w.length() > 0 ? " WHERE " + w : ""), where.getArgs().toArray());
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        exec("DELETE FROM " + table(entityType).name);
    }

    public void dropTable(Class<?> entityType) throws DbException {
        TableInfo t = table(entityType);
        exec("DROP TABLE IF EXISTS " + t.name);
        knownTables.remove(t.name);
    }

    private void exec(String sql, Object... args) throws DbException {
        try {
            Object[] bind = new Object[args.length];
            for (int i = 0; i < args.length; i++) bind[i] = WhereBuilder.toDbValue(args[i]);
            database.execSQL(sql, bind);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    // ---- reads ----

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        // A missing table is created here, so a read on it gives an empty list; the library
        // returns null when the table does not exist yet.
        TableInfo t = table(selector.getEntityType());
        List<T> result = new ArrayList<T>();
        try (Cursor c = database.rawQuery(selector.toSql(t.name), strings(selector.getWhere().getArgs().toArray()))) {
            while (c.moveToNext()) result.add((T) t.read(c));
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
        return result;
    }

    public <T> T findFirst(Selector selector) throws DbException {
        List<T> list = findAll(selector.limit(1));
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        return findFirst(Selector.from(entityType).where(table(entityType).idColumn, "=", idValue));
    }

    public List<DbModel> findDbModelAll(SqlInfo sqlInfo) throws DbException {
        List<DbModel> result = new ArrayList<DbModel>();
        try (Cursor c = database.rawQuery(sqlInfo.getSql(), strings(sqlInfo.getBindArgs()))) {
            while (c.moveToNext()) {
                DbModel m = new DbModel();
                for (int i = 0; i < c.getColumnCount(); i++) m.getDataMap().put(c.getColumnName(i), c.getString(i));
                result.add(m);
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
        return result;
    }

    private static String[] strings(Object[] args) {
        String[] s = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            Object v = WhereBuilder.toDbValue(args[i]);
            s[i] = v == null ? null : v.toString();
        }
        return s;
    }

    // ---- table mapping ----

    private static final Map<Class<?>, TableInfo> TABLES = new ConcurrentHashMap<Class<?>, TableInfo>();

    private TableInfo table(Class<?> type) throws DbException {
        TableInfo t = TABLES.get(type);
        if (t == null) {
            try {
                t = new TableInfo(type);
            } catch (RuntimeException e) {
                throw new DbException(e);
            }
            TABLES.put(type, t);
        }
        if (!knownTables.contains(t.name)) {
            exec(t.createSql());
            knownTables.add(t.name);
        }
        return t;
    }

    private static class TableInfo {
        final Class<?> type;
        final String name;
        Field id;
        String idColumn;
        boolean autoId;
        final Map<String, Field> columns = new LinkedHashMap<String, Field>();

        TableInfo(Class<?> type) {
            this.type = type;
            Table table = type.getAnnotation(Table.class);
            name = table != null && table.name().length() > 0 ? table.name() : type.getName().replace('.', '_');
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())
                            || f.isAnnotationPresent(Transient.class) || sqlType(f.getType()) == null) continue;
                    f.setAccessible(true);
                    Id idAnn = f.getAnnotation(Id.class);
                    Column col = f.getAnnotation(Column.class);
                    String colName = idAnn != null && idAnn.column().length() > 0 ? idAnn.column()
                            : col != null && col.column().length() > 0 ? col.column() : f.getName();
                    if (idAnn != null || (id == null && ("id".equals(f.getName()) || "_id".equals(f.getName())))) {
                        if (id != null) columns.put(idColumn, id);
                        id = f;
                        idColumn = colName;
                        Class<?> t = f.getType();
                        autoId = t == int.class || t == Integer.class || t == long.class || t == Long.class;
                    } else if (!columns.containsKey(colName)) {
                        columns.put(colName, f);
                    }
                }
            }
            if (id == null) throw new IllegalStateException("no id field in " + type.getName());
        }

        String createSql() {
            StringBuilder s = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name).append("\" (\"").append(idColumn)
                    .append(autoId ? "\" INTEGER PRIMARY KEY AUTOINCREMENT" : "\" " + sqlType(id.getType()) + " PRIMARY KEY");
            for (Map.Entry<String, Field> e : columns.entrySet())
                s.append(", \"").append(e.getKey()).append("\" ").append(sqlType(e.getValue().getType()));
            return s.append(')').toString();
        }

        /**
         * byte, Byte and java.sql.Date fields map to no type here and so are left out of the
         * table, though the library stores them through its column converters.
         */
        static String sqlType(Class<?> t) {
            if (t == String.class || t == char.class || t == Character.class) return "TEXT";
            if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                    || t == Short.class || t == boolean.class || t == Boolean.class || t == Date.class
                    || t.isEnum()) return "INTEGER";
            if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
            if (t == byte[].class) return "BLOB";
            return null;
        }

        Object idValue(Object entity) {
            return get(id, entity);
        }

        boolean hasId(Object entity) {
            Object v = idValue(entity);
            return v != null && !(autoId && ((Number) v).longValue() <= 0);
        }

        void setId(Object entity, long rowId) {
            try {
                Class<?> t = id.getType();
                id.set(entity, t == int.class || t == Integer.class ? (Object) (int) rowId : (Object) rowId);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        /** Column values of the entity; only the named columns when {@code only} is given. */
        ContentValues values(Object entity, boolean withId, List<String> only) {
            ContentValues cv = new ContentValues();
            if (withId) put(cv, idColumn, get(id, entity));
            for (Map.Entry<String, Field> e : columns.entrySet()) {
                if (only == null || only.contains(e.getKey())) put(cv, e.getKey(), get(e.getValue(), entity));
            }
            return cv;
        }

        private static void put(ContentValues cv, String key, Object v) {
            v = WhereBuilder.toDbValue(v);
            if (v == null) cv.putNull(key);
            else if (v instanceof Double || v instanceof Float) cv.put(key, ((Number) v).doubleValue());
            else if (v instanceof Number) cv.put(key, ((Number) v).longValue());
            else if (v instanceof byte[]) cv.put(key, (byte[]) v);
            else cv.put(key, v.toString());
        }

        private static Object get(Field f, Object entity) {
            try {
                return f.get(entity);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        Object read(Cursor c) {
            try {
                java.lang.reflect.Constructor<?> ctor = type.getDeclaredConstructor();
                ctor.setAccessible(true);
                Object entity = ctor.newInstance();
                set(entity, id, c, c.getColumnIndex(idColumn));
                for (Map.Entry<String, Field> e : columns.entrySet()) set(entity, e.getValue(), c, c.getColumnIndex(e.getKey()));
                return entity;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        private static void set(Object entity, Field f, Cursor c, int i) throws IllegalAccessException {
            if (i < 0 || c.isNull(i)) return;
            Class<?> t = f.getType();
            Object v;
            if (t == String.class) v = c.getString(i);
            else if (t == int.class || t == Integer.class) v = c.getInt(i);
            else if (t == long.class || t == Long.class) v = c.getLong(i);
            else if (t == short.class || t == Short.class) v = c.getShort(i);
            else if (t == boolean.class || t == Boolean.class) v = c.getInt(i) == 1;
            else if (t == float.class || t == Float.class) v = c.getFloat(i);
            else if (t == double.class || t == Double.class) v = c.getDouble(i);
            else if (t == char.class || t == Character.class) v = c.getString(i).isEmpty() ? null : c.getString(i).charAt(0);
            else if (t == byte[].class) v = c.getBlob(i);
            else if (t == Date.class) v = new Date(c.getLong(i));
            else v = t.getEnumConstants()[c.getInt(i)];
            if (v != null) f.set(entity, v);
        }
    }
}
