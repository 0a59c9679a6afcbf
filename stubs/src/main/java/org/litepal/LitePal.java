// Stand-in for the LitePal library (not served here): only the members this app calls.
// Rows live in SQLite (litepal.db): one table per model class (lower-case simple name), an auto "id"
// column and one column per non-static, non-transient field of a supported type.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class LitePal {
    private static Context context;
    private static SQLiteDatabase db;
    private static final Set<Class<?>> ready = new HashSet<>();

    public static synchronized void initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (db != null) db.close(); // reopened in this application's data directory
        db = null;
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (db == null || !db.isOpen()) {
            Context c = context;
            if (c == null) {
                try { // no initialize() call: fall back to the running application
                    c = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                } catch (Exception ignored) {
                }
            }
            if (c == null) throw new IllegalStateException("LitePal.initialize(Context) was not called");
            // The file name is fixed at litepal.db and no schema version is kept, unlike LitePal,
            // which takes the database name and version from litepal.xml.
            db = c.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
            ready.clear();
        }
        return db;
    }

    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        if (ids == null || ids.length == 0) return query(modelClass, null, null);
        StringBuilder where = new StringBuilder("id in (");
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            where.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(ids[i]);
        }
        return query(modelClass, where.append(')').toString(), args);
    }

    /** conditions[0] is an SQL WHERE fragment with ? placeholders; the rest are its arguments. */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return table(modelClass).delete(tableName(modelClass), clause(conditions), args(conditions));
    }

    // ---- internal helpers (public because LitePalSupport and FluentQuery use them) ----

    public static String tableName(Class<?> c) {
        return c.getSimpleName().toLowerCase(Locale.ROOT);
    }

    public static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    public static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    /** The model's stored fields: declared up to LitePalSupport, without any field named id. */
    public static List<Field> fields(Class<?> c) {
        List<Field> out = new ArrayList<>();
        for (; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || sqlType(f.getType()) == null
                        || f.getName().equalsIgnoreCase("id")) continue;
                f.setAccessible(true);
                out.add(f);
            }
        }
        return out;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class || t == char.class || t == Character.class) return "text";
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "real";
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class) return "integer";
        // Any other field type, such as java.util.Date, is left out of the table and never stored,
        // while LitePal stores Date fields.
        return null;
    }

    /** Opens the database and makes sure the model's table has every column. */
    public static synchronized SQLiteDatabase table(Class<?> c) {
        SQLiteDatabase d = getDatabase();
        if (ready.contains(c)) return d;
        String name = tableName(c);
        // Each table is made on the first use of its class and afterwards only gains missing
        // columns, so a removed or retyped field keeps its old column. LitePal instead builds its
        // tables from the mapping list in litepal.xml and upgrades them when the version changes.
        d.execSQL("create table if not exists " + name + " (id integer primary key autoincrement)");
        Set<String> have = new HashSet<>();
        try (Cursor cur = d.rawQuery("pragma table_info(" + name + ")", null)) {
            while (cur.moveToNext()) have.add(cur.getString(cur.getColumnIndex("name")).toLowerCase(Locale.ROOT));
        }
        for (Field f : fields(c)) {
            if (!have.contains(f.getName().toLowerCase(Locale.ROOT))) {
                d.execSQL("alter table " + name + " add column " + f.getName().toLowerCase(Locale.ROOT) + " " + sqlType(f.getType()));
            }
        }
        ready.add(c);
        return d;
    }

    /** Field values; with onlySet, only non-null objects and non-default primitives (LitePal's updateAll rule). */
    public static ContentValues values(Object o, boolean onlySet) {
        ContentValues cv = new ContentValues();
        try {
            for (Field f : fields(o.getClass())) {
                Object v = f.get(o);
                String col = f.getName().toLowerCase(Locale.ROOT);
                if (onlySet && (v == null || (f.getType().isPrimitive() && isDefault(v)))) continue;
                if (v == null) cv.putNull(col);
                else if (v instanceof Boolean) cv.put(col, (Boolean) v ? 1 : 0);
                else if (v instanceof Float || v instanceof Double) cv.put(col, ((Number) v).doubleValue());
                else if (v instanceof Number) cv.put(col, ((Number) v).longValue());
                else cv.put(col, v.toString());
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return cv;
    }

    private static boolean isDefault(Object v) {
        if (v instanceof Boolean) return !(Boolean) v;
        if (v instanceof Character) return (Character) v == 0;
        return ((Number) v).doubleValue() == 0;
    }

    public static <T> List<T> query(Class<T> c, String where, String[] args) {
        List<T> out = new ArrayList<>();
        List<Field> fields = fields(c);
        try (Cursor cur = table(c).query(tableName(c), null, where, args, null, null, "id")) {
            Constructor<T> ctor = c.getDeclaredConstructor();
            ctor.setAccessible(true);
            while (cur.moveToNext()) {
                T o = ctor.newInstance();
                long id = cur.getLong(cur.getColumnIndex("id"));
                for (Field f : fields) {
                    int i = cur.getColumnIndex(f.getName().toLowerCase(Locale.ROOT));
                    if (i >= 0 && !cur.isNull(i)) f.set(o, read(cur, i, f.getType()));
                }
                setId(o, id);
                out.add(o);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("cannot build " + c.getName() + " from a row", e);
        }
        return out;
    }

    private static Object read(Cursor cur, int i, Class<?> t) {
        if (t == String.class) return cur.getString(i);
        if (t == char.class || t == Character.class) return cur.getString(i).isEmpty() ? '\0' : cur.getString(i).charAt(0);
        if (t == int.class || t == Integer.class) return cur.getInt(i);
        if (t == long.class || t == Long.class) return cur.getLong(i);
        if (t == short.class || t == Short.class) return cur.getShort(i);
        if (t == byte.class || t == Byte.class) return (byte) cur.getInt(i);
        if (t == boolean.class || t == Boolean.class) return cur.getInt(i) != 0;
        if (t == float.class || t == Float.class) return cur.getFloat(i);
        return cur.getDouble(i);
    }

    /** Stores the row id in LitePalSupport and in the model's own id field, if it has one. */
    public static void setId(Object o, long id) {
        try {
            for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers())) continue;
                    boolean base = c == LitePalSupport.class && f.getName().equals("baseObjId");
                    boolean own = c != LitePalSupport.class && f.getName().equalsIgnoreCase("id");
                    if (!base && !own) continue;
                    f.setAccessible(true);
                    Class<?> t = f.getType();
                    if (t == long.class || t == Long.class) f.set(o, id);
                    else if (t == int.class || t == Integer.class) f.set(o, (int) id);
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
