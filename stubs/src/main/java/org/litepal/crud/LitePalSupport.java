// Stand-in for the LitePal library's LitePalSupport (not served here): only the members this app calls.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

/** Base class of stored models. */
public class LitePalSupport {
    private long baseObjId;

    /** Inserts the object, or updates its row if it was saved or loaded before. */
    public boolean save() {
        Class<?> c = getClass();
        SQLiteDatabase db = LitePal.table(c);
        ContentValues cv = LitePal.values(this, false);
        if (baseObjId > 0 && db.update(LitePal.tableName(c), cv, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0) return true;
        long id = db.insert(LitePal.tableName(c), null, cv);
        if (id == -1) return false;
        LitePal.setId(this, id);
        return true;
    }

    /** Writes the fields that are set (non-null / non-default) to every row matching the conditions. */
    public int updateAll(String... conditions) {
        Class<?> c = getClass();
        ContentValues cv = LitePal.values(this, true);
        if (cv.size() == 0) return 0;
        return LitePal.table(c).update(LitePal.tableName(c), cv, LitePal.clause(conditions), LitePal.args(conditions));
    }
}
