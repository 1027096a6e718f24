/*
 * Launches the manifest's launcher activity in Robolectric with native graphics, answers its audio
 * permission request as granted, and follows the restart to the Messages screen. It then prints
 * the title and the shown rows and saves a PNG of the drawn window; it asserts nothing.
 */
package com.raldetra.mandmdemo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The start: does Android's part, launching the manifest's launcher activity in Robolectric.
 * Not in the normal test run; README: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // The online refresh runs to its end as it is started.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent names the activity that the manifest marks as the launcher.
        Activity screen = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The user grants RECORD_AUDIO when asked, and the screen restarts.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // Robolectric shows no system dialog, so the grant and the result callback are delivered
        // by hand, the grant first so later checks pass.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // The restart is the activity the screen started last; the cast fails if that is any other
        // screen.
        Messages messages = (Messages) launch(shadowOf(screen).getNextStartedActivity());

        System.out.println("Title: " + messages.getSupportActionBar().getTitle());
        for (int i = 0; i < messages.adapter.getCount(); i++) {
            MessageModel row = messages.adapter.getItem(i);
            System.out.println(row.date + (row.important ? " ! " : "   ") + row.message);
        }
        View root = messages.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/messages.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as target/messages.png");
    }

    static Activity launch(Intent intent) throws ClassNotFoundException {
        // setup() runs create, start and resume and makes the window visible, so the views have
        // sizes to draw.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }
}
