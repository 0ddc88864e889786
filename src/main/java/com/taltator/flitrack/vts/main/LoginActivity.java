/*
 * Login screen that checks credentials against a server over a socket and opens MainActivity on
 * success. onCreate picks a layout by package name, fills the username suggestions from
 * UserDatabase, and, if SessionHelper already holds a login, refills both fields and starts
 * LoginTask at once. Otherwise the Login button validates input, asks for the runtime permissions,
 * then calls sendLoginTaskToServer. That method either starts push registration or runs LoginTask.
 * LoginTask's reply sets the app language, saves the session and any remembered credentials, and
 * shows a licence-expiry dialog before moving on.
 */
package com.taltator.flitrack.vts.main;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taltator.flitrack.vts.R;
import com.taltator.flitrack.vts.adapters.AutoCompleteTextAdapter;
import com.taltator.flitrack.vts.database.UserDatabase;
import com.taltator.flitrack.vts.extra.ChangeUi;
import com.taltator.flitrack.vts.extra.Constraints;
import com.taltator.flitrack.vts.extra.InternetCheck;
import com.taltator.flitrack.vts.extra.LocalHelper;
import com.taltator.flitrack.vts.extra.MyDebug;
import com.taltator.flitrack.vts.extra.SessionHelper;
import com.taltator.flitrack.vts.extra.SocketConnection;
import com.taltator.flitrack.vts.extra.Utils;
import com.taltator.flitrack.vts.models.AutoCorrectItem;
import com.taltator.flitrack.vts.notification.RegistrationIntentService;
import com.taltator.flitrack.vts.widgets.MyProgressDialog;

