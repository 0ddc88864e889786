/*
 * MainActivity runs the main screen: a navigation drawer whose entries depend on the app's package
 * name, and a frame_container that shows one fragment at a time. onCreate reads session values
 * through SessionHelper, builds the drawer, picks the first fragment from the package name or the
 * stored startup position, and starts a Timer that every hour resends the login request on the
 * main thread. Drawer clicks are routed by matching label text against bound string resources,
 * mostly through openFragmentByTag, which uses its tag both as the switch key and as the
 * transaction tag. Logout comes from the logout text or a rejected license check, and LogOutTask
 * clears the session and returns to LoginActivity.
 */
package com.taltator.flitrack.vts.main;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltator.flitrack.vts.R;
import com.taltator.flitrack.vts.adapters.DrawerAdapter;
import com.taltator.flitrack.vts.extra.ChangeUi;
import com.taltator.flitrack.vts.extra.Constraints;
import com.taltator.flitrack.vts.extra.ContextURL;
import com.taltator.flitrack.vts.extra.InternetCheck;
import com.taltator.flitrack.vts.extra.LocalHelper;
import com.taltator.flitrack.vts.extra.SessionHelper;
import com.taltator.flitrack.vts.extra.SocketConnection;
import com.taltator.flitrack.vts.extra.Utils;
import com.taltator.flitrack.vts.fragments.AditiDashboard;
import com.taltator.flitrack.vts.fragments.AmbicaDashboard;
import com.taltator.flitrack.vts.fragments.Dashboard;
import com.taltator.flitrack.vts.fragments.DashboardDetail;
import com.taltator.flitrack.vts.fragments.GpsDeviceOverview;
import com.taltator.flitrack.vts.fragments.IndianDashboard;
import com.taltator.flitrack.vts.fragments.LiveTracking;
import com.taltator.flitrack.vts.fragments.MetroDashboard;
import com.taltator.flitrack.vts.fragments.WeaponTracking;
import com.taltator.flitrack.vts.models.DrawerItem;
import com.taltator.flitrack.vts.notification.Notification;
import com.taltator.flitrack.vts.reports.AlertReport;
import com.taltator.flitrack.vts.reports.DailyTravelReport;
import com.taltator.flitrack.vts.reports.KmsSummary;
import com.taltator.flitrack.vts.reports.RfIdReport;
import com.taltator.flitrack.vts.reports.StoppageSummaryReport;
import com.taltator.flitrack.vts.reports.SystemLogReport;
import com.taltator.flitrack.vts.reports.TicketSummaryReport;
import com.taltator.flitrack.vts.reports.TravelSummaryReport;
import com.taltator.flitrack.vts.widgets.MyProgressDialog;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only two views are registered with this activity as a listener: the drawer ListView for item
 * clicks and the logout TextView for clicks.
 */
