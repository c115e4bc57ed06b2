package su.syritec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.welsavia.channelone.tv1player.ValvoroSDK;
import ru.welsavia.channelone.tv1player.ValvoroTVPlayerApplication;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherActivityStartsWithTheApplication() {
        Application application = RuntimeEnvironment.getApplication();
        Intent launcher = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());

        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(MainActivity.class, launcher).setup().get());
        assertEquals(ValvoroTVPlayerApplication.class, application.getClass());
        assertSame(application, ValvoroSDK.getInstance());
    }
}
