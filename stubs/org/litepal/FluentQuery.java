// Part of the LitePal stand-in (org.litepal.FluentQuery): a query built with where/select/order/
// limit and run by find(Class). The where text is passed to SQLite as written, its "?" bound to the
// values that follow it.
package org.litepal;

import android.database.Cursor;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class FluentQuery {

    private String[] columns;
    private String where;
    private String[] whereArgs = new String[0];
    private String orderBy;
    private String limit;

    FluentQuery() {
    }

    /** conditions[0] is the where text, the rest are its bound values. */
    public FluentQuery where(String... conditions) {
        if (conditions != null && conditions.length > 0) {
            where = conditions[0];
            whereArgs = Arrays.copyOfRange(conditions, 1, conditions.length);
        }
        return this;
    }

    public FluentQuery select(String... columns) {
        this.columns = columns;
        return this;
    }

    public FluentQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    public FluentQuery limit(int value) {
        this.limit = String.valueOf(value);
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        Database.Table table = Database.table(modelClass);
        StringBuilder sql = new StringBuilder("SELECT ");
        if (columns == null || columns.length == 0) {
            sql.append('*');
        } else {
            sql.append("id");
            for (String column : columns) {
                String col = column.trim().toLowerCase(Locale.ROOT);
                if (!col.equals("id")) {
                    sql.append(", ").append(col);
                }
            }
        }
        sql.append(" FROM ").append(table.name);
        if (where != null && !where.trim().isEmpty()) {
            sql.append(" WHERE ").append(where);
        }
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit != null) {
            sql.append(" LIMIT ").append(limit);
        }
        try (Cursor cursor = Database.forClass(modelClass).rawQuery(sql.toString(), whereArgs)) {
            return table.read(cursor);
        }
    }
}
