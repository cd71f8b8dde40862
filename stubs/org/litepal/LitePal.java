// Stand-in for LitePal (org.litepal.LitePal), which Maven Central does not serve: a small ORM on
// Android's SQLite with the static calls this project makes. Models extend
// org.litepal.crud.LitePalSupport and are listed in src/main/assets/litepal.xml; conditions are
// "where text, values..." with the values bound as parameters.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.LitePalSupport;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class LitePal {

    private LitePal() {
    }

    public static void initialize(Context context) {
        Database.init(context);
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    public static FluentQuery select(String... columns) {
        return new FluentQuery().select(columns);
    }

    public static FluentQuery order(String column) {
        return new FluentQuery().order(column);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return new FluentQuery().find(modelClass);
    }

    /** sql[0] is the SQL text, the rest are its bound values. The caller closes the cursor. */
    public static Cursor findBySQL(String... sql) {
        if (sql == null || sql.length == 0) {
            return null;
        }
        return Database.get().rawQuery(sql[0], Arrays.copyOfRange(sql, 1, sql.length));
    }

    /** Deletes the rows that match; with no conditions, every row. Returns the count deleted. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        SQLiteDatabase db = Database.forClass(modelClass);
        String table = Database.table(modelClass).name;
        if (conditions == null || conditions.length == 0) {
            return db.delete(table, null, null);
        }
        return db.delete(table, conditions[0], Arrays.copyOfRange(conditions, 1, conditions.length));
    }

    /** Sets the given columns on the rows that match; returns the count updated. */
    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        SQLiteDatabase db = Database.forClass(modelClass);
        String table = Database.table(modelClass).name;
        if (conditions == null || conditions.length == 0) {
            return db.update(table, values, null, null);
        }
        return db.update(table, values, conditions[0], Arrays.copyOfRange(conditions, 1, conditions.length));
    }

    /** Saves every model in one transaction; false (and nothing saved) if one fails. */
    public static <T extends LitePalSupport> boolean saveAll(Collection<T> collection) {
        if (collection == null || collection.isEmpty()) {
            return true;
        }
        SQLiteDatabase db = Database.forClass(collection.iterator().next().getClass());
        db.beginTransaction();
        try {
            for (T model : collection) {
                if (!model.save()) {
                    return false;
                }
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }
}
