/*
 * Activates the app against a remote activation server. An activation key is sent in a POST
 * request, and on a VALID reply the returned server name and IP address are saved through
 * SessionHelper and the login screen opens. When online, onCreate starts this at once for a stored
 * key, or for the fixed key some packages use. Otherwise the button drives it: a non-empty key and
 * the storage permission are required, then callActivationUrlTask either starts push registration
 * or calls GetActivationKeyTask. The progress dialog, session helper and key field are shared by
 * all these steps.
 */
package com.taltator.flitrack.vts.main;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.taltator.flitrack.vts.R;
import com.taltator.flitrack.vts.extra.ChangeUi;
import com.taltator.flitrack.vts.extra.InternetCheck;
import com.taltator.flitrack.vts.extra.LocalHelper;
import com.taltator.flitrack.vts.extra.MyDebug;
import com.taltator.flitrack.vts.extra.SessionHelper;
import com.taltator.flitrack.vts.extra.Utils;
import com.taltator.flitrack.vts.notification.RegistrationIntentService;
import com.taltator.flitrack.vts.widgets.MyProgressDialog;

import java.util.Locale;

import org.json.JSONObject;

public class Activation extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code that onRequestPermissionsResult matches; results for any other code are ignored
     * there.
     */
    private static final int REQUEST_PERMISSION = 1;
    private MyProgressDialog progressDialog;
    private SessionHelper helper;
    /**
     * Characters the key field refuses: ampersand, backslash, double quote and single quote.
     */
    private String blockCharacterSet = "&\\\"'";
    /**
     * Holds a single entry, and onRequestPermissionsResult reads only grantResults[0] and
     * permissionList[0], so adding entries changes which permission decides the outcome.
     */
    private String[] permissionList = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    private InputFilter filter = new InputFilter() {

        // Returning "" drops the inserted text and returning null keeps it. The test is whether
        // the whole inserted text is a substring of blockCharacterSet: typing "'" alone is
        // dropped, while a paste of "ab&" is not a substring and is kept as is.
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source != null && blockCharacterSet.contains(source + "")) {
                return "";
            }
            return null;
        }
    };
    private String sActivationKey;
    private EditText edActivationKey;
    /**
     * Most recently created Activation, set in onCreate; getInstance returns it, or null before
     * any onCreate has run.
     */
    static Activation mActivation;

    public static Activation getInstance() {
        return mActivation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activation_page);
        mActivation = Activation.this;
        try {
            // Uses the device's system locale language rather than the app's current
            // configuration; any failure is printed and ignored so startup continues.
            Locale current = Resources.getSystem().getConfiguration().locale;
            String userMobileLang = current.getLanguage();
            LocalHelper localHelper = new LocalHelper();
            localHelper.setLocal(Activation.this, userMobileLang);
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressDialog = new MyProgressDialog(Activation.this, getString(R.string.waiting_for_activation));
        helper = new SessionHelper(Activation.this);
        helper.setPackageName(getPackageName());
        String packageName = helper.getPackageName();
        edActivationKey = findViewById(R.id.edActivationKey);
        edActivationKey.setFilters(new InputFilter[]{filter});
        // When Play services are unavailable only a dialog is shown; the setup below still runs.
        checkGooglePlayServices();

        ImageView imgLogo = findViewById(R.id.imgLogo);
        ViewGroup imgActivation = findViewById(R.id.imgActivation);
        findViewById(R.id.btnActive).setOnClickListener(this);
        ChangeUi.changeLogo(false, packageName, imgLogo, imgActivation, mActivation);
        ViewGroup centerPanel = findViewById(R.id.relativeLogin);
        Utils.animationFadeIn(centerPanel);
        // Starting offline shows a toast and closes the activity, so no server call is made
        // without a connection.
        if (InternetCheck.isNetworkAvailable(mActivation)) {
            // An already activated install sends its stored key again at once, without waiting for
            // the button; a null stored key leaves the field empty for manual entry.
            if (helper.isActivated()) {
                sActivationKey = helper.getActivationKey();
                if (sActivationKey != null) {
                    edActivationKey.setText(sActivationKey);
                    GetActivationKeyTask(sActivationKey);
                }
            } else {
                // For packages this check accepts, a fixed key is filled in and submitted without
                // user input.
                if (Utils.isIndianTruckerApp(packageName)) {
                    sActivationKey = "YOUR_ACTIVATION_KEY";
                    edActivationKey.setText(sActivationKey);
                    GetActivationKeyTask(sActivationKey);
                }
            }
        } else {
            Utils.makeToast(mActivation, getString(R.string.please_turn_on_internet));
            finish();
        }
    }

    /**
     * Returns true only on ConnectionResult.SUCCESS; otherwise shows Google's resolution dialog
     * with request code 1 when one exists for that result, since getErrorDialog can return null.
     */
    private boolean checkGooglePlayServices() {
        int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(this, 1, result);
            if (dialog != null)
                dialog.show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Opens this app's system details page so the user can grant a permission that is no longer
     * prompted for; NO_HISTORY and EXCLUDE_FROM_RECENTS keep that settings screen out of the back
     * stack and the recents list.
     */
    private void openAllPermissions() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The key is trimmed first, so an entry of only spaces counts as empty.
        sActivationKey = edActivationKey.getText().toString().trim();
        if (sActivationKey.equals("")) {
            Utils.makeToast(mActivation, getString(R.string.please_enter_activation_key));
        } else {
            if (Utils.hasPermission(mActivation, permissionList)) {
                callActivationUrlTask();
            } else {
                // The answer arrives in onRequestPermissionsResult with REQUEST_PERMISSION, which
                // resumes the flow on a grant.
                ActivityCompat.requestPermissions(mActivation, permissionList, REQUEST_PERMISSION);
            }
        }
    }

    /**
     * Public, so it can be called on the instance returned by getInstance; the work is posted to
     * the UI thread, so callers on other threads can use it. When push registration is not yet
     * done it starts RegistrationIntentService with callFrom set to gcmFromActivation instead of
     * calling the server, leaving the progress dialog shown.
     */
    public void callActivationUrlTask() {
        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (InternetCheck.isNetworkAvailable(mActivation)) {
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        if (!helper.isGcmRegister()) {
                            startService(new Intent(mActivation, RegistrationIntentService.class).putExtra("callFrom", "gcmFromActivation"));
                        } else {
                            GetActivationKeyTask(sActivationKey);
                        }
                    } else {
                        InternetCheck.openInternetDialog(mActivation);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSION: {
                // Only the first result is read, matching the single entry in permissionList; an
                // empty array, as from a cancelled request, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callActivationUrlTask();
                } else {
                    // After a denial a false rationale result can mean the user chose not to be
                    // asked again, so that branch also opens the settings page; both branches show
                    // the same toast.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(mActivation, permissionList[0])) {
                        Utils.makeToast(mActivation, getString(R.string.permission_application));
                    } else {
                        Utils.makeToast(mActivation, getString(R.string.permission_application));
                        openAllPermissions();
                    }
                }
            }

        }
    }

    /**
     * Sends the given key to the activation server and handles the reply on the main thread. The
     * key is a parameter rather than read from the field, so the onCreate paths and the button
     * path share this method.
     */
    private void GetActivationKeyTask(final String sActivationKey) {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        RequestQueue requestQueue = Volley.newRequestQueue(mActivation);
        // Only spaces are escaped, after trimming: " ab cd " becomes "ab%20cd", and other
        // characters go into the query unchanged.
        String URL = "http://www.activation-server.example/jsp/android_activation.jsp?" +
                "activationkey=" + sActivationKey.trim().replace(" ", "%20");

        // POST with a null body; the key travels only in the query string.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                Request.Method.POST, URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        if (response != null) {
                            try {
                                // getString throws JSONException when RESULT, SERVERNAME or
                                // IPADDRESS is absent; that is caught below and only logged, with
                                // no toast to the user.
                                if (response.getString("RESULT").equals("VALID")) {
                                    // Locale.US makes the upper-casing independent of the device
                                    // language, so an "i" cannot become a dotted capital under a
                                    // Turkish locale.
                                    String SERVERNAME = response.getString("SERVERNAME").toUpperCase(Locale.US);
                                    String IPADDRESS = response.getString("IPADDRESS");
                                    // The trimmed key is stored with the server details before
                                    // LoginActivity starts and this activity finishes.
                                    helper.addServerDetail(sActivationKey.trim(), SERVERNAME, IPADDRESS);
                                    startActivity(new Intent(Activation.this, LoginActivity.class));
                                    finish();
                                    // Checked after addServerDetail has run; device details are
                                    // appended to the debug log only when isActivated is still
                                    // false at this point.
                                    if (!helper.isActivated()) {
                                        MyDebug.appendLog("Mobile Information  : " +
                                                "\nAPI Level : " + Build.VERSION.SDK_INT +
                                                "\nModel : " + Build.MODEL +
                                                "\nBrand : " + Build.BRAND +
                                                "\nManufacturer : " + Build.MANUFACTURER
                                        );
                                    }
                                } else {
                                    Utils.makeToast(mActivation, getString(R.string.invalid_activation_key));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("JSON_EX_ACTIVATION", e.getMessage());
                            }
                        } else {
                            Utils.makeToast(mActivation, getString(R.string.oops_something_wrong_server));
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("j", "Error: " + error.getMessage());
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                Utils.makeToast(mActivation, getString(R.string.oops_something_wrong_server_internet));
            }
        });
        // Each attempt gets 30000 ms, with Volley's default retry count and backoff multiplier,
        // before the error listener runs.
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjReq.setRetryPolicy(policy);
        requestQueue.add(jsonObjReq);
    }

}
