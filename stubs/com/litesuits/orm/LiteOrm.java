// Stand-in for com.litesuits.orm.LiteOrm. Only the members the app calls are present:
// newCascadeInstance, save, query, delete, update. Storage is Android's SQLite database dbName
// (context.getDatabasePath). One table per entity class, named after the class's simple name and
// created on first use; its columns are the class's declared non-static, non-transient fields of
// type int, long, boolean, float, double or String (other fields are not stored). Row identity
// (this stand-in's own convention): the field named "id" is the INTEGER PRIMARY KEY, save replaces
// a row with the same id, and delete(Object)/update(Object) match on it; a class without an "id"
// field can be saved and queried but not deleted or updated one by one. All values go in as
// parameters.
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
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LiteOrm {
    private final SQLiteDatabase db;
    private final Set<Class<?>> created = new HashSet<Class<?>>();

    private LiteOrm(Context context, String dbName) {
        db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
    }

    /**
     * The real newCascadeInstance gives an instance that also saves, queries and deletes related
     * entities linked by mapping annotations; this stub only opens the database, and it stores
     * just an entity's own flat fields, so objects and collections it refers to are neither saved
     * nor loaded with it.
     */
    public static LiteOrm newCascadeInstance(Context context, String dbName) {
        return new LiteOrm(context, dbName);
    }

    /** Inserts (or replaces the row with the same id) and returns the row id. */
    public synchronized long save(Object entity) {
        String table = table(entity.getClass());
        return db.insertWithOnConflict(table, null, values(entity), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized int save(Collection<?> collection) {
        int n = 0;
        for (Object o : collection) {
            if (save(o) != -1) {
                n++;
            }
        }
        return n;
    }

    public synchronized <T> List<T> query(Class<T> entityType) {
        return read(entityType, db.query(table(entityType), null, null, null, null, null, null));
    }

    public synchronized <T> List<T> query(QueryBuilder<T> qb) {
        Class<T> entityType = qb.entityType();
        Object[] args = qb.getWhereArgs();
        String[] sargs = null;
        if (args != null) {
            sargs = new String[args.length];
            for (int i = 0; i < args.length; i++) {
                sargs[i] = String.valueOf(args[i]);
            }
        }
        return read(entityType, db.query(table(entityType), null, qb.getWhere(), sargs, null, null, null, qb.getLimit()));
    }

    public synchronized int delete(Object entity) {
        Field id = idField(entity.getClass());
        if (id == null) {
            return 0;
        }
        return db.delete(table(entity.getClass()), "id=?", new String[]{String.valueOf(get(id, entity))});
    }

    /** Deletes every row of the class's table. */
    public synchronized int delete(Class<?> entityType) {
        return db.delete(table(entityType), null, null);
    }

    public synchronized int delete(Collection<?> collection) {
        int n = 0;
        for (Object o : collection) {
            n += delete(o);
        }
        return n;
    }

    public synchronized int update(Collection<?> collection) {
        int n = 0;
        for (Object o : collection) {
            n += update(o);
        }
        return n;
    }

    public synchronized int update(Object entity) {
        Field id = idField(entity.getClass());
        if (id == null) {
            return 0;
        }
        return db.update(table(entity.getClass()), values(entity), "id=?",
                new String[]{String.valueOf(get(id, entity))});
    }

    private String table(Class<?> entityType) {
        String name = entityType.getSimpleName();
        if (!created.contains(entityType)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + name + "\" (");
            List<Field> fields = fields(entityType);
            for (int i = 0; i < fields.size(); i++) {
                Field f = fields.get(i);
                Class<?> t = f.getType();
                String type = t == String.class ? "TEXT"
                        : (t == float.class || t == double.class) ? "REAL" : "INTEGER";
                sql.append(i == 0 ? "" : ", ").append('"').append(f.getName()).append("\" ").append(type);
                if (f.getName().equals("id")) {
                    sql.append(" PRIMARY KEY");
                }
            }
            db.execSQL(sql.append(')').toString());
            created.add(entityType);
        }
        return name;
    }

    private static List<Field> fields(Class<?> entityType) {
        List<Field> list = new ArrayList<Field>();
        for (Field f : entityType.getDeclaredFields()) {
            int m = f.getModifiers();
            Class<?> t = f.getType();
            if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) {
                continue;
            }
            if (t == int.class || t == long.class || t == boolean.class || t == float.class
                    || t == double.class || t == String.class) {
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static Field idField(Class<?> entityType) {
        for (Field f : fields(entityType)) {
            if (f.getName().equals("id")) {
                return f;
            }
        }
        return null;
    }

    private static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static ContentValues values(Object entity) {
        ContentValues cv = new ContentValues();
        for (Field f : fields(entity.getClass())) {
            Object v = get(f, entity);
            Class<?> t = f.getType();
            if (v == null) {
                cv.putNull(f.getName());
            } else if (t == int.class) {
                cv.put(f.getName(), (Integer) v);
            } else if (t == long.class) {
                cv.put(f.getName(), (Long) v);
            } else if (t == boolean.class) {
                cv.put(f.getName(), (Boolean) v);
            } else if (t == float.class) {
                cv.put(f.getName(), (Float) v);
            } else if (t == double.class) {
                cv.put(f.getName(), (Double) v);
            } else {
                cv.put(f.getName(), (String) v);
            }
        }
        return cv;
    }

    private static <T> List<T> read(Class<T> entityType, Cursor c) {
        List<T> list = new ArrayList<T>();
        try {
            Constructor<T> ctor = entityType.getDeclaredConstructor();
            ctor.setAccessible(true);
            List<Field> fields = fields(entityType);
            while (c.moveToNext()) {
                T o = ctor.newInstance();
                for (Field f : fields) {
                    int i = c.getColumnIndex(f.getName());
                    if (i < 0 || c.isNull(i)) {
                        continue;
                    }
                    Class<?> t = f.getType();
                    if (t == int.class) {
                        f.setInt(o, c.getInt(i));
                    } else if (t == long.class) {
                        f.setLong(o, c.getLong(i));
                    } else if (t == boolean.class) {
                        f.setBoolean(o, c.getInt(i) != 0);
                    } else if (t == float.class) {
                        f.setFloat(o, c.getFloat(i));
                    } else if (t == double.class) {
                        f.setDouble(o, c.getDouble(i));
                    } else {
                        f.set(o, c.getString(i));
                    }
                }
                list.add(o);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            c.close();
        }
        return list;
    }
}
