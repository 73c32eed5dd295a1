/* Stand-in for libGDX 0.9.9's own natives on the host (x86_64 and aarch64): a JNI shim over 1.12.1's. */
/*
 * gdx099compat: lets libGDX 0.9.9's Java classes run on the libGDX 1.12.1 desktop natives
 * (libgdx64.so / libgdxarm64.so + libgdx-box2d64.so / libgdx-box2darm64.so).
 *
 * Everything is bound with RegisterNatives (never by exported Java_* names), because:
 *  - 1.12.1 exports the short JNI names Matrix4_mulVec/prj/rot for its 5-argument methods, and the JVM
 *    tries short names before long names, so 0.9.9's 2-argument overloads would be bound to them;
 *  - some 0.9.9 natives still exist in 1.12.1 under the same name with another signature
 *    (Gdx2DPixmap.setBlend/setScale: (I)V -> (JI)V, which segfaults in Gdx2DPixmap.<clinit>).
 *
 * Entry point: com.lorlario.mvvdgr.host.Gdx099Natives.bind(Class[] classes, String gdxLib, String box2dLib),
 * called after both 1.12.1 libraries were System.load()ed by the same class loader.
 */
#include <jni.h>
#include <dlfcn.h>
#include <stdio.h>
#include <string.h>

/* ---------------------------------------------------------------- Matrix4 (0.9.9 layout) */
/* float[16], column-major: element (row r, column c) is at index c*4 + r (M01 == 4, M10 == 1). */
#define AT(m, r, c) ((m)[(c) * 4 + (r)])

static void m4_mul(float *a, const float *b) { /* a = a * b */
    float t[16];
    for (int r = 0; r < 4; r++)
        for (int c = 0; c < 4; c++)
            AT(t, r, c) = AT(a, r, 0) * AT(b, 0, c) + AT(a, r, 1) * AT(b, 1, c)
                        + AT(a, r, 2) * AT(b, 2, c) + AT(a, r, 3) * AT(b, 3, c);
    memcpy(a, t, sizeof t);
}

