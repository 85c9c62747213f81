/*
 * Shared Robolectric plumbing for the viewer tests. launch resolves the launcher activity from the
 * manifest and starts it, and followStarted turns an intent the app fired into a controller. tap,
 * slide and contextItem act as a finger would. resetConfiguration drops the ViewerConfiguration
 * singleton so state does not leak between tests. idle and waitForTasks let queued main-looper
 * work and background AsyncTasks finish before a test asserts.
 */
package com.melnelor.viewer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.ViewAnimator;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * What the tests share: the launcher started as Android starts it, folders of their own under
 * /mnt/, a fresh configuration for each test, and waiting for the app's AsyncTasks.
 */
public final class ViewerTestSupport {

    /** Empty shadows, so that the real TabActivity, ActivityGroup and TabHost code runs. */
    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends ShadowActivity {}

    /**
     * The shadow hierarchy mirrors TabActivity extending ActivityGroup, as Robolectric expects of
     * shadow classes.
     */
    @Implements(TabActivity.class)
    public static class RealTabActivity extends RealActivityGroup {}

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {}

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {}

    /** Robolectric's ViewAnimator shadow keeps a displayed child of its own; this runs the real one. */
    @Implements(ViewAnimator.class)
    public static class RealViewAnimator extends ShadowViewGroup {}

    /**
     * Makes the sandbox check answer false for every intent. isInAndroidSdk = false lets
     * Robolectric shadow a class that is absent from the public SDK.
     */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSdkSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }

    private ViewerTestSupport() {}

    /**
     * The Application Robolectric created for the current test; a new one is made for each test.
     */
    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Forgets the configuration that an earlier test's application left behind. */
    public static void resetConfiguration() throws Exception {
        // Reflection sets the static field named instance to null, so the object an earlier test
        // held is dropped. This must run before anything in the test calls getInstance.
        Field instance = ViewerConfiguration.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The activity that the package manager resolves for MAIN/LAUNCHER, started. */
    public static ActivityController<? extends Activity> launch() throws Exception {
        // setPackage limits the lookup to this app's own activities.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context().getPackageName());
        // resolveActivity returns null if the manifest declares no launcher activity, and the next
        // line would then throw a NullPointerException.
        ResolveInfo info = context().getPackageManager().resolveActivity(main, 0);
        main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // The class is loaded by the name the manifest gives, so the tests follow the manifest
        // rather than naming MainActivity.
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, and idle then runs the work
        // those steps posted to the main looper.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, main).setup();
        idle();
        return controller;
    }

    /** Starts the activity that the given one started last, with its extras parcelled as Android does. */
    public static <T extends Activity> ActivityController<T> followStarted(Activity from, Class<T> type) {
        // If the activity itself recorded no start, the intent is taken from the application's
        // record. If neither holds one, copying null below throws.
        Intent started = shadowOf(from).getNextStartedActivity();
        if (started == null) {
            started = shadowOf(from.getApplication()).getNextStartedActivity();
        }
        // A copy, so replacing its extras leaves the recorded intent as it was.
        Intent intent = new Intent(started);
        if (started.getExtras() != null) {
            // The extras are written to a Parcel and read back with the target's class loader, as
            // a start across processes would do, so only values that survive parcelling arrive.
            Parcel parcel = Parcel.obtain();
            parcel.writeBundle(started.getExtras());
            // Reading must begin at position 0, where writeBundle started.
            parcel.setDataPosition(0);
            Bundle extras = parcel.readBundle(type.getClassLoader());
            parcel.recycle();
            intent.replaceExtras(extras);
        }
        // The controller is returned without any lifecycle step. Callers run setup or the steps
        // they need.
        return Robolectric.buildActivity(type, intent);
    }

    /** The rows a list shows, as text. */
    public static List<String> rows(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A row's text is its item's toString, so the result depends on what the adapter's
            // items print.
            names.add(list.getAdapter().getItem(i).toString());
        }
        return names;
    }

    /** A new folder of the test's own under /mnt/. */
    public static File folder(String name) {
        // nanoTime in the name keeps each folder new. mkdirs returns false if the folder already
        // exists or cannot be made, and this throws in either case.
        File folder = new File("/mnt/viewer-test-" + name + "-" + System.nanoTime());
        if (!folder.mkdirs()) {
            throw new IllegalStateException("cannot create " + folder);
        }
        return folder;
    }

    public static File write(File folder, String name, byte[] data) throws Exception {
        File file = new File(folder, name);
        // The parent is made first, so a name with slashes such as "sub/two.txt" lands in nested
        // folders.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    /** A PNG whose left half is left and right half is right. */
    public static File png(File folder, String name, int width, int height, int left, int right) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Columns below width / 2 take left, so a width of 20 colours x 0 to 9 with left
                // and x 10 to 19 with right.
                bitmap.setPixel(x, y, x < width / 2 ? left : right);
            }
        }
        File file = new File(folder, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Deletes depth first, children before their folder, because File.delete fails on a folder
     * that is not empty. A null or missing file does nothing, since listFiles then returns null.
     */
    public static void delete(File file) {
        if (file == null) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** A finger's tap on the view: down, then up. */
    public static void tap(View view) {
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Both events land at (1, 1) of the view with time 0. Dispatching straight to the view
            // skips anything that lies above it in the window.
            MotionEvent event = MotionEvent.obtain(0, 0, action, 1, 1, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        // idle runs the click that the up event posts.
        idle();
    }

    /**
     * A finger put on the window where the view shows, at fromX and halfway down the view, slid
     * to toX and lifted: it reaches the view only if the view has room there and nothing covers it.
     */
    public static void slide(View view, float fromX, float toX) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // getLocationInWindow gives the view's top-left corner in window pixels, and the slide
        // runs along the view's vertical middle.
        float y = at[1] + view.getHeight() / 2f;
        // Events go to the root view, so the window's own hit testing decides which view receives
        // them.
        View window = view.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + fromX, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, at[0] + toX, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0] + toX, y, 0));
        // idleFor moves the main looper clock on by one second, so work posted with a delay of up
        // to a second also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The menu item a long press on the list's row at position gives. */
    public static MenuItem contextItem(int id, int position) {
        // The row position serves as both position and id, and no target view is given, so code
        // that reads targetView gets null.
        return new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, position, position);
            }
        };
    }

    /** Runs what the main looper holds. */
    public static void idle() {
        // Runs everything due now on the main looper without moving its clock on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the AsyncTasks started so far have run, then runs what they posted. */
    public static void waitForTasks() throws Exception {
        // Two rounds, because work a finished task posts to the main looper can start another
        // AsyncTask, and the second barrier waits for that one.
        for (int i = 0; i < 2; i++) {
            FutureTask<Void> barrier = new FutureTask<>(() -> null);
            // SERIAL_EXECUTOR runs one task at a time in order, so the barrier completes only
            // after every task queued before it. get throws TimeoutException after 20 seconds
            // instead of hanging.
            AsyncTask.SERIAL_EXECUTOR.execute(barrier);
            barrier.get(20, TimeUnit.SECONDS);
            idle();
        }
    }
}
