/*
 * This activity plays one of nineteen bundled audio tracks and shows its title, description and
 * lyrics, and the user can step forward or back through the list, wrapping at both ends. onCreate
 * reads an "id" extra, looks up that entry, turns it into a zero-based track index (id minus one)
 * and starts playback by simulating a tap on the play/pause button. onClick is the shared handler
 * for play/pause, next and previous; each path may replace the single MediaPlayer, and every path
 * ends by reloading lyrics for currentEntry. A self-reposting Handler runnable switches the
 * circular image between two frames while audio plays. Other buttons set the current wallpaper,
 * ask for storage permission on the way to installing one fixed track as the default ringtone, and
 * slide a lyrics panel in and out.
 */
package com.valrorel.aartibhajanchalisa;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileUtils;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class PlayActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Filled by initTracks in the same order as the rows of imageIds, so position i here and row i
     * there describe the same track, whose database entry id is i + 1.
     */
    ArrayList<AartiTrack> tracks = new ArrayList<>();
    /**
     * One row per track with two frames each. Column 0 is the still shown on track change and used
     * as wallpaper, and frameTicker cycles through both columns of the current row.
     */
    int[][] imageIds ={
            {R.drawable.arti_ganeshji1, R.drawable.arti_ganeshji2 },
            {R.drawable.arti_jagdishji1, R.drawable.arti_jagdishji2 },
            {R.drawable.arti_hanumanji1, R.drawable.arti_hanumanji2 },
            {R.drawable.arti_krishanji1, R.drawable.arti_krishanji2 },
            {R.drawable.arti_lakshmiji1, R.drawable.arti_lakshmiji2 },
            {R.drawable.arti_saraswatiji1, R.drawable.arti_saraswatiji2 },
            {R.drawable.arti_shivji1, R.drawable.arti_shivji2 },
            {R.drawable.arti_saiji1, R.drawable.arti_saiji2 },
            {R.drawable.aarti_durgamata1, R.drawable.aarti_durgamata2 },
            {R.drawable.aarti_gangamata1, R.drawable.aarti_gangamata2 },
            {R.drawable.aarti_gaytrimata1, R.drawable.aarti_gaytrimata2 },
            {R.drawable.aarti_kalimata1, R.drawable.aarti_kalimata2 },
            {R.drawable.aarti_santoshimata1, R.drawable.aarti_santoshimata2 },
            {R.drawable.aarti_shanidevji1, R.drawable.aarti_shanidevji2 },
            {R.drawable.aarti_satyanarayanji1, R.drawable.aarti_satyanarayanji2 },
            {R.drawable.aarti_ramji1, R.drawable.aarti_ramji2 },
            {R.drawable.aarti_bhairavnathji1, R.drawable.aarti_bhairavnathji2 },
            {R.drawable.aarti_ramapeer1, R.drawable.aarti_ramapeer2 },
            {R.drawable.aarti_khatushyam1, R.drawable.aarti_khatushyam2 }

    };
    /**
     * Assigned near the end of onCreate, before the ticker is posted and before the first image is
     * set.
     */
    CircleImageView progressView ;
    /**
     * player is replaced each time a new track is loaded. shankhPlayer is created once in onCreate
     * and only plays when the ringtone button is tapped. onDestroy releases both.
     */
    MediaPlayer player, shankhPlayer;
    TextView aartiTitle;
    TextView mantraText;
    TextView lyricsText;
    ImageView controlButton, nextButton, previousButton, wallpaperButton, ringtoneButton, lyricsButton;
    public InterstitialAd interstitialAd;
    AartiEntry currentEntry;
    AartiDbHelper repository;
    private AdView adView;
    /**
     * Next column of imageIds[currentIndex] to draw. It is not reset on a track change, so a new
     * track may show its second frame on the first tick.
     */
    int frameIndex;
    /**
     * Zero-based position in tracks and imageIds. onCreate overwrites it from the entry id before
     * anything plays.
     */
    int currentIndex=0;
    Context context = this ;
    boolean isReady=true;
    Handler handler = new Handler();
    /**
     * Milliseconds between frame changes, so each of the two frames stays for 8 seconds and one
     * full cycle takes 16.
     */
    int frameDelayMs = 8000;
    /**
     * Tells a player paused by the control button, which is resumed in place, apart from one that
     * is stopped or finished, for which the control button builds a fresh player.
     */
    boolean paused=false;
    /**
     * Mirrors whether the lyrics panel is shown. It starts false to match the panel being set to
     * GONE in onCreate.
     */
    private boolean lyricsVisible = false;
    private RelativeLayout lyricsLayout;
    private ScrollView scrollView;

    /**
     * Stops the audio if it is running and applies the slide-out transition. The player is
     * released later in onDestroy.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if(player.isPlaying())
            player.stop();

        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * The second argument is the starting duration value. It is overwritten with
     * player.getDuration() / 1000 each time a player is built for the track.
     */
    private void initTracks()
    {
        tracks.add(new AartiTrack(imageIds[0][0],272,R.raw.aarti_ganeshji));
        tracks.add(new AartiTrack(imageIds[1][0],272,R.raw.aarti_jagdish));
        tracks.add(new AartiTrack(imageIds[2][0],272,R.raw.aarti_hanumanji));
        tracks.add(new AartiTrack(imageIds[3][0],272,R.raw.aarti_krishanji));
        tracks.add(new AartiTrack(imageIds[4][0],272,R.raw.aarti_lakshmiji));
        tracks.add(new AartiTrack(imageIds[5][0],272,R.raw.aarti_saraswatiji));
        tracks.add(new AartiTrack(imageIds[6][0],272,R.raw.aarti_shivji));
        tracks.add(new AartiTrack(imageIds[7][0],272,R.raw.aarti_saiji));
        tracks.add(new AartiTrack(imageIds[8][0],272,R.raw.aarti_durgamata));
        tracks.add(new AartiTrack(imageIds[9][0],272,R.raw.aarti_gangamata));
        tracks.add(new AartiTrack(imageIds[10][0],272,R.raw.aarti_gaytrimata));
        tracks.add(new AartiTrack(imageIds[11][0],272,R.raw.aarti_kalimata));
        tracks.add(new AartiTrack(imageIds[12][0],272,R.raw.aarti_santoshimata));
        tracks.add(new AartiTrack(imageIds[13][0],272,R.raw.aarti_shanidevji));
        tracks.add(new AartiTrack(imageIds[14][0],272,R.raw.aarti_satyanarayanji));
        tracks.add(new AartiTrack(imageIds[15][0],272,R.raw.aarti_ramji));
        tracks.add(new AartiTrack(imageIds[16][0],272,R.raw.aarti_bhairavnathji));
        tracks.add(new AartiTrack(imageIds[17][0],272,R.raw.aarti_ramapeerji));
        tracks.add(new AartiTrack(imageIds[18][0],272,R.raw.aarti_khatushyam));
    }
    /**
     * The banner and the interstitial share one AdRequest. The listener reuses that request after
     * a close, so a new interstitial starts loading as soon as the previous one is dismissed.
     */
    private void initAds()
    {
        adView = (AdView) findViewById(R.id.adView);
        // Each activity makes its own interstitial, so none outlives the activity it is bound to.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.arti_interstitial_ad_unit_id));
        final AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // load the next interstitial
                interstitialAd.loadAd(adRequest);
            }
        });
        adView.loadAd(adRequest);

    }

    /**
     * Reposts itself every frameDelayMs for the life of the activity, but only changes the image
     * while audio plays. With two frames: frameIndex 0 shows frame 0 and becomes 1, the next tick
     * shows frame 1 and becomes 2, and the tick after that wraps to 0. An exception thrown before
     * postDelayed skips the repost and ends the loop.
     */
    private final Runnable frameTicker = new Runnable(){
        @Override
        public void run() {
            try {
                if (player.isPlaying()) {
                    if (frameIndex >= imageIds[currentIndex].length)
                        frameIndex = 0;
                    progressView.setImageResource(imageIds[currentIndex][frameIndex]);
                    frameIndex++;
                }

                handler.postDelayed(this, frameDelayMs);
            }
            catch(Exception ex){
                ex.printStackTrace();
            }
        }
    };

    // Attached to every player that a click creates. When the track finishes, the Next handler
    // is run as if tapped.
    private final MediaPlayer.OnCompletionListener trackFinished = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Because Next wraps from the last index to 0, finishing the last track starts the
            // first one.
            nextButton.performClick();
        }
    };

    /**
     * Callbacks are removed before the release calls, so no queued tick can reach the released
     * player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(frameTicker);
        player.release();
        shankhPlayer.release();
    }
    /**
     * Ties the storage request made by the ringtone button to the matching case in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Always installs the same raw track, whatever is currently playing. It copies the track into
     * a file in an "aarti" folder on external storage, adds a MediaStore audio entry flagged only
     * as a ringtone, writes the bytes into that entry and makes it the default ringtone.
     */
    private void setRingtone()
    {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Switches the device out of silent or vibrate mode so the new ringtone can be heard.
        am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

        File ringtoneFile = new File(Environment.getExternalStorageDirectory() + "/aarti", "aarti_bhairavnathji.mp3");
        if(!ringtoneFile.getParentFile().exists()) {
            ringtoneFile.getParentFile().mkdirs();
        }
        // A file that cannot be created ends the method with the failure toast, before any copy or
        // MediaStore work.
        if(!ringtoneFile.exists()) {
            try {
                ringtoneFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Ringtone feature is not working", Toast.LENGTH_LONG).show();
                return;
            }
        }

        // An android.resource URI names the raw resource by package, type and name, so the content
        // resolver can open it like a file.
        Uri path = Uri.parse("android.resource://"+context.getPackageName()+"/raw/aarti_bhairavnathji");
        ContentResolver resolver = getContentResolver();
        AssetFileDescriptor assetFileDescriptor = null;
        try {
            assetFileDescriptor = resolver.openAssetFileDescriptor(path, "r");
        } catch (FileNotFoundException e) {
        }
        try {
            // The data is copied in 1024-byte chunks until read returns -1. For example, a
            // 2500-byte track is written as 1024, 1024 and 452 bytes.
            byte[] readData = new byte[1024];
            // Closing the input stream also closes the asset's descriptor.
            try (FileInputStream fis = assetFileDescriptor.createInputStream();
                    FileOutputStream fos = new FileOutputStream(ringtoneFile)) {
                int bytesRead = fis.read(readData);

                while (bytesRead != -1) {
                    fos.write(readData, 0, bytesRead);
                    bytesRead = fis.read(readData);
                }
            }
        } catch (IOException io) {
            io.printStackTrace();
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, "Custom ringtone");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        // The size is read after the copy, so it reflects the bytes just written.
        values.put(MediaStore.MediaColumns.SIZE, ringtoneFile.length());
        values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

        try {
            // Picks the audio table that matches the volume the file lives on.
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());
            Uri newUri = resolver.insert(uri, values);
            // MediaStore takes no file path (_data) from the app, so the copy is written into the
            // entry that it made.
            try (InputStream in = new FileInputStream(ringtoneFile); OutputStream out = resolver.openOutputStream(newUri)) {
                FileUtils.copy(in, out);
            }
            // Changing the system default needs the write-settings permission, which is why
            // onRequestPermissionsResult checks canWrite before calling this method.
            RingtoneManager.setActualDefaultRingtoneUri(getBaseContext(), RingtoneManager.TYPE_RINGTONE, newUri);
            // Shown only once the insert and the ringtone change have run; if either throws, only
            // the failure toast is shown.
            Toast.makeText(this, "Ringtone set successfully", Toast.LENGTH_LONG).show();
        } catch (Throwable t) {
            Toast.makeText(this, "Ringtone feature is not working", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * After a storage grant on API 23 and up, the ringtone is set at once if write-settings access
     * is held. Otherwise the write-settings screen for this package opens, and the user must tap
     * the ringtone button again afterwards. Below API 23 the grant branch does nothing further.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:

                // An interrupted request returns an empty array, which is treated the same as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("value", "Permission Granted, Now you can save image .");

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (Settings.System.canWrite(this)) {
                            setRingtone();
                        } else {
                            this.startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                                    .setData(Uri.parse("package:" + getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    }
                } else {
                    Log.e("value", "Permission Denied, You cannot save image.");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles play/pause, next and previous, then reloads lyrics for currentEntry whichever button
     * was pressed. Index stepping wraps: with 19 tracks, Next from 18 gives 0 and Previous from 0
     * gives 18.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonControl:
                // Playing means pause, keeping the position so the next tap can resume it.
                if (player != null && player.isPlaying()) {
                    controlButton.setBackgroundResource(R.drawable.play);
                    player.pause();
                    paused = true;
                }
                else {
                    // A player paused by this button resumes from where it stopped.
                    if (player != null && paused) {
                        player.start();
                        controlButton.setBackgroundResource(R.drawable.pause);
                        paused=false;
                    }
                    else {
                        // With no player, or one that is stopped or finished, a fresh player
                        // starts the current track from the beginning. This is the path taken by
                        // the click at the end of onCreate, when player is still null.
                        paused=false;
                        if (player != null)
                            player.release();
                        player = MediaPlayer.create(context, tracks.get(currentIndex).rawResId);
                        player.setOnCompletionListener(trackFinished);
                        // Integer division drops the fraction, so 245900 ms gives 245 seconds.
                        tracks.get(currentIndex).durationSeconds = player.getDuration() / 1000;
                        controlButton.setBackgroundResource(R.drawable.pause);
                        player.start();
                    }
                }

                break;
            case R.id.buttonNext:
                paused=false;
                if(currentIndex<tracks.size()-1)
                    currentIndex++;
                else
                    currentIndex=0;

                // The old player is stopped and released before the reference is replaced, so two
                // tracks never sound at once.
                if(player!=null) {
                    player.stop();
                    player.release();
                }

                player = MediaPlayer.create(context,tracks.get(currentIndex).rawResId );
                player.setOnCompletionListener(trackFinished);
                tracks.get(currentIndex).durationSeconds = player.getDuration() / 1000;
                progressView.setImageResource(tracks.get(currentIndex).imageRes);

                player.start();
                controlButton.setBackgroundResource(R.drawable.pause);
                // Entry ids are one-based, so index 0 maps to entry 1.
                currentEntry = repository.findItemById(currentIndex+1);
                aartiTitle.setText(currentEntry.caption);
                mantraText.setText(currentEntry.description);

                break;
            case R.id.buttonPrevious:
                paused=false;
                if(currentIndex>0)
                    currentIndex--;
                else
                    currentIndex=tracks.size()-1;

                // No null check is made here; this relies on player already existing, as the click
                // at the end of onCreate creates it.
                player.stop();
                player.release();
                currentEntry = repository.findItemById(currentIndex+1);
                aartiTitle.setText(currentEntry.caption);
                mantraText.setText(currentEntry.description);
                player = MediaPlayer.create(context,tracks.get(currentIndex).rawResId );
                player.setOnCompletionListener(trackFinished);
                tracks.get(currentIndex).durationSeconds = player.getDuration() / 1000;
                progressView.setImageResource(tracks.get(currentIndex).imageRes);

                player.start();
                controlButton.setBackgroundResource(R.drawable.pause);
                break;
            default:
                break;
        }
        // After Next or Previous, the id equals currentIndex + 1. For the control button, it is
        // the entry loaded in onCreate.
        loadLyrics(currentEntry.id);
    }
    /**
     * The resource name is the title string resource with the id appended, and the same string is
     * passed as the resource type to getIdentifier. The parser walks every event, and each start
     * tag named "r" adds its "c" attribute as one line. If no resource matches, getIdentifier
     * returns 0 and getXml throws before this try block starts.
     */
    private void loadLyrics(int id) {
        Resources res = context.getResources();
        String resFileName = getResources().getString(R.string.title) + String.valueOf(id);
        int resId = getResources().getIdentifier(resFileName, getResources().getString(R.string.title), getPackageName());
        XmlResourceParser xrp = res.getXml(resId);
        try {
            final StringBuilder builder = new StringBuilder();
            int eventType = xrp.getEventType();
            while (eventType != XmlResourceParser.END_DOCUMENT) {
                if (eventType == XmlResourceParser.START_TAG) {
                    String tag = xrp.getName();
                    if (tag.equals("r")) {
                        final String record = xrp.getAttributeValue(null, "c");
                        builder.append(record + System.getProperty("line.separator"));
                    }
                }
                // Advancing inside the loop is what eventually reaches END_DOCUMENT and stops the
                // walk.
                eventType = xrp.next();
            }
            // Text is set only once the whole document has been read. If parsing fails, the lyrics
            // of the previous track stay on screen.
            lyricsText. setText(builder.toString());
        } catch (XmlPullParserException ex) {
            Log.e(ContentValues.TAG, ex.getMessage(), ex);
        } catch (IOException ex) {
            Log.e(ContentValues.TAG, ex.getMessage(), ex);
        } finally {
            // Runs after success or a caught error, so the parser is always closed once parsing
            // has begun.
            xrp.close();
        }
    }
    /**
     * Order matters here. Views and tracks must exist before the ticker, the lookup and the image
     * update use them, and performClick comes last because it needs currentIndex, currentEntry and
     * lyricsText in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);

        initAds();
        initTracks();

        aartiTitle = (TextView) findViewById(R.id.txtAarti);
        mantraText = (TextView) findViewById(R.id.txtMantra);
        lyricsText= (TextView) findViewById(R.id.txtLyrics);

        controlButton = (ImageView) findViewById(R.id.buttonControl);
        wallpaperButton = (ImageView) findViewById(R.id.btnWallpaper);
        nextButton=(ImageView) findViewById(R.id.buttonNext);
        previousButton=(ImageView) findViewById(R.id.buttonPrevious);
        ringtoneButton=(ImageView) findViewById(R.id.btnRingtone);
        ImageView  headerView = (ImageView)findViewById(R.id.imageviewHeader);
        lyricsButton= (ImageView) findViewById(R.id.btnLyrics);
        lyricsLayout = (RelativeLayout) findViewById(R.id.LayoutLyrics);
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        // The panel starts hidden, which matches lyricsVisible starting false.
        lyricsLayout.setVisibility(View.GONE);
        shankhPlayer = MediaPlayer.create(context,R.raw.shankh );

        // The header works like the back button: it stops playback and closes with the same slide
        // transition.
        headerView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(player.isPlaying())
                            player.stop();

                        finish();
                        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    }
                }
        );
        controlButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        aartiTitle.setTypeface(Fonts.drawerFont);
        mantraText.setTypeface(Fonts.captionFont);
        lyricsText.setTypeface(Fonts.drawerFont);

        ringtoneButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeated taps while the sound is playing do not restart it.
                    if(!shankhPlayer.isPlaying())
                        shankhPlayer.start();
                    // The grant comes back in onRequestPermissionsResult, which sets the ringtone.
                    ActivityCompat.requestPermissions(PlayActivity.this,
                            new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
                }
            }
        );

        wallpaperButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        WallpaperManager wpm =
                                WallpaperManager.getInstance(getApplicationContext());

                        try {
                            // Always uses column 0 of the current row, whichever frame is on
                            // screen. The success toast appears only if setResource does not
                            // throw.
                            wpm.setResource(imageIds[currentIndex][ 0]);

                            Toast.makeText(context,
                                    "This picture is set as your Wallpaper",
                                    Toast.LENGTH_LONG).show();

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
        );

        lyricsButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on a visible panel plays the slide-down animation and hides the
                        // panel. A tap on a hidden one scrolls to the top, shows the panel and
                        // slides it up.
                        if (lyricsVisible){
                            Animation slideDown= AnimationUtils.loadAnimation(context,R.anim.bottom_down);
                            lyricsLayout.startAnimation(slideDown);

                            lyricsLayout.setVisibility(View.GONE);
                            lyricsVisible = false ;

                        } else {
                            Animation slideUp= AnimationUtils.loadAnimation(context,R.anim.bottom_up);
                            lyricsLayout.startAnimation(slideUp);
                            // Resetting the scroll means the panel always opens at the first line
                            // of lyrics.
                            scrollView.scrollTo(0,0);
                            lyricsLayout.setVisibility(View.VISIBLE);
                            lyricsVisible = true ;
                        }
                    }
                }
        );
        progressView = (CircleImageView) findViewById(R.id.maskProgressView);
        // The first run is queued, not immediate, so it happens after onCreate returns, by which
        // time the click at the end of onCreate has created player.
        handler.post(frameTicker);

        repository = new AartiDbHelper(this);
        // getInt returns 0 when the "id" key is missing.
        Bundle extras = new Bundle( getIntent().getExtras());
        int itemId = extras.getInt("id");

        currentEntry = repository.findItemById(itemId);
        // The entry id becomes a zero-based index, so id 1 selects row 0 of both tracks and
        // imageIds.
        currentIndex=currentEntry.id-1;
        progressView.setImageResource(tracks.get(currentIndex).imageRes);
        aartiTitle.setText(currentEntry.caption);
        mantraText.setText(currentEntry.description);

        // With player null and paused false, this takes the fresh-player branch of onClick, which
        // starts the track and then loads its lyrics.
        controlButton.performClick();
    }
}