/* cofactor expansion via 2x2 sub-determinants of the first two and last two columns */
static float m4_inv_into(const float *m, float *out /* may be NULL: determinant only */) {
    float a0 = AT(m,0,0)*AT(m,1,1) - AT(m,1,0)*AT(m,0,1);
    float a1 = AT(m,0,0)*AT(m,2,1) - AT(m,2,0)*AT(m,0,1);
    float a2 = AT(m,0,0)*AT(m,3,1) - AT(m,3,0)*AT(m,0,1);
    float a3 = AT(m,1,0)*AT(m,2,1) - AT(m,2,0)*AT(m,1,1);
    float a4 = AT(m,1,0)*AT(m,3,1) - AT(m,3,0)*AT(m,1,1);
    float a5 = AT(m,2,0)*AT(m,3,1) - AT(m,3,0)*AT(m,2,1);
    float b0 = AT(m,0,2)*AT(m,1,3) - AT(m,1,2)*AT(m,0,3);
    float b1 = AT(m,0,2)*AT(m,2,3) - AT(m,2,2)*AT(m,0,3);
    float b2 = AT(m,0,2)*AT(m,3,3) - AT(m,3,2)*AT(m,0,3);
    float b3 = AT(m,1,2)*AT(m,2,3) - AT(m,2,2)*AT(m,1,3);
    float b4 = AT(m,1,2)*AT(m,3,3) - AT(m,3,2)*AT(m,1,3);
    float b5 = AT(m,2,2)*AT(m,3,3) - AT(m,3,2)*AT(m,2,3);
    float det = a0*b5 - a1*b4 + a2*b3 + a3*b2 - a4*b1 + a5*b0;
    if (out == NULL || det == 0) return det;
    float t[16], s = 1.0f / det;
    AT(t,0,0) = ( AT(m,1,1)*b5 - AT(m,2,1)*b4 + AT(m,3,1)*b3) * s;
    AT(t,0,1) = (-AT(m,0,1)*b5 + AT(m,2,1)*b2 - AT(m,3,1)*b1) * s;
    AT(t,0,2) = ( AT(m,0,1)*b4 - AT(m,1,1)*b2 + AT(m,3,1)*b0) * s;
    AT(t,0,3) = (-AT(m,0,1)*b3 + AT(m,1,1)*b1 - AT(m,2,1)*b0) * s;
    AT(t,1,0) = (-AT(m,1,0)*b5 + AT(m,2,0)*b4 - AT(m,3,0)*b3) * s;
    AT(t,1,1) = ( AT(m,0,0)*b5 - AT(m,2,0)*b2 + AT(m,3,0)*b1) * s;
    AT(t,1,2) = (-AT(m,0,0)*b4 + AT(m,1,0)*b2 - AT(m,3,0)*b0) * s;
    AT(t,1,3) = ( AT(m,0,0)*b3 - AT(m,1,0)*b1 + AT(m,2,0)*b0) * s;
    AT(t,2,0) = ( AT(m,1,3)*a5 - AT(m,2,3)*a4 + AT(m,3,3)*a3) * s;
    AT(t,2,1) = (-AT(m,0,3)*a5 + AT(m,2,3)*a2 - AT(m,3,3)*a1) * s;
    AT(t,2,2) = ( AT(m,0,3)*a4 - AT(m,1,3)*a2 + AT(m,3,3)*a0) * s;
    AT(t,2,3) = (-AT(m,0,3)*a3 + AT(m,1,3)*a1 - AT(m,2,3)*a0) * s;
    AT(t,3,0) = (-AT(m,1,2)*a5 + AT(m,2,2)*a4 - AT(m,3,2)*a3) * s;
    AT(t,3,1) = ( AT(m,0,2)*a5 - AT(m,2,2)*a2 + AT(m,3,2)*a1) * s;
    AT(t,3,2) = (-AT(m,0,2)*a4 + AT(m,1,2)*a2 - AT(m,3,2)*a0) * s;
    AT(t,3,3) = ( AT(m,0,2)*a3 - AT(m,1,2)*a1 + AT(m,2,2)*a0) * s;
    memcpy(out, t, sizeof t);
    return det;
}

static void v_mul(const float *m, float *v) { /* v = M * (v, 1) */
    float x = AT(m,0,0)*v[0] + AT(m,0,1)*v[1] + AT(m,0,2)*v[2] + AT(m,0,3);
    float y = AT(m,1,0)*v[0] + AT(m,1,1)*v[1] + AT(m,1,2)*v[2] + AT(m,1,3);
    float z = AT(m,2,0)*v[0] + AT(m,2,1)*v[1] + AT(m,2,2)*v[2] + AT(m,2,3);
    v[0] = x; v[1] = y; v[2] = z;
}
static void v_prj(const float *m, float *v) { /* v = (M * (v, 1)).xyz / w */
    float w = 1.0f / (AT(m,3,0)*v[0] + AT(m,3,1)*v[1] + AT(m,3,2)*v[2] + AT(m,3,3));
    v_mul(m, v);
    v[0] *= w; v[1] *= w; v[2] *= w;
}
static void v_rot(const float *m, float *v) { /* upper 3x3 only */
    float x = AT(m,0,0)*v[0] + AT(m,0,1)*v[1] + AT(m,0,2)*v[2];
    float y = AT(m,1,0)*v[0] + AT(m,1,1)*v[1] + AT(m,1,2)*v[2];
    float z = AT(m,2,0)*v[0] + AT(m,2,1)*v[1] + AT(m,2,2)*v[2];
    v[0] = x; v[1] = y; v[2] = z;
}

