/*
 * Main screen, listing every sound in the Effects asset folder in a grid with a PlayList.mp3 entry
 * placed first. onCreate builds the list, binds it through EffectsAdapter and loads a banner ad
 * that becomes visible once it has loaded. Tapping any row plays its file on the one shared
 * MediaPlayer, highlights the row and starts a seekbar update loop through CustomListeners.
 * Tapping the first row also opens CreatePlayList. onDestroy stops the player and clears every
 * queued seekbar update before releasing it.
 */
package calravio.javanpalmerdev.calravio;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class MainActivity extends AppCompatActivity {

    GridView gView;
    ArrayList<String> myListOfEffects = new ArrayList<String>();
    MediaPlayer soundPlayer = new MediaPlayer();
    EffectsAdapter adapter;
    /**
     * -1 matches no row, so nothing is green until a row is tapped.
     */
    int selectedPositionForHighlight = -1;
    SeekBar effectsSeekbar;
    Handler durationhandler = new Handler();

    @Override
    protected void onDestroy() {
        soundPlayer.stop();
        // Removing the queued ticks before release keeps the seekbar loop from touching a freed
        // player.
        durationhandler.removeCallbacksAndMessages(null);
        soundPlayer.release();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        gView = findViewById(R.id.grid);
        effectsSeekbar = findViewById(R.id.seekBar);
        prepareEffectsList();
        adapter = new EffectsAdapter(this, myListOfEffects);
        gView.setAdapter(adapter);

        ///ADD BANNER///////////////////////////////////////////////////////////////
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();


        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The banner is made visible here, once an ad has actually loaded.
                mAdView.setVisibility(View.VISIBLE);

            }
        });


        //EFFECT BUTTONS/////////////////////////////////////////////////////////////
        gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                try {
                    // Returns the player to idle so a new data source can be set, cutting off any
                    // effect still playing.
                    soundPlayer.reset();
                    AssetFileDescriptor afd;
                    afd = getBaseContext().getAssets().openFd("Effects/" + myListOfEffects.get(position));
                    soundPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    // The descriptor can be closed once setDataSource returns, since the player
                    // already holds the file, offset and length.
                    afd.close();
                    soundPlayer.prepare();
                    soundPlayer.start();
                    // Only the last tapped row is green; notifyDataSetChanged redraws the grid so
                    // the earlier highlight disappears.
                    selectedPositionForHighlight = position; //highlight
                    adapter.notifyDataSetChanged();
                    ///INTENT//////////////////////////////////////////////////////////
                    if (position == 0)
                        startActivity(
                                new Intent(MainActivity.this, CreatePlayList.class)
                        );

                    // Reached for position 0 as well, so the seekbar follows PlayList.mp3 while
                    // CreatePlayList opens; each tap adds one more repeating loop, and all of them
                    // are cleared only in onDestroy.
                    CustomListeners listeners = new CustomListeners();
                    listeners.setOnSeekBarDurationUpdateListener(soundPlayer, effectsSeekbar);


                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });


    }


    //FILL EFFECTS LIST, PLAYLIST ENTRY FIRST///////////////////////////////////
    public void prepareEffectsList() {
        AssetManager assetManager = getBaseContext().getAssets();
        try {
            myListOfEffects.addAll(Arrays.asList(assetManager.list("Effects")));
            myListOfEffects.remove("PlayList.mp3");
            // Removing, then inserting at index 0, puts PlayList.mp3 first: assets [A.mp3,
            // PlayList.mp3, B.mp3] become [PlayList.mp3, A.mp3, B.mp3]. That makes position 0 the
            // row that opens CreatePlayList.
            myListOfEffects.add(0, "PlayList.mp3");
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    // Class to update the seekBar and set max along with EffectSeekbar "onClick"
    class CustomListeners {
        MediaPlayer mpU;

        /**
         * Sets the bar's maximum to the track length in milliseconds, then runs a runnable that
         * copies the playing position into the bar and reposts itself every 1 ms; at 1500 ms into
         * a 3000 ms track the bar sits halfway.
         */
        public void setOnSeekBarDurationUpdateListener(MediaPlayer mp, final SeekBar seekbar) {
            mpU = mp;
            seekbar.setMax(mpU.getDuration());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (soundPlayer != null) {
                        // Exceptions from the player are printed and swallowed, so one failed read
                        // does not stop the loop from reposting.
                        try {
                            if (soundPlayer.isPlaying() && seekbar != null)
                                seekbar.setProgress(mpU.getCurrentPosition());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    durationhandler.postDelayed(this, 1L);
                }
            });
        }
    }


    // ArrayAdapter Class to set the number position in front of the text=====================
    class EffectsAdapter extends ArrayAdapter<String> {
        Context ctx;
        ArrayList<String> values = new ArrayList<String>();

        //CONSTRUCTOR ADAPTER/////////////////////////////////////////////////////
        public EffectsAdapter(Context context, ArrayList<String> values) {
            super(context, R.layout.effects_row, values);
            this.values = values;
            ctx = context;
        }


        //GET VIEW//////////////////////////////////////////////////////////////////
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and ignores convertView, so the text colour is
            // reset for rows that are no longer selected.
            View view = LayoutInflater.from(ctx).inflate(R.layout.effects_row, parent, false);

            TextView EffectsTextView = view.findViewById(R.id.textView);
            // Numbers rows from 1 and strips the last four characters, expecting an extension like
            // .mp3: PlayList.mp3 at position 0 shows as 1 - PlayList.
            String s = Integer.toString(position + 1) + " - " + values.get(position).substring(0, values.get(position).length() - 4);
            EffectsTextView.setText(s);
            if (selectedPositionForHighlight == position)
                EffectsTextView.setTextColor(Color.GREEN);


            final CardView crdView = view.findViewById(R.id.effetcts_cardview);

            //add playList color
            if (values.get(position) == "PlayList.mp3")
                crdView.setCardBackgroundColor(Color.BLUE); // BLUE


            return view;
        }
    }


    // Stop effect - stopEffect(parent/android:onClick)========================================
    public void stopEffect(View v) {
        // Called from the layout; reset leaves the player idle, so the seekbar loop stops moving
        // the bar until the next tap.
        if (soundPlayer.isPlaying())
            soundPlayer.reset();
    }


}
