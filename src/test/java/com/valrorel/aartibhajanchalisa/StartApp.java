package com.valrorel.aartibhajanchalisa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app as a tap on its icon would, with Robolectric as the host, and prints what the
 * home screen shows. Not part of the test run: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // The host's part: Robolectric decodes no audio, so it is told each track's length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(272000, 0));
        Context app = RuntimeEnvironment.getApplication();
        // Takes the launcher activity from the manifest rather than naming a class, so it starts
        // whatever the manifest marks as the entry point.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // The cast assumes the launcher is an AppCompatActivity with a support action bar;
        // getTitle is read from that bar.
        AppCompatActivity home = (AppCompatActivity) Robolectric.buildActivity(launcher, launch).setup().get();

        System.out.println(home.getSupportActionBar().getTitle());
        ListView list = home.findViewById(R.id.captionList);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView inflates each row afresh. Rows are printed numbered from 1.
            TextView row = (TextView) adapter.getView(i, null, list);
            System.out.println((i + 1) + ". " + row.getText());
        }
    }
}