static void JNICALL M4_mul(JNIEnv *env, jclass c, jfloatArray ja, jfloatArray jb) {
    float a[16], b[16];
    (*env)->GetFloatArrayRegion(env, ja, 0, 16, a);
    (*env)->GetFloatArrayRegion(env, jb, 0, 16, b);
    if ((*env)->ExceptionCheck(env)) return;
    m4_mul(a, b);
    (*env)->SetFloatArrayRegion(env, ja, 0, 16, a);
}
static jboolean JNICALL M4_inv(JNIEnv *env, jclass c, jfloatArray jm) {
    float m[16];
    (*env)->GetFloatArrayRegion(env, jm, 0, 16, m);
    if ((*env)->ExceptionCheck(env)) return JNI_FALSE;
    if (m4_inv_into(m, m) == 0) return JNI_FALSE;
    (*env)->SetFloatArrayRegion(env, jm, 0, 16, m);
    return JNI_TRUE;
}
static jfloat JNICALL M4_det(JNIEnv *env, jclass c, jfloatArray jm) {
    float m[16];
    (*env)->GetFloatArrayRegion(env, jm, 0, 16, m);
    if ((*env)->ExceptionCheck(env)) return 0;
    return m4_inv_into(m, NULL);
}
typedef void (*vec_op)(const float *, float *);
static void vec1(JNIEnv *env, jfloatArray jm, jfloatArray jv, vec_op op) {
    float m[16], v[3];
    (*env)->GetFloatArrayRegion(env, jm, 0, 16, m);
    (*env)->GetFloatArrayRegion(env, jv, 0, 3, v);
    if ((*env)->ExceptionCheck(env)) return;
    op(m, v);
    (*env)->SetFloatArrayRegion(env, jv, 0, 3, v);
}
static void vecN(JNIEnv *env, jfloatArray jm, jfloatArray jv, jint off, jint n, jint stride, vec_op op) {
    float m[16];
    (*env)->GetFloatArrayRegion(env, jm, 0, 16, m);
    if ((*env)->ExceptionCheck(env)) return;
    jsize len = (*env)->GetArrayLength(env, jv);
    if (n <= 0) return;
    if (off < 0 || stride < 3 || (jlong)off + (jlong)(n - 1) * stride + 3 > len) {
        jclass ex = (*env)->FindClass(env, "java/lang/ArrayIndexOutOfBoundsException");
        if (ex) (*env)->ThrowNew(env, ex, "Matrix4 vector batch out of bounds");
        return;
    }
    float *v = (*env)->GetPrimitiveArrayCritical(env, jv, NULL);
    if (v == NULL) return;
    for (jint i = 0; i < n; i++) op(m, v + off + (jsize)i * stride);
    (*env)->ReleasePrimitiveArrayCritical(env, jv, v, 0);
}
static void JNICALL M4_mulVec(JNIEnv *e, jclass c, jfloatArray m, jfloatArray v) { vec1(e, m, v, v_mul); }
static void JNICALL M4_prj(JNIEnv *e, jclass c, jfloatArray m, jfloatArray v) { vec1(e, m, v, v_prj); }
static void JNICALL M4_rot(JNIEnv *e, jclass c, jfloatArray m, jfloatArray v) { vec1(e, m, v, v_rot); }
static void JNICALL M4_mulVecN(JNIEnv *e, jclass c, jfloatArray m, jfloatArray v, jint o, jint n, jint s) { vecN(e, m, v, o, n, s, v_mul); }
static void JNICALL M4_prjN(JNIEnv *e, jclass c, jfloatArray m, jfloatArray v, jint o, jint n, jint s) { vecN(e, m, v, o, n, s, v_prj); }
static void JNICALL M4_rotN(JNIEnv *e, jclass c, jfloatArray m, jfloatArray v, jint o, jint n, jint s) { vecN(e, m, v, o, n, s, v_rot); }

/* ---------------------------------------------------------------- Gdx2DPixmap */
/* 0.9.9 keeps blend/scale as global state (static setBlend(int)/setScale(int)); 1.12.1 keeps them per
 * pixmap (setBlend(long,int)). Keep the globals here and push them into the pixmaps before each drawing call. */
