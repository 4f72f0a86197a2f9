package com.melnorix.talkmessage.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command: starts the app in Robolectric the way Android does. The application
 * named in the manifest is created, the launcher activity is started and taken through its
 * lifecycle, and each screen it leads to is started in turn. For each screen it prints what the
 * screen shows (its texts) and writes a PNG of it to target/start/. Not a test: surefire runs it
 * only when named (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static final int MAX_SCREENS = 4;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String launcher = intent.getComponent().getClassName();
        Class<? extends Activity> first = load(launcher);
        if (first == null) {
            first = firstScreenInBuild();
            System.out.println("launcher " + launcher + " is not in the build yet; starting the first"
                    + " screen that is: " + (first == null ? "none" : first.getName()));
            if (first == null) return;
            intent = new Intent(app, first);
        }
        new File("target/start").mkdirs();
        Class<? extends Activity> next = first;
        for (int n = 1; next != null && n <= MAX_SCREENS; n++) {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(next, intent).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Activity a = c.get();
            show(n, a);
            Intent started = shadowOf(app).getNextStartedActivity();
            c.pause().stop().destroy();
            next = started == null || started.getComponent() == null ? null : load(started.getComponent().getClassName());
            if (started != null && next == null) System.out.println("it starts " + started + " (not in the build)");
            intent = started;
        }
    }

    private static void show(int n, Activity a) throws Exception {
        View root = a.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("screen " + n + ": " + a.getClass().getName() + (a.isFinishing() ? " (finishing)" : ""));
        for (String t : texts) System.out.println("  | " + t);
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bm));
        String png = "target/start/" + n + "-" + a.getClass().getSimpleName() + ".png";
        try (FileOutputStream o = new FileOutputStream(png)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("  png: " + png);
    }

    private static void collectTexts(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collectTexts(g.getChildAt(i), out);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> load(String name) {
        try {
            Class<?> c = Class.forName(name);
            return Activity.class.isAssignableFrom(c) ? (Class<? extends Activity>) c : null;
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    /** The first activity of the app's own package, in path order, that the build holds. */
    private static Class<? extends Activity> firstScreenInBuild() throws Exception {
        for (String f : Files.readAllLines(Paths.get("target/in-build.txt"))) {
            if (!f.startsWith("com/melnorix/talkmessage/") || !f.endsWith("Activity.java")) continue;
            Class<? extends Activity> c = load(f.substring(0, f.length() - 5).replace('/', '.'));
            if (c != null && !java.lang.reflect.Modifier.isAbstract(c.getModifiers())) return c;
        }
        return null;
    }
}
