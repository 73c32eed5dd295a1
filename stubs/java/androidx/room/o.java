// Stand-in for AndroidX Room (androidx.room.o = SupportSQLiteOpenHelper.Callback).
package androidx.room;

public abstract class o {
}
