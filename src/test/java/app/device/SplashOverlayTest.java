/*
 * Shows the splash overlay on a real FrameLayout root, dismisses it, and then lets the main looper
 * run so the fade-out can finish and detach the view. It then checks the layout rule the overlay
 * gets inside a RelativeLayout.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashOverlayTest {

    @Test
    public void showsOverTheRootViewThenFadesOutAndDetaches() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        SplashOverlay.getInstance().show(activity, root);
        assertEquals(1, root.getChildCount());
        assertTrue(root.getChildAt(0).getBackground() instanceof BitmapDrawable);

        SplashOverlay.getInstance().dismiss();
        // 600 ms of looper time must cover the fade, since the child count is checked right after.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(0, root.getChildCount());

        RelativeLayout relative = new RelativeLayout(activity);
        SplashOverlay.getInstance().show(activity, relative);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relative.getChildAt(0).getLayoutParams();
        // Inside a RelativeLayout the overlay is pinned to the parent's bottom edge.
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
    }
}
