/*
 * Drives the form through two server round trips that share the spinner adapters and jaDeviceModel
 * as state. onCreate shows or hides the reseller and company panels according to the user type,
 * then starts the form-data request; its callback fills the spinners and the device-model list and
 * then calls onFormDataLoaded. The port button runs isFormValid before it builds the port rows,
 * and the tick image saves only once a port is selected. saveDevice reads the same spinners, text
 * fields and port adapter into one JSON object. getGpsDeviceId, createPortAllocationAdapter,
 * getPortAllocationItem and onFormDataLoaded are the hooks a subclass overrides.
 */
package com.taltator.flitrack.vts.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.taltator.flitrack.vts.R;
import com.taltator.flitrack.vts.adapters.AddDeviceSpinnerAdapter;
import com.taltator.flitrack.vts.adapters.DeviceModelACTAdapter;
import com.taltator.flitrack.vts.adapters.PortAllocationAdapter;
import com.taltator.flitrack.vts.extra.Constraints;
import com.taltator.flitrack.vts.extra.InternetCheck;
import com.taltator.flitrack.vts.extra.ServerUtility;
import com.taltator.flitrack.vts.extra.SessionHelper;
import com.taltator.flitrack.vts.extra.Utils;
import com.taltator.flitrack.vts.interfaces.AsynkTaskCallBack;
import com.taltator.flitrack.vts.models.AddDeviceSpinnerItem;
import com.taltator.flitrack.vts.models.PortAllocationItem;
import com.taltator.flitrack.vts.widgets.MyProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form that registers a GPS device. The choices come from GETDEVICEFORMDATA; the port panel lists
 * the ports of the chosen device model, and confirming the ports saves the device with
 * SAVEGPSDEVICE. EditGpsDevice shows the same form for an existing device.
 */
