/*
 * Tests the playlist screen, started from the intent that the builder's Show sends after Drum and
 * then Clap are chosen. Its rows are therefore that list, in that order.
 */
package calravio.javanpalmerdev.calravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

public class PlayListActivityTest extends ScreenTest {

    @Test
    public void listsTheChosenEffectsInOrder() throws Exception {
        assertEquals(Arrays.asList("1 - Drum", "2 - Clap"), rows(playList().get()));
    }

    @Test
    public void tappingAnEffectPlaysItInGreen() throws Exception {
        PlayListActivity list = (PlayListActivity) playList().get();
        // Row 1 is Clap, the second effect added, not the grid's first effect.
        tap(list, 1);
        assertPlays(list, list.soundPlayer, "Clap.mp3");
        assertEquals(Color.GREEN, row(list, 1).getCurrentTextColor());
        assertNotEquals(Color.GREEN, row(list, 0).getCurrentTextColor());
    }

    @Test
    public void stopAndClosingStopThePlayer() throws Exception {
        ActivityController<? extends Activity> list = playList();
        // Playback here comes from a grid tap on row 0, which is Drum.
        assertStops(list, ((PlayListActivity) list.get()).soundPlayer, ((PlayListActivity) list.get()).durationhandler, () -> tap(list.get(), 0));
    }

    @Test
    public void bannerShowsOnceLoaded() throws Exception {
        assertTrue(bannerShown(playList().get()));
    }
}
