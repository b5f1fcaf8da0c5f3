/*
 * Plays back the effects chosen in CreatePlayList. prepareEffectsList fills the grid from the
 * PlayList intent extra, so the rows follow the order the names were added there. Tapping a row
 * plays that file from the Effects asset folder on the shared MediaPlayer, highlights the row and
 * starts a seekbar update loop through CustomListeners. A banner ad is shown once it loads.
 * onDestroy stops the player and clears the queued seekbar updates before releasing it.
 */
package calravio.javanpalmerdev.calravio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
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

public class PlayListActivity extends AppCompatActivity {

    GridView gView;
    ArrayList<String> myListOfEffects = new ArrayList<String>();
    MediaPlayer soundPlayer = new MediaPlayer();
    EffectsAdapter adapter;
    /**
     * -1 matches no row, so no entry is green before the first tap.
     */
    int selectedPositionForHighlight = -1;
    SeekBar effectsSeekbar;
    /**
     * Bound to the main thread when the activity is created; every seekbar tick is posted here, so
     * onDestroy can cancel them all with one call.
     */
    Handler durationhandler = new Handler();


    @Override
    protected void onDestroy() {
        soundPlayer.stop();
        // Ticks are removed before release so none reads the player after it is freed.
        durationhandler.removeCallbacksAndMessages(null);
        soundPlayer.release();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_list);

        gView = findViewById(R.id.grid);
        effectsSeekbar = findViewById(R.id.seekBar);
        prepareEffectsList();
        adapter = new EffectsAdapter(this, myListOfEffects);
        gView.setAdapter(adapter);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The banner is only made visible after an ad has loaded.
                mAdView.setVisibility(View.VISIBLE);

            }
        });


        gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                try {
                    // Resets to idle first, because setDataSource needs an idle player, which also
                    // stops the previous effect.
                    soundPlayer.reset();
                    AssetFileDescriptor afd;
                    afd = getBaseContext().getAssets().openFd("Effects/" + myListOfEffects.get(position));
                    soundPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    // The descriptor can be closed here because setDataSource has already taken
                    // its file, offset and length.
                    afd.close();
                    soundPlayer.prepare();
                    soundPlayer.start();
                    // Redrawing the grid moves the green highlight to this row alone.
                    selectedPositionForHighlight = position; //highlight
                    adapter.notifyDataSetChanged();

                    // Each tap starts one more repeating update loop, and none of them is
                    // cancelled before onDestroy.
                    CustomListeners listeners = new CustomListeners();
                    listeners.setOnSeekBarDurationUpdateListener(soundPlayer, effectsSeekbar);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //FILL PLAYLIST, GET INTENT DATA/////////////////////////////////////////////////////////////
    //Effects chosen in CreatePlayList, passed in through the intent
    public void prepareEffectsList() {
        // The whole list comes from the extra that CreatePlayList.showPlayList writes under the
        // key PlayList; no assets are listed here, so each name must exist in the Effects folder
        // for its tap to open it.
        myListOfEffects.addAll(getIntent().getStringArrayListExtra("PlayList"));
    }

    // Class to update the seekBar and set max along with EffectSeekbar "onClick"
    class CustomListeners {
        MediaPlayer mpU;

        public void setOnSeekBarDurationUpdateListener(MediaPlayer mp, final SeekBar seekbar) {
            mpU = mp;
            // The bar's maximum and the copied position are both in milliseconds, so a 3000 ms
            // track at 1500 ms shows the bar half full.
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
                    // Reposting from inside run keeps the loop going every 1 ms, whether or not
                    // anything is playing, until onDestroy removes it.
                    durationhandler.postDelayed(this, 1L);
                }
            });
        }
    }


    // ArrayAdapter Class to set the number position in front of the text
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
            // Inflates a new row on every call, ignoring convertView, so only the selected row
            // keeps the green text.
            View view = LayoutInflater.from(ctx).inflate(R.layout.effects_row, parent, false);

            TextView EffectsTextView = view.findViewById(R.id.textView);
            // Row numbers follow playlist order from 1, with the four-character extension
            // stripped: [B.mp3, A.mp3] shows as 1 - B and 2 - A.
            String s = Integer.toString(position + 1) + " - " + values.get(position).substring(0, values.get(position).length() - 4);
            EffectsTextView.setText(s);
            if (selectedPositionForHighlight == position)
                EffectsTextView.setTextColor(Color.GREEN);

            return view;
        }
    }

    // Stop effect - stopEffect(parent/android:onClick)
    public void stopEffect(View v) {
        // Called from the layout; reset idles the player, so the seekbar loop stops updating until
        // the next tap.
        if (soundPlayer.isPlaying())
            soundPlayer.reset();
    }

}
