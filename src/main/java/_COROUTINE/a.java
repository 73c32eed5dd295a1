/*
 * Puts several unrelated callback interfaces behind one class, and each instance picks its
 * behaviour from the integer a set when it is built. The EGL methods wrap EGL10 calls that create
 * and destroy contexts and window surfaces. get() returns either a single-thread executor wrapper
 * or a fixed string, c() builds a SQLite open helper from a configuration, and a(Preference)
 * produces summary text. b() sets a view's frame through reflection. It caches the method lookup
 * in the static fields d and e, which every instance shares.
 */
package _COROUTINE;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.e;
import androidx.room.o;
import androidx.sqlite.db.c;
import androidx.sqlite.db.d;

import com.badlogic.gdx.backends.android.surfaceview.GLBaseSurfaceView;
import com.badlogic.gdx.backends.android.surfaceview.GLBaseSurfaceViewLW;
import com.badlogic.gdx.backends.android.surfaceview.GLSurfaceViewAPI18;
import com.google.android.datatransport.runtime.dagger.internal.b;
import com.wjypdq.nbzrtx.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Executors;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared implementation of several small callbacks; the {@code a} field selects
 * which variant a method uses.
 */
public class a implements e, c, GLBaseSurfaceView.EGLContextFactory, GLBaseSurfaceView.EGLWindowSurfaceFactory, GLBaseSurfaceViewLW.EGLContextFactory, GLSurfaceViewAPI18.EGLWindowSurfaceFactory, b {
    public static a b;
    public static a c;
    /**
     * Set once the setFrame lookup has been tried, whether or not it succeeded, so the lookup is
     * never repeated.
     */
    public static boolean e;
    /**
     * The cached, accessible setFrame method, or null if the lookup failed; shared by all
     * instances.
     */
    public static java.lang.reflect.Method d;
    
    
    /**
     * Variant code read by the switch in each callback, for example 5 for EditTextPreference, 25
     * for the EGL surface variant and 28 for the executor supplier.
     */
    public int a;
    
    
    /**
     * The second argument is ignored; only the type code is kept.
     */
    public a(int type, Object unused) {
        a = type;
    }
    
    
    public a(Object unused) {
        // Fixes the variant code at 27, which falls to the default branch of every switch shown.
        this(27, null);
    }
    
    
    /**
     * Parses but discards both counts; the variant code is set to 20.
     */
    public a(JSONObject json) throws JSONException
    {
        a = 20;
        // getInt throws JSONException if the key is missing or not an int, so construction fails
        // in that case.
        json.getInt("commitmentPaymentsCount");
        // optInt yields 0 when the key is absent and never throws.
        json.optInt("subsequentCommitmentPaymentsCount");
    }
    
    
    public a(int type) {
        a = type;
    }

    // Calls the hidden View.setFrame through reflection, looking the method up only once.
    public void b(View view, int coordinate1, int coordinate2, int coordinate3, int coordinate4)
    {
        if(!e)
        {
            try
            {
                d = View.class.getDeclaredMethod("setFrame",new Class[]{Integer.TYPE,Integer.TYPE,Integer.TYPE,Integer.TYPE});
                d.setAccessible(true);
            }
            catch (NoSuchMethodException ex)
            {
                Log.i("ViewUtilsBase","Failed to retrieve setFrame method",ex);
            }
            
            // Set after the attempt, so a failed lookup leaves d null for good rather than
            // retrying on every call.
            e = true;
        }
        
        // When the lookup failed the call does nothing, and the view keeps its old frame.
        if(d != null)
        {
            try
            {
                d.invoke(view, coordinate1, coordinate2, coordinate3, coordinate4);
            }
            catch (IllegalAccessException ex) {}
            catch (InvocationTargetException ex)
            {
                // Rethrows the exception raised inside setFrame itself, unwrapped from the
                // reflection wrapper.
                throw new RuntimeException(ex.getCause());
            }
        }
    }

    @Override
    public final Object get() {
        switch (a) {
            case 28: {
                // Creates a new executor and wrapper on every call; nothing is cached.
                return new androidx.work.impl.utils.taskexecutor.b(1, Executors.newSingleThreadExecutor());
            }
            default: {
                return "com.google.android.datatransport.events";
            }
        }
    }

    @Override
    public final EGLSurface createWindowSurface(final EGL10 egl10, final EGLDisplay eglDisplay, final EGLConfig eglConfig, final Object nativeWindow) {
        switch (a) {
            case 25: {
                // Variant 25 lets an IllegalArgumentException from EGL reach the caller.
                return egl10.eglCreateWindowSurface(eglDisplay, eglConfig, nativeWindow, (int[]) null);
            }
            default: {
                EGLSurface eglCreateWindowSurface = (EGLSurface) (Object) null;
                try {
                    // Every other variant logs such an exception and returns null, so callers must
                    // handle a null surface.
                    eglCreateWindowSurface = egl10.eglCreateWindowSurface(eglDisplay, eglConfig, nativeWindow, (int[]) null);
                } catch (IllegalArgumentException ex) {
                    Log.e("GLSurfaceViewAPI18", "eglCreateWindowSurface", (Throwable) ex);
                }
                return eglCreateWindowSurface;
            }
        }
    }


    @Override
    public final void destroyContext(final EGL10 egl10, final EGLDisplay eglDisplay, final EGLContext eglContext) {
        // Every variant code takes the same path here and in the two methods below.
        switch (a) {
            default: {
                egl10.eglDestroyContext(eglDisplay, eglContext);
                return;
            }
        }
    }

    @Override
    public final void destroySurface(final EGL10 egl10, final EGLDisplay eglDisplay, final EGLSurface eglSurface) {
        switch (a) {
            default: {
                egl10.eglDestroySurface(eglDisplay, eglSurface);
            }
        }
    }

    @Override
    public final EGLContext createContext(final EGL10 egl10, final EGLDisplay eglDisplay, final EGLConfig eglConfig) {
        switch (a) {
            default: {
                // Creates a context that shares no objects with any other context and passes no
                // attribute list.
                return egl10.eglCreateContext(eglDisplay, eglConfig, (javax.microedition.khronos.egl.EGLContext)EGL10.EGL_NO_CONTEXT, (int[])null);
            }
        }
    }
    
    
    public final CharSequence a(androidx.preference.Preference preference)
    {
        String str = null;
        switch (a)
        {
            // The cast throws ClassCastException if a non-list preference reaches this branch.
            default: {preference = (ListPreference)preference;
                preference.getClass();
                if (TextUtils.isEmpty(null)) {
                    return preference.a_2.getString(R.string.not_set);
                }
                return str;}
            // Variant 5 expects an EditTextPreference and falls back to the not_set string
            // resource the same way.
            case 5: {preference = (EditTextPreference)preference;
                preference.getClass();
                if (TextUtils.isEmpty(null)) {
                    return preference.a_2.getString(R.string.not_set);
                }
                return str;
            }}
    }


    @Override
    public final d c(androidx.sqlite.db.b config)
    {
        // Builds a new helper on each call from the configuration's fields, passed in the order
        // the constructor expects.
        o callback=config.c;
        String name=config.b;
        boolean flag=config.d;
        return new androidx.sqlite.db.framework.e(config.a, name, callback, flag);
    }
}
