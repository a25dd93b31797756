/*
 * Walks the app from its launcher activity as a user would see it at start-up, with the stub
 * server answering. The loop alternates short idles of the main looper with real sleeps, so
 * background threads can reply and the work they post can run. Each newly started activity
 * replaces the one being watched. After the loop, only the last activity's visible texts and its
 * picture are reported.
 */
package belrenia.com;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import belrenia.com.support.StubServerRule;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (not part of the default test run): the stub server, then the manifest's launcher
 * activity in Robolectric with MyApplication; it lets the main looper run, follows the screens it
 * starts, prints the visible texts of the last one and saves target/start.png.
 * mvn -q test -Dtest=AppStart [-Dstart.seconds=8]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher component is resolved by class name, so the run starts whatever activity
        // the manifest names.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        // The default is 1, which gives 10 rounds of 100 ms of looper time.
        long seconds = Long.parseLong(System.getProperty("start.seconds", "1"));
        for (long i = 0; i < seconds * 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // Real time for worker threads, which idling the looper does not advance.
            Thread.sleep(20);
            // Only one started intent is taken per round; a second one started in the same round
            // is picked up in the next round.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            }
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(root);
        // At least 1 x 1, because createBitmap rejects a zero size, which a decor view that was
        // never laid out would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream("target/start.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("saved target/start.png");
    }

    private static void print(View view) {
        // The whole subtree of a hidden view is skipped.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