public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private static final int REQUEST_IMEI = 1;
    /**
     * Request code sent with the CALL_PHONE permission request made when the toll-free text is
     * tapped without that permission.
     */
    private static final int REQUEST_CALL = 2;
    /**
     * Period in milliseconds between license checks; 3,600,000 / 1000 / 60 gives 60 minutes.
     */
    private static final int EXPIRE_tIME = 3600000;
    /**
     * Created on the thread that constructs the activity, the main thread, so runnables posted
     * from the Timer thread run where AsyncTask.execute must be called.
     */
    final Handler handler = new Handler();
    /**
     * Assigned in onCreate, so each new instance replaces the previous one; read by getInstance
     * and by LoginTask for its socket connection and toasts.
     */
    public static MainActivity mainActivity;
    private SessionHelper helper;
    private Context mContext;
    /**
     * True for two seconds after a back press with an empty back stack; a second press in that
     * window exits.
     */
    private boolean isDoubleTap;
    private FragmentManager fragmentManager;
    private ActionBar actionBar;
    private ListView mDrawerListView;
    private DrawerLayout mDrawerLayout;
    private DrawerAdapter adDrawer;
    private String userID;
    private LinearLayout lvMain;
    private AlertDialog dialog;
    /**
     * sIMEI is read again in onClick just before logout, so LogOutTask sends the current stored
     * value.
     */
    private String sIMEI, sCustomerCareNumber;
    private MyProgressDialog progressDialog;
    private Intent intentCall;
    /**
     * Most recently created content fragment; each navigation overwrites it.
     */
    private Fragment fragment;
    private Timer timer;
    private TimerTask timerTask;
    private String packageName;
    /**
     * Last X offset applied by the pre-Honeycomb animation path, so each zero-length animation
     * starts where the previous one ended.
     */
    private float lastTranslate = 0.0f;
    /**
     * These bound strings are the drawer labels; onItemClick and getDrawerIcon compare drawer
     * array entries to them by exact text, so an array entry with any other text gets no action
     * and the default icon.
     */
    @BindString(R.string.DASHBOARD)
    String DASHBOARD;
    @BindString(R.string.LIVE_TRACKING)
    String LIVE_TRACKING;
    @BindString(R.string.VEHICLE_STATUS)
    String VEHICLE_STATUS;
    @BindString(R.string.TRAVEL_SUMMARY)
    String TRAVEL_SUMMARY;
    @BindString(R.string.DAILY_TRAVEL_DETAIL)
    String DAILY_TRAVEL_DETAIL;
    @BindString(R.string.STOPPAGE_SUMMARY)
    String STOPPAGE_SUMMARY;
    @BindString(R.string.ALERT)
    String ALERT;
    @BindString(R.string.KMS_SUMMARY)
    String KMS_SUMMARY;
    @BindString(R.string.SUPPORT)
    String SUPPORT;
    @BindString(R.string.GPS_DEVICE)
    String GPS_DEVICE;
    @BindString(R.string.SYSTEM_LOG)
    String SYSTEM_LOG;
    @BindString(R.string.SETTINGS)
    String SETTINGS;
    @BindString(R.string.DEVICE_SETTINGS)
    String DEVICE_SETTINGS;
    @BindString(R.string.PRIVACY_POLICY)
    String PRIVACY_POLICY;
    @BindString(R.string.RF_ID_REPORT)
    String RF_ID_REPORT;
    @BindString(R.string.WEAPON_TRACKING)
    String WEAPON_TRACKING;
    /**
     * Background is set to white for two package names at the end of onCreate.
     */
    @BindView(R.id.layout_drawer)
    RelativeLayout layoutDrawer;

    /**
     * Returns null until the first onCreate has run.
     */
    public static MainActivity getInstance() {
        return mainActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding must follow setContentView so the bound views exist, and must precede
        // setUpDrawerData, which compares labels to the bound strings.
        ButterKnife.bind(this);
        helper = new SessionHelper(this);
        userID = helper.getUserId();
        sIMEI = helper.getIMEI();
        progressDialog = new MyProgressDialog(this);
        // Set before startTimer; the first check runs about one second later and LoginTask relies
        // on this field.
        mainActivity = this;
        mContext = this;
        packageName = helper.getPackageName();
        fragmentManager = getSupportFragmentManager();
        startTimer();

        ImageView imgLogo = (ImageView) findViewById(R.id.imgLogo);
        ChangeUi.changeLogo(true, packageName, imgLogo, null, this);

        lvMain = (LinearLayout) findViewById(R.id.lvMain);
        TextView txtLogout = (TextView) findViewById(R.id.txtLogout);
        // Upper-casing with Locale.ENGLISH keeps the user name's casing independent of the device
        // locale.
        txtLogout.setText(getString(R.string.log_out) + " " + helper.getUserName().toUpperCase(Locale.ENGLISH));
        txtLogout.setOnClickListener(this);

        mDrawerListView = (ListView) findViewById(R.id.lvDrawer);
        adDrawer = new DrawerAdapter(this);
        // The adapter is attached empty; setUpDrawerData fills it on the next line.
        mDrawerListView.setAdapter(adDrawer);
        setUpDrawerData();

        TextView txttollfree = (TextView) findViewById(R.id.txttollfree);
        // The toll-free text is made visible for only one package name.
        if (packageName.equals("com.taltator.trackindia.vts")) {
            txttollfree.setText(getString(R.string.toll_free) + " : " + "1800-000-0000");
            txttollfree.setVisibility(View.VISIBLE);
        }

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        actionBar = getSupportActionBar();
        mToolbar.setTitleTextColor(Color.WHITE);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer);

        // For that package, a tap dials at once if CALL_PHONE is granted; otherwise it only
        // requests the permission with REQUEST_CALL and does not dial on that tap.
        if (packageName.equals("com.taltator.trackindia.vts")) {
            txttollfree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sCustomerCareNumber = "1800-000-0000";
                    intentCall = new Intent(Intent.ACTION_CALL);
                    intentCall.setData(Uri.parse("tel:" + sCustomerCareNumber));
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(MainActivity.this,
                                new String[]{Manifest.permission.CALL_PHONE},
                                REQUEST_CALL);
                    } else {
                        startActivity(intentCall);
                    }
                }
            });

        }
        // Both string ids are app_name, used as the open and close descriptions of the drawer
        // toggle.
        ActionBarDrawerToggle mActionBarDrawerToggle = new ActionBarDrawerToggle(this,
                mDrawerLayout, mToolbar, R.string.app_name, R.string.app_name) {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);

                // Hides the soft keyboard as soon as the drawer starts moving, if any view has
                // focus.
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                View currentFocusedView = getCurrentFocus();
                if (currentFocusedView != null)
                    inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                // The content follows the drawer: for a 300 px wide list at slideOffset 0.5,
                // lvMain moves 150 px to the right.
                float moveFactor = mDrawerListView.getWidth() * slideOffset;
                // API 11 and later move the view with setTranslationX; older versions use a
                // zero-duration TranslateAnimation with fillAfter so the view stays at the new
                // offset.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    lvMain.setTranslationX(moveFactor);
                else {
                    TranslateAnimation anim = new TranslateAnimation(lastTranslate, moveFactor, 0.0f, 0.0f);
                    anim.setDuration(0);
                    anim.setFillAfter(true);
                    lvMain.startAnimation(anim);
                    lastTranslate = moveFactor;
                }
            }
        };
        mDrawerLayout.addDrawerListener(mActionBarDrawerToggle);
        // syncState after adding the listener makes the toolbar drawer icon match the current
        // drawer state.
        mActionBarDrawerToggle.syncState();

        mDrawerListView.setOnItemClickListener(this);
        // Three package checks commit their first fragment without a tag, so findFragmentByTag
        // cannot find it later; all other packages use the stored startup position, where 0, 1 and
        // 2 pick a screen and any other value falls back to a choice by package name.
        if (packageName.equals(ContextURL.RETAIL)) {
            fragment = new LiveTracking();
            fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
        } else if (packageName.equalsIgnoreCase("com.taltator.weapon.vts")) {
            fragment = new WeaponTracking();
            fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
        } else if (packageName.contains("findme")) {
            fragment = new LiveTracking();
            fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
        } else {
            switch (helper.getStartUpPosition()) {
                case 0:
                    // Startup screens are not put on the back stack, so the first back press on
                    // them reaches the double-tap exit logic.
                    openFragmentByTag("Dashboard", null, false);
                    break;
                case 1:
                    openFragmentByTag("DashboardDetail", null, false);
                    break;
                case 2:
                    openFragmentByTag("LiveTracking", null, false);
                    break;
                default:
                    if (packageName.equalsIgnoreCase("com.taltator.digicon.vts") || packageName.equalsIgnoreCase("com.taltator.jiogps.vts")) {
                        openFragmentByTag("DashboardDetail", null, false);
                    } else {
                        openFragmentByTag("Dashboard", null, false);
                    }
                    break;
            }

        }

        if (packageName.equals("com.taltator.trackin.vts")) {
            // Layout params are in pixels, so the logo is 100 px tall whatever the screen density.
            imgLogo.getLayoutParams().height = 100;
            imgLogo.setBackgroundColor(ContextCompat.getColor(MainActivity.this, R.color.ActionBar));
        }

        if (packageName.equals("com.taltator.eyetrack.vts") || packageName.equalsIgnoreCase("com.taltator.jiogps.vts"))
            layoutDrawer.setBackgroundColor(Color.WHITE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the notification item is handled here; every item is also passed to super.
        if (item.getItemId() == R.id.action_notification) {
            Intent notificationIntent = new Intent(this, Notification.class);
            startActivity(notificationIntent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Navigation happens only with a network connection; offline, the click only clears the
        // subtitle and closes the drawer.
        if (InternetCheck.isNetworkAvailable(mContext)) {
            // For the retail package the drawer is routed by position, not label: 0 opens live
            // tracking, 1 opens alerts, any other position does nothing.
            if (packageName.equals(ContextURL.RETAIL)) {
                switch (position) {
                    case 0:
                        // The tracking token is removed before each new LiveTracking, as
                        // openFragmentByTag also does.
                        helper.removeTrackingToken();
                        fragment = new LiveTracking();
                        fragmentManager.beginTransaction().replace(R.id.frame_container, fragment, "LiveTracking").addToBackStack(null).commit();
                        break;
                    case 1:
                        fragment = new AlertReport();
                        fragmentManager.beginTransaction().replace(R.id.frame_container, fragment, "AlertReport").addToBackStack(null).commit();
                        break;
                }

            } else {
                // The clicked label is matched against the bound strings in order; a label that
                // matches none does nothing.
                String sName = adDrawer.getItem(position);
                if (sName.equals(DASHBOARD))
                    openFragmentByTag("Dashboard", null, true);
                else if (sName.equals(LIVE_TRACKING))
                    openFragmentByTag("LiveTracking", null, true);
                else if (sName.equals(VEHICLE_STATUS))
                    openFragmentByTag("DashboardDetail", null, true);
                else if (sName.equals(TRAVEL_SUMMARY))
                    openFragmentByTag("TravelSummary", null, true);
                else if (sName.equals(DAILY_TRAVEL_DETAIL))
                    openFragmentByTag("DailyTravelDetailReport", null, true);
                else if (sName.equals(STOPPAGE_SUMMARY))
                    openFragmentByTag("StoppageSummary", null, true);
                else if (sName.equals(KMS_SUMMARY))
                    openFragmentByTag("KmsSummary", null, true);
                else if (sName.equals(ALERT))
                    openFragmentByTag("AlertReport", null, true);
                else if (sName.equals(SUPPORT))
                    openFragmentByTag("TicketSummary", null, true);
                else if (sName.equals(SYSTEM_LOG))
                    openFragmentByTag("SystemLog", null, true);
                else if (sName.equals(GPS_DEVICE))
                    openFragmentByTag("GPSDevice", null, true);
                else if (sName.equals(SETTINGS))
                    startActivity(new Intent(mContext, SettingActivity.class));
                else if (sName.equals(DEVICE_SETTINGS))
                    startActivity(new Intent(mContext, UserConfigureSettings.class));
                else if (sName.equals(PRIVACY_POLICY))
                    startActivity(new Intent(mContext, PrivacyPolicy.class));
                else if (sName.equals(WEAPON_TRACKING)) {
                    // These two screens are committed without a tag and without the back stack,
                    // unlike entries opened through openFragmentByTag.
                    fragment = new WeaponTracking();
                    fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
                } else if (sName.equals(RF_ID_REPORT)) {
                    fragment = new RfIdReport();
                    fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
                }
            }
        }

        // Any subtitle set by the previous screen is cleared on every drawer click, online or not.
        if (actionBar.getSubtitle() != null) {
            actionBar.setSubtitle(null);
        }
        mDrawerLayout.closeDrawers();
    }

    @Override
    public void onClick(View v) {
        // With no network the logout text does nothing and shows no message.
        if (InternetCheck.isNetworkAvailable(mContext)) {
            sIMEI = helper.getIMEI();
            logoutDialog();
        }
    }

    /**
     * Network is checked again when Confirm is pressed, because the connection can drop while the
     * dialog is open.
     */
    public void logoutDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogStyle);
            builder.setTitle(getString(R.string.log_out));
            builder.setMessage(getString(R.string.are_you_sure_want_to_log_out));
            builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (InternetCheck.isNetworkAvailable(mContext))
                        new LogOutTask().execute();
                    else
                        Utils.makeToast(mContext, getString(R.string.no_internet));
                }
            });
            builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // Kept in the dialog field so LogOutTask can dismiss it after logout.
            dialog = builder.create();
            dialog.show();
        } catch (Exception x) {
        }
    }

    /**
     * Back first closes an open drawer, then pops the back stack, then needs two presses within
     * two seconds to exit; for example, presses at 0 s and 1.5 s exit, but a second press at 2.5 s
     * only shows the toast again.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            actionBar.setSubtitle(null);
            if (fragmentManager.getBackStackEntryCount() > 0) {
                super.onBackPressed();
            } else if (isDoubleTap) {
                super.onBackPressed();
            } else {
                isDoubleTap = true;
                Toast.makeText(this, getString(R.string.back_again_exit), Toast.LENGTH_SHORT).show();
                // A Handler made here on the main thread resets the flag after 2000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isDoubleTap = false;
                    }
                }, 2000);
            }
        }
    }

    /**
     * If the fragment with this tag is already visible, only LiveTracking is rebuilt, with the
     * token cleared and the new bundle, and other tags do nothing; otherwise a new fragment is
     * created for the tag and replaces the container.
     */
    public void openFragmentByTag(String tag, Bundle bundle, boolean isAddToBackStack) {
        Fragment oldFragment = fragmentManager.findFragmentByTag(tag);
        if (oldFragment != null && oldFragment.isVisible()) {
            if (tag.equals("LiveTracking")) {
                helper.removeTrackingToken();
                fragment = new LiveTracking();
                if (bundle != null)
                    fragment.setArguments(bundle);
                // This refresh replaces without the back stack, so reopening live tracking does
                // not add a back step.
                fragmentManager.beginTransaction().replace(R.id.frame_container, fragment, tag).commit();
            }
        } else {
            // An added but hidden fragment with the same tag is removed first, so after the
            // replace only the new instance carries the tag.
            if (oldFragment != null && oldFragment.isAdded()) {
                fragmentManager.beginTransaction().remove(oldFragment).commit();
            }
            switch (tag) {
                case "Dashboard":
                    // The dashboard class depends on the package name; any package not listed gets
                    // the generic Dashboard.
                    switch (packageName) {
                        case "com.taltator.ambica.vts":
                            fragment = new AmbicaDashboard();
                            break;
                        case "com.taltator.aditi.vts":
                            fragment = new AditiDashboard();
                            break;
                        case "com.taltator.fleetsecure.vts":
                            fragment = new MetroDashboard();
                            break;
                        case "com.taltator.indiantrucker.vts":
                            fragment = new IndianDashboard();
                            break;
                        default:
                            fragment = new Dashboard();
                            break;
                    }
                    break;

                // Only LiveTracking and DashboardDetail receive the bundle; other tags ignore it.
                case "LiveTracking":
                    helper.removeTrackingToken();
                    fragment = new LiveTracking();
                    if (bundle != null)
                        fragment.setArguments(bundle);
                    break;

                case "DashboardDetail":
                    fragment = new DashboardDetail();
                    if (bundle != null)
                        fragment.setArguments(bundle);
                    break;

                case "TravelSummary":
                    fragment = new TravelSummaryReport();
                    break;
                case "DailyTravelDetailReport":
                    fragment = new DailyTravelReport();
                    break;
                case "StoppageSummary":
                    fragment = new StoppageSummaryReport();
                    break;
                case "SystemLog":
                    fragment = new SystemLogReport();
                    break;
                case "KmsSummary":
                    fragment = new KmsSummary();
                    break;
                case "AlertReport":
                    fragment = new AlertReport();
                    break;
                case "TicketSummary":
                    fragment = new TicketSummaryReport();
                    break;
                case "RFID Report":
                    fragment = new RfIdReport();
                    break;
                case "GPSDevice":
                    fragment = new GpsDeviceOverview();
                    break;
            }
            // Drawer clicks pass true so Back returns to the previous screen; startup passes
            // false.
            if (isAddToBackStack)
                fragmentManager.beginTransaction().replace(R.id.frame_container, fragment, tag).addToBackStack(null).commit();
            else
                fragmentManager.beginTransaction().replace(R.id.frame_container, fragment, tag).commit();
        }
        // The drawer is closed in both branches, including when a visible non-tracking fragment
        // made the call a no-op.
        mDrawerLayout.closeDrawers();
    }

    /**
     * The Timer runs its task on its own background thread; the task only posts work to handler.
     */
    public void startTimer() {
        //set a new Timer
        timer = new Timer();

        //initilaize the TimerTask's job
        initializeTimerTask();

        //schedule the timer, after the first 1000ms the TimerTask will run every EXPIRE_tIME ms = 60min
        timer.schedule(timerTask, 1000, EXPIRE_tIME);
    }

    /**
     * Sets up the periodic task that re-sends the login request to check the license.
     */
    public void initializeTimerTask() {
        // The TimerTask runs on the Timer thread, so it posts to handler and LoginTask is started
        // on the main thread.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        new LoginTask().execute("checkLicense");
                    }
                });
            }
        };
    }

    /**
     * Cancelling the timer stops further license checks once the activity is gone; the
     * notification flag is true only between onResume and onDestroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Constraints.isNotification = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Constraints.isNotification = true;
    }

    /**
     * recreate runs onCreate again, which rebinds the localized strings, rebuilds the drawer and
     * starts a new timer after onDestroy has cancelled the old one.
     */
    public void changeLanguage() {
        recreate();
    }

    /**
     * The drawer label array is chosen by package name, each label gets an icon from
     * getDrawerIcon, and the list goes to the adapter.
     */
    private void setUpDrawerData() {
        String[] drawerLabel = null;
        switch (helper.getPackageName()) {
            case "com.taltator.weapon.vts":
                drawerLabel = getResources().getStringArray(R.array.drawer_weapon);
                break;
            case "com.taltator.gpsdeskretail.vts":
                drawerLabel = getResources().getStringArray(R.array.drawer_gps_desk_retail);
                break;
            case "com.taltator.findme.vts":
                drawerLabel = getResources().getStringArray(R.array.drawer_findme);
                break;

            default:
                drawerLabel = getResources().getStringArray(R.array.drawer_default);
                break;
        }


        ArrayList<DrawerItem> alDrawerData = new ArrayList<>();
        for (String data : drawerLabel) {
            alDrawerData.add(new DrawerItem(data, getDrawerIcon(data)));
        }
        adDrawer.addDrawerData(alDrawerData);
    }

    private int getScreenId(String screenName) {

        return 0;
    }

    /**
     * Labels that match no bound string keep the dashboard icon; weapon tracking uses the live
     * tracking icon.
     */
    private int getDrawerIcon(String labelDrawer) {
        int icon = R.drawable.dashboard;
        if (labelDrawer.equals(DASHBOARD))
            icon = R.drawable.dashboard;
        else if (labelDrawer.equals(LIVE_TRACKING))
            icon = R.drawable.live_tracking;
        else if (labelDrawer.equals(VEHICLE_STATUS))
            icon = R.drawable.status;
        else if (labelDrawer.equals(TRAVEL_SUMMARY))
            icon = R.drawable.travel_summary;
        else if (labelDrawer.equals(DAILY_TRAVEL_DETAIL))
            icon = R.drawable.daily_travel_detail;
        else if (labelDrawer.equals(STOPPAGE_SUMMARY))
            icon = R.drawable.stopage_summary;
        else if (labelDrawer.equals(ALERT))
            icon = R.drawable.drawer_alert;
        else if (labelDrawer.equals(KMS_SUMMARY))
            icon = R.drawable.km_summary;
        else if (labelDrawer.equals(SUPPORT))
            icon = R.drawable.support;
        else if (labelDrawer.equals(GPS_DEVICE))
            icon = R.drawable.gps_device;
        else if (labelDrawer.equals(SYSTEM_LOG))
            icon = R.drawable.system_log;
        else if (labelDrawer.equals(
                SETTINGS))
            icon = R.drawable.setting_drawer;
        else if (labelDrawer.equals(DEVICE_SETTINGS))
            icon = R.drawable.device_config;
        else if (labelDrawer.equals(PRIVACY_POLICY))
            icon = R.drawable.privacy_policy;
        else if (labelDrawer.equals(WEAPON_TRACKING))
            icon = R.drawable.live_tracking;
        else if (labelDrawer.equals(RF_ID_REPORT))
            icon = R.drawable.report;
        return icon;
    }

    /**
     * Sends a pipe-separated Login request with user name, password, registration id, IMEI, the
     * platform name and the package name, and acts on the result field of the reply.
     */
    private class LoginTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // Starts empty, so if the connection throws, onPostExecute takes the else branch and
            // shows the server or internet message.
            String response = "";
            try {
                SocketConnection socketConnection = new SocketConnection(MainActivity.mainActivity);
                String token = "Login|" + helper.getUserName() + "|" + helper.getUerPassword() + "|"
                        + helper.getGCMregID() + "|" + helper.getIMEI()
                        + "|android|" + packageName + "|";
                response = socketConnection.EstablishConnection(token);
            } catch (Exception e) {

            }
            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String Result) {
            super.onPostExecute(Result);
            Log.e("json_login", "" + Result);
            try {
                // the response is wrapped in one extra character on each side
                if (Result != null && Result.length() > 1) {
                    // For a 22-character response, substring keeps the characters at index 1
                    // through 20. A two-character response becomes an empty string, which fails to
                    // parse and is only logged.
                    String data = Result.substring(1, Result.length() - 1);
                    JSONObject jsonObject = new JSONObject(data);

                    String validate = jsonObject.getString("result");

                    // Valid does nothing; Invalid, LicenseExpired and any unknown result show the
                    // value and log out; InActive only warns and keeps the session. A reply
                    // without a result key throws JSONException, which is only logged.
                    switch (validate) {
                        case "Valid":

                            break;
                        case "Invalid":
                        case "LicenseExpired":
                            Toast.makeText(mainActivity, validate, Toast.LENGTH_LONG).show();
                            new LogOutTask().execute();
                            break;

                        // The dialog cannot be cancelled by back or outside taps; the empty OK
                        // listener still dismisses it, since AlertDialog buttons dismiss by
                        // default.
                        case "InActive": {
                            AlertDialog.Builder alBuilder = new AlertDialog.Builder(mContext);
                            alBuilder.setTitle(getString(R.string.message));
                            alBuilder.setMessage(getString(R.string.your_account_payment_is_due_contact_supplier));
                            alBuilder.setCancelable(false);
                            alBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            AlertDialog alertDialog = alBuilder.create();
                            alertDialog.show();
                            break;
                        }
                        default: {
                            Toast.makeText(mainActivity, validate, Toast.LENGTH_LONG).show();
                            new LogOutTask().execute();
                            break;
                        }
                    }


                } else {
                    Toast.makeText(mContext, getString(R.string.oops_something_wrong_server_internet), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                Log.e("ExceptionLogin :", "" + e.getMessage());
            }
        }
    }

    /**
     * Shows the progress dialog, sends a LogOut request with the user id and IMEI, then ends the
     * session locally whatever the server replies, including a null reply after an exception.
     */
    private class LogOutTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            try {
                SocketConnection socketConnection = new SocketConnection(mContext);
                // userID is read once in onCreate, while sIMEI may have been refreshed in onClick.
                String token = "LogOut|" + userID + "|" + sIMEI + "|";
                response = socketConnection.EstablishConnection(token);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e("response", "" + response);
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            // The confirmation dialog exists only if logoutDialog ran; a logout triggered by a
            // license check has none.
            if (dialog != null)
                dialog.dismiss();
            // The session is cleared whether or not the server accepted the logout.
            helper.clearUserDetail();
            try {
                // Resets the app locale to the device language, so the login screen does not keep
                // a language chosen inside the app.
                Locale current = Resources.getSystem().getConfiguration().locale;
                String userMobileLang = current.getLanguage();
                new LocalHelper().setLocal(mContext, userMobileLang);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Finishing every activity in the task before starting LoginActivity means Back on the
            // login screen cannot return here.
            finishAffinity();
            Intent iLogin = new Intent(mContext, LoginActivity.class);
            startActivity(iLogin);
        }
    }
}
