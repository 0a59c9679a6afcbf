// Stand-in for the LitePal library's Connector (not served here): only the members this app calls.
package org.litepal.tablemanager;

import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

public class Connector {
    public static SQLiteDatabase getDatabase() {
        return LitePal.getDatabase();
    }
}