static jint g_blend = 1 /* GDX2D_BLEND_SRC_OVER */, g_scale = 1 /* GDX2D_SCALE_LINEAR */;
typedef void (JNICALL *px_set_fn)(JNIEnv *, jclass, jlong, jint);
static px_set_fn n_setBlend, n_setScale;
typedef jobject (JNICALL *px_load_fn)(JNIEnv *, jclass, jlongArray, jbyteArray, jint, jint);
static px_load_fn n_load;
typedef void (JNICALL *px_i2_fn)(JNIEnv *, jclass, jlong, jint, jint, jint);
typedef void (JNICALL *px_i4_fn)(JNIEnv *, jclass, jlong, jint, jint, jint, jint);
typedef void (JNICALL *px_i5_fn)(JNIEnv *, jclass, jlong, jint, jint, jint, jint, jint);
typedef void (JNICALL *px_i7_fn)(JNIEnv *, jclass, jlong, jint, jint, jint, jint, jint, jint, jint);
typedef void (JNICALL *px_draw_fn)(JNIEnv *, jclass, jlong, jlong, jint, jint, jint, jint, jint, jint, jint, jint);
static px_i2_fn n_setPixel;
static px_i4_fn n_drawCircle, n_fillCircle;
static px_i5_fn n_drawLine, n_drawRect, n_fillRect;
static px_i7_fn n_fillTriangle;
static px_draw_fn n_drawPixmap;

static void JNICALL PX_setBlend(JNIEnv *e, jclass c, jint b) { g_blend = b; }
static void JNICALL PX_setScale(JNIEnv *e, jclass c, jint s) { g_scale = s; }
static void px_state(JNIEnv *e, jclass c, jlong p) { n_setBlend(e, c, p, g_blend); n_setScale(e, c, p, g_scale); }
static jobject JNICALL PX_load(JNIEnv *e, jclass c, jlongArray nd, jbyteArray buf, jint off, jint len, jint req) {
    /* 1.12.1 has no requestedFormat; 0.9.9's Pixmap always passes 0 (= keep the file's format) */
    return n_load(e, c, nd, buf, off, len);
}
static void JNICALL PX_setPixel(JNIEnv *e, jclass c, jlong p, jint x, jint y, jint col) { px_state(e, c, p); n_setPixel(e, c, p, x, y, col); }
static void JNICALL PX_drawLine(JNIEnv *e, jclass c, jlong p, jint a, jint b, jint d, jint f, jint col) { px_state(e, c, p); n_drawLine(e, c, p, a, b, d, f, col); }
static void JNICALL PX_drawRect(JNIEnv *e, jclass c, jlong p, jint a, jint b, jint d, jint f, jint col) { px_state(e, c, p); n_drawRect(e, c, p, a, b, d, f, col); }
static void JNICALL PX_fillRect(JNIEnv *e, jclass c, jlong p, jint a, jint b, jint d, jint f, jint col) { px_state(e, c, p); n_fillRect(e, c, p, a, b, d, f, col); }
static void JNICALL PX_drawCircle(JNIEnv *e, jclass c, jlong p, jint x, jint y, jint r, jint col) { px_state(e, c, p); n_drawCircle(e, c, p, x, y, r, col); }
static void JNICALL PX_fillCircle(JNIEnv *e, jclass c, jlong p, jint x, jint y, jint r, jint col) { px_state(e, c, p); n_fillCircle(e, c, p, x, y, r, col); }
static void JNICALL PX_fillTriangle(JNIEnv *e, jclass c, jlong p, jint a, jint b, jint d, jint f, jint g, jint h, jint col) { px_state(e, c, p); n_fillTriangle(e, c, p, a, b, d, f, g, h, col); }
static void JNICALL PX_drawPixmap(JNIEnv *e, jclass c, jlong src, jlong dst, jint a, jint b, jint d, jint f, jint g, jint h, jint i, jint j) {
    px_state(e, c, src); px_state(e, c, dst); n_drawPixmap(e, c, src, dst, a, b, d, f, g, h, i, j);
}