import java.util.ArrayList;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, TextWatcher {

    private AutoCompleteTextView edUsername;
    private EditText edPassword;
    private CheckBox checkBoxRemember;
    private AutoCompleteTextAdapter adapter;
    /**
     * Holds the most recently created instance, assigned in onCreate, so getInstance returns null
     * before any LoginActivity has been created.
     */
    private static LoginActivity act;
    /**
     * The exit window for onBackPressed: a second back press must come within 3000 ms of the
     * first.
     */
    private static final int TIME_INTERVAL = 3000; // # milliseconds, desired time passed between two back presses.
    /**
     * Time of the last back press that only showed the exit hint. It starts at 0, so the first
     * press never exits.
     */
    private long mBackPressed;
    private ProgressDialog progressDialog;
    /**
     * Set on the UI thread before LoginTask runs. doInBackground reads them to build the login
     * token.
     */
    private String sUserName, sPassword;
    private SessionHelper helper;

    /**
     * Requested together in btnLogin. The result handler checks only the first grant,
     * READ_PHONE_STATE.
     */
    private static String[] PERMISSIONS_LIST = {
            android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Request code that onRequestPermissionsResult matches to resume the login.
     */
    private static final int REQUEST_IMEI_LOCATION = 1;
    private UserDatabase userDB;
    private ArrayList<AutoCorrectItem> userLoginDatalist;
    private String packageName;

    /**
     * The characters blocked in both input fields: ampersand, backslash, double quote and single
     * quote.
     */
    private String blockCharacterSet = "&\\\"'";
    /**
     * Starts as "en" and is replaced by the reply's languagecode. setUserMobileLanguage may reset
     * it to "en".
     */
    private String sUserLanguageCode = "en";

    public static LoginActivity getInstance() {
        return act;
    }

    /**
     * Attached to the username and password fields. Returning "" discards the inserted text, and
     * returning null keeps it unchanged.
     */
    private InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Tests the whole inserted text as a substring of the blocked set. So a single typed
            // quote is dropped, and so is "&\" typed or pasted in one piece.
            if (source != null && blockCharacterSet.contains("" + source)) {
                return "";
            }
            return null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        helper = new SessionHelper(LoginActivity.this);
        // Sets the static instance before any other work, so getInstance and the database and
        // adapter below see this activity.
        act = this;
        packageName = getPackageName();
        helper.setPackageName(packageName);
        // A package containing "findme" takes precedence over the exact trackin package match.
        if (packageName.contains("findme"))
            setContentView(R.layout.login_find_me);
        else if (packageName.equals("com.taltator.trackin.vts"))
            setContentView(R.layout.activity_login_trackin);
        else
            setContentView(R.layout.activity_login);

        progressDialog = new MyProgressDialog(LoginActivity.this, getString(R.string.please_wait));
        userDB = new UserDatabase(act);
        userLoginDatalist = userDB.getUserLoginData();
        ImageView imgLogo = findViewById(R.id.imgLogo);
        ViewGroup imgLogin = findViewById(R.id.imgLogin);
        try {
            // Exceptions are swallowed so a branding failure leaves the default logo and does not
            // stop the screen from loading.
            ChangeUi.changeLogo(false, packageName, imgLogo, imgLogin, this);
        } catch (Exception e) {

        }
        edUsername = findViewById(R.id.edUsername);
        edPassword = findViewById(R.id.edPassword);
        checkBoxRemember = findViewById(R.id.checkbox_remember);
        edUsername.setFilters(new InputFilter[]{filter});
        edPassword.setFilters(new InputFilter[]{filter});

        // Sets the Remember checkbox text colour for each package build. Unlisted packages use
        // R.color.white.
        switch (packageName) {
            case "com.taltator.mobitrackvts.vts":
            case "com.taltator.sarvam.vts":
            case "com.taltator.afh.vts":
            case "com.taltator.weapon.vts":
            case "com.taltator.skycamgps.vts":
            case "com.taltator.gpsonrent.vts":
            case "com.taltator.allsemi.vts":
            case "com.taltator.ans.vts":
                checkBoxRemember.setTextColor(ResourcesCompat.getColor(getResources(), R.color.blue, null));
                break;
            case "com.taltator.aditi.vts":
            case "com.taltator.indiagps.vts":
            case "com.taltator.eyetrack.vts":
                checkBoxRemember.setTextColor(ResourcesCompat.getColor(getResources(), android.R.color.black, null));
                break;
            case "com.taltator.demyto1.vts":
                checkBoxRemember.setTextColor(ResourcesCompat.getColor(getResources(), android.R.color.white, null));
                break;
            default:
                checkBoxRemember.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
                break;
        }

        // A threshold of 1 shows saved-username suggestions after the first typed character.
        edUsername.setThreshold(1);
        adapter = new AutoCompleteTextAdapter(act);
        adapter.addSearchData(userLoginDatalist);
        edUsername.setAdapter(adapter);
        edUsername.setOnItemClickListener(this);
        // The watcher's afterTextChanged clears the password whenever the username becomes empty.
        edUsername.addTextChangedListener(this);
        edPassword.setTransformationMethod(new PasswordTransformationMethod());
        // A stored session skips the permission check and logs in straight away with the saved
        // credentials. The string passed to execute is ignored by doInBackground.
        if (helper.checkLogin()) {
            sUserName = helper.getUserName();
            sPassword = helper.getUerPassword();
            edUsername.setText(sUserName);
            edPassword.setText(sPassword);
            if (InternetCheck.isNetworkAvailable(LoginActivity.this)) {
                new LoginTask().execute("checkLicense");
            } else {
                InternetCheck.openInternetDialog(LoginActivity.this);
            }
        } else {
            // With no session, the login form is faded in for manual entry.
            ViewGroup relativeLogin = findViewById(R.id.relativeLogin);
            Utils.animationFadeIn(relativeLogin);
        }

        try {
            TextView tvMobile = findViewById(R.id.tv_support);
            ChangeUi.changeSupportNoLoginScreen(getPackageName(), tvMobile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //on drop down item click of username
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The password is set before the username. Setting the non-empty username then fires
        // afterTextChanged without clearing the password just filled.
        AutoCorrectItem item = (AutoCorrectItem) adapter.getItem(position);
        String Password = item.getPassword();
        String username = item.getUserName();
        edPassword.setText(Password);
        edUsername.setText(username);
    }

    //login button click
    public void btnLogin(View view) {
        // Both values are trimmed, so input made only of spaces counts as empty and gets a field
        // error.
        sUserName = edUsername.getText().toString().trim();
        sPassword = edPassword.getText().toString().trim();
        if (sUserName.equals(""))
            edUsername.setError(getString(R.string.enter_user_name));
        else if (sPassword.equals(""))
            edPassword.setError(getString(R.string.enter_password));
        else {
            if (!Utils.hasPermission(act, PERMISSIONS_LIST)) {

                // If any permission was denied before, so that a rationale is due, the user is
                // sent to the app settings page and the login stops here. Otherwise all three
                // permissions are requested in one dialog.
                for (String permission : PERMISSIONS_LIST) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(act, permission)) {
                        openAllPermissions();
                        return;
                    }
                }
                ActivityCompat.requestPermissions(act, PERMISSIONS_LIST, REQUEST_IMEI_LOCATION);
            } else {
                sendLoginTaskToServer();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_IMEI_LOCATION:
                // Resumes the login only when the first result, the phone-state permission, is
                // granted. A denial leaves the screen as is with no message.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    sendLoginTaskToServer();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Example: a hint press at t=10000 ms, then another at t=12000 ms, gives 10000+3000 >
        // 12000, so the activity exits. A press at t=14000 would show the hint again.
        if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            Toast.makeText(getBaseContext(), getString(R.string.back_again_exit), Toast.LENGTH_LONG).show();
            mBackPressed = System.currentTimeMillis();
        }
    }

    //AsyncLoginTask for check login
    private class LoginTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String response = null;

            try {
                SocketConnection socketConnection = new SocketConnection(act);
                // Pipe-separated login token in this order: the literal "Login", username,
                // password, push registration id, IMEI, "android" and the package name, with a
                // trailing pipe.
                String token = "Login|" + sUserName + "|" +
                        sPassword + "|" +
                        helper.getGCMregID() + "|" +
                        helper.getIMEI() + "|" +
                        "android" + "|" +
                        packageName + "|";

                // Any exception leaves response null. onPostExecute reports a null response as a
                // server or internet problem.
                response = socketConnection.EstablishConnection(token);

            } catch (Exception e) {

            }
            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Guarded so a dialog already shown by sendLoginTaskToServer is not shown twice.
                if (!progressDialog.isShowing())
                    progressDialog.show();
            } catch (Exception e) {

            }
        }

        @Override
        protected void onPostExecute(String Result) {
            super.onPostExecute(Result);

            progressDialog.dismiss();
            Log.e("json_login", "" + Result);
            try {
                if (Result != null) {
                    // Strip the enclosing characters from the response string
                    String data = Result.substring(1, Result.length() - 1);
                    JSONObject object = new JSONObject(data);
                    String validate = object.getString("result");

                    try {
                        // Handled before the result switch so the new locale is active for the
                        // toasts and the expiry dialog that follow.
                        if (object.has("languagecode")) {
                            sUserLanguageCode = object.getString("languagecode").toLowerCase();
                            setUserMobileLanguage();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    switch (validate) {
                        case "Valid":

                            if (object.has("privacypolicyurl")) {
                                Constraints.URL_PRIVACY_POLICY = object.getString("privacypolicyurl");
                            }

                            // Missing userid or username throws. The outer catch only logs it, so
                            // the user stays on this screen with no message.
                            String uId = object.getString("userid");
                            String Name = object.getString("username");
                            if (!helper.checkLogin()) {
                                MyDebug.appendLog("User Id : " + uId + " \nIMEI_NUMBER : " + helper.getIMEI());
                            }
                            String userType = null;
                            int resellerId = 0;
                            // A reply with usertype must also carry resellerid, or getInt throws.
                            // Without usertype, the session gets a null type and reseller 0.
                            if (object.has("usertype")) {
                                userType = object.getString("usertype").toLowerCase();
                                resellerId = object.getInt("resellerid");
                            }
                            // Remember-me stores the server's username with the password as typed,
                            // untrimmed, while the session gets the trimmed password.
                            if (checkBoxRemember.isChecked())
                                userDB.insertUserloginData(Name, edPassword.getText().toString());
                            // creating user session
                            helper.createLoginSession(uId, Name, userType, resellerId, edPassword.getText().toString().trim());

                            // An expiry message delays opening MainActivity until the user taps OK
                            // in the dialog.
                            if (object.has("expiremessage")) {
                                showExpiryDialog(object);
                            } else {
                                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                finish();
                            }
                            break;
                        case "Invalid":
                            makeLongToast(getString(R.string.invalid_user));
                            break;
                        default:
                            // Any other result string is shown to the user as the error.
                            // setUserMobileLanguage has already turned a missing or unsupported
                            // code into "en", so the translated resultlanguage text is used only
                            // for a supported, available non-English language.
                            if (!sUserLanguageCode.equals("en")) {
                                if (Utils.isLanguageAvailableInMobile(sUserLanguageCode)) {
                                    if (object.has("resultlanguage")) {
                                        validate = object.getString("resultlanguage");
                                    }
                                    makeLongToast(validate);
                                }
                            } else {
                                makeLongToast(validate);
                            }
                            break;
                    }
                } else {
                    makeLongToast(getString(R.string.oops_something_wrong_server_internet));
                }
            } catch (Exception e) {
                Log.e("ExceptionLogin :", "" + e.getMessage());
            }
        }
    }

    public void sendLoginTaskToServer() {

        // Public and wrapped in runOnUiThread so it can be called off the UI thread. The dialog
        // and AsyncTask must start on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (InternetCheck.isNetworkAvailable(act)) {
                    if (!progressDialog.isShowing())
                        progressDialog.show();
                    // Without push registration, only the registration service is started with
                    // callFrom "gcmFromLogin". LoginTask is not executed in that branch.
                    if (!helper.isGcmRegister()) {
                        startService(new Intent(act,
                                RegistrationIntentService.class).putExtra("callFrom", "gcmFromLogin"));
                    } else {
                        new LoginTask().execute();
                    }

                } else {
                    InternetCheck.openInternetDialog(act);
                }
            }
        });
    }

    public void openAllPermissions() {
        // Opens this app's system details page in a new task that is kept out of history and
        // recents, so the user can grant the permissions by hand.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(intent);
        Utils.makeToast(act, getString(R.string.permission_application));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Clearing the username also clears the password, so a password filled from a suggestion
        // does not stay behind for another account.
        if (edUsername.getText().length() == 0)
            edPassword.setText(null);
    }

    private void makeLongToast(String msg) {
        Toast.makeText(act, msg, Toast.LENGTH_LONG).show();
    }

    private void setUserMobileLanguage() {
        try {
            // Listed codes stay if the device supports them. For example, "gu" on a device without
            // Gujarati becomes "en" with a toast, and "fr" becomes "en" silently.
            switch (sUserLanguageCode) {
                case "en":
                case "hi":
                case "ar":
                case "gu":
                case "es":
                    if (!Utils.isLanguageAvailableInMobile(sUserLanguageCode)) {
                        sUserLanguageCode = "en";
                        Utils.makeToast(act, getString(R.string.selected_language_is_not_support_by_your_mobile));
                    }
                    // The locale is applied and saved in the session in both branches, so the
                    // chosen language persists.
                    new LocalHelper().setLocal(act, sUserLanguageCode);
                    helper.setAppLanguage(sUserLanguageCode);
                    break;
                default:
                    sUserLanguageCode = "en";
                    new LocalHelper().setLocal(act, sUserLanguageCode);
                    helper.setAppLanguage(sUserLanguageCode);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showExpiryDialog(JSONObject object) {
        try {
            String expireMsg = object.getString("expiremessage");

            // The translated messagelanguage text replaces expiremessage only for a non-English
            // language the device supports.
            if (!sUserLanguageCode.equals("en") && Utils.isLanguageAvailableInMobile(sUserLanguageCode) && object.has("messagelanguage")) {
                expireMsg = object.getString("messagelanguage");
            }

            AlertDialog.Builder builderExpire = new AlertDialog.Builder(act, R.style.MyDialogStyle);
            // Non-cancelable, so the user must tap OK to reach MainActivity and close this screen.
            builderExpire.setCancelable(false);
            builderExpire.setTitle(getString(R.string.licence_warning));
            builderExpire.setIcon(R.drawable.alert_licence);
            builderExpire.setMessage(expireMsg);

            builderExpire.setPositiveButton(getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            finish();
                        }
                    });


            AlertDialog alertDialog = builderExpire.create();
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
