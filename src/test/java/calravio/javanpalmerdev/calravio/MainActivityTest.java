/*
 * Tests the home screen, started from the launcher intent. The tests cover its numbered grid with
 * PlayList first and blue, playback with a green highlight on a tap, PlayList also opening the
 * builder, Stop and release on close, and the banner. Taps go through the grid's item click and
 * then idle the main looper, so work the screen posts runs before the asserts.
 */
package calravio.javanpalmerdev.calravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

public class MainActivityTest extends ScreenTest {

    @Test
    public void listsEveryEffectWithPlayListFirstAndBlue() throws Exception {
        MainActivity home = (MainActivity) home().get();
        assertEquals(Arrays.asList("1 - PlayList", "2 - Clap", "3 - Drum"), rows(home));
        assertTrue(blue(home, 0));
        assertFalse(blue(home, 1));
    }

    @Test
    public void tappingAnEffectPlaysItInGreen() throws Exception {
        MainActivity home = (MainActivity) home().get();
        tap(home, 2);
        assertPlays(home, home.soundPlayer, "Drum.mp3");
        assertEquals(Color.GREEN, row(home, 2).getCurrentTextColor());
        assertNotEquals(Color.GREEN, row(home, 1).getCurrentTextColor());
        // A plain effect only plays; unlike PlayList at row 0, it starts no other screen.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void tappingPlayListPlaysItAndOpensTheBuilder() throws Exception {
        MainActivity home = (MainActivity) home().get();
        tap(home, 0);
        assertPlays(home, home.soundPlayer, "PlayList.mp3");
        // PlayList is both an effect with its own sound and the way into the builder, so one tap
        // does both.
        assertEquals(CreatePlayList.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void stopAndClosingStopThePlayer() throws Exception {
        ActivityController<? extends Activity> home = home();
        assertStops(home, ((MainActivity) home.get()).soundPlayer, ((MainActivity) home.get()).durationhandler, () -> tap(home.get(), 1));
    }

    @Test
    public void bannerShowsOnceLoaded() throws Exception {
        assertTrue(bannerShown(home().get()));
    }
}
