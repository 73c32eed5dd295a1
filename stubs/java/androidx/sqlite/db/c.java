// Stand-in for AndroidX SQLite (androidx.sqlite.db.c = SupportSQLiteOpenHelper.Factory).
package androidx.sqlite.db;

public interface c {
    d c(b configuration);
}