public class AddDeviceActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * All bound fields are filled by ButterKnife.bind in onCreate. tbPortAllocation,
     * rvPortAllocation and imgBlur together form the port panel, which showPortPanel shows and
     * hides as a unit.
     */
    @BindView(R.id.tb_port_allocation)
    Toolbar tbPortAllocation;
    @BindView(R.id.rv_port_allocation)
    RecyclerView rvPortAllocation;
    @BindView(R.id.img_select_port)
    ImageView imgSelectPort;
    @BindView(R.id.img_blur)
    ImageView imgBlur;
    @BindView(R.id.btn_port_allocation)
    Button btnPort;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ed_company)
    AppCompatEditText edCompany;
    @BindView(R.id.ed_branch)
    AppCompatEditText edBranch;
    @BindView(R.id.ed_login_id)
    AppCompatEditText edLoginId;
    @BindView(R.id.ed_password)
    AppCompatEditText edPassword;
    @BindView(R.id.ed_retype_password)
    AppCompatEditText edReTypePassword;
    @BindView(R.id.ed_mobile_number)
    AppCompatEditText edMobileNumber;
    @BindView(R.id.ed_vehicle_number)
    AppCompatEditText edVehicleNumber;
    @BindView(R.id.ed_sim_number)
    AppCompatEditText edSimNumber;
    @BindView(R.id.ed_imei_number)
    AppCompatEditText edImei;
    @BindView(R.id.act_device_model)
    AppCompatAutoCompleteTextView actDeviceModel;
    @BindView(R.id.sp_reseller)
    AppCompatSpinner spReseller;
    @BindView(R.id.sp_company)
    AppCompatSpinner spCompany;
    @BindView(R.id.sp_branch)
    AppCompatSpinner spBranch;
    @BindView(R.id.sp_user)
    AppCompatSpinner spUser;
    @BindView(R.id.sp_theme)
    AppCompatSpinner spTheme;
    @BindView(R.id.sp_user_group)
    AppCompatSpinner spUserGroup;
    @BindView(R.id.sp_vehicle_model)
    AppCompatSpinner spVehicleModel;
    /**
     * Each of the three name panels is visible only while its spinner is on the add-new entry;
     * onItemSelected keeps them in step.
     */
    @BindView(R.id.panel_company_name)
    ViewGroup panelCompanyName;
    @BindView(R.id.panel_branch_name)
    ViewGroup panelBranchName;
    @BindView(R.id.panel_add_user)
    ViewGroup panelAddUser;
    /**
     * Their visibility is set from the user type in onCreate, and isFormValid and saveDevice later
     * read that visibility back in place of the user type.
     */
    @BindView(R.id.panel_reseller)
    ViewGroup panelReseller;
    @BindView(R.id.panel_company)
    ViewGroup panelCompany;
    @BindView(R.id.scroll_view)
    NestedScrollView scrollView;

    private Context mContext;
    private SessionHelper helper;
    private MyProgressDialog progressDialog;
    private DeviceModelACTAdapter adDeviceModel;
    private PortAllocationAdapter adPortAllocation;
    /**
     * Empty until the form data arrives, so getDeviceModel returns null and validation fails
     * before then. Afterwards it holds the DEVICEMODEL array, whose entries carry ID, NAME and
     * PORTS.
     */
    private JSONArray jaDeviceModel = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        // Must follow setContentView, because binding looks up the views in the layout that call
        // just set.
        ButterKnife.bind(this);
        mContext = this;
        helper = new SessionHelper(this);
        progressDialog = new MyProgressDialog(this);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(R.string.add_gps_device);

        // Admins pick the reseller; a reseller's devices take the reseller id of the session.
        String userType = helper.getUserType();
        // Super admins and admins see both panels, resellers and company admins see only the
        // company panel, and any other type sees neither. userType is dereferenced here, so a null
        // user type would throw.
        boolean isAdmin = userType.equals(Constraints.USER_TYPE_SUPER_ADMIN) || userType.equals(Constraints.USER_TYPE_ADMIN);
        panelReseller.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
        panelCompany.setVisibility(isAdmin || userType.equals(Constraints.USER_TYPE_RESELLER)
                || userType.equals(Constraints.USER_TYPE_COMPANY_ADMIN) ? View.VISIBLE : View.GONE);

        // Only these three spinners get an add-new entry, so only their selections can change the
        // name panels.
        spCompany.setOnItemSelectedListener(this);
        spBranch.setOnItemSelectedListener(this);
        spUser.setOnItemSelectedListener(this);
        adDeviceModel = new DeviceModelACTAdapter(this);
        actDeviceModel.setAdapter(adDeviceModel);
        // Created through the overridable factory so that a subclass can supply its own adapter
        // mode: false here, true in EditGpsDevice.
        adPortAllocation = createPortAllocationAdapter();
        rvPortAllocation.setLayoutManager(new LinearLayoutManager(this));
        rvPortAllocation.setAdapter(adPortAllocation);

        // Without a network no request is sent, so the spinners stay empty; since the branch check
        // always runs, the form then cannot pass validation.
        if (InternetCheck.isNetworkAvailable(this)) {
            progressDialog.show();
            // The request token is pipe-separated: the command, then the user id, then a trailing
            // separator.
            new ServerUtility(this, "GETDEVICEFORMDATA|" + helper.getUserId() + "|", new FormDataCallBack()).execute();
        } else
            InternetCheck.openInternetDialog(this);
    }

    /** The id sent as GPSDEVICEID: "0" adds a device. */
    protected String getGpsDeviceId() {
        return "0";
    }

    /**
     * The flag's meaning lies in PortAllocationAdapter; this form passes false.
     */
    protected PortAllocationAdapter createPortAllocationAdapter() {
        return new PortAllocationAdapter(this, false);
    }

    /**
     * Called once per port property by addPortData. The base version uses the short constructor,
     * without the checked flag and port name that EditGpsDevice supplies.
     */
    protected PortAllocationItem getPortAllocationItem(int id, String name, String category, ArrayList<AddDeviceSpinnerItem> alPort) {
        return new PortAllocationItem(id, name, category, alPort);
    }

    /** Called once the spinners and device models are filled. */
    protected void onFormDataLoaded() {
    }

    /** Selects the spinner entry with this id, if there is one. */
    protected void selectSpinnerItem(AppCompatSpinner spinner, String id) {
        // Linear search by id; if nothing matches, the selection is left unchanged. Every item
        // must be an AddDeviceSpinnerItem, which holds for spinners filled by fillSpinner. Both
        // placeholder entries carry id "0", so passing "0" selects position 0, the
        // Constraints.SELECT entry.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (((AddDeviceSpinnerItem) spinner.getItemAtPosition(i)).getId().equals(id)) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    @OnClick({R.id.img_select_port, R.id.img_blur, R.id.btn_port_allocation})
    public void onMyButtonClick(View view) {
        // Only the three ids listed in the annotation reach this switch.
        switch (view.getId()) {
            case R.id.btn_port_allocation:
                if (isFormValid()) {
                    try {
                        // getDeviceModel cannot be null here, because isFormValid ends by checking
                        // it. Each press re-reads the model's PORTS and hands freshly built rows
                        // to the adapter.
                        addPortData(getDeviceModel().getJSONArray("PORTS"));
                        showPortPanel(true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Tapping the blurred background closes the panel without saving.
            case R.id.img_blur:
                showPortPanel(false);
                break;
            case R.id.img_select_port:
                // Saving needs at least one selected port row; otherwise the panel stays open and
                // a toast asks for a port.
                if (adPortAllocation.getSelectedItemCount() > 0) {
                    showPortPanel(false);
                    saveDevice();
                } else
                    Utils.makeToast(mContext, getString(R.string.device_form_select_port));
                break;
        }
    }

    @OnClick(R.id.btn_cancel)
    public void onClickCancel() {
        finish();
    }

    @OnTouch(R.id.act_device_model)
    public boolean onTouchDeviceModel() {
        // Opens the full list on touch, so a model can be picked without typing. Returning false
        // lets the text view still handle the touch as usual.
        actDeviceModel.showDropDown();
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // All three panels are recomputed whichever spinner fired, so each name panel follows the
        // add-new entry of its own spinner.
        panelCompanyName.setVisibility(isAddNew(spCompany) ? View.VISIBLE : View.GONE);
        panelBranchName.setVisibility(isAddNew(spBranch) ? View.VISIBLE : View.GONE);
        panelAddUser.setVisibility(isAddNew(spUser) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private void showPortPanel(boolean isShow) {
        int visibility = isShow ? View.VISIBLE : View.GONE;
        imgBlur.setVisibility(visibility);
        tbPortAllocation.setVisibility(visibility);
        rvPortAllocation.setVisibility(visibility);
    }

    /** The chosen entry, or null while the spinner shows "--Select--" or has no data yet. */
    private AddDeviceSpinnerItem getSelected(AppCompatSpinner spinner) {
        AddDeviceSpinnerItem item = (AddDeviceSpinnerItem) spinner.getSelectedItem();
        // The placeholder is recognised by name rather than id, because the placeholder and
        // add-new entries both carry id "0".
        return item == null || item.getName().equals(Constraints.SELECT) ? null : item;
    }

    private boolean isAddNew(AppCompatSpinner spinner) {
        AddDeviceSpinnerItem item = getSelected(spinner);
        // Add-new is also detected by name; an unselected spinner counts as not add-new.
        return item != null && item.getName().equals(Constraints.ADD_NEW);
    }

    /** The device model whose name is in actDeviceModel, or null. */
    private JSONObject getDeviceModel() {
        // Matches the trimmed text against NAME exactly, and the first match wins. A typed prefix
        // of a model name matches nothing and gives null.
        String sModel = actDeviceModel.getText().toString().trim();
        for (int i = 0; i < jaDeviceModel.length(); i++) {
            JSONObject object = jaDeviceModel.optJSONObject(i);
            if (object.optString("NAME").equals(sModel))
                return object;
        }
        return null;
    }

    /**
     * On failure it shows the given message in a snackbar, so each check reports its own error
     * before isFormValid stops.
     */
    private boolean isSelected(AppCompatSpinner spinner, int errorMessage) {
        if (getSelected(spinner) == null) {
            Utils.makeSnackbar(scrollView, getString(errorMessage));
            return false;
        }
        return true;
    }

    /**
     * Checks run top to bottom and stop at the first failure, so only one message shows per press.
     * Company is required only while its panel is visible, branch is always required, and user is
     * optional. Choosing add-new for a spinner requires its name fields: for the user that means
     * the login id, a password typed twice and a mobile number passed to isValidNumber with 10.
     * Vehicle, SIM and IMEI must be non-empty, and the model text must name a known model.
     */
    private boolean isFormValid() {
        if (panelCompany.getVisibility() == View.VISIBLE && !isSelected(spCompany, R.string.please_select_company))
            return false;
        if (isAddNew(spCompany) && !Utils.isEditTextNotEmpty(edCompany, getString(R.string.device_form_enter_company_name), scrollView))
            return false;
        if (!isSelected(spBranch, R.string.device_form_select_branch))
            return false;
        if (isAddNew(spBranch) && !Utils.isEditTextNotEmpty(edBranch, getString(R.string.device_form_enter_branch_name), scrollView))
            return false;
        if (isAddNew(spUser)) {
            if (!Utils.isEditTextNotEmpty(edLoginId, getString(R.string.device_form_enter_login_id), scrollView)
                    || !Utils.isEditTextNotEmpty(edPassword, getString(R.string.enter_password), scrollView))
                return false;
            // The passwords are compared untrimmed, the same way saveDevice sends the password
            // without trimming it.
            if (!edPassword.getText().toString().equals(edReTypePassword.getText().toString())) {
                Utils.makeSnackbar(scrollView, getString(R.string.retype_password_doesn_match));
                return false;
            }
            if (!Utils.isValidNumber(edMobileNumber, scrollView, getString(R.string.device_form_enter_mobile_number), 10))
                return false;
        }
        if (!Utils.isEditTextNotEmpty(edVehicleNumber, getString(R.string.enter_vehicle_number), scrollView)
                || !Utils.isEditTextNotEmpty(edSimNumber, getString(R.string.device_form_enter_sim_number), scrollView)
                || !Utils.isEditTextNotEmpty(edImei, getString(R.string.device_form_enter_imei_number), scrollView))
            return false;
        // Checked last, so the port button can read PORTS from the model directly once this method
        // returns true.
        if (getDeviceModel() == null) {
            Utils.makeSnackbar(scrollView, getString(R.string.device_form_select_device_model));
            return false;
        }
        return true;
    }

    /**
     * Every entry needs both ID and NAME. A missing key throws JSONException, and the caller's
     * catch abandons the rest of its work.
     */
    private ArrayList<AddDeviceSpinnerItem> getSpinnerItems(JSONArray jsonArray) throws JSONException {
        ArrayList<AddDeviceSpinnerItem> arrayList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.getJSONObject(i);
            arrayList.add(new AddDeviceSpinnerItem(object.getString("ID"), object.getString("NAME")));
        }
        return arrayList;
    }

    /**
     * Builds a new adapter on every call, so refilling replaces the spinner's items. Position 0 is
     * always the SELECT entry, and ADD_NEW follows at position 1 when requested. For example, a
     * COMPANY array of two entries gives four items: SELECT, ADD_NEW, then the two companies.
     */
    private void fillSpinner(AppCompatSpinner spinner, JSONArray jsonArray, boolean isAddNew) throws JSONException {
        ArrayList<AddDeviceSpinnerItem> arrayList = new ArrayList<>();
        arrayList.add(new AddDeviceSpinnerItem("0", Constraints.SELECT));
        if (isAddNew)
            arrayList.add(new AddDeviceSpinnerItem("0", Constraints.ADD_NEW));
        arrayList.addAll(getSpinnerItems(jsonArray));
        AddDeviceSpinnerAdapter adapter = new AddDeviceSpinnerAdapter(mContext);
        adapter.addSpinnerData(arrayList);
        spinner.setAdapter(adapter);
    }

    /** One row per port property of the device model; each port list starts with "--Select--". */
    private void addPortData(JSONArray jaPorts) throws JSONException {
        ArrayList<PortAllocationItem> alPortAllocation = new ArrayList<>();
        for (int i = 0; i < jaPorts.length(); i++) {
            JSONObject object = jaPorts.getJSONObject(i);
            ArrayList<AddDeviceSpinnerItem> alPort = new ArrayList<>();
            alPort.add(new AddDeviceSpinnerItem("0", Constraints.SELECT));
            alPort.addAll(getSpinnerItems(object.getJSONArray("PORTS")));
            // Each port property must carry MODELPORTSPECIFICATIONID, PROPERTYNAME,
            // PROPERTYCATEGORY and its own PORTS list. Rows are built through the hook so that a
            // subclass can preset them.
            alPortAllocation.add(getPortAllocationItem(object.getInt("MODELPORTSPECIFICATIONID"),
                    object.getString("PROPERTYNAME"), object.getString("PROPERTYCATEGORY"), alPort));
        }
        adPortAllocation.addPortData(alPortAllocation);
    }

    /**
     * When the spinner is on the placeholder or has no items, the key is left out entirely instead
     * of being sent as "0".
     */
    private void putSelectedId(JSONObject object, String key, AppCompatSpinner spinner) throws JSONException {
        AddDeviceSpinnerItem item = getSelected(spinner);
        if (item != null)
            object.put(key, item.getId());
    }

    /**
     * The network is checked before anything is built; without one, the dialog opens and no
     * request is sent.
     */
    private void saveDevice() {
        if (!InternetCheck.isNetworkAvailable(mContext)) {
            InternetCheck.openInternetDialog(mContext);
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("GPSDEVICEID", getGpsDeviceId());
            // For company, branch and user, add-new sends the typed name or login details in place
            // of an id; otherwise the selected id is sent, if there is one.
            if (isAddNew(spCompany))
                object.put("COMPANYNAME", edCompany.getText().toString().trim());
            else
                putSelectedId(object, "COMPANYID", spCompany);
            if (isAddNew(spBranch))
                object.put("BRANCHNAME", edBranch.getText().toString().trim());
            else
                putSelectedId(object, "BRANCHID", spBranch);
            if (isAddNew(spUser)) {
                object.put("LOGINID", edLoginId.getText().toString().trim());
                object.put("PASSWORD", edPassword.getText().toString());
                object.put("MOBILENUMBER", edMobileNumber.getText().toString().trim());
            } else
                putSelectedId(object, "USERID", spUser);
            // Reseller panel visibility stands in for the admin user type: admins send the chosen
            // reseller, and everyone else sends the session's reseller id as a string.
            if (panelReseller.getVisibility() == View.VISIBLE)
                putSelectedId(object, "RESELLERID", spReseller);
            else
                object.put("RESELLERID", String.valueOf(helper.getResellerId()));
            putSelectedId(object, "THEMEID", spTheme);
            putSelectedId(object, "USERGROUPID", spUserGroup);
            putSelectedId(object, "VEHICLEMODELID", spVehicleModel);
            object.put("VEHICLENUMBER", edVehicleNumber.getText().toString().trim());
            object.put("SIMNUMBER", edSimNumber.getText().toString().trim());
            object.put("IMEINUMBER", edImei.getText().toString().trim());
            // Depends on the earlier isFormValid having found the model; the only route here is
            // the tick image, which appears after the port button validated the form.
            object.put("DEVICEMODELID", getDeviceModel().getString("ID"));
            // The adapter returns a JSON string, and its port_data array is copied in under the
            // same key.
            object.put("port_data", new JSONObject(adPortAllocation.getSelectedData()).getJSONArray("port_data"));

            progressDialog.show();
            // The entire device object is embedded as the third pipe-separated field of the token.
            String token = "SAVEGPSDEVICE|" + helper.getUserId() + "|" + object.toString() + "|";
            new ServerUtility(mContext, token, new SaveDeviceCallBack()).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the dialog first on every path. Each key from RESELLER to DEVICEMODEL must be
     * present. A missing key throws, which leaves the earlier spinners filled and skips the later
     * ones and onFormDataLoaded.
     */
    private class FormDataCallBack implements AsynkTaskCallBack {
        @Override
        public void onResult(String result) {
            progressDialog.dismiss();
            if (result != null) {
                try {
                    JSONObject object = new JSONObject(result);
                    fillSpinner(spReseller, object.getJSONArray("RESELLER"), false);
                    fillSpinner(spCompany, object.getJSONArray("COMPANY"), true);
                    fillSpinner(spBranch, object.getJSONArray("BRANCH"), true);
                    fillSpinner(spUser, object.getJSONArray("USER"), true);
                    fillSpinner(spTheme, object.getJSONArray("THEME"), false);
                    fillSpinner(spUserGroup, object.getJSONArray("USERGROUP"), false);
                    fillSpinner(spVehicleModel, object.getJSONArray("VEHICLEMODEL"), false);
                    // Stored before the autocomplete is filled, so getDeviceModel can resolve any
                    // NAME picked from it.
                    jaDeviceModel = object.getJSONArray("DEVICEMODEL");
                    adDeviceModel.addDeviceModelData(getSpinnerItems(jaDeviceModel));
                    // Runs only after every spinner has items, so a subclass can select entries by
                    // id at this point.
                    onFormDataLoaded();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else
                Utils.makeToast(mContext, getString(R.string.oops_something_wrong_server_internet));
        }
    }

    private class SaveDeviceCallBack implements AsynkTaskCallBack {
        @Override
        public void onResult(String result) {
            // On SUCCESS the activity closes; any other RESULT text is shown to the user as it is.
            // A reply without RESULT is only logged.
            progressDialog.dismiss();
            if (result != null) {
                try {
                    String sResult = new JSONObject(result).getString("RESULT");
                    // GpsDeviceOverview reloads its list when it resumes.
                    if (sResult.equals("SUCCESS"))
                        finish();
                    else
                        Utils.makeToast(mContext, sResult);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else
                Utils.makeToast(mContext, getString(R.string.oops_something_wrong_server_internet));
        }
    }
}
