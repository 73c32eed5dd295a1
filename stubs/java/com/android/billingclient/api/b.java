// Stand-in for Google Play Billing (com.android.billingclient.api.b, BillingClientImpl): the client state that the
// game's own connect and query code drives, the connection to the bound billing service, and its async tasks.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.widget.q0;

import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class b extends a {
    /** Connection state: 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public int a;
    public String b = "stand-in";
    /** Holds the application Context (b_2) and the purchases-updated receiver (c). */
    public q0 d;
    public Context e;
    public q0 f_2;
    public t h;
    public boolean p_2;

    final o purchasesListener;
    /** The bound billing service, or null while none is connected. */
    volatile BillingService service;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private ExecutorService executor;

    public b(Context context, o listener) {
        this.e = context.getApplicationContext();
        this.purchasesListener = listener;
        this.f_2 = new q0(null);
        this.d = new q0(null);
        this.d.b_2 = this.e;
        this.d.c = new v(this.d);
    }

    /** Is the client connected to a billing service? */
    public boolean c() {
        return a == 2 && service != null;
    }

    /** The UI thread's Handler. */
    public Handler d() {
        return uiHandler;
    }

    /**
     * Runs the task on the client's worker thread; if it has not finished after the timeout, cancels it and runs
     * onTimeout on the handler. Null if the task could not be submitted.
     */
    public Future g(Callable task, long timeoutMs, final Runnable onTimeout, Handler handler) {
        final Future<?> future;
        try {
            synchronized (this) {
                if (executor == null) {
                    executor = Executors.newSingleThreadExecutor(r -> {
                        Thread thread = new Thread(r, "BillingClient");
                        thread.setDaemon(true);
                        return thread;
                    });
                }
                future = executor.submit(task);
            }
        } catch (Exception ex) {
            com.google.android.gms.internal.play_billing.p.e("BillingClient", "Async task throws exception: " + ex);
            return null;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!future.isDone()) {
                    future.cancel(true);
                    onTimeout.run();
                }
            }
        }, timeoutMs);
        return future;
    }

    @Override
    public void a(final j listener, com.google.android.gms.ads.internal.util.c0 params) {
        final String token = params.a;
        final BillingService bound = service;
        if (!c()) {
            listener.onConsumeResponse(u.g, token);
            return;
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                int code = bound.consume(token);
                listener.onConsumeResponse(code == 0 ? u.f : new h(code, "Consume failed."), token);
            }
        });
    }

    @Override
    public h b(final Activity activity, g params) {
        final BillingService bound = service;
        if (!c()) {
            com.google.android.gms.internal.play_billing.p.e("BillingClient", "Service disconnected.");
            return u.g;
        }
        final e item = params.a.get(0);
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                Purchase purchase = bound.buy(activity, item.a, item.b);
                if (purchase == null) {
                    purchasesListener.onPurchasesUpdated(u.d, null);
                } else {
                    purchasesListener.onPurchasesUpdated(u.f, Collections.singletonList(purchase));
                }
            }
        });
        return u.f;
    }
}
