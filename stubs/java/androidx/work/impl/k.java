// Stand-in for AndroidX (androidx.work.impl.k, a shrunk name the consent code uses as its requester): holds the executor the update runs on.
package androidx.work.impl;

import java.util.concurrent.Executor;

public final class k {
    public final Object d;

    public k(Executor executor) {
        this.d = executor;
    }
}
