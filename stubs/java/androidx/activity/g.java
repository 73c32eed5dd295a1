// Stand-in for AndroidX (androidx.activity.g, the activity's own ActivityResultRegistry).
package androidx.activity;

public class g extends androidx.activity.result.d {
}
