/*
 * Runs the app's launch screen, which walks a fixed chain of checks before opening the next
 * screen. The chain is: location permission, Google location client, location settings check, then
 * phone permission and a background refresh of local tables when online. Control goes onCreate,
 * location dispatcher, checkLocationOnClick, onConnected, checkGPS, getLatLngCheckGPS,
 * readphonestate, phone dispatcher, readPhoneState, and finally AsyncWebserviceCall, whose
 * onPostExecute opens the next activity. A stored result string picks that activity: "Success"
 * opens NewOptionsActivity and anything else opens NewMainActivity. Helper methods parse web
 * service JSON arrays and write rows through the shared insert, delete and update handlers.
 */
package sipl.bombino.newActivities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.sipl.bombino.R;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import sipl.bombino.SharedPreferenceManager.SharedPreferenceManager;
import sipl.bombino.Webservice.ServiceRequestResponse;
import sipl.bombino.commonfillfunction.FillRecordsInLocalDatabase;
import sipl.bombino.databseOperation.DataBaseHandlerDelete;
import sipl.bombino.databseOperation.DataBaseHandlerInsert;
import sipl.bombino.databseOperation.DataBaseHandlerSelect;
import sipl.bombino.databseOperation.DataBaseHandlerUpdate;
import sipl.bombino.gpstracker.GPS;
import sipl.bombino.helper.ConnectionDetector;
import sipl.bombino.properties.AlertDialogManager;
import sipl.bombino.properties.DeviceVerificationGetterSetter;
import sipl.bombino.properties.ICustomClickListener;
import sipl.bombino.properties.PODUser;
import sipl.bombino.properties.ValidationInfo;

