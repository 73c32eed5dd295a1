/*
 * Runnable that carries a target, a payload and an integer code, and when run performs one
 * deferred action chosen by kind a. Kind 1 delivers an activity result, kind 2 reports an
 * IntentSender failure as a result, kind 3 forwards a custom-tabs callback, kind 4 builds a
 * permission result from current grant states and kind 6 calls a dispatcher. Kind 5 only reads its
 * payload, and any other kind posts a notification. The constructors differ only in argument
 * order, except the third, which fixes the kind at 5.
 */
package android.support.v4.os;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import androidx.activity.g;
import androidx.appcompat.widget.m;
import androidx.appcompat.widget.q0;
import androidx.browser.customtabs.h;
import androidx.fragment.app.y;
import androidx.work.impl.foreground.SystemForegroundService;
import androidx.work.impl.utils.f;

/**
 * Runnable whose work is chosen by {@code a}; {@code d} is the target,
 * {@code c} the payload and {@code b} the code passed along.
 */
public final class e implements Runnable {
    
    public final Object d;
    public final int b;
    public final Object c;
    public final int a;
    
    
    public e(Object target, int code, Object payload, int kind) {
        a=kind;
        this.d = target;
        this.b = code;
        this.c = payload;
    }
    
    public e(Object payload, Object target, int code, int kind) {
        a=kind;
        this.c = payload;
        this.d = target;
        this.b = code;
    }
    
    /**
     * Always kind 5, with a q0 target and an f payload.
     */
    public e(q0 target, f payload, int code) {
        a=5;
        this.d = target;
        this.c = payload;
        this.b = code;
    }

    @Override
    public final void run() {
        
        if(a == 1)
        {
            androidx.activity.result.d registry=(g) d;
            Object result=((f) c).a_2;
            
            // Maps the request code to a registered key; with no key the result is dropped.
            String key=(String) registry.b_2.get(b);
            if (key != null)
            {
                androidx.activity.result.c holder=(androidx.activity.result.c) registry.f_2.get(key);
                if (holder != null)
                {
                    androidx.activity.result.a callback=holder.a;
                    if (callback != null)
                    {
                        // The callback is called only if the key was still pending in e_2, and
                        // removing it there means a second run for the same key will not deliver
                        // again.
                        if (registry.e_2.remove(key))
                        {
                            ((y)callback).b(result);
                        }
                        return;
                    }
                }
                // With no holder or callback the result is stored under the key for later
                // delivery, and the key is removed from h.
                registry.h.remove(key);
                registry.g.put(key, result);
            }
            return;
        }
        else if(a == 2)
        {
            g registry=( (g) d);
            IntentSender.SendIntentException exception=(IntentSender.SendIntentException)c;
            int requestCode=b;
            // Wraps the exception in an intent under the sender-request action and extra.
            Intent intent = new Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", exception);
            // Result code 0 is Activity.RESULT_CANCELED.
            registry.a(requestCode,0,intent);
            return;
        }
        else if(a == 3)
        {
            androidx.browser.customtabs.c callback=((androidx.browser.customtabs.c)d);
            Bundle extras=(Bundle)c;
            int requestCode=b;
            
            m session=callback.c;
            try {
                ((h)session.b).a.W1(requestCode, extras);
            } catch (RemoteException remoteException) {
                // The remote failure is only logged; the run still completes.
                Log.e("CustomTabsSessionToken", "RemoteException during ICustomTabsCallback transaction");
            }
            
            return;
        }
        else if(a == 4)
        {
            final String[] permissions = (String[])c;
            final Activity callerActivity= (Activity) d;
            final int requestCode=b;
            // Entries match permissions by index; checkPermission gives 0 for granted and -1 for
            // denied, so two permissions with only the first granted give {0, -1}.
            final int[] grantResults = new int[permissions.length];
			final PackageManager packageManager = callerActivity.getPackageManager();
			final String packageName = callerActivity.getPackageName();
			final int permissionCount = permissions.length;
			for (int i=0; i < permissionCount; i++) {
				grantResults[i] = packageManager.checkPermission(permissions[i], packageName);
			}
			((androidx.core.app.c) callerActivity).onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
        }
        else if(a==5)
        {
            // Only the payload's value is read; nothing else is done for this kind.
            Object value=((f) c).a_2;
            
            return;
        }
        else if(a==6)
        {
            final androidx.work.impl.background.systemalarm.h dispatcher=(androidx.work.impl.background.systemalarm.h)c;
            final Intent intent=(Intent) d;
            final int startId=b;
            dispatcher.b(intent, startId);
            return;
        }
        
        // Reached for any kind not handled above, for example 0 or 7.
        SystemForegroundService service= (SystemForegroundService)d;
        int id=b;
        Notification notification=(Notification) c;
        
        // Posting with the same id replaces an existing notification that has that id.
        service.e.notify(id, notification);
    }
}
