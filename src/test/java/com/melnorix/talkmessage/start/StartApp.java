package com.melnorix.talkmessage.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.mainview.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command: starts the app in Robolectric the way Android does. The application
 * named in the manifest is created, the launcher activity is started and taken through its
 * lifecycle, and each screen it leads to is started in turn. What a screen asks is answered as a
 * first-run user who accepts: the consent dialog's positive button, the permissions granted. For
 * each screen (and dialog) it prints what it shows (its texts) and writes a PNG of it to
 * target/start/; a screen that does not open is printed with its fault and ends the start. Not a
 * test: surefire runs it only when named (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class StartApp {

    private static final int MAX_SCREENS = 4;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        // A device has an Android id (the app's device id is made from it).
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        new File("target/start").mkdirs();
        Class<? extends Activity> next = load(intent.getComponent().getClassName());
        for (int n = 1; next != null && n <= MAX_SCREENS; n++) {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(next, intent);
            Activity a = c.get();
            try {
                c.setup();
            } catch (RuntimeException e) {
                System.out.println("screen " + n + ": " + next.getName() + " does not open: " + e);
                for (int i = 0; i < Math.min(6, e.getStackTrace().length); i++) System.out.println("    at " + e.getStackTrace()[i]);
                return;
            }
            Intent started = settle(app);
            show(n, a.getClass().getSimpleName(), a.getClass().getName() + (a.isFinishing() ? " (finishing)" : "")
                    + tabOf(a), a.getWindow().getDecorView());
            if (a instanceof MainTabActivity) showTabs(n, (MainTabActivity) a);
            if (started == null && answer(n, a)) started = settle(app);
            if (!a.isFinishing()) c.pause().stop();
            c.destroy();
            next = started == null ? null : load(started.getComponent().getClassName());
            if (started != null && next == null) System.out.println("it starts " + started + " (not in the build)");
            intent = started;
        }
    }

    /** The other tabs of the main tab screen, each tapped in turn as a person would. */
    private static void showTabs(int n, MainTabActivity main) throws Exception {
        for (int id : new int[]{R.id.main_tab_contact, R.id.main_tab_setting}) {
            main.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            String tab = main.getLocalActivityManager().getCurrentActivity().getClass().getSimpleName();
            show(n, "MainTabActivity-" + tab, main.getClass().getName() + tabOf(main), main.getWindow().getDecorView());
        }
    }

    private static String tabOf(Activity a) {
        return a instanceof ActivityGroup
                ? ", tab " + ((ActivityGroup) a).getLocalActivityManager().getCurrentActivity().getClass().getName() : "";
    }

    /**
     * Runs the main looper and the app's background work for up to 10 s, until the screen starts
     * another one of the app (the system's permission request is answered by answer()); returns
     * that start, or null.
     */
    private static Intent settle(Application app) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && started.getComponent() != null) return started;
            if (started != null) continue;
            Thread.sleep(50);
        }
        return null;
    }

    /**
     * Answers what the screen asks as a first-run user who accepts: the consent dialog's positive
     * button, then the permissions it asks for granted. Returns whether it answered anything.
     */
    private static boolean answer(int n, Activity a) throws Exception {
        boolean answered = false;
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof AlertDialog && d.isShowing()) {
            show(n, a.getClass().getSimpleName() + "-dialog", "dialog on " + a.getClass().getSimpleName(),
                    d.getWindow().getDecorView());
            Button ok = ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE);
            System.out.println("  answer: " + ok.getText());
            ok.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            answered = true;
        }
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        if (asked != null) {
            System.out.println("  grant: " + String.join(", ", asked.requestedPermissions));
            shadowOf(a.getApplication()).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            answered = true;
        }
        return answered;
    }

    private static void show(int n, String name, String title, View root) throws Exception {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("screen " + n + ": " + title);
        for (String t : texts) System.out.println("  | " + t);
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bm));
        String png = "target/start/" + n + "-" + name + ".png";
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
}