@RuntimePermissions
public class NewSplash extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Shared between threads in CheckCurrentAndroidVersion: doInBackground writes the server reply
     * here and onPostExecute reads it on the UI thread.
     */
    String JSONResponse = "";
    DataBaseHandlerDelete DBObjDel;
    DataBaseHandlerInsert DBObjIns;
    DataBaseHandlerSelect DBObjSel;
    DataBaseHandlerUpdate DBObjUpd;

    private ProgressDialog pDialog;
    ConnectionDetector cd;
    /**
     * These two flags are declared and initialised but not read or written by any method shown in
     * this class.
     */
    boolean DeviceAuthorized = false;
    boolean AppversionFlag = false;
    private AlertDialogManager adm;
    /**
     * Set true in onStart and in readphonestate's online branch, and cleared whenever the activity
     * pauses, stops or is destroyed.
     */
    boolean isActivityOnFront = false;
    /**
     * Written on the background thread of AsyncWebserviceCall from the connection detector.
     */
    boolean isConnectedToInternet = false;
    GoogleApiClient mGoogleApiClient;

    /**
     * Request code passed to startResolutionForResult in checkGPS and matched again in
     * onActivityResult, so both places must use this same value.
     */
    static final int REQUEST_CHECK_SETTINGS = 999;
    /**
     * Both requests are added to one settings check, so the check covers high-accuracy and
     * balanced-power needs together.
     */
    LocationRequest mLocationRequestBalancedPowerAccuracy, mLocationRequestHighAccuracy;
    GPS gpsGoogle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_new_splash);

        // One non-cancelable progress dialog is shared by both background tasks; each shows it in
        // onPreExecute and dismisses it in onPostExecute, so the user cannot back out while a
        // request runs.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait....");
        pDialog.setCancelable(false);
        cd = new ConnectionDetector(getApplicationContext());
        adm = new AlertDialogManager(this);
        DBObjIns = new DataBaseHandlerInsert(this);
        DBObjSel = new DataBaseHandlerSelect(this);
        DBObjDel = new DataBaseHandlerDelete(this);
        DBObjUpd = new DataBaseHandlerUpdate(this);
        gpsGoogle = new GPS(this);
        // Starts the whole launch chain. If location permission is already held, the dispatcher
        // calls checkLocationOnClick directly; otherwise it requests the permission and resumes
        // through onRequestPermissionsResult.
        NewSplashPermissionsDispatcher.checkLocationOnClickWithPermissionCheck(this);
    }

    /**
     * Final step of the online path: it cleans dated rows, fills empty master tables, refreshes
     * validation fields, and then routes to the next screen whatever the outcome.
     */
    public class AsyncWebserviceCall extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            if (pDialog != null) {
                pDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // These deletions run before the connectivity check, so stale dated rows are purged
            // even when the device is offline.
            DBObjDel.deleteOldPodDetailTable(DBObjSel.getCurrentServerDate());
            DBObjDel.deleteLoginDetail(DBObjSel.getCurrentDate());
            DBObjDel.deleteFromDeviceVerify(DBObjSel.getCurrentDate());

            isConnectedToInternet = cd.isConnectingToInternet();
            String jsonStr = "";

            if (isConnectedToInternet) {
                // Download master tables that are still empty locally
                if (DBObjSel.getRecordCount("PacketStatus") <= 0) {
                    new FillRecordsInLocalDatabase(NewSplash.this).funDownPacketStatus(false);
                }
                if (DBObjSel.getRecordCount("RcRelation") <= 0) {
                    new FillRecordsInLocalDatabase(NewSplash.this).funDownRcRelation(false);
                }
                if (DBObjSel.getRecordCount("RcRemarks") <= 0) {
                    new FillRecordsInLocalDatabase(NewSplash.this).funDownRcRemarks(false);
                }
                if (DBObjSel.getRecordCount("PODRemarksMaster") <= 0) {
                    new FillRecordsInLocalDatabase(NewSplash.this).funDownPODRemarksMaster(false);
                }

                // The validation-field procedure is called with no key or value arrays; the raw
                // JSON reply, which may be null or empty, goes straight to
                // insertIntoValidationField.
                jsonStr = ServiceRequestResponse.getJSONString("SP_Android_GetAndValidationMasterField", null, null,
                        null, null, null, "Request", "", null, NewSplash.this);
                insertIntoValidationField(jsonStr);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (pDialog != null) {
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }

            // The comparison ignores case, so "success" also opens NewOptionsActivity. Calling
            // finish after startActivity removes the splash from the back stack, so Back from the
            // next screen does not return here.
            if (SharedPreferenceManager.getResult(NewSplash.this).equalsIgnoreCase("Success")) {
                Intent intent = new Intent(NewSplash.this, NewOptionsActivity.class);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(NewSplash.this, NewMainActivity.class);
                startActivity(intent);
                finish();
            }



        }


    }

    /**
     * Sends the installed version name to the server and reads the "Msg" field of the first
     * returned row. An empty message routes on at once; a non-empty one is shown in a dialog whose
     * OK button routes on. A null or empty reply, or a JSON error, leaves the user on the splash
     * screen with no routing.
     */
    public void CheckCurrentAndroidVersion() {

        try {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    String Version = getVersionName();
                    // The key and value arrays are parallel: the element at each index of value is
                    // sent as the parameter named at the same index of key.
                    String key[] = {"@Version"};
                    String value[] = {Version};
                    JSONResponse = ServiceRequestResponse.getJSONString("Sp_Android_CheckCurrentAndroidVersion",
                            key, value, null, null, null, "Request", "", null, NewSplash.this);
                    return null;
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    if (pDialog != null) {
                        pDialog.show();
                    }
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    if (pDialog != null) {
                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                    }
                    try {
                        if (JSONResponse != null) {

                            if (!JSONResponse.isEmpty()) {

                                JSONArray jarr = new JSONArray(JSONResponse);
                                JSONObject obj = jarr.getJSONObject(0);

                                // getString throws JSONException when "Msg" is absent; the catch
                                // below only prints it, so a reply without that field also stops
                                // the flow here.
                                if (obj.getString("Msg").equals("")) {
                                    if (SharedPreferenceManager.getResult(NewSplash.this).equalsIgnoreCase("Success")) {
                                        Intent intent = new Intent(NewSplash.this, NewOptionsActivity.class);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        Intent intent = new Intent(NewSplash.this, NewMainActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                } else {
                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(NewSplash.this);
                                    alertDialog.setTitle("App Version");
                                    alertDialog.setMessage(obj.getString("Msg"));
                                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (SharedPreferenceManager.getResult(NewSplash.this).equalsIgnoreCase("Success")) {
                                                Intent intent = new Intent(NewSplash.this, NewOptionsActivity.class);
                                                startActivity(intent);
                                                finish();
                                            } else {
                                                Intent intent = new Intent(NewSplash.this, NewMainActivity.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    });
                                    final AlertDialog adialog = alertDialog.create();
                                    // Only outside taps are blocked; the dialog itself is not
                                    // marked non-cancelable, so Back can dismiss it without
                                    // routing.
                                    adialog.setCanceledOnTouchOutside(false);
                                    adialog.show();
                                }
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the versionName from the package manager, or "" after a long toast if the package
     * lookup fails.
     */
    public String getVersionName() {
        String versionName = "";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(getApplicationContext(), "Not Able To Get Version Name", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Returns "" when the platform throws SecurityException, for example when READ_PHONE_STATE is
     * not granted; the exception is swallowed.
     */
    public String getPhoneDeviceId() {
        String deviceId = "";

        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
        }
        return deviceId;
    }

    /**
     * Turns each row of the JSON array into a PODUser built from six string fields and inserts it
     * into the login table. A null, empty or zero-length reply inserts nothing. A missing key
     * throws, and the empty catch then stops the loop with earlier rows already inserted.
     */
    public void funcGetLoginDetail(String response) {
        if (response == null) {
            return;
        }
        PODUser PU;
        JSONObject jobj;
        JSONArray Jsonarr;

        if (!response.equals("")) {
            try {
                Jsonarr = new JSONArray(response);
                if (Jsonarr.length() != 0) {
                    for (int i = 0; i < Jsonarr.length(); i++) {
                        jobj = Jsonarr.getJSONObject(i);

                        PU = new PODUser(
                                jobj.getString("ECode"),
                                jobj.getString("EName"),
                                jobj.getString("UserPass"),
                                jobj.getString("IMEINo"),
                                jobj.getString("AndroidVersion"),
                                jobj.getString("ServerCurrentDate"));
                        DBObjIns.addRecordIntoLogin(PU);
                    }
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Reads only the first row. When it has no "Error" key and its "PasswordStatus" equals
     * "Change" in any case, the stored login password is replaced with "NewPassword"; otherwise
     * nothing changes.
     */
    public void funcChangePassword(String response) {
        if (response == null) {
            return;
        }
        JSONObject jobj;
        JSONArray Jsonarr;
        String NewPassword;
        if (!response.equals("")) {
            try {
                Jsonarr = new JSONArray(response);
                if (Jsonarr.length() != 0) {
                    jobj = Jsonarr.getJSONObject(0);
                    if (!jobj.has("Error")) {
                        if (jobj.getString("PasswordStatus").equalsIgnoreCase("Change")) {
                            NewPassword = jobj.getString("NewPassword");

                            DBObjUpd.upDateLoginTableForChangePassword(NewPassword);
                        }
                    }
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Writes one device-verification record for every row that has a "Result" key, and returns
     * whether the final decisive row succeeded. For example, rows
     * [{"Result":"Success"},{"Error":"x"}] store a "true" record and still return false. A null or
     * empty reply returns false without writing anything.
     */
    private boolean funCheckVerification(String response) {
        if (response == null) {
            return false;
        }
        JSONObject jobj;
        JSONArray Jsonarr;
        boolean IsVerified = false;
        if (!response.equals("")) {
            try {
                Jsonarr = new JSONArray(response);
                if (Jsonarr.length() != 0) {
                    // The last row carrying an error or a result decides the outcome
                    for (int i = 0; i < Jsonarr.length(); i++) {
                        jobj = Jsonarr.getJSONObject(i);
                        if (!jobj.has("Error")) {
                            if (jobj.has("Result")) {
                                if (jobj.getString("Result").equalsIgnoreCase("Success")) {
                                    IsVerified = true;
                                    DBObjIns.addRecordIntoDeviceVeri(new DeviceVerificationGetterSetter("true"));
                                } else {
                                    DBObjIns.addRecordIntoDeviceVeri(new DeviceVerificationGetterSetter("false"));
                                    IsVerified = false;
                                }
                            }
                        } else {
                            IsVerified = false;
                        }
                    }
                }
            } catch (Exception e) {
                IsVerified = false;
                DBObjIns.addRecordIntoDeviceVeri(new DeviceVerificationGetterSetter("false"));
            }
        }
        return IsVerified;
    }

    /**
     * Replaces the ValidationMaster table with the rows of the reply, storing IsValidationRequired
     * true as 1 and false as 0. Only the first row is checked for "Error". Null, empty,
     * zero-length or error replies leave the table untouched.
     */
    public void insertIntoValidationField(String response) {
        try {
            if (response != null) {
                if (!response.equals("")) {
                    JSONArray Jsonarr = new JSONArray(response);
                    if (Jsonarr.length() != 0) {
                        if (!Jsonarr.getJSONObject(0).has("Error")) {
                            // The full list is built before anything is deleted, so a row that
                            // fails to parse throws before the delete and the old table stays as
                            // it was.
                            List<ValidationInfo> ValidationList = new ArrayList<>();
                            ValidationInfo ValInfo = null;
                            for (int i = 0; i < Jsonarr.length(); i++) {
                                ValInfo = new ValidationInfo();
                                ValInfo.setValidationField(Jsonarr.getJSONObject(i).getString("ValidationField"));
                                ValInfo.setIsValidationRequired(Jsonarr.getJSONObject(i).getBoolean("IsValidationRequired") ? 1 : 0);
                                ValidationList.add(ValInfo);
                            }
                            // Clearing the table before the insert keeps the table from gaining
                            // duplicate rows across launches.
                            DBObjDel.deleteTableRecord("ValidationMaster");
                            DBObjIns.insertIntoAndroid(ValidationList);
                        }
                    }
                }
            }
        } catch (Exception eMain) {

        }
    }

    /**
     * Called by the dispatcher only once both phone permissions are granted, and it starts the
     * background refresh.
     */
    @NeedsPermission({Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE})
    void readPhoneState() {
        new AsyncWebserviceCall().execute();
    }

    @SuppressLint("NoCorrespondingNeedsPermission")
    @OnShowRationale({Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE})
    void callPhoneOnShowRationale(final PermissionRequest request) {
        adm.showDialog("App Permission Required", "Phone permission required for Read Phone State.", true,
                new ICustomClickListener() {
                    @Override
                    public void onClick() {
                        request.proceed();
                    }
                }, new ICustomClickListener() {
                    @Override
                    public void onClick() {
                        request.cancel();
                        finishAffinity();
                    }
                });
    }

    /**
     * A plain denial of either phone permission shows two toasts and closes the task, so the app
     * cannot continue without these permissions.
     */
    @OnPermissionDenied({Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE})
    void callPhoneOnPermissionDenied() {
        Toast.makeText(NewSplash.this, "Phone permission denied.", Toast.LENGTH_SHORT).show();
        Toast.makeText(NewSplash.this, "For Continue You need To give Permission to App.", Toast.LENGTH_SHORT).show();
        finishAffinity();
    }

    /**
     * After "never ask again" the system dialog no longer appears, so the only option sends the
     * user to this app's details page in Settings and closes the task. The negative listener is
     * null here.
     */
    @OnNeverAskAgain({Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE})
    void callPhoneOnNeverAskAgain() {
        adm.showDialog("App Permission Required", "Phone permission denied with never ask again.", true,
                new ICustomClickListener() {
                    @Override
                    public void onClick() {
                        Intent myIntent = new Intent();
                        myIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        myIntent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(myIntent);
                        finishAffinity();
                    }
                }, null);
    }

    /**
     * Each successful connection of the location client, including reconnects from the two
     * callbacks below, runs a fresh settings check.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        checkGPS();
    }

    /**
     * Asks the settings client whether current device settings satisfy both requests. Success
     * continues the flow, and a resolvable failure shows the system dialog whose answer arrives in
     * onActivityResult.
     */
    private void checkGPS() {
        mLocationRequestHighAccuracy = LocationRequest.create();
        mLocationRequestHighAccuracy.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Intervals are in milliseconds: 30 * 1000 is 30000 ms, about 30 seconds between updates,
        // and 1 * 1000 lets updates arrive as often as every second.
        mLocationRequestHighAccuracy.setInterval(30 * 1000);
        mLocationRequestHighAccuracy.setFastestInterval(1 * 1000);

        mLocationRequestBalancedPowerAccuracy = LocationRequest.create();
        mLocationRequestBalancedPowerAccuracy.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        mLocationRequestBalancedPowerAccuracy.setInterval(30 * 1000);
        mLocationRequestBalancedPowerAccuracy.setFastestInterval(1 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().
                addLocationRequest(mLocationRequestHighAccuracy).
                addLocationRequest(mLocationRequestBalancedPowerAccuracy);

        builder.setNeedBle(false);

        Task<LocationSettingsResponse> result = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());

        result.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(Task<LocationSettingsResponse> task) {
                try {
                    // getResult throws ApiException when the settings are not satisfied; otherwise
                    // the flow continues with the coordinate check.
                    final LocationSettingsResponse response = task.getResult(ApiException.class);
                    getLatLngCheckGPS();
                } catch (ApiException ex) {
                    // Only RESOLUTION_REQUIRED is handled; any other status code ends the callback
                    // and the launch flow stops on the splash screen.
                    switch (ex.getStatusCode()) {
                        case CommonStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                // Cast to a resolvable exception.
                                ResolvableApiException resolvable = (ResolvableApiException) ex;
                                // Show the dialog by calling startResolutionForResult(),
                                // and check the result in onActivityResult().
                                resolvable.startResolutionForResult(NewSplash.this, REQUEST_CHECK_SETTINGS);
                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                            } catch (ClassCastException e) {
                                // Ignore, should be an impossible error.
                            }
                            break;
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        final LocationSettingsStates states = LocationSettingsStates.fromIntent(data);
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                // RESULT_OK means the user turned location on through the system dialog, so the
                // flow resumes. RESULT_CANCELED only shows a toast and the flow does not advance.
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        getLatLngCheckGPS();
                        Toast.makeText(NewSplash.this, "GPS is ON!", Toast.LENGTH_SHORT).show();

                        break;
                    case Activity.RESULT_CANCELED:
                        Toast.makeText(NewSplash.this, "GPS is OFF!", Toast.LENGTH_SHORT).show();

                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Both branches call readphonestate, so coordinates of 0.0 only add a toast asking the user to
     * wait; they do not block the launch.
     */
    private void getLatLngCheckGPS() {
        if (gpsGoogle != null && gpsGoogle.getLat() != 0.0 && gpsGoogle.getLng() != 0.0) {
            readphonestate();
        } else {
            Toast.makeText(NewSplash.this, "Lat:0.0, Lng:0.0: Please wait sometime for gps to get location and try again!", Toast.LENGTH_SHORT).show();
            readphonestate();
        }


    }

    /**
     * Offline, a login row for the current date lets the user continue to the next screen. Without
     * one, a dialog explains the connection error and its OK button closes this activity. Online,
     * the phone-permission step runs next.
     */
    public void readphonestate() {
        if (!cd.isConnectingToInternet()) {
            if (!DBObjSel.funCheckLoginTable(DBObjSel.getCurrentDate())) {
                AlertDialog.Builder ad = new AlertDialog.Builder(NewSplash.this);
                ad.setTitle("Connection Error.");
                ad.setMessage("Sorry,No Internet Connection!!" + "\n" + " Enable Internet and Try Again.");
                ad.setIcon(R.drawable.fail);
                ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                AlertDialog al = ad.create();
                al.setCanceledOnTouchOutside(false);
                al.show();
                return;
            } else {
                if (SharedPreferenceManager.getResult(NewSplash.this).equalsIgnoreCase("Success")) {
                    Intent intent = new Intent(NewSplash.this, NewOptionsActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(NewSplash.this, NewMainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        } else if (cd.isConnectingToInternet()) {
            isActivityOnFront = true;
            NewSplashPermissionsDispatcher.readPhoneStateWithPermissionCheck(NewSplash.this);
        }
    }

    /**
     * Reconnects only when a client exists and is not connected. Because a later onConnected call
     * reruns checkGPS, the settings check can repeat.
     */
    @Override
    public void onConnectionSuspended(int i) {
        if (mGoogleApiClient != null && !mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * A failed connection is retried immediately with the same client, under the same null and
     * connected guard as onConnectionSuspended.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        if (mGoogleApiClient != null && !mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * The dispatcher calls this once location permission is granted. It builds the location client
     * with this activity as both callbacks and starts connecting; onConnected continues the flow.
     */
    @NeedsPermission({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    public void checkLocationOnClick() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        mGoogleApiClient.connect();
    }

    @OnShowRationale({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void showRationaleForLocation(final PermissionRequest request) {
        adm.showDialog("Location permission required!", "Permission required to get location.", true,
                new ICustomClickListener() {
                    @Override
                    public void onClick() {
                        request.proceed();
                    }
                }, new ICustomClickListener() {
                    @Override
                    public void onClick() {
                        request.cancel();
                        finishAffinity();
                    }
                });
    }

    @OnPermissionDenied({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void showDeniedForLocation() {
        Toast.makeText(NewSplash.this, "Location permission denied.", Toast.LENGTH_SHORT).show();
        Toast.makeText(NewSplash.this, "For Continue You need To give Permission to App.", Toast.LENGTH_SHORT).show();
        finishAffinity();
    }

    @OnNeverAskAgain({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void showNeverAskForLocation() {
        adm.showDialog("Location permission required!", "Location permission denied with never ask again.", true,
                new ICustomClickListener() {
                    @Override
                    public void onClick() {
                        Intent myIntent = new Intent();
                        myIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        myIntent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(myIntent);
                        finishAffinity();
                    }
                }, null);
    }

    /**
     * The framework callback must be forwarded so the generated dispatcher can match the request
     * code and call the right granted, denied or never-ask method for both the location and the
     * phone permission sets.
     */
    @SuppressLint("NeedOnRequestPermissionsResult")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        NewSplashPermissionsDispatcher.onRequestPermissionsResult(NewSplash.this, requestCode, grantResults);
    }

    /**
     * Marks the activity visible again after it returns from the Settings page or the system
     * location dialog.
     */
    @Override
    protected void onStart() {
        super.onStart();
        isActivityOnFront = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The flag is cleared in onPause, onStop and onDestroy alike.
        isActivityOnFront = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityOnFront = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActivityOnFront = false;
        // Releases the location client built in checkLocationOnClick.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

}
