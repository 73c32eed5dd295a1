// Stand-in for the device's OpenGL ES 1.x driver: a GL10/GL11 proxy that draws nothing.
package com.lorlario.mvvdgr.host;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/** Stand-in for the device's OpenGL ES 1.x driver on the host: a dynamic proxy implementing GL10 and GL11 that draws nothing. */
public final class StubGL implements InvocationHandler {
    public final Map<String, AtomicInteger> calls = new ConcurrentHashMap<>();
    private final AtomicInteger nextName = new AtomicInteger(1);

    public static StubGL handler;

    public static GL10 create() {
        StubGL h = new StubGL();
        handler = h;
        return (GL10) Proxy.newProxyInstance(StubGL.class.getClassLoader(),
                new Class<?>[] {GL10.class, GL11.class}, h);
    }

    public int count(String method) {
        AtomicInteger c = calls.get(method);
        return c == null ? 0 : c.get();
    }

    @Override
    public Object invoke(Object proxy, Method m, Object[] a) {
        String name = m.getName();
        switch (name) {
            case "hashCode": return System.identityHashCode(proxy);
            case "equals": return proxy == a[0];
            case "toString": return "StubGL";
            default: break;
        }
        calls.computeIfAbsent(name, k -> new AtomicInteger()).incrementAndGet();
        switch (name) {
            case "glGetString":
                switch ((Integer) a[0]) {
                    case GL10.GL_VERSION: return "OpenGL ES-CM 1.1 StubGL";
                    // No extensions are reported, unlike a real driver's list, so any check for an
                    // extension finds it absent.
                    case GL10.GL_EXTENSIONS: return "";
                    default: return "StubGL";
                }
            case "glGenTextures":
            case "glGenBuffers":
                fillNames(a);
                return null;
            case "glGetIntegerv":
                // Whatever parameter is queried, 4096 is written into the first slot only, where a
                // GL driver writes the queried state, which can fill several slots.
                fillInts(a, 4096);
                return null;
            default:
                break;
        }
        Class<?> r = m.getReturnType();
        if (r == void.class) return null;
        // Queries such as glIsTexture get false even for names that glGenTextures handed out,
        // which a GL driver would report as true.
        if (r == boolean.class) return Boolean.FALSE;
        if (r == int.class) return 0;          // glGetError() == GL_NO_ERROR
        if (r == float.class) return 0f;
        if (r == long.class) return 0L;
        return null;
    }

    /** glGenTextures(int n, IntBuffer) / glGenTextures(int n, int[] names, int offset). */
    private void fillNames(Object[] a) {
        int n = (Integer) a[0];
        if (a[1] instanceof IntBuffer) {
            IntBuffer b = (IntBuffer) a[1];
            int p = b.position();
            for (int i = 0; i < n; i++) b.put(p + i, nextName.getAndIncrement());
        } else if (a[1] instanceof int[]) {
            int[] arr = (int[]) a[1];
            int off = (Integer) a[2];
            for (int i = 0; i < n; i++) arr[off + i] = nextName.getAndIncrement();
        }
    }

    private static void fillInts(Object[] a, int v) {
        if (a[1] instanceof IntBuffer) {
            IntBuffer b = (IntBuffer) a[1];
            b.put(b.position(), v);
        } else if (a[1] instanceof int[]) {
            ((int[]) a[1])[(Integer) a[2]] = v;
        }
    }
}
