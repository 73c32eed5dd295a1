// Stand-in for AndroidX Core (androidx.core.app.c = ActivityCompat.OnRequestPermissionsResultCallback).
package androidx.core.app;

public interface c {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
