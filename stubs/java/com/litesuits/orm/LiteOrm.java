// Stand-in for the LiteOrm library (com.litesuits.orm): a small ORM over android.database.sqlite.
// A table per class (named after it), a column per non-static String/int/long/double/boolean field,
// rows kept in rowid order; an entity with an "id" field is matched by it, others by all columns.
package com.litesuits.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.db.assit.QueryBuilder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LiteOrm {

    private static final List<Class<?>> TYPES = Arrays.<Class<?>>asList(String.class, int.class, Integer.class,
            long.class, Long.class, double.class, Double.class, boolean.class, Boolean.class);

    private final Context context;
    private final String name;
    private SQLiteDatabase db;
    private final Set<Class<?>> created = new HashSet<>();
    private final Map<Class<?>, List<Field>> columns = new HashMap<>();

    private LiteOrm(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    /**
     * No cascade handling happens here: only String and number or boolean fields become columns,
     * and related entities are not stored.
     */
    public static LiteOrm newCascadeInstance(Context context, String name) {
        return new LiteOrm(context, name);
    }

    /**
     * The flag has no effect here, whereas LiteOrm turns on its logging with it.
     */
    public void setDebugged(boolean debugged) {
    }

    /**
     * This stub always inserts, so saving the same entity twice adds a second row; LiteOrm's save
     * inserts or replaces by primary key.
     */
    public long save(Object entity) {
        return db(entity.getClass()).insert(table(entity.getClass()), null, values(entity));
    }

    public <T> int save(Collection<T> list) {
        for (T t : list) {
            save(t);
        }
        return list.size();
    }

    public int delete(Object entity) {
        List<String> args = new ArrayList<>();
        String where = where(entity, args);
        return db(entity.getClass()).delete(table(entity.getClass()), where, args.toArray(new String[0]));
    }

    public <T> int delete(Class<T> claxx) {
        return db(claxx).delete(table(claxx), null, null);
    }

    public <T> int delete(Collection<T> list) {
        int n = 0;
        for (T t : list) {
            n += delete(t);
        }
        return n;
    }

    public int update(Object entity) {
        // Rows are matched by a field named "id", not by LiteOrm's primary-key annotation. A class
        // without such a field is never updated and gets 0.
        if (entity instanceof Class || idField(entity.getClass()) == null) {
            return 0;
        }
        List<String> args = new ArrayList<>();
        String where = where(entity, args);
        return db(entity.getClass()).update(table(entity.getClass()), values(entity), where, args.toArray(new String[0]));
    }

    public <T> ArrayList<T> query(Class<T> claxx) {
        return query(new QueryBuilder<T>(claxx));
    }

    public <T> ArrayList<T> query(QueryBuilder<T> qb) {
        Class<T> claxx = qb.getQueryClass();
        ArrayList<T> list = new ArrayList<>();
        Cursor c = db(claxx).query(table(claxx), null, qb.getWhere(), qb.getWhereArgs(), null, null, "rowid", qb.getLimit());
        try {
            Constructor<T> constructor = claxx.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (c.moveToNext()) {
                T t = constructor.newInstance();
                for (Field f : fields(claxx)) {
                    int i = c.getColumnIndex(f.getName());
                    if (i < 0 || c.isNull(i)) continue;
                    Class<?> type = f.getType();
                    f.set(t, type == String.class ? (Object) c.getString(i)
                            : type == int.class || type == Integer.class ? (Object) c.getInt(i)
                            : type == long.class || type == Long.class ? (Object) c.getLong(i)
                            : type == double.class || type == Double.class ? (Object) c.getDouble(i)
                            : (Object) (c.getInt(i) != 0));
                }
                list.add(t);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            c.close();
        }
        return list;
    }

    private SQLiteDatabase db(Class<?> claxx) {
        if (db == null || !db.isOpen()) {
            db = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
            created.clear();
        }
        if (created.add(claxx)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(claxx) + " (");
            List<Field> fields = fields(claxx);
            for (int i = 0; i < fields.size(); i++) {
                Class<?> type = fields.get(i).getType();
                sql.append(i > 0 ? ", \"" : "\"").append(fields.get(i).getName()).append(type == String.class ? "\" TEXT"
                        : type == double.class || type == Double.class ? "\" REAL" : "\" INTEGER");
            }
            db.execSQL(sql.append(")").toString());
        }
        return db;
    }

    private static String table(Class<?> claxx) {
        return "\"" + claxx.getSimpleName() + "\"";
    }

    private List<Field> fields(Class<?> claxx) {
        List<Field> list = columns.get(claxx);
        if (list == null) {
            list = new ArrayList<>();
            for (Field f : claxx.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic() && TYPES.contains(f.getType())) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
            columns.put(claxx, list);
        }
        return list;
    }

    private Field idField(Class<?> claxx) {
        for (Field f : fields(claxx)) {
            if (f.getName().equals("id")) return f;
        }
        return null;
    }

    private ContentValues values(Object entity) {
        ContentValues values = new ContentValues();
        for (Field f : fields(entity.getClass())) {
            Object v = get(f, entity);
            if (v == null) {
                values.putNull(f.getName());
            } else {
                values.put(f.getName(), arg(v));
            }
        }
        return values;
    }

    // "id" = ? when the class has an id field, otherwise every column; null values match IS NULL.
    private String where(Object entity, List<String> args) {
        Field id = idField(entity.getClass());
        StringBuilder sb = new StringBuilder();
        for (Field f : id != null ? Arrays.asList(id) : fields(entity.getClass())) {
            Object v = get(f, entity);
            sb.append(sb.length() > 0 ? " AND \"" : "\"").append(f.getName()).append(v == null ? "\" IS NULL" : "\" = ?");
            if (v != null) args.add(arg(v));
        }
        return sb.toString();
    }

    private static String arg(Object v) {
        return v instanceof Boolean ? ((Boolean) v ? "1" : "0") : String.valueOf(v);
    }

    private static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
