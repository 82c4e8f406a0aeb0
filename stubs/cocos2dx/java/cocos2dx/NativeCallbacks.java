// Stand-in for the Cocos2d-x game's native side, Java half: loads the stand-in library
// (cocos2dx_interstitial.c, built by the build into the file named by the system property
// "cocos2dx.lib") and records each native callback it hands on, for checks and the example.
package cocos2dx;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public final class NativeCallbacks {
    private static final List<String> calls = new ArrayList<>();

    static {
        // A library binds to one class loader, and each Robolectric sandbox has its own: load a copy.
        try {
            File copy = File.createTempFile("cocos2dx", ".so");
            copy.deleteOnExit();
            Files.copy(new File(System.getProperty("cocos2dx.lib")).toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            System.load(copy.getAbsolutePath());
        } catch (Exception e) {
            throw new IllegalStateException("cocos2dx stand-in library not loaded", e);
        }
    }

    private NativeCallbacks() {
    }

    /** Makes sure the library is loaded before the game's bridge is used. */
    public static void load() {
    }

    /** Called from the native side: "onLoadAdCb zone" or "onLoadFailAdCb zone [code] message". */
    public static synchronized void record(String callback, String zoneId, String message) {
        calls.add(callback + " " + zoneId + (message == null ? "" : " " + message));
        System.out.println("cocos2dx: " + calls.get(calls.size() - 1));
    }

    public static synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    public static synchronized void clear() {
        calls.clear();
    }
}
