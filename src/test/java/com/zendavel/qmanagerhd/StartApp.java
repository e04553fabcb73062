package com.zendavel.qmanagerhd;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.lanmetro.common.library.search.udpsearch.QCL_UDPControllPoint;
import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.about.TutorialWithCommActivity;
import com.zendavel.qmanagerhd.login.Login;
import com.zendavel.qmanagerhd.servermanager.EditServer;
import com.zendavel.qmanagerhd.servermanager.SearchServerCommon;

import org.robolectric.RuntimeEnvironment;

import standin.nas.StandInNas;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way a launcher does, with Robolectric as its host: the stand-in NAS runs in
 * this process, the manifest's launcher activity is launched, and every activity the app starts
 * next is launched in turn. Each screen reached is printed (the texts it shows) and drawn to
 * target/screens/NN-Name.png. Run: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {

    /**
     * Caps the number of screens over both runs together, since n is not reset between runs; it
     * also ends a walk that would cycle.
     */
    private static final int MAX_SCREENS = 14;
    private static int nasPort;

    @Test
    public void start() throws Exception {
        // The NAS search of the app asks this machine's stand-in.
        try (java.net.DatagramSocket free = new java.net.DatagramSocket(0)) {
            // Binding port 0 makes the system pick a free UDP port; the socket closes at the end
            // of the try block, leaving that port free for the search to use.
            System.setProperty(QCL_UDPControllPoint.SEARCH_PORT_PROPERTY, String.valueOf(free.getLocalPort()));
        }
        System.setProperty(QCL_UDPControllPoint.SEARCH_HOST_PROPERTY, "127.0.0.1");
        StandInNas nas = new StandInNas().start(0);
        nasPort = nas.port();
        System.out.println("Stand-in NAS on http://" + nas.host() + ":" + nas.port() + "/ (" + StandInNas.ADMIN_USER + " / "
                + StandInNas.ADMIN_PASSWORD + ")");
        File dir = new File("target/screens");
        dir.mkdirs();
        try {
            // The first start (a fresh install), then the user opens the app a second time.
            int n = 1;
            for (int run = 1; run <= 2; run++) {
                System.out.println("== start " + run);
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setClassName(RuntimeEnvironment.getApplication().getPackageName(), launcherActivity());
                // The loop ends when a screen starts nothing and the user has nothing more to do
                // (intent is null), or when n passes MAX_SCREENS. For example, if the first run
                // used screens 1 to 6, the second run starts at 7.
                for (; intent != null && n <= MAX_SCREENS; n++) {
                    Activity activity = launch(intent);
                    if (activity == null) {
                        // A class that cannot be loaded ends the whole walk, both runs included;
                        // the finally block still stops the NAS.
                        return;
                    }
                    settle(activity);
                    show(activity, n, dir);
                    // getNextStartedActivity removes the intent it returns, so each started
                    // activity is followed only once.
                    intent = shadowOf(activity).getNextStartedActivity();
                    if (intent == null) {
                        // The screen may move on by itself after a while (a splash screen's timer).
                        settle(activity, 6000);
                        intent = shadowOf(activity).getNextStartedActivity();
                    }
                    if (intent == null) {
                        // Or the user goes on: through the tutorial, picks the NAS found, logs in.
                        intent = userGoesOn(activity);
                    }
                }
            }
        } finally {
            nas.stop();
        }
    }

    /** What a user does on the first start: next through the tutorial, the NAS found, its password. */
    private static Intent userGoesOn(Activity activity) throws Exception {
        // Each case returns the next intent it causes, or falls through to null, which ends the
        // current run.
        if (activity instanceof TutorialWithCommActivity) {
            // Taps Next at most ten times; the loop also ends once the button is gone.
            for (int page = 0; page < 10; page++) {
                View next = activity.findViewById(com.zendavel.qtshttp.R.id.qbu_btn_tutorial_next);
                if (next == null) {
                    break;
                }
                next.performClick();
                settle(activity, 300);
                Intent intent = shadowOf(activity).getNextStartedActivity();
                if (intent != null) {
                    return intent;
                }
            }
        } else if (activity instanceof SearchServerCommon) {
            ListView found = (ListView) activity.findViewById(com.zendavel.qtshttp.R.id.qbw_lv_found_nas);
            // The search may have found nothing; then no item is clicked, and null ends the run.
            if (found != null && found.getAdapter() != null && found.getAdapter().getCount() > 0) {
                System.out.println("   (the user picks " + ((com.lanmetro.common.library.datastruct.QCL_Server) found.getAdapter().getItem(0)).getName() + ")");
                // performItemClick with a null view picks position 0 through the list's item click
                // listener.
                found.performItemClick(null, 0, 0);
                return shadowOf(activity).getNextStartedActivity();
            }
        } else if (activity instanceof Login) {
            ListView list = (ListView) activity.findViewById(R.id.listview_login_serverlist);
            if (list.getAdapter() != null && list.getAdapter().getCount() > 0) {
                System.out.println("   (the user taps the saved NAS)");
                // The row view is built from the adapter and clicked directly, standing in for a
                // tap on the first saved NAS.
                list.getAdapter().getView(0, null, list).performClick();
                // Waits up to 100 times 200 ms, about 20 s of looper and real time, for the login
                // to start the next activity.
                for (int i = 0; i < 100; i++) {
                    settle(activity, 200);
                    Intent intent = shadowOf(activity).getNextStartedActivity();
                    if (intent != null) {
                        return intent;
                    }
                }
                // When nothing was started, the text of the latest toast is printed.
                System.out.println("   " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
        } else if (activity instanceof EditServer) {
            ((EditText) activity.findViewById(R.id.user_password_edit)).setText(StandInNas.ADMIN_PASSWORD);
            ((android.widget.CheckBox) activity.findViewById(R.id.checkBox_LoginImmediately)).setChecked(true);
            // The stand-in answers on its own port only: the user turns the automatic port off.
            ((android.widget.CheckBox) activity.findViewById(R.id.autoport_checkbox)).setChecked(false);
            ((EditText) activity.findViewById(R.id.port_simple)).setText(String.valueOf(nasPort));
            System.out.println("   (the user types the password and the NAS's port, keeps \"Log in now\" and taps Done)");
            // Taps the Done menu item; the loop below then waits as it does for Login.
            shadowOf(activity).clickMenuItem(R.id.done);
            for (int i = 0; i < 100; i++) {
                settle(activity, 200);
                Intent intent = shadowOf(activity).getNextStartedActivity();
                if (intent != null) {
                    return intent;
                }
            }
        }
        return null;
    }

    private static String launcherActivity() throws Exception {
        // The manifest is read from its source path, so the test must run from the module's
        // directory.
        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), "UTF-8");
        // Matches an activity tag whose intent-filter begins with the MAIN action, capturing the
        // name in group 1. Only whitespace may lie between the tag, the filter and the action. The
        // first match wins.
        Matcher m = Pattern.compile("<activity[^>]*android:name=\"([^\"]+)\"[^>]*>\\s*<intent-filter>\\s*<action android:name=\"android.intent.action.MAIN\"").matcher(manifest);
        if (!m.find()) {
            throw new IllegalStateException("no launcher activity in the manifest");
        }
        return m.group(1);
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        Class<? extends Activity> cls;
        try {
            // This is an unchecked cast: the class named in the intent is taken to be an Activity.
            cls = (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            System.out.println("== " + component.getClassName() + " is not in the build");
            return null;
        }
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Lets the main looper and the app's worker threads run for a while. */
    private static void settle(Activity activity) throws InterruptedException {
        // 1500 ms is 15 steps.
        settle(activity, 1500);
    }

    private static void settle(Activity activity, long millis) throws InterruptedException {
        // Each step advances the main looper's clock by 100 ms, then sleeps 100 ms of real time so
        // that worker threads can run. millis rounds up to whole steps; for example, 250 gives 3
        // steps.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    private static void show(Activity activity, int n, File dir) throws Exception {
        String name = activity.getClass().getSimpleName();
        View root = activity.getWindow().getDecorView();
        // Only the latest dialog is considered, and only if it is showing and belongs to this
        // activity; in that case it is drawn instead of the activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
            root = dialog.getWindow().getDecorView();
        }
        List<String> texts = new ArrayList<>();
        // The activity's texts are always printed, and a dialog's texts follow them.
        collectTexts(activity.getWindow().getDecorView(), texts);
        if (root != activity.getWindow().getDecorView()) {
            collectTexts(root, texts);
        }
        System.out.println("== screen " + n + ": " + name + (activity.isFinishing() ? " (finished)" : ""));
        for (String text : texts) {
            System.out.println("   " + text);
        }
        // A view not yet laid out has a size of 0, which createBitmap rejects; the minimum of 1
        // keeps the drawing going.
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill makes transparent parts show as white in the PNG.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        // Two-digit numbering keeps the files in order; for example, screen 3 on Login gives
        // 03-Login.png.
        File file = new File(dir, String.format("%02d-%s.png", n, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   -> " + file.getPath());
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is not VISIBLE hides its children too, so the whole subtree is skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are dropped; the rest are trimmed and put on one line.
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
