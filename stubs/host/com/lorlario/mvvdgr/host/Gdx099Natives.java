// Stand-in for the device's libGDX natives: loads libGDX 1.12.1's desktop natives and the gdx099compat shim.
package com.lorlario.mvvdgr.host;

import com.badlogic.gdx.utils.GdxNativesLoader;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * Host stand-in for the device's libGDX natives. Loads the libGDX 1.12.1 desktop natives (which exist for x86_64 and aarch64) plus the small
 * gdx099compat shim in place of libGDX 0.9.9's own natives (x86_64 only), for the 0.9.9 classes.
 *
 * Call {@link #load()} before anything touches AndroidApplication (its static initializer calls
 * GdxNativesLoader.load(), which this disables). Under Robolectric call it from inside the sandbox
 * (e.g. a @Before): natives are bound to the class loader that calls System.load, and that must be
 * the one that defined the libGDX classes. Each class loader gets its own copies (a JVM refuses to
 * load one library file into two class loaders), so several Robolectric sandboxes work.
 */
public final class Gdx099Natives {
    private static boolean loaded;

    private Gdx099Natives() {}

    public static synchronized void load() {
        if (loaded) return;
        GdxNativesLoader.disableNativesLoading = true;
        String arch = System.getProperty("os.arch");
        String suffix;
        switch (arch) {
            case "amd64":
            case "x86_64":
                suffix = "64";
                break;
            case "aarch64":
            case "arm64":
                suffix = "arm64";
                break;
            default:
                throw new UnsatisfiedLinkError("no libGDX natives for os.arch=" + arch);
        }
        try {
            Path dir = Files.createTempDirectory("gdx099-natives-");
            dir.toFile().deleteOnExit();
            Path gdx = extract(dir, "libgdx" + suffix + ".so");                    // gdx-platform:1.12.1:natives-desktop
            Path box2d = extract(dir, "libgdx-box2d" + suffix + ".so");            // gdx-box2d-platform:1.12.1:natives-desktop
            Path compat = extract(dir, "native/linux-" + arch + "/libgdx099compat.so"); // built by the pom (gcc)
            System.load(gdx.toString());
            System.load(box2d.toString());
            System.load(compat.toString());
            ClassLoader cl = Gdx099Natives.class.getClassLoader();
            Class<?>[] classes = {
                Class.forName("com.badlogic.gdx.math.Matrix4", false, cl),
                Class.forName("com.badlogic.gdx.graphics.g2d.Gdx2DPixmap", false, cl), // not initialised yet: its <clinit> calls setBlend
                Class.forName("com.badlogic.gdx.physics.box2d.Body", false, cl),
                Class.forName("com.badlogic.gdx.physics.box2d.ChainShape", false, cl),
                Class.forName("com.badlogic.gdx.physics.box2d.World", false, cl),
                Class.forName("com.badlogic.gdx.physics.box2d.joints.RopeJoint", false, cl),
                Class.forName("com.badlogic.gdx.physics.box2d.Contact", false, cl),
            };
            bind(classes, gdx.toString(), box2d.toString());
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("could not load libGDX natives", e);
        }
        loaded = true;
    }

    private static Path extract(Path dir, String resource) throws IOException {
        try (InputStream in = Gdx099Natives.class.getResourceAsStream("/" + resource)) {
            if (in == null) throw new UnsatisfiedLinkError("not on the class path: " + resource);
            Path out = dir.resolve(resource.substring(resource.lastIndexOf('/') + 1));
            Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            out.toFile().deleteOnExit();
            return out;
        }
    }

    private static native void bind(Class<?>[] classes, String gdxLib, String box2dLib);
}
