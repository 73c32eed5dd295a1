// Stand-in for android-all's native GLImpl on the host class path (never used as a GL).
package com.google.android.gles_jni;

/**
 * Stand-in for android-all's GLImpl on the host class path, whose static initializer calls a JNI method.
 * It is only instantiated by EGLContextImpl (EGL10.EGL_NO_CONTEXT, built when the EGL10 interface is
 * initialised, e.g. by AndroidGraphics reading EGL10.EGL_DEFAULT_DISPLAY) and never used as a GL.
 */
public class GLImpl {
    public GLImpl() {}
}
