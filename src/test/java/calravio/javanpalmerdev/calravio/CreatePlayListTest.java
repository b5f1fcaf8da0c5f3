/*
 * Tests the playlist builder, reached as the app reaches it, by tapping PlayList on home. The
 * tests cover the grid of effects, playback on a card tap, choosing effects with each card's add
 * button, and the Show button. Each test builds a fresh builder through ScreenTest.builder(), so
 * no choice carries over from one test to the next.
 */
package calravio.javanpalmerdev.calravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

public class CreatePlayListTest extends ScreenTest {

    @Test
    public void listsEveryEffectButPlayList() throws Exception {
        // Home's PlayList row is left out here, and numbering starts again at 1 for the effects
        // that remain.
        assertEquals(Arrays.asList("1 - Clap", "2 - Drum"), rows(builder().get()));
    }

    @Test
    public void tappingACardPlaysItInGreen() throws Exception {
        CreatePlayList builder = (CreatePlayList) builder().get();
        // This clicks the card view itself rather than the grid item; position 1 is Drum.
        card(builder, 1).performClick();
        assertPlays(builder, builder.soundPlayer, "Drum.mp3");
        assertEquals(Color.GREEN, row(builder, 1).getCurrentTextColor());
        assertNotEquals(Color.GREEN, row(builder, 0).getCurrentTextColor());
    }

    @Test
    public void addChoosesAndASecondAddTakesOut() throws Exception {
        Activity builder = builder().get();
        View show = builder.findViewById(R.id.show);
        assertEquals(View.GONE, show.getVisibility());
        // Choosing a card turns it blue and shows Show; adding the same card again unchooses it
        // and hides Show once nothing is chosen.
        add(builder, 1);
        assertTrue(blue(builder, 1));
        assertFalse(blue(builder, 0));
        assertEquals(View.VISIBLE, show.getVisibility());
        add(builder, 1);
        assertFalse(blue(builder, 1));
        assertEquals(View.GONE, show.getVisibility());
    }

    @Test
    public void showOpensThePlayListInTheOrderAdded() throws Exception {
        // Drum is added before Clap although Clap comes first in the grid, so the extra's order
        // shows it follows the order of adding.
        Intent shown = showDrumThenClap(builder().get());
        assertEquals(PlayListActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(Arrays.asList("Drum.mp3", "Clap.mp3"), shown.getStringArrayListExtra("PlayList"));
    }

    @Test
    public void interstitialShowsOnceLoaded() throws Exception {
        builder();
        // Both home and the builder are started, yet the tag holds a single log, so show() ran
        // once across the two screens.
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
    }

    @Test
    public void stopAndClosingStopThePlayer() throws Exception {
        ActivityController<? extends Activity> builder = builder();
        assertStops(builder, ((CreatePlayList) builder.get()).soundPlayer, ((CreatePlayList) builder.get()).durationhandler, () -> card(builder.get(), 0).performClick());
    }
}
