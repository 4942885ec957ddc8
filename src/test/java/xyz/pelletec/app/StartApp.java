/*
 * Follows the app from SplashActivity to SignInActivity, saving a shot of each screen and printing
 * its visible texts. On screens with a txtnext button, start taps it three times with a shot after
 * each, then once more to leave the screen. show runs the main looper for a second, draws the
 * decor view into a bitmap and writes it as a PNG. collectTexts then walks the view tree
 * depth-first, so texts print in layout order.
 */
package xyz.pelletec.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import xyz.pelletec.app.activities.SignInActivity;
import xyz.pelletec.app.activities.SplashActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a device would, with Robolectric as the host: the API stand-in on this machine,
 * then SplashActivity, following each screen the app opens (tapping "next" through the walkthrough)
 * to the sign-in screen. Each screen is saved as target/screens/NN-Name.png and its texts printed.
 * Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Counts shots across the run; it is incremented before formatting, so the first file is
     * numbered 01.
     */
    static int shots;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    @After
    public void tearDown() {
        AppHost.stop();
    }

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(screen);
        // The loop ends only when SignInActivity is reached; each pass follows AppHost.next to the
        // screen the previous one opened.
        while (!(screen instanceof SignInActivity)) {
            screen = AppHost.next(screen);
            show(screen);
            View nextButton = screen.findViewById(R.id.txtnext);
            // Three taps with a shot after each cover the later walkthrough slides. The fourth
            // tap, outside the loop, leaves the screen without an extra shot.
            for (int i = 0; nextButton != null && i < 3; i++) {
                nextButton.performClick();
                show(screen);
            }
            if (nextButton != null) {
                nextButton.performClick();
            }
        }
    }

    static void show(Activity screen) throws Exception {
        // Running a second of queued main-looper work lets delayed posts and layout finish, so the
        // decor view has a size and its content is drawn.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // For the third shot taken on a WalkThrough the name is "03-WalkThrough.png".
        File file = new File("target/screens", String.format("%02d-%s.png", ++shots, screen.getClass().getSimpleName()));
        // Creates target/screens when it does not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("== " + file + ":" + texts);
    }

    static void collectTexts(View view, StringBuilder texts) {
        // A view that is INVISIBLE or GONE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out; EditText is a TextView too, so typed field contents are
        // printed as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
