// Stand-in for AndroidX SQLite (androidx.sqlite.db.d = SupportSQLiteOpenHelper).
package androidx.sqlite.db;

public interface d {
}
