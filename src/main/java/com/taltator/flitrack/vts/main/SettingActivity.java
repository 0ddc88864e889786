/*
 * Runs the settings screen, where the user changes the password, alert switches, the start-up
 * screen, the ports shown, the map traffic layer, the app language and deactivation. onCreate
 * builds the change-password, alert and language dialogs once and keeps them in fields. The
 * start-up and port dialogs are rebuilt on each click. Every choice is saved through the shared
 * SessionHelper. Server calls go through one SocketConnection inside AsyncTasks that send
 * pipe-delimited tokens, and each task shows the progress dialog before the call and dismisses it
 * afterwards.
 */
package com.taltator.flitrack.vts.main;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltator.flitrack.vts.R;
import com.taltator.flitrack.vts.adapters.AppLanguageAdapter;
import com.taltator.flitrack.vts.adapters.PortSettingAdapter;
import com.taltator.flitrack.vts.database.MyDatabase;
import com.taltator.flitrack.vts.extra.LocalHelper;
import com.taltator.flitrack.vts.extra.SessionHelper;
import com.taltator.flitrack.vts.extra.SocketConnection;
import com.taltator.flitrack.vts.extra.Utils;
import com.taltator.flitrack.vts.widgets.MyProgressDialog;

import java.io.File;
import java.util.Locale;

/**
 * A single instance handles switch, checkbox, click, focus and radio-group callbacks, and each
 * handler tells its sources apart by view id.
 */
