/*
 * Home screen activity that lists the captions read from AartiDbHelper, offers a five-item
 * navigation drawer, and shows a banner and an interstitial ad. The int field pendingAction is the
 * shared state between the click handlers and the ad. selectDrawerItem and the caption click
 * handler set it, then either call performPendingAction at once or show the interstitial, whose
 * onAdClosed listener calls performPendingAction afterwards. Caption clicks are counted in
 * adClickCount so that only some of them go through the ad. onResume reloads the list when
 * Fonts.fontsLoaded is set, and a back press at the task root asks for confirmation before
 * finishing.
 */
package com.valrorel.aartibhajanchalisa;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

public class HomeActivity extends AppCompatActivity {

    /**
     * Created and first loaded in setupAds, and loaded again after each close. It is shown for
     * drawer positions 4 and 5 and on every third caption click.
     */
    private InterstitialAd interstitialAd;
    private AdView adView;

    /**
     * The field initializer runs at construction, before onCreate. The Picasso loads and the toast
     * use this reference.
     */
    Context context = this;

    // Page URLs
    public static String facebookPageUrl = "https://www.facebook.com/ExampleApps-000000000000000";
    /**
     * Used only by getFacebookUrl, when an installed Facebook app is below its version threshold.
     */
    public static String facebookPageId = "000000000000000";
    public static String privacyPolicyUrl = "http://www.devstudio.example/mobile-privacy-policy/";
    // 0..4: drawer item, 7: open the selected caption
    int pendingAction = 0;
    /**
     * Holds the clicked caption index so case 7 of performPendingAction can open it after the ad
     * closes, when the click's own position argument is no longer available.
     */
    int selectedPosition = 0;
    ImageView moreAppsImage;
    ImageView moreAppExitImage;

    /**
     * Kept in a field so the Target stays strongly reachable while Picasso loads, because Picasso
     * holds targets only weakly. onBackPressed assigns a new Target here, replacing the
     * home-screen one.
     */
    private Target imageTarget;

    Toolbar toolbar;
    ActionBarDrawerToggle drawerToggle;

    private DrawerLayout drawerLayout;
    private ListView drawerList;

    private CharSequence originalTitle;
    private CharSequence currentTitle;
    private String playStoreUrl = "https://play.google.com/store/apps/details?id=com.valrorel.aartibhajanchalisa";
    private String marketSearchUrl = "market://search?q=pub:ExampleApps";
    private String developerPageUrl = "http://play.google.com/store/apps/developer?id=ExampleApps";

    public String emptyValue = "";
    private String feedbackEmail = "exampleapps@mail.example";

    AartiDbHelper captionStore;
    List<AartiEntry> captions;

