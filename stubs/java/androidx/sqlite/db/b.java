// Stand-in for AndroidX SQLite (androidx.sqlite.db.b = SupportSQLiteOpenHelper.Configuration).
package androidx.sqlite.db;

import android.content.Context;

import androidx.room.o;

public final class b {
    public final Context a;
    public final String b;
    public final o c;
    public final boolean d;

    public b(Context context, String name, o callback, boolean flag) {
        this.a = context;
        this.b = name;
        this.c = callback;
        this.d = flag;
    }
}