/* ---------------------------------------------------------------- Box2D */
typedef void (JNICALL *world_destroy_fixture_fn)(JNIEnv *, jobject, jlong, jlong, jlong);
typedef void (JNICALL *chain_fn)(JNIEnv *, jobject, jlong, jfloatArray, jint, jint);
typedef jlong (JNICALL *weld_fn)(JNIEnv *, jobject, jlong, jlong, jlong, jboolean, jfloat, jfloat, jfloat, jfloat, jfloat, jfloat, jfloat);
typedef void (JNICALL *rope_set_fn)(JNIEnv *, jobject, jlong, jfloat);
typedef jint (JNICALL *manifold_fn)(JNIEnv *, jobject, jlong, jfloatArray);
static world_destroy_fixture_fn n_worldDestroyFixture;
static chain_fn n_createChain, n_createLoop;
static weld_fn n_createWeldJoint;
static rope_set_fn n_ropeSetMaxLength;
static manifold_fn n_getWorldManifold;
static jfieldID f_body_world, f_world_addr;

/* 0.9.9 Body.jniDestroyFixture(long body, long fixture) -> 1.12.1 World.jniDestroyFixture(long world, long body, long fixture) */
static void JNICALL B_destroyFixture(JNIEnv *e, jobject body, jlong bodyAddr, jlong fixtureAddr) {
    jobject world = (*e)->GetObjectField(e, body, f_body_world);
    jlong worldAddr = (*e)->GetLongField(e, world, f_world_addr);
    n_worldDestroyFixture(e, world, worldAddr, bodyAddr, fixtureAddr);
    (*e)->DeleteLocalRef(e, world);
}
/* 0.9.9 passes (addr, verts, numVertices); 1.12.1 takes (addr, verts, offset, numVertices) */
static void JNICALL CS_createChain(JNIEnv *e, jobject o, jlong a, jfloatArray v, jint n) { n_createChain(e, o, a, v, 0, n); }
static void JNICALL CS_createLoop(JNIEnv *e, jobject o, jlong a, jfloatArray v, jint n) { n_createLoop(e, o, a, v, 0, n); }
/* 1.12.1 added frequencyHz and dampingRatio (0 = rigid weld, as in 0.9.9) */
static jlong JNICALL W_createWeldJoint(JNIEnv *e, jobject o, jlong a, jlong ba, jlong bb, jboolean cc,
                                       jfloat ax, jfloat ay, jfloat bx, jfloat by, jfloat ref) {
    return n_createWeldJoint(e, o, a, ba, bb, cc, ax, ay, bx, by, ref, 0.0f, 0.0f);
}
/* 0.9.9 declares float jniSetMaxLength(long, float); 1.12.1's returns void */
static jfloat JNICALL RJ_setMaxLength(JNIEnv *e, jobject o, jlong a, jfloat len) { n_ropeSetMaxLength(e, o, a, len); return len; }
/* 1.12.1 writes tmp[0..7] (adds separations); 0.9.9's Contact.tmp is a float[6] -> would overrun the Java heap */
static jint JNICALL C_getWorldManifold(JNIEnv *e, jobject o, jlong a, jfloatArray tmp) {
    jfloatArray big = (*e)->NewFloatArray(e, 8);
    if (big == NULL) return 0;
    jint n = n_getWorldManifold(e, o, a, big);
    float buf[8];
    (*e)->GetFloatArrayRegion(e, big, 0, 8, buf);
    jsize len = (*e)->GetArrayLength(e, tmp);
    (*e)->SetFloatArrayRegion(e, tmp, 0, len < 8 ? len : 8, buf);
    (*e)->DeleteLocalRef(e, big);
    return n;
}

