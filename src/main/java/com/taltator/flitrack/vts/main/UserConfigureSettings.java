/*
 * Lets a user choose one of their tracked devices and send it configuration commands: upload
 * interval, central, auxiliary and SOS numbers, password, language and time zone, alarm clock, a
 * monitor call and power off. On creation GetImeiNoTask asks a socket server for the user's IMEI
 * list. Picking a device fetches its current settings through ServerUtility, and
 * DeviceDataTaskCallBack writes them into the fields and spinners. Set buttons send a SOAP command
 * through ConfigurationTask, and each matching check button sends a pipe-delimited query through
 * checkCommandStatus and toasts the server's RESULT. The buttons read shared fields such as
 * deviceimeino, timeInterval, languageId, sTimeZone and calTimePicker, which the selection and
 * picker listeners must set first.
 */
package com.taltator.flitrack.vts.main;

import android.app.TimePickerDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.taltator.flitrack.vts.R;
import com.taltator.flitrack.vts.adapters.DeviceIdAdapter;
import com.taltator.flitrack.vts.adapters.TimezoneAdapter;
import com.taltator.flitrack.vts.adapters.UploadingTimerAdapter;
import com.taltator.flitrack.vts.extra.InternetCheck;
import com.taltator.flitrack.vts.extra.ServerUtility;
import com.taltator.flitrack.vts.extra.SessionHelper;
import com.taltator.flitrack.vts.extra.SocketConnection;
import com.taltator.flitrack.vts.extra.Utils;
import com.taltator.flitrack.vts.interfaces.AsynkTaskCallBack;
import com.taltator.flitrack.vts.models.DeviceItems;
import com.taltator.flitrack.vts.models.LanguageItem;
import com.taltator.flitrack.vts.models.UploadingInterval;
import com.taltator.flitrack.vts.widgets.MyProgressDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class UserConfigureSettings extends AppCompatActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

                  /**
                   * The SOAP action is the namespace followed by the method name;
                   * ConfigurationTask uses all three for every command it sends.
                   */
                  private static final String NAMESPACE = "http://tempuri.org/";
    private static final String METHOD_NAME = "SubmitConfigurationCommand";
    private static final String SOAP_ACTION = "http://tempuri.org/SubmitConfigurationCommand";

    /**
     * Fixed list of upload modes. DeviceDataTaskCallBack matches the server's interval value
     * against the time of each entry to pick the spinner position.
     */
    private ArrayList<UploadingInterval> arrayListuploading;
    /**
     * Rebuilt as a new list on every GetImeiNoTask result, then handed to adDeviceid.
     */
    private ArrayList<DeviceItems> arrayListDeviceId;
    private ArrayList<LanguageItem> alLanguage;
    private SocketConnection socketConnection;
    private MyProgressDialog progressDialog;
    /**
     * IMEI of the device chosen in spDeviceId, kept as text. It is set only in onItemSelected, and
     * every command and query string embeds it.
     */
    private String deviceimeino;
    private EditText edCenterNo, edAuxiliaryNo, edChangepwd, edSosnumber, edAlarmtime;
    private TextView tvCall,btnDataupload,btnCentralno,btnAuxilaryno,btnChangePwd,btnSosno,btnTimezone,btnAlarm;
    private TextView btncheckCentralno,btncheckDataupload,btncheckAuxilaryno,btncheckChangePwd,btncheckSosno,btncheckAlarm;
    private ImageView img_pwr_off;
    private DeviceItems itemsDeviceID;
    private UploadingInterval itemsIntervalData;
    /**
     * timeInterval is the time value of the chosen upload mode and stays 0 until that spinner
     * reports a selection; languageId is the id of the chosen language item and goes into the LAN$
     * parameter.
     */
    private int timeInterval, languageId;
    private Spinner spDeviceId, spUploading, spTimer;
    private Spinner spTimeZone;
    private DeviceIdAdapter adDeviceid;
    private UploadingTimerAdapter adDatauploading;
    private TimezoneAdapter adTimezone;

    private SessionHelper helper;
    /**
     * sTimeZone is set only when sp_time_zone reports a selection. packageName decides which
     * server port ConfigurationTask uses.
     */
    private String userID, sTimeZone, packageName;
    private LanguageItem itemLanguage;
    private Context mContext;
    /**
     * Holds the alarm hour and minute. The time picker and the server's alarm value both write it,
     * and btnAlarm and btn_check_alarm read it, so before any pick it carries the time the
     * activity was created.
     */
    private Calendar calTimePicker;
    /**
     * 12-hour format with an AM/PM marker in English, e.g. 14:05 is shown as "02:05 PM".
     */
    private SimpleDateFormat sdF;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_user__configure__settings);


        mContext = this;
        socketConnection = new SocketConnection(this);
        progressDialog = new MyProgressDialog(this);
        calTimePicker = Calendar.getInstance();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.device_configurator);
        }

        spDeviceId = (Spinner) findViewById(R.id.spinner_deviceid);
        spUploading = (Spinner) findViewById(R.id.spinner_data_interval);
        spTimer = (Spinner) findViewById(R.id.spinner_timer);
        spTimeZone = (Spinner) findViewById(R.id.sp_time_zone);
        spUploading.setOnItemSelectedListener(this);
        spTimer.setOnItemSelectedListener(this);

        tvCall = (TextView) findViewById(R.id.txt_call);
        edCenterNo = (EditText) findViewById(R.id.ed_centerNumberSetting);
        edAuxiliaryNo = (EditText) findViewById(R.id.ed_auxiliaryNumberSetting);
        edChangepwd = (EditText) findViewById(R.id.ed_ChangeDevicePwd);
        edSosnumber = (EditText) findViewById(R.id.ed_SosNumber);
        edAlarmtime = (EditText) findViewById(R.id.ed_alarmtime);
        tvCall.setOnClickListener(this);


        btnDataupload = (TextView) findViewById(R.id.btnDataInterval);
        btnCentralno = (TextView) findViewById(R.id.btnCentralno);
        btnAuxilaryno = (TextView) findViewById(R.id.btnAuxilaryno);
        btnChangePwd = (TextView) findViewById(R.id.btnChangePwd);
        btnSosno = (TextView) findViewById(R.id.btnSosno);
        btnTimezone = (TextView) findViewById(R.id.btnTimezone);
        btnAlarm = (TextView) findViewById(R.id.btnAlarm);

        btnDataupload.setOnClickListener(this);
        btnCentralno.setOnClickListener(this);
        btnAuxilaryno.setOnClickListener(this);
        btnChangePwd.setOnClickListener(this);
        btnSosno.setOnClickListener(this);
        btnTimezone.setOnClickListener(this);
        btnAlarm.setOnClickListener(this);
        edAlarmtime.setOnClickListener(this);


        // spTimer gets the TimezoneAdapter, but that adapter is filled with the language items,
        // and onItemSelected's default branch reads them back as LanguageItem.
        adDatauploading = new UploadingTimerAdapter(this);
        adTimezone = new TimezoneAdapter(this);
        adDeviceid = new DeviceIdAdapter(this);
        spDeviceId.setOnItemSelectedListener(this);
        spTimer.setOnItemSelectedListener(this);
        spTimeZone.setOnItemSelectedListener(this);


        arrayListuploading = new ArrayList<>();
        alLanguage = new ArrayList<>();

        // Ids 1 to 3 with time values 30, 60 and 90; selecting one stores its time in
        // timeInterval, e.g. Power Save Mode gives 60.
        arrayListuploading.add(new UploadingInterval(1, "Quick Mode", 30));
        arrayListuploading.add(new UploadingInterval(2, "Power Save Mode", 60));
        arrayListuploading.add(new UploadingInterval(3, "Super Save Mode", 90));
        // Language ids 0 and 1; the server's LANGUAGE value is matched against these names when
        // settings are loaded.
        alLanguage.add(new LanguageItem(0,"English"));
        alLanguage.add(new LanguageItem(1,"Chinese"));


        // The device adapter starts empty and is filled only when GetImeiNoTask returns.
        spDeviceId.setAdapter(adDeviceid);
        spUploading.setAdapter(adDatauploading);
        adDatauploading.addUploadingData(arrayListuploading);
        spTimer.setAdapter(adTimezone);
        adTimezone.addTimezoneData(alLanguage);


        helper = new SessionHelper(this);
        userID = helper.getUserId();
        packageName=helper.getPackageName();

        // The time zone spinner offers a single entry.
        ArrayList<String>alTimeZone=new ArrayList<>();
        alTimeZone.add("+5.30");
        ArrayAdapter<String>adTimeZone=new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,alTimeZone);
        spTimeZone.setAdapter(adTimeZone);

        img_pwr_off = (ImageView) findViewById(R.id.img_pwr_off);
        img_pwr_off.setOnClickListener(this);

        btncheckCentralno=(TextView) findViewById(R.id.btn_check_parent1);
        btncheckCentralno.setOnClickListener(this);

        btncheckDataupload=(TextView) findViewById(R.id.btn_check_data_interval);
        btncheckDataupload.setOnClickListener(this);

        btncheckAuxilaryno=(TextView) findViewById(R.id.btn_check_parent2);
        btncheckAuxilaryno.setOnClickListener(this);

        btncheckChangePwd=(TextView) findViewById(R.id.btn_check_password);
        btncheckChangePwd.setOnClickListener(this);

        btncheckSosno=(TextView) findViewById(R.id.btn_check_sos);
        btncheckSosno.setOnClickListener(this);

        btncheckAlarm=(TextView) findViewById(R.id.btn_check_alarm);
        btncheckAlarm.setOnClickListener(this);

        sdF = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);

        // Starts the device list fetch. Without a network only the internet dialog opens, and the
        // device spinner stays empty.
        if (InternetCheck.isNetworkAvailable(this))
            sendRequest();
        else InternetCheck.openInternetDialog(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The soft keyboard is hidden from the focused window before the activity finishes.
        if (item.getItemId() == android.R.id.home) {
            InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            finish();
        }
        // Refresh disables all six check buttons and reloads the current device's settings. Each
        // check button is enabled again only when its set button sends a command.
        if (item.getItemId() == R.id.optionRefresh) {
            btncheckCentralno.setEnabled(false);
            btncheckDataupload.setEnabled(false);
            btncheckAuxilaryno.setEnabled(false);
            btncheckChangePwd.setEnabled(false);
            btncheckSosno.setEnabled(false);
            btncheckAlarm.setEnabled(false);
            // With IMEI 123 the request is "FINDMEECONFIGURATORDATA|123|", the same query that a
            // device selection sends.
            String sDeviceDataArray = "FINDMEECONFIGURATORDATA|" + deviceimeino + "|";
            if (InternetCheck.isNetworkAvailable(mContext)) {
                showProgressDialog(true);
                new ServerUtility(mContext, sDeviceDataArray, new DeviceDataTaskCallBack()).execute();
            } else Utils.makeToast(mContext, "No Internet try again later");
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Dispatches on the spinner's view id. Four spinners use this listener and three have
        // named cases, so the default branch handles spTimer, the language spinner.
        switch (parent.getId()) {
            case R.id.spinner_deviceid:
                // Choosing a device stores its IMEI and at once requests that device's stored
                // configuration, so the form shows the new device's values.
                itemsDeviceID = (DeviceItems) adDeviceid.getItem(position);
                deviceimeino = itemsDeviceID.getImeiNo() + "";

                Log.e("DeviceIMEI", "" + deviceimeino);
                String sDeviceDataArray =  "FINDMEECONFIGURATORDATA|" + deviceimeino + "|";
                if (InternetCheck.isNetworkAvailable(mContext)) {
                    showProgressDialog(true);
                    new ServerUtility(mContext, sDeviceDataArray, new DeviceDataTaskCallBack()).execute();
                } else Utils.makeToast(mContext, getString(R.string.no_internet));
                break;

            case R.id.spinner_data_interval:
                itemsIntervalData = (UploadingInterval) adDatauploading.getItem(position);
                timeInterval = itemsIntervalData.getTime();
                Log.d("error", "" + timeInterval);
                break;
            case R.id.sp_time_zone:
                // A constant string is stored whatever position is chosen.
                sTimeZone = "+5.50";
                break;
            default:
                itemLanguage = (LanguageItem) adTimezone.getItem(position);
                languageId = itemLanguage.getId();
                Log.d("error", "" + languageId);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    /**
     * Shows the progress dialog and sends a status query. CheckCommandDataTaskCallBack hides the
     * dialog and toasts the RESULT field, or shows a retry message on a null result.
     */
    private void checkCommandStatus(String sCheckCommandStatus){
        if (InternetCheck.isNetworkAvailable(mContext)) {
            showProgressDialog(true);
            new ServerUtility(mContext, sCheckCommandStatus, new CheckCommandDataTaskCallBack())
                    .execute();
        } else Utils.makeToast(mContext, getString(R.string.no_internet));
    }

    @Override
    public void onClick(View v) {
        // Every branch, the time picker included, is gated on network availability; without a
        // network only the internet dialog opens.
        if (InternetCheck.isNetworkAvailable(mContext)) {
            String DataInterval;

            String Cnumber;
            String Auxiliarynumber;
            String Changepswd;
            String ChangeSos;

            switch (v.getId()) {
                case R.id.btnDataInterval:

                    btncheckDataupload.setEnabled(true);
                    DataInterval = String.valueOf(timeInterval);
                    // ConfigurationTask takes its parameters in this order: IMEI, action, command
                    // parameter, command type. Quick Mode, for example, sends "INTERVAL$30" with
                    // type DATA_INTERVAL.
                    new ConfigurationTask().execute(deviceimeino, "SET", "INTERVAL$" + DataInterval, "DATA_INTERVAL");
                    break;
                case R.id.btn_check_data_interval:
                    // With Power Save Mode chosen the query is
                    // "FINDMEEDATAINTERVALDATA|<imei>|60|UPLOAD|".
                    String checkDatainterval="FINDMEEDATAINTERVALDATA|" + deviceimeino + "|" + timeInterval + "|UPLOAD|";
                    checkCommandStatus(checkDatainterval);
                    break;
                case R.id.btnCentralno:
                    // Blank input and input shorter than 10 characters are rejected with a toast
                    // before anything is sent.
                    if (edCenterNo.getText().toString().trim().equals("")) {
                        Utils.makeToast(mContext, "Please Enter Central Number");
                    }
                    else if (edCenterNo.getText().toString().length() < 10) {
                        Utils.makeToast(mContext, "Enter 10 Digit Central Number");
                    }
                    else {
                        btncheckCentralno.setEnabled(true);
                            // a 10-digit number gets a leading zero
                            if (edCenterNo.getText().toString().length() == 10) {
                                // The same number is sent twice, once as the central number and
                                // once as SOS slot 1, as two separate tasks; e.g. 9876543210
                                // becomes "NUMBER$09876543210" and "NUM1$09876543210".
                                new ConfigurationTask().execute(deviceimeino, "SET", "NUMBER$0" + edCenterNo.getText().toString().trim(), "CENTRAL_NUMBER");
                                new ConfigurationTask().execute(deviceimeino, "SET", "NUM1$0" + edCenterNo.getText().toString().trim(), "SOS1_NUMBER");
                            } else {
                                // Input longer than 10 characters is sent as typed, without the
                                // leading zero.
                                new ConfigurationTask().execute(deviceimeino, "SET", "NUMBER$" + edCenterNo.getText().toString().trim(), "CENTRAL_NUMBER");
                                new ConfigurationTask().execute(deviceimeino, "SET", "NUM1$" + edCenterNo.getText().toString().trim(), "SOS1_NUMBER");
                            }
                    }

                    break;
                case R.id.btn_check_parent1:
                    // The query is sent only when the helper accepts the field as non-empty. It
                    // asks for slot SOS1, the slot the central number was also written to.
                    if (Utils.isEditTextNotEmpty(mContext, edCenterNo, "Enter number first")) {
                        Cnumber= edCenterNo.getText().toString().trim();
                        String checkparent1 = "FINDMEEAUXILARYNUMBERDATA|" + deviceimeino + "|" + Cnumber + "|SOS1|";
                        checkCommandStatus(checkparent1);
                    }
                    break;
                case R.id.btnAuxilaryno:
                    if (edAuxiliaryNo.getText().toString().trim().equals(""))
                    {
                        Utils.makeToast(mContext, "Please Enter Auxiliary Number");
                    }
                    else if (edAuxiliaryNo.getText().toString().length() < 10) {
                        Utils.makeToast(mContext, "Enter 10 Digit Auxiliary Number");
                    }
                    else {
                        btncheckAuxilaryno.setEnabled(true);
                        // Same rule as the central number: exactly 10 characters gets a leading
                        // zero, and the number is sent both as the auxiliary number and as SOS
                        // slot 2.
                        if (edAuxiliaryNo.getText().toString().length() == 10) {
                            new ConfigurationTask().execute(deviceimeino, "SET", "AUXNUMBER$0" + edAuxiliaryNo.getText().toString().trim(), "AUXILIARY_NUMBER");
                            new ConfigurationTask().execute(deviceimeino, "SET", "NUM2$0" + edAuxiliaryNo.getText().toString().trim(), "SOS2_NUMBER");
                        } else {
                            new ConfigurationTask().execute(deviceimeino, "SET", "AUXNUMBER$" + edAuxiliaryNo.getText().toString().trim(), "AUXILIARY_NUMBER");
                            new ConfigurationTask().execute(deviceimeino, "SET", "NUM2$" + edAuxiliaryNo.getText().toString().trim(), "SOS2_NUMBER");
                        }
                    }

                    break;
                case R.id.btn_check_parent2:
                    if (Utils.isEditTextNotEmpty(mContext, edAuxiliaryNo, "Enter number first")) {
                        Auxiliarynumber= edAuxiliaryNo.getText().toString().trim();
                        // Queries slot SOS2, where the auxiliary number was also stored.
                        String checkparent2 = "FINDMEEAUXILARYNUMBERDATA|" + deviceimeino + "|" + Auxiliarynumber + "|SOS2|";
                         checkCommandStatus(checkparent2);
                    }
                    break;
                case R.id.btnChangePwd:
                    if (edChangepwd.getText().toString().trim().equals(""))
                    {
                        Utils.makeToast(mContext, "Please Enter Change Device Password");
                    }

                    else if (edChangepwd.getText().toString().length() < 6) {
                        Utils.makeToast(mContext, "Enter 6 Digit Change Password");
                    }
                    else {
                        btncheckChangePwd.setEnabled(true);
                        // The trimmed password goes out as "PASSWORD$<text>" with type
                        // CHANGE_PASSWORD.
                        new ConfigurationTask().execute(deviceimeino, "SET", "PASSWORD$" + edChangepwd.getText().toString().trim(), "CHANGE_PASSWORD");
                    }
                    break;
                case R.id.btn_check_password:
                    if (Utils.isEditTextNotEmpty(mContext, edChangepwd, "Enter password first")) {
                        Changepswd= edChangepwd.getText().toString().trim();
                        String checkpassword = "FINDMEEPASSWORDDATA|" + deviceimeino + "|" + Changepswd + "|PW|";
                         checkCommandStatus(checkpassword);
                    }
                    break;
                case R.id.txt_call:
                    // The monitor call only needs the central number field to be non-empty; the
                    // number itself is not sent, only the fixed MONITOR$MONITOR parameter.
                    if (edCenterNo.getText().toString().equals("")) {
                        Utils.makeToast(mContext, "Enter Your Central Number");
                    }
                    else
                        new ConfigurationTask().execute(deviceimeino, "SET", "MONITOR$MONITOR", "MONITOR");
                    break;
                case R.id.btnSosno:
                    if (edSosnumber.getText().toString().trim().equals(""))
                    {
                        Utils.makeToast(mContext, "Please Enter Sos-Number");
                    }
                    else if (edSosnumber.getText().toString().length() < 10) {
                        Utils.makeToast(mContext, "Enter 10 Digit Sos-Number");
                    }
                    else {
                        btncheckSosno.setEnabled(true);
                        // Unlike the central and auxiliary numbers, the SOS number is sent only
                        // once, to slot 3, with the same leading-zero rule for exactly 10
                        // characters.
                        if (edSosnumber.getText().toString().length() == 10)
                            new ConfigurationTask().execute(deviceimeino, "SET", "NUM3$0" + edSosnumber.getText().toString().trim(), "SOS3_NUMBER");
                        else
                            new ConfigurationTask().execute(deviceimeino, "SET", "NUM3$" + edSosnumber.getText().toString().trim(), "SOS3_NUMBER");
                    }

                    break;
                case R.id.btn_check_sos:
                    if (Utils.isEditTextNotEmpty(mContext, edSosnumber, "Enter number first")) {
                        ChangeSos= edSosnumber.getText().toString().trim();
                        String checksos = "FINDMEESOS3DATA|" + deviceimeino + "|" + ChangeSos + "|SOS3|";
                         checkCommandStatus(checksos);
                    }
                    break;
                case R.id.img_pwr_off:
                    // Power off is sent at once when the image is tapped, with no input check.
                    new ConfigurationTask().execute(deviceimeino, "SET","POWEROFF$POWEROFF", "POWER_OFF");
                    break;
                case R.id.btnTimezone:
                    // The language id and time zone are combined into one parameter; e.g.
                    // languageId 1 and "+5.50" give "LAN$1;TZ$+5.50".
                    new ConfigurationTask().execute(deviceimeino, "SET", "LAN$" + String.valueOf(languageId) + ";TZ$" + sTimeZone, "LANGUAGE_TIMEZONE");
                    break;

                case R.id.ed_alarmtime:
                    // The picker opens in 12-hour mode at the calendar's current hour and minute.
                    // Confirming stores the choice in calTimePicker and shows it in sdF format.
                    TimePickerDialog timePickerDialog = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            calTimePicker.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            calTimePicker.set(Calendar.MINUTE, minute);
                            edAlarmtime.setText(sdF.format(calTimePicker.getTime()));
                        }
                    }, calTimePicker.get(Calendar.HOUR_OF_DAY), calTimePicker.get(Calendar.MINUTE), false);

                    timePickerDialog.show();
                    break;
                case R.id.btnAlarm:
                    if (edAlarmtime.getText().toString().trim().equals("")) {
                        Utils.makeToast(mContext, "Enter Alarm Clock Time");
                    }
                    else {
                        btncheckAlarm.setEnabled(true);
                    // The device gets 24-hour time without zero padding, read from the calendar
                    // rather than from the field text; 7:05 PM becomes "ALARMTIME$19:5".
                    String sAlarmTime = calTimePicker.get(Calendar.HOUR_OF_DAY) + ":" + calTimePicker.get(Calendar.MINUTE);
                    new ConfigurationTask().execute(deviceimeino, "SET", "ALARMTIME$" + sAlarmTime, "WATCH_ALARM");
                    }
                    break;
                case R.id.btn_check_alarm:
                // No empty check is made here; the query always uses the calendar's current hour
                // and minute, e.g. "FINDMEEALARMCLOCKDATA|<imei>|19:5|REMIND|".
                String sCheckAlarmTime = calTimePicker.get(Calendar.HOUR_OF_DAY) + ":" + calTimePicker.get(Calendar.MINUTE);
                String checkalarm = "FINDMEEALARMCLOCKDATA|" + deviceimeino + "|" + sCheckAlarmTime + "|REMIND|";
                 checkCommandStatus(checkalarm);
            }
        } else InternetCheck.openInternetDialog(mContext);
    }

    /**
     * Sends one SOAP SubmitConfigurationCommand per execution. Parameters 0 to 3 fill imeino,
     * action, commandparameter and commandtype, vehicleid is always 0 and actionby is the session
     * user id. Any exception turns the result into the text "Error".
     */
    private class ConfigurationTask extends AsyncTask<String,Integer,Object> {
        private Object result;

        @Override
        protected Object doInBackground(String... param) {
            try {
                SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);//creating SoapObject
                request.addProperty("imeino", param[0]);
                request.addProperty("action", param[1]);
                request.addProperty("commandparameter", param[2]);
                request.addProperty("commandtype", param[3]);
                request.addProperty("vehicleid",0);
                request.addProperty("actionby", userID);

                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // ksoap2's dotNet flag makes the envelope serialize in the form that .NET ASMX
                // services expect.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);

                String sSERVER_IP = helper.getIpAddress();
                String URL;

                // The server address comes from the session. One specific package name uses the
                // default HTTP port and every other package uses port 81.
                if(packageName.equals("com.taltator.balin.vts")){
                    URL = "http://" + sSERVER_IP + "/WebService.asmx";
                }
                else {
                    URL = "http://" + sSERVER_IP + ":81/WebService.asmx";
                }
                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
                androidHttpTransport.call(SOAP_ACTION, envelope);

                result =  envelope.getResponse();
                Log.d("result :", ""+ result);
            } catch (Exception e) {
                result = "Error";
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(true);
        }

        @Override
        protected void onPostExecute(Object s) {
            super.onPostExecute(s);
            showProgressDialog(false);

            // ksoap2 prints an empty response as "anyType{}", so such replies produce no toast.
            // Any other reply, "Error" included, is toasted as text.
            if (!(s.toString().contains("anyType"))){
                Utils.makeToast(mContext, result.toString());
            }
        }
    }

    /**
     * Sends "GETIMEINO|<userID>|" over the socket connection, but only when a network is
     * available.
     */
    public void sendRequest() {
        if (InternetCheck.isNetworkAvailable(mContext)) {
            new GetImeiNoTask().execute("GETIMEINO|" + userID + "|");
        }
    }

    /**
     * Applies a device's stored configuration, a JSON object, to the form. It hides the progress
     * dialog first and ignores a null result.
     */
    private class DeviceDataTaskCallBack implements AsynkTaskCallBack {

        @Override
        public void onResult(String result) {
            showProgressDialog(false);
            if (result != null) {
                try {
                String Cnumber;
                String Auxiliarynumber;
                String Changepswd;
                String ChangeSos;
                int DataInterval = 0;
                 String Alarmtime=null, sLanguage=null;

              // If parsing fails, a toast is shown and the values not yet read keep their
              // defaults: interval 0, alarm and language null. The outer catch ends the method on
              // any later exception.
              try {
                  JSONObject object = new JSONObject(result);
                  Cnumber = object.getString("CENTRALNUMBER");
                  Auxiliarynumber = object.getString("AUXILARYNUMBER");
                  ChangeSos = object.getString("SOS3");
                  DataInterval = object.getInt("DATAINTRAVAL");
                  Changepswd = object.getString("PASSWORD");
                  Alarmtime = object.getString("ALARMCLOCK");
                  sLanguage = object.getString("LANGUAGE");


                  // Only the four text fields are written here; the interval, language and alarm
                  // are applied below.
                  edCenterNo.setText(Cnumber);
                  edAuxiliaryNo.setText(Auxiliarynumber);
                  edSosnumber.setText(ChangeSos);
                  edChangepwd.setText(Changepswd);


              } catch (JSONException e) {
                  e.printStackTrace();
                  Utils.makeToast(mContext, getString(R.string.oops_something_wrong_server));
              }

                    if (!(Alarmtime.equals("")))
                        edAlarmtime.setText(Alarmtime);

                    // Selects the upload mode whose time matches; a server value of 60 selects
                    // index 1, and an unknown value leaves the spinner as it is.
                    for (int i = 0; i < arrayListuploading.size(); i++) {
                        if (DataInterval == arrayListuploading.get(i).getTime()) {
                            spUploading.setSelection(i);
                            break;
                        }
                    }

                    // Language is matched by display name, so "Chinese" selects position 1.
                    for (int j = 0; j < alLanguage.size(); j++) {
                        if (sLanguage.equals(alLanguage.get(j).getName())) {
                            spTimer.setSelection(j);
                        }
                    }


                    try {
                        // The server's alarm text is split on ":" into hour and minute; "19:05"
                        // sets 19 and 5 and is shown as "07:05 PM". If the parse fails, the raw
                        // text set above stays in the field.
                        calTimePicker.set (Calendar.HOUR_OF_DAY, Integer.parseInt (Alarmtime.split (":")[0]));
                        calTimePicker.set (Calendar.MINUTE, Integer.parseInt (Alarmtime.split (":")[1]));
                        String time = sdF.format (calTimePicker.getTime ());
                        edAlarmtime.setText (time);
                    }
                    catch (Exception e) {
                        e.printStackTrace ();
                    }




                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Toasts the RESULT field of a status query reply; malformed JSON gives the server-error toast
     * and a null reply gives a retry message.
     */
    private class CheckCommandDataTaskCallBack implements AsynkTaskCallBack{
        @Override
        public void onResult(String result) {
            showProgressDialog(false);
            if (result != null) {
                try{
                    JSONObject jsonObject = new JSONObject(result);
                    Utils.makeToast(mContext, jsonObject.getString("RESULT"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.makeToast(mContext, getString(R.string.oops_something_wrong_server));
                }
            }else {

                Utils.makeToast(mContext, "Try again later.");
            }
        }
    }

    /**
     * Runs the blocking socket request off the UI thread and turns the reply, a JSON array of
     * objects with IMEINO and EMPLOYEENAME, into device items.
     */
    private class GetImeiNoTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            return socketConnection.EstablishConnection(params[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(true);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("Result:" ,  ""+ result);
            showProgressDialog(false);
            arrayListDeviceId=new ArrayList<>();

            // On a parse error the entries read before the failure are still passed to the
            // adapter, because addDeviceIdData runs after the catch.
            if (result != null) {
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        long imeiNo = object.getLong("IMEINO");
                        String empName=object.getString("EMPLOYEENAME");

                        arrayListDeviceId.add(new DeviceItems(imeiNo,empName));

                        }
                    } catch (Exception e) {
                    e.printStackTrace();
                    Utils.makeToast(mContext, getString(R.string.oops_something_wrong_server));
                }
                adDeviceid.addDeviceIdData(arrayListDeviceId);
            } else  Utils.makeToast(mContext, "Sorry Fail to connect");
        }
    }

    /**
     * Posts to the UI thread, so background callers can use it. It shows the dialog only if it is
     * hidden and dismisses it only if it is shown, so overlapping requests share one dialog and
     * the first to finish hides it.
     */
    private void showProgressDialog(final boolean isShow) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isShow) {
                    if (!progressDialog.isShowing())
                        progressDialog.show();
                } else {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            }
        });
    }

}
