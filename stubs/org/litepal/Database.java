// Part of the LitePal stand-in (org.litepal), which Maven Central does not serve: the store behind
// LitePal and LitePalSupport. It reads src/main/assets/litepal.xml (<litepal><dbname value="x"/>
// <version value="1"/><list><mapping class="..."/></list></litepal>), opens that database with
// SQLiteOpenHelper and keeps one table per model class: table = lower-case simple class name,
// column = lower-case field name, plus an "id" INTEGER PRIMARY KEY that backs getBaseObjId() (a
// model field named id of type int/long is that key). Columns missing from an existing table are
// added when it is opened.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.crud.LitePalSupport;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

public final class Database {

    private static Context appContext;
    private static SQLiteOpenHelper helper;
    private static final Map<Class<?>, Table> TABLES = new HashMap<>();
    private static final Set<String> READY = new HashSet<>();

    private Database() {
    }

    static synchronized void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app != appContext) {
            // Another application (each Robolectric test has its own) opens its own database.
            helper = null;
            READY.clear();
        }
        appContext = app;
    }

    /** The open database; tables of the classes that litepal.xml lists exist once this returns. */
    public static synchronized SQLiteDatabase get() {
        if (helper == null) {
            if (appContext == null) {
                throw new IllegalStateException("LitePal.initialize(context) was not called");
            }
            String dbName = "litepal";
            int version = 1;
            final List<String> mappings = new ArrayList<>();
            try (InputStream in = appContext.getAssets().open("litepal.xml")) {
                Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
                dbName = attr(doc, "dbname", dbName);
                version = Integer.parseInt(attr(doc, "version", "1").trim());
                NodeList list = doc.getElementsByTagName("mapping");
                for (int i = 0; i < list.getLength(); i++) {
                    mappings.add(((Element) list.item(i)).getAttribute("class").trim());
                }
            } catch (Exception e) {
                throw new IllegalStateException("Cannot read assets/litepal.xml", e);
            }
            if (!dbName.toLowerCase(Locale.ROOT).endsWith(".db")) {
                dbName = dbName + ".db";
            }
            helper = new SQLiteOpenHelper(appContext, dbName, null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }

                @Override
                public void onOpen(SQLiteDatabase db) {
                    for (String name : mappings) {
                        try {
                            ensureTable(db, Class.forName(name));
                        } catch (ClassNotFoundException e) {
                            throw new IllegalStateException("litepal.xml maps a missing class " + name, e);
                        }
                    }
                }
            };
        }
        return helper.getWritableDatabase();
    }

    private static String attr(Document doc, String tag, String fallback) {
        NodeList nodes = doc.getElementsByTagName(tag);
        if (nodes.getLength() == 0) {
            return fallback;
        }
        return ((Element) nodes.item(0)).getAttribute("value");
    }

    /** The database with the table of this model class in place. */
    public static SQLiteDatabase forClass(Class<?> modelClass) {
        SQLiteDatabase db = get();
        ensureTable(db, modelClass);
        return db;
    }

    private static synchronized void ensureTable(SQLiteDatabase db, Class<?> modelClass) {
        Table table = table(modelClass);
        if (READY.contains(table.name)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table.name)
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : table.columns) {
            sql.append(", ").append(column(field)).append(' ').append(sqlType(field.getType()));
        }
        db.execSQL(sql.append(')').toString());
        Set<String> existing = new HashSet<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + table.name + ")", null)) {
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(cursor.getColumnIndexOrThrow("name")).toLowerCase(Locale.ROOT));
            }
        }
        for (Field field : table.columns) {
            if (!existing.contains(column(field))) {
                db.execSQL("ALTER TABLE " + table.name + " ADD COLUMN " + column(field) + " " + sqlType(field.getType()));
            }
        }
        READY.add(table.name);
    }

    public static synchronized Table table(Class<?> modelClass) {
        Table table = TABLES.get(modelClass);
        if (table == null) {
            table = new Table(modelClass);
            TABLES.put(modelClass, table);
        }
        return table;
    }

    static String column(Field field) {
        return field.getName().toLowerCase(Locale.ROOT);
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class || type == BigDecimal.class) {
            return "TEXT";
        }
        if (type == float.class || type == double.class || type == Float.class || type == Double.class) {
            return "REAL";
        }
        return "INTEGER";
    }

    private static boolean supported(Class<?> type) {
        return type == String.class || type == int.class || type == long.class || type == short.class
                || type == float.class || type == double.class || type == boolean.class
                || type == Integer.class || type == Long.class || type == Double.class
                || type == Float.class || type == Boolean.class || type == BigDecimal.class
                || type == Date.class;
    }

    /** The columns of one model class, found by reflection. */
    public static final class Table {
        public final String name;
        final Class<?> modelClass;
        final List<Field> columns = new ArrayList<>();
        Field idField;

        Table(Class<?> modelClass) {
            this.modelClass = modelClass;
            this.name = modelClass.getSimpleName().toLowerCase(Locale.ROOT);
            Set<String> seen = new HashSet<>();
            for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class;
                 c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                            || !supported(field.getType())) {
                        continue;
                    }
                    String col = column(field);
                    if (!seen.add(col)) {
                        continue;
                    }
                    field.setAccessible(true);
                    if (col.equals("id")) {
                        if (field.getType() == int.class || field.getType() == long.class
                                || field.getType() == Integer.class || field.getType() == Long.class) {
                            idField = field;
                        }
                        continue;
                    }
                    columns.add(field);
                }
            }
        }

        public ContentValues values(Object model) {
            ContentValues values = new ContentValues();
            try {
                for (Field field : columns) {
                    Object value = field.get(model);
                    String col = column(field);
                    if (value == null) {
                        values.putNull(col);
                    } else if (value instanceof String) {
                        values.put(col, (String) value);
                    } else if (value instanceof Boolean) {
                        values.put(col, ((Boolean) value) ? 1 : 0);
                    } else if (value instanceof BigDecimal) {
                        values.put(col, ((BigDecimal) value).toPlainString());
                    } else if (value instanceof Date) {
                        values.put(col, ((Date) value).getTime());
                    } else if (value instanceof Float || value instanceof Double) {
                        values.put(col, ((Number) value).doubleValue());
                    } else {
                        values.put(col, ((Number) value).longValue());
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            return values;
        }

        public void setId(Object model, long id) {
            if (idField == null) {
                return;
            }
            try {
                if (idField.getType() == int.class || idField.getType() == Integer.class) {
                    idField.set(model, (int) id);
                } else {
                    idField.set(model, id);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        /** Every row of the cursor as a new model object, its base obj id set. */
        @SuppressWarnings("unchecked")
        <T> List<T> read(Cursor cursor) {
            List<T> result = new ArrayList<>();
            Map<String, Integer> index = new HashMap<>();
            String[] names = cursor.getColumnNames();
            for (int i = 0; i < names.length; i++) {
                index.put(names[i].toLowerCase(Locale.ROOT), i);
            }
            try {
                Constructor<?> constructor = modelClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                while (cursor.moveToNext()) {
                    Object model = constructor.newInstance();
                    for (Field field : columns) {
                        Integer i = index.get(column(field));
                        if (i != null) {
                            set(field, model, cursor, i);
                        }
                    }
                    Integer idIndex = index.get("id");
                    if (idIndex != null && !cursor.isNull(idIndex)) {
                        long id = cursor.getLong(idIndex);
                        setId(model, id);
                        if (model instanceof LitePalSupport) {
                            ((LitePalSupport) model).assignBaseObjId(id);
                        }
                    }
                    result.add((T) model);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot read " + modelClass.getName()
                        + " (it needs a no-arg constructor)", e);
            }
            return result;
        }

        private static void set(Field field, Object model, Cursor cursor, int i) throws IllegalAccessException {
            Class<?> type = field.getType();
            if (cursor.isNull(i)) {
                if (!type.isPrimitive()) {
                    field.set(model, null);
                }
                return;
            }
            if (type == String.class) {
                field.set(model, cursor.getString(i));
            } else if (type == int.class || type == Integer.class) {
                field.set(model, cursor.getInt(i));
            } else if (type == long.class || type == Long.class) {
                field.set(model, cursor.getLong(i));
            } else if (type == short.class) {
                field.set(model, cursor.getShort(i));
            } else if (type == float.class || type == Float.class) {
                field.set(model, cursor.getFloat(i));
            } else if (type == double.class || type == Double.class) {
                field.set(model, cursor.getDouble(i));
            } else if (type == boolean.class || type == Boolean.class) {
                field.set(model, cursor.getInt(i) != 0);
            } else if (type == BigDecimal.class) {
                field.set(model, new BigDecimal(cursor.getString(i)));
            } else if (type == Date.class) {
                field.set(model, new Date(cursor.getLong(i)));
            }
        }
    }
}
