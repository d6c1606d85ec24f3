package apphost;

import android.app.Activity;
import android.content.Intent;

import com.sollatec.vts.smarttrack.controller.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command's entry (README): the host's part and no more. Starts the tracking-server
 * replacement, launches the launcher activity, follows the activities it starts and prints what
 * each screen shows. Not a test: surefire runs it only when named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        Host.server();
        Activity activity = Host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        System.out.print(Host.screen(activity));
        for (Intent next = Host.nextStarted(); next != null; next = Host.nextStarted()) {
            activity = Host.follow(next);
            Host.idleUntil(() -> false);
            System.out.print(Host.screen(activity));
        }
    }
}
