/*
 * Lets the user build a playlist from the sound files in the Effects asset folder. onCreate fills
 * the effect list from assets, binds it to the grid through EffectsAdapter and loads an
 * interstitial ad that is shown as soon as it arrives. Tapping a row's card plays its sound on the
 * one shared MediaPlayer and starts a seekbar update loop through CustomListeners. Tapping the
 * row's add button toggles its file name in PlayList. showPlayList then hands PlayList to
 * PlayListActivity, and onDestroy stops the player and clears the handler's queued work.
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
import android.widget.Button;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class CreatePlayList extends AppCompatActivity {

    GridView gView;
    ArrayList<String> myListOfEffects = new ArrayList<String>();
    MediaPlayer soundPlayer = new MediaPlayer();
    EffectsAdapter adapter;
    /**
     * Index of the row last played; -1 matches no position, so no row is green until a card is
     * tapped.
     */
    int selectedPositionForHighlight = -1;
    SeekBar effectsSeekbar;
    /**
     * Created with the activity on the main thread, so the seekbar runnables it reposts run on the
     * UI thread; onDestroy clears all of them with one call.
     */
    Handler durationhandler = new Handler();
    InterstitialAd mInterstitialAd;
    /**
     * File names chosen with the add buttons, in the order they were added; the toggle in getView
     * keeps each name in it at most once.
     */
    ArrayList<String> PlayList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_play_list);


        gView = findViewById(R.id.grid);
        effectsSeekbar = findViewById(R.id.seekBar);
        prepareEffectsList();
        adapter = new EffectsAdapter(this, myListOfEffects);
        gView.setAdapter(adapter);


        mInterstitialAd = new InterstitialAd(this);

        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");


        final AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        // Shows the interstitial as soon as it finishes loading, without waiting for any user
        // action.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }

            }
        });

        gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            }
        });
    }


    public void prepareEffectsList() {
        AssetManager assetManager = getBaseContext().getAssets();
        try {
            // assetManager.list returns bare file names such as Rain.mp3, which the card click
            // handler later prefixes with Effects/ to open; on an IOException nothing is added and
            // the grid stays empty.
            myListOfEffects.addAll(Arrays.asList(assetManager.list("Effects")));
            // PlayList.mp3 is dropped because it is the entry MainActivity uses to open this
            // screen, not an effect that can be added.
            myListOfEffects.remove("PlayList.mp3");
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    // Class to update the seekBar and set max along with EffectSeekbar "onClick"
    class CustomListeners {
        MediaPlayer mpU;

        /**
         * Sets the bar's range to the track length, then starts a runnable that reposts itself
         * every 1 ms. While the player is playing, it copies the current position into the bar.
         * Each call starts one more loop, and only onDestroy cancels them.
         */
        public void setOnSeekBarDurationUpdateListener(MediaPlayer mp, final SeekBar seekbar) {
            mpU = mp;
            seekbar.setMax(mpU.getDuration());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (soundPlayer != null) {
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


    // ArrayAdapter Class to set the number position in front of the text
    private class EffectsAdapter extends ArrayAdapter<String> {
        Context ctx;
        ArrayList<String> values = new ArrayList<String>();

        //CONSTRUCTOR ADAPTER/////////////////////////////////////////////////////
        public EffectsAdapter(Context context, ArrayList<String> values) {
            super(context, R.layout.effects_row_make_list, values);
            this.values = values;
            ctx = context;
        }


        //GET VIEW//////////////////////////////////////////////////////////////////
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on every call and ignores convertView, so every listener and
            // colour below is set anew each time a row is drawn.
            final View view = LayoutInflater.from(ctx).inflate(R.layout.effects_row_make_list, parent, false);

            TextView EffectsTextView = view.findViewById(R.id.textView);
            // Numbers rows from 1 and drops the last four characters of the file name, so each
            // name is expected to end in an extension like .mp3: Rain.mp3 at position 0 shows as 1
            // - Rain.
            final String s = Integer.toString(position + 1) + " - " + values.get(position).substring(0, values.get(position).length() - 4);
            EffectsTextView.setText(s);
            if (selectedPositionForHighlight == position)
                EffectsTextView.setTextColor(Color.GREEN);
            final String tempLookup = values.get(position); //for CardView color change

            Button addButton = view.findViewById(R.id.add_btn);
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                    public void onClick(View v) {
                        // A second tap removes the name, and adding it again appends it at the
                        // end: adding A, then B, then removing and re-adding A gives [B, A].
                        if (PlayList.contains(tempLookup))
                            PlayList.remove(tempLookup);
                        else
                            PlayList.add(tempLookup);

                    // The show button is looked up in the activity layout, not in the row, and is
                    // visible only while PlayList has at least one entry.
                    Button showPlayListbtn = findViewById(R.id.show);
                    if (PlayList.isEmpty())
                        showPlayListbtn.setVisibility(View.GONE);
                    else
                        showPlayListbtn.setVisibility(View.VISIBLE);

                    // Redraws every row so the blue card colour set below follows the new PlayList
                    // contents.
                    notifyDataSetChanged();
                    }
            });
            // END ADD BUTTON


            CardView crdView = view.findViewById(R.id.crdView);
            crdView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // reset returns the shared player to its idle state, which setDataSource
                        // requires, and cuts off whatever effect was playing.
                        soundPlayer.reset();
                        AssetFileDescriptor afd;
                        // The descriptor can be closed once setDataSource returns, because the
                        // player has already taken the file, offset and length it needs.
                        afd = getBaseContext().getAssets().openFd("Effects/" + values.get(position));
                        soundPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                        afd.close();
                        // prepare blocks until the file is ready, so start can follow directly.
                        soundPlayer.prepare();
                        soundPlayer.start();
                        // Only this row stays green; redrawing the grid clears the highlight from
                        // the row played before.
                        selectedPositionForHighlight = position; //highlight
                        adapter.notifyDataSetChanged();

                        // Sets the seekbar range to this effect's length before the loop starts
                        // copying positions into it.
                        CustomListeners listeners = new CustomListeners();
                        listeners.setOnSeekBarDurationUpdateListener(soundPlayer, effectsSeekbar);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });

            //COLOR FOR EFFECTS IN THE PLAYLIST
            if (PlayList.contains(tempLookup))
               crdView.setCardBackgroundColor(Color.BLUE); // BLUE

            return view;
        }
    }


//RUN PLAYLIST// Intent here, passing the PlayList within the intent
    public void showPlayList(View view) {
        // Sends the current PlayList under the key PlayList, which PlayListActivity reads back as
        // its whole grid.
        startActivity(
                new Intent(this, PlayListActivity.class)
                .putExtra("PlayList", PlayList)
        );
    }

    // Stop effect - stopEffect(parent/android:onClick)
    public void stopEffect(View v) {
        // Called from the layout; reset puts the player back to idle, so isPlaying turns false and
        // the seekbar loop stops moving the bar.
        if (soundPlayer.isPlaying())
            soundPlayer.reset();
    }


    @Override
    protected void onDestroy() {
        // The handler's callbacks are removed before release, so no reposted tick reads the player
        // after it is freed; super.onDestroy runs last.
        soundPlayer.stop();
        durationhandler.removeCallbacksAndMessages(null);
        soundPlayer.release();
        super.onDestroy();
    }

}
