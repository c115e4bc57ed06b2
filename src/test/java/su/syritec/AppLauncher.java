/*
 * main runs the Screen class through JUnitCore, prints each failure's trace to stderr, and exits
 * with 0 on success and 1 otherwise. Screen opens MainActivity on a 960x540 dp landscape
 * television configuration with native graphics. It waits first for rows or a toast, then for
 * every shown row's image, then prints the rows and draws the decor view into a PNG.
 */
package su.syritec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric against the running stand-in server: prints each row of the
 * channel list (title, show, progress) and writes the window to target/app-screen.png.
 */
public class AppLauncher {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Screen.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Native graphics mode makes draw() produce real pixels instead of an empty bitmap.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
    public static class Screen {

        @Test
        public void showMainActivity() throws Exception {
            // Picasso takes its context from this provider, so it is set up before the activity
            // starts loading logos.
            Robolectric.setupContentProvider(PicassoProvider.class);
            Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.recycler_view);
            // Ends on rows or on a toast, since a failed load shows a toast instead of rows.
            idleUntil(() -> list.getChildCount() > 0 || ShadowToast.getTextOfLatestToast() != null);
            // True at once when there are no rows; otherwise it waits for every laid-out row's
            // image to have a drawable.
            idleUntil(() -> {
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (((ImageView) list.getChildAt(i).findViewById(R.id.note_info_image)).getDrawable() == null) {
                        return false;
                    }
                }
                return true;
            });
            // A logo from the network fades in over 200 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            }
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                View progress = row.findViewById(R.id.progress_bar);
                // The percentage is printed only for rows whose progress bar is visible.
                System.out.println(((TextView) row.findViewById(R.id.note_title)).getText() + " | "
                        + ((TextView) row.findViewById(R.id.note_text)).getText()
                        + (progress.getVisibility() == View.VISIBLE
                        ? " | " + ((ProgressBar) progress).getProgress() + "%" : ""));
            }

            View window = activity.getWindow().getDecorView();
            // Sized to the decor view as laid out for the configured screen.
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            // A relative path, resolved against the working directory; FileOutputStream throws if
            // target does not exist.
            try (OutputStream out = new FileOutputStream("target/app-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: target/app-screen.png");
        }

        /**
         * Runs the main looper until the condition holds or 15 s have passed. The clock moves on too:
         * Picasso hands a loaded image over with a delayed message on its own looper.
         */
        private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
            // A deadline in real time; on timeout it simply returns without failing, and the
            // caller carries on.
            long end = System.currentTimeMillis() + 15_000;
            while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            }
        }
    }
}