    ListView captionListView;
    /**
     * Starts at 1, so the first click makes it 2 and the second makes it 3, and both open
     * directly. The third click finds 3 and shows the ad if it is loaded, then resets to 1. If the
     * ad isn't loaded, the count stays at 3 and the next click tries the ad again.
     */
    int adClickCount = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.home_activity);

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        currentTitle = originalTitle = getTitle();

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.left_drawer);
        moreAppsImage = (ImageView) findViewById(R.id.moreApps);

        // Must run before any click can arrive, because every click path reads interstitialAd.
        setupAds();

        moreAppsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMoreApps();
            }
        });

        // Installs the toolbar as the support action bar, which the getSupportActionBar calls
        // below depend on. It also sets the toolbar field that setupDrawerToggle passes to the
        // toggle.
        setupToolbar();

        // drawer items
        DrawerItem[] drawerItems = new DrawerItem[] {
            new DrawerItem(R.drawable.rad_rate,
                    "\u0930\u0947\u091f\u093f\u0902\u0917 \u0915\u0930\u0947\u0902"),
            new DrawerItem(R.drawable.rad_share,
                    "\u0910\u092a\u094d\u092a \u092e\u093f\u0924\u094d\u0930 \u0915\u094b \u092d\u0947\u091c\u0947"),
            new DrawerItem(R.drawable.rad_more_apps,
                    "\u0939\u092e\u093e\u0930\u0940 \u0914\u0930 \u0910\u092a\u094d\u0938"),
            new DrawerItem(R.drawable.rad_like,
                    "\u0932\u093e\u0907\u0915 \u0915\u0930\u0947\u0902"),
            new DrawerItem(R.drawable.rad_feedback,
                    "\u0906\u092a\u0915\u093e \u0938\u0941\u091d\u093e\u0935") };

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        DrawerAdapter drawerAdapter = new DrawerAdapter(this, drawerItems);

        drawerList.setAdapter(drawerAdapter);
        drawerList.setOnItemClickListener(new DrawerItemClickListener());


        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        setupDrawerToggle();
        // Registering the toggle as the drawer listener keeps the toolbar indicator in step as the
        // drawer slides.
        drawerLayout.setDrawerListener(drawerToggle);

        setupMoreAppImage();

        captionStore = new AartiDbHelper(this);
        captionListView = (ListView) findViewById(R.id.captionList);

        // Loaded once here. onResume replaces the list and its adapter only when the font flag is
        // set.
        captions = captionStore.getAllItems();
        setupCaptionList();

        captionListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg)
            {
                // Clicks are ignored while the list is null or empty, so openCaption never indexes
                // an empty list from here.
                if (captions != null && captions.size() > 0)
                {
                    selectedPosition = position;

                    runOnUiThread(new Runnable() {
                        public void run() {

                            // every third caption opens behind an interstitial ad, if one is loaded
                            if (adClickCount == 3){
                                if (interstitialAd.isLoaded()) {
                                    pendingAction = 7;
                                    interstitialAd.show();
                                    adClickCount = 1;
                                }else{
                                    openCaption(selectedPosition);
                                }
                            }else {
                                adClickCount += 1;
                                openCaption(selectedPosition);
                            }

                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called after the activity state is restored so the drawer indicator reflects whether the
        // drawer is open.
        drawerToggle.syncState();
    }

    /* Called when a particular item from the navigation drawer is selected. */
    private void selectDrawerItem(int position) {
        getDelegate().invalidateOptionsMenu();
        // Stored before branching because performPendingAction reads this field, either right away
        // or later from the ad's onAdClosed.
        pendingAction = position;

        switch (position) {
            case 0: // rate the app
            case 1: // share the app
            case 2: // more apps
            case 3: // like on Facebook
                performPendingAction();
                break;

            case 4: // feedback, shown after the interstitial ad if one is loaded
            case 5:
                runOnUiThread(new Runnable() {
                    public void run() {
                        // When the ad is loaded, the action runs only after the user closes it,
                        // through onAdClosed. Otherwise it runs immediately.
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        } else {
                            performPendingAction();
                        }
                    }
                });

                break;
            default:
                break;
        }
        // Runs for every position, including those that only wait for the ad.
        drawerLayout.closeDrawers();
    }

    /**
     * Passes the entry's id rather than the list position, so PlayActivity receives the stored
     * record's id. The position must be a valid index into captions.
     */
    private void openCaption(int position){
        Intent intent = new Intent(HomeActivity.this, PlayActivity.class);
        intent.putExtra("id", captions.get(position).id);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    /**
     * Fetches a remote image into moreAppsImage through imageTarget. Until a bitmap arrives the
     * view keeps its current image, because the prepare and failure callbacks do nothing.
     */
    private void setupMoreAppImage() {

        try{
            imageTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                    try{
                        moreAppsImage.setImageBitmap(bitmap);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }

                @Override
                public void onBitmapFailed(Drawable drawable) {

                }

                @Override
                public void onPrepareLoad(Drawable drawable) {

                }
            };

            Picasso.with(context).load("http://www.devstudio.example/apps/img/moreapp.jpg")
                    .placeholder(R.drawable.radorbitmoreapp)
                    .into(imageTarget);

        }catch(Exception e){
            Log.d("photo error", e.getMessage());
        }


    }

    /**
     * A single AdRequest is built and reused for the banner load, the first interstitial load and
     * every reload in onAdClosed.
     */
    private void setupAds(){

        adView = (AdView) findViewById(R.id.adView);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.arti_interstitial_ad_unit_id));

        final AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener(){

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // The pending action runs first, then a new interstitial is requested, since a
                // loaded interstitial can be shown only once.
                performPendingAction();
                interstitialAd.loadAd(adRequest);
            }
        });

        // Start loading the ad in the background.
        adView.loadAd(adRequest);


    }

    private void setupCaptionList(){
        ItemListAdapter adapter = new ItemListAdapter(this, captions);
        captionListView.setAdapter(adapter);
    }

    /**
     * Dispatches on pendingAction: 0 to 4 are the drawer actions and 7 opens selectedPosition. Any
     * other value does nothing.
     */
    private void performPendingAction() {
        switch (pendingAction) {

            case 0:
                rateApp();
                break;
            case 1:
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_app_subject));
                shareIntent.putExtra(Intent.EXTRA_TEXT,
                getResources().getString(R.string.share_app_text));
                shareIntent.setType("text/plain");
                // The chooser lets the user pick any app that accepts plain text for the share.
                startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.send_to)));
                break;
            case 2:
                openDeveloperPage();
                break;
            case 3:
                try {
                    Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
                    // getFacebookUrl picks an app or web link. If no activity can handle it, the
                    // exception is caught and a toast is shown.
                    facebookIntent.setData(Uri.parse(getFacebookUrl(context)));
                    startActivity(facebookIntent);
                } catch (Exception e) {
                    Toast.makeText(context, "No app found to run Facebook!", Toast.LENGTH_LONG).show();
                }
                break;
            case 4:
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {
                    feedbackEmail
                });
                emailIntent.putExtra(android.content.Intent.EXTRA_CC, "");
                try {
                    // A failed package lookup or email start lands in the catch below, which only
                    // logs, so no email screen appears.
                    PackageInfo pInfo = getPackageManager().getPackageInfo(
                            getPackageName(), 0);

                    String version = pInfo.versionName;
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback for "
                            + getResources().getString(R.string.app_name) + " Android App");
                    emailIntent
                            .putExtra(
                                    android.content.Intent.EXTRA_TEXT, "\n\n----------------------------------\n Device OS: Android \n "
                                    + "Device OS version: " + Build.VERSION.RELEASE + "\n App Version: "
                                    + version + "\n Device Brand: " + Build.BRAND + "\n Device Model: "
                                    + Build.MODEL + "\n Device Manufacturer: " + Build.MANUFACTURER);

                    // The message/rfc822 type narrows the chooser toward email apps.
                    emailIntent.setType("message/rfc822");
                    startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));

                } catch (Exception ex) {
                    Log.d("OpenFeedback", ex.getMessage());
                }
                break;
            case 7:
                openCaption(selectedPosition);
                break;
            default:
                break;
        }
    }

    private void rateApp() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(playStoreUrl)));
    }

    /**
     * Tries the market URI first and falls back to the web store page when no app handles it.
     */
    private void openDeveloperPage() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketSearchUrl)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(developerPageUrl)));
        }
    }

    /**
     * Same market-then-web fallback as openDeveloperPage, but with a different publisher query.
     */
    private void openMoreApps() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExampleDevs")));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/developer?id=ExampleDevs")));
        }
    }

    /**
     * An installed Facebook app at or above the version threshold gets a facewebmodal link that
     * wraps facebookPageUrl, and an older one gets a page link built from facebookPageId. When the
     * package isn't installed, the lookup throws and the plain web URL is returned.
     */
    public String getFacebookUrl(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) {
                return "fb://facewebmodal/f?href=" + facebookPageUrl;
            } else {
                return "fb://page/" + facebookPageId;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return facebookPageUrl; // normal web url
        }
    }

    void setupToolbar() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    void setupDrawerToggle() {

        // app_name is used for both the open and close descriptions of the drawer.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                toolbar, R.string.app_name, R.string.app_name);

        drawerToggle.syncState();
    }

    @Override
    public void onBackPressed() {
        // Confirmation is asked only when this activity is the last in its task. Otherwise the
        // normal back handling runs.
        if (isTaskRoot()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            // Inflated with no parent because the dialog supplies its own container.
            View view = getLayoutInflater().inflate(R.layout.dialog_exit, null);
            moreAppExitImage = (ImageView) view.findViewById(R.id.imgMoreAppExit);

            moreAppExitImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openMoreApps();
                }
            });

            try {
                // Reassigning the field replaces the reference to the home-screen target with this
                // one for the exit image.
                imageTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                        try{
                            moreAppExitImage.setImageBitmap(bitmap);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onBitmapFailed(Drawable drawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable drawable) {

                    }
                };

                Picasso.with(context).load("http://www.devstudio.example/apps/img/moreapp.jpg")
                        .placeholder(R.drawable.radorbitmoreapp)
                        .into(imageTarget);

            }catch(Exception e){
                Log.d("photo error", e.getMessage());
            }

            builder.setView(view);
            // Not cancelable, so the dialog is left only through its buttons: neutral calls
            // rateApp, positive finishes with a slide animation, and negative dismisses.
            builder.setMessage(getResources().getString( R.string.app_quit_msg )).setCancelable(false)
                    .setNeutralButton("\u0930\u0947\u091f\u093f\u0902\u0917 \u0915\u0930\u0947\u0902",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            rateApp();
                        }
                    }).setPositiveButton("\u0939\u093e\u0901",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            HomeActivity.this.finish();
                            HomeActivity.this.overridePendingTransition(android.R.anim.slide_in_left,
                                    android.R.anim.slide_out_right);
                        }
                    })
                    .setNegativeButton("\u0928\u0939\u0940\u0902", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            super.onBackPressed();
            this.finish();
        }
    }

    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row position goes straight to selectDrawerItem, which treats it as the action
            // code.
            selectDrawerItem(position);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Kept in currentTitle and pushed to the support action bar that setupToolbar installed.
        currentTitle = title;
        getSupportActionBar().setTitle(currentTitle);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared after the reload, so the list is rebuilt once per setting rather
        // than on every resume.
        if (Fonts.fontsLoaded) {
            captions = captionStore.getAllItems();
            Fonts.fontsLoaded = false;
            setupCaptionList();
        }
    }
}
