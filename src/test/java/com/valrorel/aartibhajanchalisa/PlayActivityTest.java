/*
 * Drives PlayActivity under Robolectric for a chosen entry id. It checks what the screen shows and
 * plays, the control, next, previous and completion paths, the eight-second picture swap, the
 * lyrics panel, the wallpaper and ringtone actions, and teardown. open builds the activity with
 * the id extra. The tests then read the activity's player and shankhPlayer fields and the shadows
 * of its views. The media info provider is set before each test and covers every source, so each
 * player the screen creates can prepare.
 */
package com.valrorel.aartibhajanchalisa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {
    private ActivityController<PlayActivity> screen;
    private PlayActivity play;

    @Before
    public void tellTheHostTheTrackLengths() {
        // Robolectric decodes no audio: each track is said to last 272 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(272000, 0));
    }

    private void open(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class).putExtra("id", id);
        // setup runs create, start and resume, so the track is already playing when the test reads
        // it.
        screen = Robolectric.buildActivity(PlayActivity.class, intent).setup();
        play = screen.get();
    }

    private void tap(int viewId) {
        play.findViewById(viewId).performClick();
    }

    private String text(int viewId) {
        return ((TextView) play.findViewById(viewId)).getText().toString();
    }

    private int picture() {
        // getCreatedFromResId gives the drawable resource the image view now shows, so frames are
        // compared as resource ids.
        return shadowOf(((ImageView) play.findViewById(R.id.maskProgressView)).getDrawable()).getCreatedFromResId();
    }

    private int controlImage() {
        // Reads the control button's background the same way, telling the play image from the
        // pause image.
        return shadowOf(play.findViewById(R.id.buttonControl).getBackground()).getCreatedFromResId();
    }

    /**
     * Builds the expected lyrics from an xml resource: the c attribute of every r element, each
     * followed by a newline, in document order.
     */
    private String linesOf(int xmlRes) throws Exception {
        XmlResourceParser xml = play.getResources().getXml(xmlRes);
        StringBuilder lines = new StringBuilder();
        for (int e = xml.getEventType(); e != XmlResourceParser.END_DOCUMENT; e = xml.next()) {
            if (e == XmlResourceParser.START_TAG && xml.getName().equals("r")) {
                lines.append(xml.getAttributeValue(null, "c")).append('\n');
            }
        }
        return lines.toString();
    }

    /** The screen shows entry id: its caption, mantra, first frame, track and lyrics. */
    private void assertShows(int id, int firstFrame, int track, int lyrics) throws Exception {
        // The expected caption and mantra come from the same helper the screen reads from.
        AartiEntry entry = new AartiDbHelper(play).findItemById(id);
        assertEquals(entry.caption, text(R.id.txtAarti));
        assertEquals(entry.description, text(R.id.txtMantra));
        assertEquals(firstFrame, picture());
        // getSourceResId gives the raw resource the current player was created from.
        assertEquals(track, shadowOf(play.player).getSourceResId());
        assertTrue(play.player.isPlaying());
        assertEquals(linesOf(lyrics), text(R.id.txtLyrics));
    }

    @Test
    public void opensTheChosenAartiAndPlaysIt() throws Exception {
        open(5);
        // Entry 5 pairs with frame arti_lakshmiji1, track aarti_lakshmiji and lyrics xml5.
        assertShows(5, R.drawable.arti_lakshmiji1, R.raw.aarti_lakshmiji, R.xml.xml5);
    }

    @Test
    public void controlButtonPausesResumesAndRestarts() {
        open(2);
        MediaPlayer first = play.player;
        // The first tap pauses and shows the play image; the second resumes the same player and
        // shows the pause image.
        tap(R.id.buttonControl);
        assertFalse(first.isPlaying());
        assertEquals(R.drawable.play, controlImage());

        tap(R.id.buttonControl);
        assertSame(first, play.player);
        assertTrue(first.isPlaying());
        assertEquals(R.drawable.pause, controlImage());

        // After the player is stopped outside the screen, the next tap releases it, leaving it in
        // END, and plays on a new player.
        play.player.stop();
        tap(R.id.buttonControl);
        assertNotSame(first, play.player);
        assertTrue(play.player.isPlaying());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }

    @Test
    public void nextAndPreviousWrapAroundAndAFinishedTrackMovesOn() throws Exception {
        open(19);
        MediaPlayer first = play.player;
        // Next from the last id, 19, wraps to 1, and previous from 1 wraps back to 19; each switch
        // releases the old player.
        tap(R.id.buttonNext);
        assertShows(1, R.drawable.arti_ganeshji1, R.raw.aarti_ganeshji, R.xml.xml1);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        MediaPlayer second = play.player;
        tap(R.id.buttonPrevious);
        assertShows(19, R.drawable.aarti_khatushyam1, R.raw.aarti_khatushyam, R.xml.xml19);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());

        open(7);
        // invokeCompletionListener acts as the track reaching its end, and the screen moves on to
        // the next id: 7 to 8, then 8 to 9.
        shadowOf(play.player).invokeCompletionListener();
        assertShows(8, R.drawable.arti_saiji1, R.raw.aarti_saiji, R.xml.xml8);
        shadowOf(play.player).invokeCompletionListener();
        assertShows(9, R.drawable.aarti_durgamata1, R.raw.aarti_durgamata, R.xml.xml9);
    }

    @Test
    public void pictureAlternatesEveryEightSecondsWhilePlaying() {
        open(3);
        assertEquals(R.drawable.arti_hanumanji1, picture());
        // Each 8 s of idle time runs the frame swap once: frame 1 to frame 2, then back to frame
        // 1.
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        assertEquals(R.drawable.arti_hanumanji2, picture());
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        assertEquals(R.drawable.arti_hanumanji1, picture());

        // After a pause, more time leaves frame 1 on screen, so the swap runs only while the track
        // plays.
        tap(R.id.buttonControl);
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        assertEquals(R.drawable.arti_hanumanji1, picture());
    }

    @Test
    public void lyricsButtonShowsAndHidesThePanel() {
        open(4);
        View panel = play.findViewById(R.id.LayoutLyrics);
        // The panel starts hidden, and each tap on btnLyrics switches it between GONE and VISIBLE.
        assertEquals(View.GONE, panel.getVisibility());
        tap(R.id.btnLyrics);
        assertEquals(View.VISIBLE, panel.getVisibility());
        tap(R.id.btnLyrics);
        assertEquals(View.GONE, panel.getVisibility());
    }

    /** The host's wallpaper service: Robolectric's own can't load on SDK 35. */
    @Implements(WallpaperManager.class)
    public static class WallpaperService {
        /**
         * Holds the resource id from the last setResource call so the test can read it.
         */
        static int wallpaper;

        @Implementation
        protected int setResource(int resid, int which) {
            wallpaper = resid;
            return 1;
        }
    }

    @Test
    @Config(shadows = WallpaperService.class)
    public void wallpaperButtonSetsTheFirstFrame() {
        open(6);
        // Idling 8 s first puts frame 2 on screen, so the check shows the wallpaper is the entry's
        // first frame and not the frame shown.
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        tap(R.id.btnWallpaper);
        assertEquals(R.drawable.arti_saraswatiji1, WallpaperService.wallpaper);
        // A toast confirms the wallpaper change.
        assertNotNull(ShadowToast.getLatestToast());
    }

    private Uri ringtone() {
        // Reads the ringtone the system settings point to; it is null until one is set.
        return RingtoneManager.getActualDefaultRingtoneUri(play, RingtoneManager.TYPE_RINGTONE);
    }

    @Test
    public void ringtoneButtonSoundsTheConchAndSetsTheRingtoneOnceGranted() throws Exception {
        open(17);
        tap(R.id.btnRingtone);
        // The tap sounds the conch at once, before any permission answer, and asks for
        // WRITE_EXTERNAL_STORAGE.
        assertTrue(play.shankhPlayer.isPlaying());
        ShadowActivity.PermissionsRequest request = shadowOf(play).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // A grant on that request lets the screen store entry 17's track, aarti_bhairavnathji, and
        // make it the ringtone.
        play.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        try (Cursor row = play.getContentResolver().query(ringtone(),
                new String[] {MediaStore.Audio.Media.ARTIST}, null, null, null)) {
            // The media row for the new ringtone gives the app's name as its artist.
            assertTrue(row.moveToFirst());
            assertEquals(play.getString(R.string.app_name), row.getString(0));
        }
        try (InputStream track = play.getResources().openRawResource(R.raw.aarti_bhairavnathji);
                InputStream in = play.getContentResolver().openInputStream(ringtone())) {
            // The stored ringtone matches the raw track byte for byte.
            assertArrayEquals(track.readAllBytes(), in.readAllBytes());
        }
    }

    @Test
    public void ringtoneIsSetOnlyWithBothGrants() {
        open(1);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // A denied storage grant starts nothing and sets no ringtone.
        play.onRequestPermissionsResult(1, storage, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(play).getNextStartedActivity());

        // MODE_ERRORED takes away the write-settings grant, so a storage grant alone opens the
        // manage-write-settings screen for this package and leaves the ringtone unset.
        shadowOf(play.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), play.getPackageName(), AppOpsManager.MODE_ERRORED);
        play.onRequestPermissionsResult(1, storage, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent settings = shadowOf(play).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals("package:" + play.getPackageName(), settings.getDataString());
        assertNull(ringtone());
    }

    @Test
    public void headerAndBackStopTheTrackAndCloseTheScreen() {
        open(9);
        MediaPlayer player = play.player;
        // Tapping the header pauses the track and finishes the screen.
        tap(R.id.imageviewHeader);
        assertFalse(player.isPlaying());
        assertTrue(play.isFinishing());
        // Running the rest of the lifecycle through destroy releases both players.
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(play.shankhPlayer).getState());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // One more idle second leaves no task on the main looper, so destroy also removed the
        // pending picture swap.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

        open(10);
        // Back pauses the track and finishes the screen, as the header does.
        play.onBackPressed();
        assertFalse(play.player.isPlaying());
        assertTrue(play.isFinishing());
    }
}
