// Stand-in for LitePal's model base class (org.litepal.crud.LitePalSupport), which Maven Central
// does not serve. A model saved once keeps the id of its row (getBaseObjId), so a later save()
// updates that row and delete() removes it.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.litepal.Database;

public class LitePalSupport {

    /** Row id; transient so Gson leaves it out of the JSON of a model. */
    private transient long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    /** Inserts the row, or updates it when this object was saved or read before. */
    public boolean save() {
        try {
            Database.Table table = Database.table(getClass());
            SQLiteDatabase db = Database.forClass(getClass());
            ContentValues values = table.values(this);
            if (isSaved()) {
                int rows = db.update(table.name, values, "id = ?", new String[]{String.valueOf(baseObjId)});
                if (rows > 0) {
                    return true;
                }
                values.put("id", baseObjId);
            }
            long id = db.insertOrThrow(table.name, null, values);
            baseObjId = id;
            table.setId(this, id);
            return true;
        } catch (RuntimeException e) {
            Log.e("LitePal", "save failed for " + getClass().getName(), e);
            return false;
        }
    }

    /** Deletes the row of this object; returns the number of rows deleted. */
    public int delete() {
        if (!isSaved()) {
            return 0;
        }
        Database.Table table = Database.table(getClass());
        int rows = Database.forClass(getClass()).delete(table.name, "id = ?",
                new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return rows;
    }

    /** Used by the store when it reads a row back into a new object. */
    public void assignBaseObjId(long id) {
        baseObjId = id;
    }
}
