// Stand-in for the parts of a phone that the app relies on and Robolectric does not play: the
// media store, the audio decoder's media info, and the system's starting and stopping of services.
package com.talrivo.airrel.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Phone {

    static File music;
    static final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    static int startId;

    /** Serves the songs under the given folder to the app. */
    public static void start(File musicFolder) {
        music = musicFolder;
        services.clear();
        updateRunningServices();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            for (File file : songFiles()) {
                if (DataSource.toDataSource(file.getPath()).equals(dataSource)) {
                    return new ShadowMediaPlayer.MediaInfo(Phone.durationMs(file), 0);
                }
            }
            return null;
        });
    }

    /** Starts the app's launcher activity, as a phone's launcher does. */
    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(intent, 0).get(0);
        intent.setClassName(app, launcher.activityInfo.name);
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), intent).setup();
        idle();
        return controller;
    }

    /** Runs what is due on the main thread, and starts or stops the services that the app asked for. */
    public static void idle() {
        idleFor(0);
    }

    /** Lets the given time pass on the main thread, as idle() does. */
    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        while (true) {
            Intent started = app.getNextStartedService();
            Intent stopped = started == null ? app.getNextStoppedService() : null;
            if (started == null && stopped == null) {
                return;
            }
            if (started != null) {
                startService(started);
            } else if (services.containsKey(stopped.getComponent().getClassName())) {
                services.remove(stopped.getComponent().getClassName()).destroy();
                updateRunningServices();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Creates the service unless it runs already, listed as running from then on, and starts it. */
    private static void startService(Intent intent) {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> controller = services.get(name);
        if (controller == null) {
            try {
                controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent);
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException(e);
            }
            services.put(name, controller);
            updateRunningServices();
            controller.create();
        }
        controller.withIntent(intent).startCommand(0, ++startId);
    }

    private static void updateRunningServices() {
        Context context = RuntimeEnvironment.getApplication();
        List<ActivityManager.RunningServiceInfo> list = new ArrayList<>();
        for (String name : services.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(context, name);
            list.add(info);
        }
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setServices(list);
    }

    /** The WAV files under the music folder, in path order. */
    static List<File> songFiles() {
        List<File> files = new ArrayList<>();
        collect(music, files);
        files.sort(null);
        return files;
    }

    private static void collect(File folder, List<File> files) {
        File[] children = folder.listFiles();
        for (File child : children == null ? new File[0] : children) {
            if (child.isDirectory()) {
                collect(child, files);
            } else if (child.getName().toLowerCase().endsWith(".wav")) {
                files.add(child);
            }
        }
    }

    /** The length of a WAV file, from its "fmt " byte rate and its "data" chunk size. */
    static int durationMs(File wav) {
        try (RandomAccessFile in = new RandomAccessFile(wav, "r")) {
            byte[] id = new byte[4];
            long byteRate = 0;
            in.seek(12);
            while (in.getFilePointer() + 8 <= in.length()) {
                in.readFully(id);
                long size = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
                long next = in.getFilePointer() + size + (size & 1);
                if (Arrays.equals(id, "fmt ".getBytes())) {
                    in.skipBytes(8);
                    byteRate = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
                } else if (Arrays.equals(id, "data".getBytes()) && byteRate > 0) {
                    return (int) (size * 1000 / byteRate);
                }
                in.seek(next);
            }
            throw new IOException("no WAV header");
        } catch (IOException e) {
            throw new IllegalArgumentException(wav + ": " + e.getMessage(), e);
        }
    }
}
