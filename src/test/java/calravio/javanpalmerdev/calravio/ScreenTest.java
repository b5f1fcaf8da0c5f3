/*
 * Base class for the screen tests. Before each test, it tells Robolectric's media player about
 * every file in the Effects assets and gives each file a length. home() starts from the launcher
 * intent, and builder() taps home's PlayList row and starts whatever that tap launched. playList()
 * chooses Drum and then Clap in a fresh builder, taps Show and starts the resulting intent.
 * Helpers that tap idle the main looper afterwards, so posted work runs before the asserts.
 */
package calravio.javanpalmerdev.calravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts the screens the way the app does: the home screen from the manifest's launcher intent, each
 * other one from the intent that the screen before it started.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

    /** Each shipped effect's length, told to the host's media player, which plays nothing aloud. */
    final Map<DataSource, Integer> lengths = new HashMap<>();

    @Before
    public void tellThePlayerEachEffect() throws IOException {
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        // The screens open effects by file descriptor, so each asset is keyed by its start offset;
        // the transform below turns that offset back into the name.
        Map<Long, String> names = new HashMap<>();
        for (String name : assets.list("Effects")) {
            try (AssetFileDescriptor effect = assets.openFd("Effects/" + name)) {
                names.put(effect.getStartOffset(), name);
            }
            // Lengths run 300, 400, 500 ms and so on in listing order, so each length is at least
            // 300 ms, longer than the 100 ms that assertPlays waits.
            lengths.put(DataSource.toDataSource(name), 300 + 100 * lengths.size());
        }
        DataSource.setFileDescriptorTransform((fd, offset) -> names.get(offset));
        // A preparation delay of 0 lets prepare finish at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(lengths.get(source), 0));
    }

    static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume to visible, and the intent
        // is passed along so the screen sees its extras.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    static ActivityController<? extends Activity> home() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Home, tapped on its first row, "PlayList". */
    static ActivityController<? extends Activity> builder() throws ClassNotFoundException {
        Activity home = home().get();
        tap(home, 0);
        return start(shadowOf(home).getNextStartedActivity());
    }

    /** Chooses Drum and then Clap in the builder and taps Show; returns the intent that this started. */
    static Intent showDrumThenClap(Activity builder) {
        add(builder, 1);
        add(builder, 0);
        builder.findViewById(R.id.show).performClick();
        return shadowOf(builder).getNextStartedActivity();
    }

    static ActivityController<? extends Activity> playList() throws ClassNotFoundException {
        return start(showDrumThenClap(builder().get()));
    }

    static CardView card(Activity screen, int position) {
        GridView grid = screen.findViewById(R.id.grid);
        // A child's index matches its adapter position only while the grid's first visible row is
        // row 0.
        return (CardView) grid.getChildAt(position);
    }

    static TextView row(Activity screen, int position) {
        return card(screen, position).findViewById(R.id.textView);
    }

    static boolean blue(Activity screen, int position) {
        return card(screen, position).getCardBackgroundColor().getDefaultColor() == Color.BLUE;
    }

    static List<String> rows(Activity screen) {
        GridView grid = screen.findViewById(R.id.grid);
        List<String> rows = new ArrayList<>();
        // Only children that are laid out are read, so rows scrolled out of view would be missing.
        for (int i = 0; i < grid.getChildCount(); i++)
            rows.add(row(screen, i).getText().toString());
        return rows;
    }

    static void tap(Activity screen, int position) {
        GridView grid = screen.findViewById(R.id.grid);
        // This goes through the grid's item click listener, not a click on the card; card() clicks
        // are for screens that listen on the card.
        shadowOf(grid).performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void add(Activity builder, int position) {
        card(builder, position).findViewById(R.id.add_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The player plays the effect, and the seek bar takes its length and follows its position. */
    void assertPlays(Activity screen, MediaPlayer player, String effect) {
        assertEquals(DataSource.toDataSource(effect), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        SeekBar bar = screen.findViewById(R.id.seekBar);
        assertEquals(lengths.get(DataSource.toDataSource(effect)).intValue(), bar.getMax());
        // Moving the looper's clock on 100 ms lets the seek bar's update loop run and the player's
        // position advance. A progress of at least 100 therefore shows that the bar followed
        // playback instead of staying at 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(player.getCurrentPosition(), bar.getProgress());
        assertTrue(bar.getProgress() >= 100);
    }

    /**
     * The Stop control stops a playing effect, and closing the screen releases its player and ends
     * the seek bar's loops.
     */
    static void assertStops(ActivityController<? extends Activity> screen, MediaPlayer player, Handler loops, Runnable play) {
        play.run();
        screen.get().findViewById(R.id.stop).performClick();
        assertFalse(player.isPlaying());
        // Playing again after Stop checks that the player can restart, and leaves it playing so
        // that closing is tested on a live player.
        play.run();
        assertTrue(player.isPlaying());
        // END is the state that release() leaves a MediaPlayer in. hasMessages(0) covers runnables
        // posted to the handler, since their messages carry what 0.
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertFalse(loops.hasMessages(0));
    }

    static boolean bannerShown(Activity screen) {
        return screen.findViewById(R.id.adView).getVisibility() == View.VISIBLE;
    }
}
