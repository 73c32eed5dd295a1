// Stand-in for Firebase datatransport (com.google.android.datatransport.runtime.dagger.internal.b = dagger Provider).
package com.google.android.datatransport.runtime.dagger.internal;

public interface b {
    Object get();
}