public class SettingActivity extends AppCompatActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener,
		View.OnFocusChangeListener,RadioGroup.OnCheckedChangeListener {
	// Variable declaration
	private EditText edOldPass, edNewPass, edReNewPass;
	/**
	 * swDeactivate lives in the activity layout, while the other three belong to the alert
	 * dialog's layout and are looked up from dAlert.
	 */
	private SwitchCompat swNotification, swSound, swVibrate,swDeactivate;
	/**
	 * dAlert, dlChangePass and dialogLanguage are built once, so their fields and switches keep
	 * their state between openings, while dStartUp and dialogSetting are created anew on each
	 * click.
	 */
	private Dialog dAlert, dlChangePass,dialogSetting,dStartUp;
	/**
	 * Read from the session once in onCreate, and the server tokens built later use these cached
	 * values.
	 */
	private String userid, userName,GcmKey,IMEI_NO;
	private Context mContext;
	private SessionHelper helper;
	private PortSettingAdapter adapter;
	private MyDatabase db;
	private MyProgressDialog pDialog;
	private SocketConnection con;
	private AlertDialog dialogDeactivate;
	private AppCompatDialog dialogLanguage;
	private AppLanguageAdapter adLanguage;
	@BindView(R.id.vg_language)
	ViewGroup vgLanguage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// Binding has to come after setContentView so that the annotated views exist in the
		// hierarchy.
		ButterKnife.bind(this);
		con = new SocketConnection(this);
		mContext = this;
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			ActionBar actionBar = getSupportActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(R.string.settings);
		}
		adapter = new PortSettingAdapter(this);
		db = new MyDatabase(this);
		helper = new SessionHelper(this);

		userid = helper.getUserId();
		userName = helper.getUserName();
		GcmKey=helper.getGCMregID();
		IMEI_NO=helper.getIMEI();
		pDialog = new MyProgressDialog(this);

		swDeactivate = (SwitchCompat) findViewById(R.id.swDeactivate);
		ViewGroup tvChangePass = (ViewGroup) findViewById(R.id.tvChangePass);

		swDeactivate.setOnCheckedChangeListener(this);
		tvChangePass.setOnClickListener(this);

		ViewGroup tvStartUp = (ViewGroup) findViewById(R.id.tvStartUp);
		tvStartUp.setOnClickListener(this);

		ViewGroup tvPort = (ViewGroup) findViewById(R.id.tvPort);
		tvPort.setOnClickListener(this);

		// requestWindowFeature has to be called before setContentView (done further down),
		// otherwise the platform rejects the feature request.
		dlChangePass = new Dialog(this);
		dlChangePass.requestWindowFeature(Window.FEATURE_NO_TITLE);

		ViewGroup tvAlert = (ViewGroup) findViewById(R.id.tvAlert);
		tvAlert.setOnClickListener(this);

		// Alert Dialog box
		dAlert = new Dialog(this);
		dAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dAlert.setContentView(R.layout.dialog_alert);
		// These switches get no listener here, and listeners are attached only when the alert row
		// is clicked, after their saved state has been restored.
		swSound = (SwitchCompat) dAlert.findViewById(R.id.swSound);
		swVibrate = (SwitchCompat) dAlert.findViewById(R.id.swVibrate);
		swNotification = (SwitchCompat) dAlert.findViewById(R.id.swNotification);

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		// The dialog window is widened to full screen width, and if anything here throws, the
		// trace is printed and the dialog keeps its default size.
		try {
			Window window = dlChangePass.getWindow();
			lp.copyFrom(window.getAttributes());
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

			window.setAttributes(lp);
		} catch (Exception e) {
			e.printStackTrace();
		}

		dlChangePass.setContentView(R.layout.dialog_change_password);
		edOldPass = (EditText) dlChangePass.findViewById(R.id.txtOldPass);
		edNewPass = (EditText) dlChangePass.findViewById(R.id.txtNewPass);
		edReNewPass = (EditText) dlChangePass.findViewById(R.id.reyTypeNewPass);
		Button btnSave = (Button) dlChangePass.findViewById(R.id.btnSavePass);
		Button btnCanPass = (Button) dlChangePass.findViewById(R.id.btnCanPass);
		AppCompatCheckBox chShowPassword = (AppCompatCheckBox) dlChangePass.findViewById(R.id.chShowPassword);
		chShowPassword.setOnCheckedChangeListener(this);
		btnSave.setOnClickListener(this);
		btnCanPass.setOnClickListener(this);

		// Only the old-password field is watched, so it is checked as soon as it loses focus.
		edOldPass.setOnFocusChangeListener(this);

		/* Hide settings that do not apply to some app variants */
		String sPackageName = helper.getPackageName();
		// The variant checks read the package name stored in the session, and they are
		// independent, so more than one can hide views.
		if (Utils.isGPSRetailApp(sPackageName) || Utils.isFindMeeApp(sPackageName)) {
			tvStartUp.setVisibility(View.GONE);
			findViewById(R.id.line_start_up).setVisibility(View.GONE);
			findViewById(R.id.view_port).setVisibility(View.GONE);
			findViewById(R.id.tvPort).setVisibility(View.GONE);
		}

		if (Utils.isWTSApp(sPackageName)) {
			findViewById(R.id.tvPort).setVisibility(View.GONE);
			findViewById(R.id.tvStartUp).setVisibility(View.GONE);
			findViewById(R.id.tvStartUp).setVisibility(View.GONE);
			findViewById(R.id.view_port).setVisibility(View.GONE);
			findViewById(R.id.view_change_pwd).setVisibility(View.GONE);
		}
		if (Utils.isIndianTruckerApp(sPackageName)) {
			findViewById(R.id.viewDeactivate).setVisibility(View.GONE);
			findViewById(R.id.tvDeactivation).setVisibility(View.GONE);
		}
		findViewById(R.id.vg_map_Setting).setOnClickListener(this);



		/*
		 * Init Language Dialog
		 * */
		dialogLanguage = new AppCompatDialog(this);
		// The language list is filled once, and its apply and cancel buttons are routed to this
		// activity's onClick.
		dialogLanguage.setContentView(R.layout.dialog_app_language);
		RecyclerView rvLanguage = (RecyclerView) dialogLanguage.findViewById(R.id.rv_language);
		rvLanguage.setLayoutManager(new LinearLayoutManager(this));
		adLanguage = new AppLanguageAdapter(this);
		rvLanguage.setAdapter(adLanguage);
		dialogLanguage.findViewById(R.id.btn_apply_lang).setOnClickListener(this);
		dialogLanguage.findViewById(R.id.btn_cancel_lang).setOnClickListener(this);
	}

	@OnClick(R.id.vg_language)
	public void onClickLanguage() {
		dialogLanguage.show();
	}

	/**
	 * Any menu item, including the home/up arrow, closes the screen.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		finish();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
			case R.id.swDeactivate:
				if(isChecked){
					DialogDeactivation();
				}
				break;
			case R.id.swNotification:
				// setChecked on sound and vibrate fires this same listener for them, because their
				// listeners are attached while the dialog is open, so their saved sound and
				// vibrate flags follow the master switch.
				if (isChecked) {
					swSound.setEnabled(true);
					swVibrate.setEnabled(true);
					swSound.setChecked(true);
					swVibrate.setChecked(true);
					helper.notificationSwitchState(true);
				} else {
					swSound.setEnabled(false);
					swVibrate.setEnabled(false);
					swSound.setChecked(false);
					swVibrate.setChecked(false);
					helper.notificationSwitchState(false);
				}
				break;

			case R.id.swVibrate:
				if (isChecked) {
					helper.setVibrate(true);
				} else {
					helper.setVibrate(false);
				}
				break;

			case R.id.swSound:
				if (isChecked) {
					helper.setSound(true);
				} else {
					helper.setSound(false);
				}
				break;
			case R.id.chShowPassword:
				// HideReturnsTransformationMethod shows the text in plain form, and
				// PasswordTransformationMethod masks it again.
				if (!isChecked) {
					edOldPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
					edNewPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
					edReNewPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}else {
					edOldPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					edNewPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					edReNewPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
				break;
		}
	}

	@Override
	public void onClick(final View v) {

		switch (v.getId()) {
			case R.id.tvChangePass:
				// dlChangePass is reused, so text left over from an earlier opening is cleared
				// before showing it.
				if (edOldPass.length() > 0 || edReNewPass.length() > 0 || edNewPass.length() > 0) {
					edOldPass.setCursorVisible(true);
					edOldPass.setText("");
					edNewPass.setText("");
					edReNewPass.setText("");
				}
				dlChangePass.show();
				break;

			case R.id.tvStartUp:
				// The saved choice is checked before the group listener is attached, so the
				// preselection neither saves a value nor dismisses the dialog.
				dStartUp = new Dialog(this);
				dStartUp.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dStartUp.setContentView(R.layout.dialog_start_up);
				checkedRadioButton();
				RadioGroup rgStartUp = (RadioGroup) dStartUp.findViewById(R.id.rgStartUp);
				rgStartUp.setOnCheckedChangeListener(this);
				dStartUp.show();

				break;

			case R.id.tvAlert:

				// The listeners are detached while the switches are synced to their saved values,
				// so restoring them writes nothing back and the notification case cannot force
				// sound and vibrate on.
				swSound.setOnCheckedChangeListener(null);
				swVibrate.setOnCheckedChangeListener(null);
				swNotification.setOnCheckedChangeListener(null);

				dAlert.show();
				setNotificationSwitchState();

				swSound.setOnCheckedChangeListener(this);
				swVibrate.setOnCheckedChangeListener(this);
				swNotification.setOnCheckedChangeListener(this);

				break;
			case R.id.tvPort:
				dialogSetting=new Dialog(this);
				dialogSetting.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialogSetting.setContentView(R.layout.dialog_setting);
				ListView lvSetting = (ListView)dialogSetting.findViewById(R.id.lvSetting);
				lvSetting.setAdapter(adapter);
				Button btnSaveSetting=(Button) dialogSetting.findViewById(R.id.btnSaveSetting);
				Button btnCancelSetting=(Button) dialogSetting.findViewById(R.id.btnCancelSetting);
				btnSaveSetting.setOnClickListener(this);
				btnCancelSetting.setOnClickListener(this);
				// If the local database file is missing, the port list is fetched from the server
				// first, and GetPortListTask then fills the database and shows the dialog. For
				// user id 42 the token is "getPortList|42|".
				File database=getDatabasePath("vts.db");
				if (!database.exists()) {
					new GetPortListTask().execute("getPortList" + "|" +userid+"|");
					Log.i("Database", "Not Found");
				}else{
					adapter.addData(db.getPortInformation());
					dialogSetting.show();
				}
				break;

			case R.id.vg_map_Setting:
				/*
				 * Map setting: traffic layer toggle
				 * */
				final CharSequence[] mapSettingItem = {
						getString(R.string.traffic_layer)
				};
				boolean isTraffic = helper.isTrafficLayerEnable();
				AlertDialog.Builder dialogMapSetting = new AlertDialog.Builder(this);
				// A single traffic-layer item is shown, pre-ticked from the saved flag, and a tap
				// saves the new state and closes the list at once.
				dialogMapSetting.setMultiChoiceItems(mapSettingItem, new boolean[]{isTraffic}, new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int index, boolean isChecked) {
						if (isChecked) {
							helper.setTrafficLayerSetting(true);
						}else {
							helper.setTrafficLayerSetting(false);
						}
						dialogInterface.dismiss();
					}
				});

				AlertDialog alertDialog = dialogMapSetting.create();
				alertDialog.show();
				break;

			case R.id.btn_apply_lang:
				// The language code is saved before updateLanguage runs, so the recreated activity
				// reads the new value.
				helper.setAppLanguage(adLanguage.getSelectedLanguageCode());
				updateLanguage();
				dialogLanguage.dismiss();
				break;

			case R.id.btn_cancel_lang:
				dialogLanguage.dismiss();
				break;
			case R.id.btnSavePass:
				// The entered old password is trimmed and compared with the one stored in the
				// session, and the checks run in order so only the first failure is shown. For
				// example, new "abc " and retype "abc" match because both are trimmed, and the
				// trimmed retype is what gets sent.
				String oldPass = helper.getUerPassword();

				if (!oldPass.equals(edOldPass.getText().toString().trim())) {
					Utils.makeToast(mContext,getString(R.string.old_password_doesn_match));
				} else if (edNewPass.getText().toString().equals("")) {
					Utils.makeToast(mContext,getString(R.string.please_enter_new_password));
				} else if (edReNewPass.getText().toString().equals("")) {
					Utils.makeToast(mContext,getString(R.string.please_retype_new_password));
				} else if (!edNewPass.getText().toString().trim().equals(edReNewPass.getText().toString().trim())) {
					Utils.makeToast(mContext,getString(R.string.retype_password_doesn_match));
				} else {
					new ChangePasswordTask().execute(edReNewPass.getText().toString().trim());
				}
				break;

			case R.id.btnCanPass:
				dlChangePass.dismiss();
				break;

			case R.id.btnSaveSetting:
				// At most four ports may be checked. With five checked the message is shown and
				// the dialog stays open for the user to correct the selection.
				if(adapter.getCheckedCount()<=4){
					adapter.updateData(db);
					dialogSetting.dismiss();
				}else{
					Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
					Utils.makeToast(mContext,getString(R.string.please_select_four_ports));
				}
				break;

			case R.id.btnCancelSetting:
				dialogSetting.dismiss();
				break;
		}
	}

	/**
	 * The steps run in order: apply the locale, recreate this screen, then tell MainActivity to
	 * switch language. An exception is printed, and any step after the one that threw is skipped.
	 */
	private void updateLanguage() {
		try {
			new LocalHelper().setLocal(mContext,adLanguage.getSelectedLanguageCode());
			recreate();
			MainActivity.getInstance().changeLanguage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Runs only when the field loses focus. An empty entry prompts for the old password and a
		// wrong one reports a mismatch, but neither blocks leaving the field.
		if (!hasFocus) {
			String oldPass = helper.getUerPassword();
			if (edOldPass.getText().toString().trim().equals("")) {
				Utils.makeToast(mContext,getString(R.string.please_enter_old_password));
			} else if (!oldPass.equals(edOldPass.getText().toString().trim())) {
				Utils.makeToast(mContext,getString(R.string.old_password_doesn_match));
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each radio button saves through its own setter, and the dialog closes after any change.
		switch (checkedId){
			case R.id.rbDashboard:
				helper.setDashboardChecked(0);
				break;
			case R.id.rbStatus:
				helper.setStatusChecked(1);
				break;
			case R.id.rbLiveTracking:
				helper.setTrackingChecked(2);
				break;
		}
		dStartUp.dismiss();
	}

	private void checkedRadioButton(){
		AppCompatRadioButton rbDashboard=(AppCompatRadioButton) dStartUp.findViewById(R.id.rbDashboard);
		AppCompatRadioButton rbStatus=(AppCompatRadioButton) dStartUp.findViewById(R.id.rbStatus);
		AppCompatRadioButton rbLiveTracking=(AppCompatRadioButton) dStartUp.findViewById(R.id.rbLiveTracking);

		// Saved positions 0, 1 and 2 map to dashboard, status and live tracking, and any other
		// value falls back to status for one package name and to dashboard otherwise.
		switch (helper.getStartUpPosition()){
			case 0:
				rbDashboard.setChecked(true);
				break;
			case 1:
				rbStatus.setChecked(true);
				break;
			case 2:
				rbLiveTracking.setChecked(true);
				break;
			default:
				if (helper.getPackageName().equals("com.taltator.digicon.vts")) {
					 rbStatus.setChecked(true);
				} else {
					rbDashboard.setChecked(true);
				}
		}

	}

	/**
	 * Copies the saved flags onto the switches. When the master switch is saved off, sound and
	 * vibrate are also disabled and unchecked, whatever their own saved values are.
	 */
	private void setNotificationSwitchState() {
		if (helper.isSound()) {
			swSound.setChecked(true);
		} else {
			swSound.setChecked(false);
		}

		if (helper.isVibrate()) {
			swVibrate.setChecked(true);
		} else {
			swVibrate.setChecked(false);
		}

		if (helper.getSwitchState()) {
			swNotification.setChecked(true);
		} else {
			swSound.setEnabled(false);
			swVibrate.setEnabled(false);
			swSound.setChecked(false);
			swVibrate.setChecked(false);
			swNotification.setChecked(false);

		}
	}

	/**
	 * The dialog cannot be cancelled. "Yes" starts LogOutTask, while "No" unchecks the switch so
	 * that toggling it again reopens the dialog.
	 */
	private void DialogDeactivation(){
		AlertDialog.Builder builder=new AlertDialog.Builder(mContext,R.style.MyDialogStyle);
		builder.setCancelable(false)
				.setTitle(R.string.de_activation)
				.setMessage(R.string.are_you_want_to_connect_with_different_server)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new LogOutTask().execute();
					}
				}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						swDeactivate.setChecked(false);
					}
				});

		dialogDeactivate = builder.create();
		dialogDeactivate.show();
	}

	/**
	 * doInBackground runs the server call off the main thread, and onPreExecute and onPostExecute
	 * run on the UI thread, where they touch the dialogs and the adapter.
	 */
	private class GetPortListTask extends
			AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			return con.EstablishConnection(params[0]);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.e("JSON_PORTINFO",result);
			pDialog.dismiss();
			try
			{

				// Each port name found as a substring of the response is inserted with its default
				// flag of 1 or 0. The dialog is filled and shown only when GPSPORT is present.
				if (result.contains("IGNITIONPORT")) {
					db.insertData("IGNITIONPORT",1);
				}
				if (result.contains("ACPORT")) {
					db.insertData("ACPORT",1);
				}
				if (result.contains("FUELPORT")) {
					db.insertData("FUELPORT",0);
				}
				if (result.contains("POWERPORT")) {
					db.insertData("POWERPORT",1);
				}
				if(result.contains("TANKPORT")){
					db.insertData("TANKPORT",0);
				}
				if (result.contains("DOORPORT")) {
					db.insertData("DOORPORT",0);
				}
				if(result.contains("TEMPRATUREPORT")){
					db.insertData("TEMPRATUREPORT",0);
				}
				if(result.contains("TEMPRATUREPORT")){
					db.insertData("TEMPRATUREPORT",0);
				}
				if(result.contains("GPSPORT")){
					db.insertData("GPSPORT",1);
					adapter.addData(db.getPortInformation());
					dialogSetting.show();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

		}
	}

	// Change Password Task
	private class ChangePasswordTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			// For user id 42, user name "u" and password "p" the token is
			// "changePassword|42|u|p|".
			String token = "changePassword" + "|" + userid + "|" + userName
					+ "|" + params[0] + "|";
			return con.EstablishConnection(token);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pDialog.dismiss();

			// Only the exact reply "1" counts as success, so null or any other reply shows "try
			// again". On success the user details are cleared and this screen is replaced by the
			// login screen.
			if ("1".equals(result)) {
				dlChangePass.dismiss();
				helper.clearUserDetail();
				finish();
				startActivity(new Intent(getApplicationContext(),
						LoginActivity.class));
				Utils.makeToast(mContext,getString(R.string.password_change_successfully));
			} else {
				Utils.makeToast(mContext,getString(R.string.try_again));
			}
		}
	}

	private class LogOutTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// If the request throws, the null response is logged as the text "null" and returned.
			String response=null;
			try {
				final String token="LogOut" + "|" +userid + "|"+IMEI_NO+"|";
				response=con.EstablishConnection(token);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.e("response",""+response);
			return response;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			// The reply is not inspected. All session data is cleared, the locale returns to the
			// device language, MainActivity is finished and the activation screen opens.
			dialogDeactivate.dismiss();
			pDialog.dismiss();
			/*
			 * Clear session and reset language to the device default
			 * */
			helper.clearAllDetail();
			try {
				// Resources.getSystem reports the device-wide configuration, not the locale this
				// app has overridden.
				Locale current = Resources.getSystem().getConfiguration().locale;
				String userMobileLang = current.getLanguage();
				new LocalHelper().setLocal(mContext,userMobileLang);

			}catch (Exception e) {
				e.printStackTrace();
			}

			MainActivity.getInstance().finish();
			startActivity(new Intent(SettingActivity.this,Activation.class));
			finish();
		}
	}
}