/* ---------------------------------------------------------------- binding */
static int fail(JNIEnv *e, const char *what) {
    char msg[512];
    snprintf(msg, sizeof msg, "gdx099compat: %s", what);
    jclass ex = (*e)->FindClass(e, "java/lang/UnsatisfiedLinkError");
    if (ex) (*e)->ThrowNew(e, ex, msg);
    return -1;
}
static void *sym(void *h, const char *name) { return h ? dlsym(h, name) : NULL; }
#define NEED(var, h, name) do { *(void **)&(var) = sym(h, name); if (!(var)) return fail(env, "missing " name); } while (0)
#define REG(cls, arr) do { if ((*env)->RegisterNatives(env, cls, arr, sizeof(arr) / sizeof(arr[0])) != 0) return -1; } while (0)

static int do_bind(JNIEnv *env, jobjectArray classes, jstring jgdx, jstring jbox2d) {
    const char *gdxPath = (*env)->GetStringUTFChars(env, jgdx, NULL);
    const char *b2Path = (*env)->GetStringUTFChars(env, jbox2d, NULL);
    void *gdx = dlopen(gdxPath, RTLD_NOW | RTLD_NOLOAD);
    void *b2 = dlopen(b2Path, RTLD_NOW | RTLD_NOLOAD);
    (*env)->ReleaseStringUTFChars(env, jgdx, gdxPath);
    (*env)->ReleaseStringUTFChars(env, jbox2d, b2Path);
    if (!gdx) return fail(env, "libgdx not loaded yet (System.load it first)");
    if (!b2) return fail(env, "libgdx-box2d not loaded yet (System.load it first)");

    jclass matrix4 = (*env)->GetObjectArrayElement(env, classes, 0);
    jclass pixmap = (*env)->GetObjectArrayElement(env, classes, 1);
    jclass body = (*env)->GetObjectArrayElement(env, classes, 2);
    jclass chain = (*env)->GetObjectArrayElement(env, classes, 3);
    jclass world = (*env)->GetObjectArrayElement(env, classes, 4);
    jclass rope = (*env)->GetObjectArrayElement(env, classes, 5);
    jclass contact = (*env)->GetObjectArrayElement(env, classes, 6);

    static JNINativeMethod m4[] = {
        {"mul", "([F[F)V", (void *)M4_mul},
        {"inv", "([F)Z", (void *)M4_inv},
        {"det", "([F)F", (void *)M4_det},
        {"mulVec", "([F[F)V", (void *)M4_mulVec},
        {"mulVec", "([F[FIII)V", (void *)M4_mulVecN},
        {"prj", "([F[F)V", (void *)M4_prj},
        {"prj", "([F[FIII)V", (void *)M4_prjN},
        {"rot", "([F[F)V", (void *)M4_rot},
        {"rot", "([F[FIII)V", (void *)M4_rotN},
    };
    REG(matrix4, m4);

    NEED(n_setBlend, gdx, "Java_com_badlogic_gdx_graphics_g2d_Gdx2DPixmap_setBlend");
    NEED(n_setScale, gdx, "Java_com_badlogic_gdx_graphics_g2d_Gdx2DPixmap_setScale");
    NEED(n_load, gdx, "Java_com_badlogic_gdx_graphics_g2d_Gdx2DPixmap_load");
    NEED(n_setPixel, gdx, "Java_com_badlogic_gdx_graphics_g2d_Gdx2DPixmap_setPixel");
    NEED(n_drawLine, gdx, "Java_com_badlogic_gdx_graphics_g2d_Gdx2DPixmap_drawLine");
    NEED(n_drawRect, gdx, "Java_com_badlogic_gdx_graphics_g2d_Gdx2DPixmap_drawRect");
    NEED(n_fillRect, gdx, "Java_com_badlogic_gdx_graphics_g2d_Gdx2DPixmap_fillRect");
    NEED(n_drawCircle, gdx, "Java_com_badlogic_gdx_graphics_g2d_Gdx2DPixmap_drawCircle");
    NEED(n_fillCircle, gdx, "Java_com_badlogic_gdx_graphics_g2d_Gdx2DPixmap_fillCircle");
    NEED(n_fillTriangle, gdx, "Java_com_badlogic_gdx_graphics_g2d_Gdx2DPixmap_fillTriangle");
    NEED(n_drawPixmap, gdx, "Java_com_badlogic_gdx_graphics_g2d_Gdx2DPixmap_drawPixmap");
    static JNINativeMethod px[] = {
        {"setBlend", "(I)V", (void *)PX_setBlend},
        {"setScale", "(I)V", (void *)PX_setScale},
        {"load", "([J[BIII)Ljava/nio/ByteBuffer;", (void *)PX_load},
        {"setPixel", "(JIII)V", (void *)PX_setPixel},
        {"drawLine", "(JIIIII)V", (void *)PX_drawLine},
        {"drawRect", "(JIIIII)V", (void *)PX_drawRect},
        {"fillRect", "(JIIIII)V", (void *)PX_fillRect},
        {"drawCircle", "(JIIII)V", (void *)PX_drawCircle},
        {"fillCircle", "(JIIII)V", (void *)PX_fillCircle},
        {"fillTriangle", "(JIIIIIII)V", (void *)PX_fillTriangle},
        {"drawPixmap", "(JJIIIIIIII)V", (void *)PX_drawPixmap},
    };
    REG(pixmap, px);

    NEED(n_worldDestroyFixture, b2, "Java_com_badlogic_gdx_physics_box2d_World_jniDestroyFixture");
    NEED(n_createChain, b2, "Java_com_badlogic_gdx_physics_box2d_ChainShape_jniCreateChain");
    NEED(n_createLoop, b2, "Java_com_badlogic_gdx_physics_box2d_ChainShape_jniCreateLoop");
    NEED(n_createWeldJoint, b2, "Java_com_badlogic_gdx_physics_box2d_World_jniCreateWeldJoint");
    NEED(n_ropeSetMaxLength, b2, "Java_com_badlogic_gdx_physics_box2d_joints_RopeJoint_jniSetMaxLength");
    NEED(n_getWorldManifold, b2, "Java_com_badlogic_gdx_physics_box2d_Contact_jniGetWorldManifold");
    f_body_world = (*env)->GetFieldID(env, body, "world", "Lcom/badlogic/gdx/physics/box2d/World;");
    f_world_addr = (*env)->GetFieldID(env, world, "addr", "J");
    if (!f_body_world || !f_world_addr) return -1;
    static JNINativeMethod bd[] = {{"jniDestroyFixture", "(JJ)V", (void *)B_destroyFixture}};
    static JNINativeMethod cs[] = {
        {"jniCreateChain", "(J[FI)V", (void *)CS_createChain},
        {"jniCreateLoop", "(J[FI)V", (void *)CS_createLoop},
    };
    static JNINativeMethod wd[] = {{"jniCreateWeldJoint", "(JJJZFFFFF)J", (void *)W_createWeldJoint}};
    static JNINativeMethod rj[] = {{"jniSetMaxLength", "(JF)F", (void *)RJ_setMaxLength}};
    static JNINativeMethod ct[] = {{"jniGetWorldManifold", "(J[F)I", (void *)C_getWorldManifold}};
    REG(body, bd);
    REG(chain, cs);
    REG(world, wd);
    REG(rope, rj);
    REG(contact, ct);
    return 0;
}

JNIEXPORT void JNICALL Java_com_lorlario_mvvdgr_host_Gdx099Natives_bind(JNIEnv *env, jclass self,
        jobjectArray classes, jstring gdxLib, jstring box2dLib) {
    do_bind(env, classes, gdxLib, box2dLib);
}
