package com.raldetra.mandmdemo;

import static org.robolectric.Shadows.shadowOf;
import android.Manifest;
import android.app.Application;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void opens() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Messages m = Robolectric.buildActivity(Messages.class).setup().get();
        System.out.println("TITLE " + m.getSupportActionBar().getTitle() + " rows " + m.msg_list.getCount());
    }
}
