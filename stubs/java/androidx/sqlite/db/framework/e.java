// Stand-in for AndroidX SQLite (androidx.sqlite.db.framework.e = FrameworkSQLiteOpenHelper): keeps the open configuration.
package androidx.sqlite.db.framework;

import android.content.Context;

import androidx.room.o;

/**
 * Opens no database, unlike the library's helper.
 */
public final class e implements androidx.sqlite.db.d {
    public final Context a;
    public final String b;
    public final o c;
    public final boolean d;

    public e(Context context, String name, o callback, boolean flag) {
        this.a = context;
        this.b = name;
        this.c = callback;
        this.d = flag;
    }
}
