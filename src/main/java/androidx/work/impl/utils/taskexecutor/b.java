/*
 * Executor that dispatches each runnable by its mode a: mode 0 posts it to the Handler held in the
 * target's b_2 field, mode 1 wraps it in e(11, runnable) and hands it to the target as an
 * Executor, and any other mode posts it straight to the target as a Handler.
 */
package androidx.work.impl.utils.taskexecutor;

import android.os.Handler;

import androidx.activity.e;

import java.util.concurrent.Executor;

public final class b implements Executor {
    public final int a;
    public final Object b;

    public b(int mode, Object target) {
        this.a = mode;
        this.b = target;
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        int mode = this.a;
        Object target = this.b;
        switch (mode) {
            case 0:
                ((Handler) ((androidx.activity.result.b) target).b_2).post(runnable);
                return;
            case 1:
                ((Executor) target).execute(new e(11, runnable));
                return;
            default:
                ((Handler) target).post(runnable);
                return;
        }
    }
}
