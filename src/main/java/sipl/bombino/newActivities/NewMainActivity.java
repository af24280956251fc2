/*
 * Handles login. It checks that a user ID and password were typed, then on a background thread
 * clears stale local records, sends the credentials and app version to the login service, and
 * decides from the JSON reply whether the device is authorised. On success it stores the returned
 * user rows, downloads the POD list in a second background task, and only then opens
 * NewOptionsActivity. The fields JSONResponse and DeviceAuthorized carry the reply and the verdict
 * from the background step to the UI step. The screen closes itself whenever it is paused.
 */
package sipl.bombino.newActivities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sipl.bombino.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sipl.bombino.SharedPreferenceManager.SharedPreferenceManager;
import sipl.bombino.Webservice.ServiceRequestResponse;
import sipl.bombino.commonfillfunction.FillRecordsInLocalDatabase;
import sipl.bombino.databseOperation.DataBaseHandlerDelete;
import sipl.bombino.databseOperation.DataBaseHandlerInsert;
import sipl.bombino.databseOperation.DataBaseHandlerSelect;
import sipl.bombino.databseOperation.DataBaseHandlerUpdate;
import sipl.bombino.properties.AlertDialogManager;
import sipl.bombino.helper.ConnectionDetector;
import sipl.bombino.helper.ProgressDialogManager;
import sipl.bombino.properties.DeviceVerificationGetterSetter;
import sipl.bombino.properties.PODUser;

public class NewMainActivity extends AppCompatActivity {

    Button btnSubmit = null;
    String Userid = "";
    String Password = "";
    EditText txtUserid, txtPassword;
    AlertDialogManager alert = new AlertDialogManager(this);
    DataBaseHandlerSelect DBObjSel = new DataBaseHandlerSelect(this);
    DataBaseHandlerDelete DBObjDel;
    DataBaseHandlerInsert DBObjIns;
    DataBaseHandlerUpdate DBObjUpd;
    ConnectionDetector cd;
    TextView tvVersion;
    String JSONResponse = "";
    Dialog pd;
    boolean DeviceAuthorized = false;
    List<PODUser> userCredentials;
    boolean AppversionFlag = false;
    boolean isActivityOnFront = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_new_main);

        cd = new ConnectionDetector(getApplicationContext());
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        DBObjIns = new DataBaseHandlerInsert(this);
        DBObjDel = new DataBaseHandlerDelete(this);
        DBObjUpd = new DataBaseHandlerUpdate(this);

        txtUserid = (EditText) findViewById(R.id.txtUserId);
        txtPassword = (EditText) findViewById(R.id.txtPassword);
        tvVersion = (TextView) findViewById(R.id.tvVersion);
        txtUserid.setText(DBObjSel.GetEcode());
        btnSubmit = (Button) findViewById(R.id.btnLogin);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A network call starts only when both fields are non-empty; otherwise
                // validateUser has already shown a toast.
                if (validateUser()) {
                    AsyncWebServiceCall call = new AsyncWebServiceCall();
                    call.execute();
                }
            }

        });
        tvVersion.setText("Version:-" + getVersionName());
    }


    /**
     * Returns false on the first empty field, after showing a centred toast and moving focus to
     * that field; the user ID is checked before the password. The test is an exact empty-string
     * match, so text made only of spaces passes here and is then trimmed to empty in onPreExecute.
     */
    public boolean validateUser() {
        Toast toast;
        if (txtUserid.getText().toString().equalsIgnoreCase("")) {
            toast = Toast.makeText(getApplicationContext(), "Please Enter UserID.", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER_HORIZONTAL, 10, 10);
            toast.show();
            txtUserid.requestFocus();
            return false;
        } else if (txtPassword.getText().toString().equalsIgnoreCase("")) {
            toast = Toast.makeText(getApplicationContext(), "Please Enter Password.", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER_HORIZONTAL, 10, 10);
            toast.show();
            txtPassword.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Exit Confirmation");
        builder.setMessage("Exit From Application ?");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        // A null listener lets Cancel simply dismiss the dialog and stay on the login screen.
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }


    /**
     * Returns an empty string whenever the telephony lookup throws, for example when phone-state
     * permission is missing; any other result comes straight from getDeviceId.
     */
    public String getPhoneDeviceId() {
        String deviceId = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
        } catch (Exception ex) {
        }
        return deviceId;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The progress dialog is dismissed before finishing so it is not left attached to a
        // closing window.
        if (pd != null) {
            pd.dismiss();
        }
        // Finishing on every pause means that leaving this screen, even briefly, closes it.
        finish();
    }

    public class AsyncWebServiceCall extends AsyncTask<Void, Void, Void> {
        /**
         * The field text is copied on the UI thread in onPreExecute because the background step
         * must not read views.
         */
        String UserId = "";
        String Password = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            UserId = txtUserid.getText().toString().trim();
            Password = txtPassword.getText().toString().trim();
            pd = ProgressDialogManager.getInstance().progressDialog(NewMainActivity.this);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Old POD details, login rows and device-verification rows are deleted before the
            // request, using dates read from the local database, so only rows written by this
            // login remain.
            DBObjDel.deleteOldPodDetailTable(DBObjSel.getCurrentServerDate());
            DBObjDel.deleteLoginDetail(DBObjSel.getCurrentDate());
            DBObjDel.deleteFromDeviceVerify(DBObjSel.getCurrentDate());
            JSONResponse = ServiceRequestResponse.getJSONStringLogin("SP_GetUserCheck", UserId, Password, "Request", getVersionName(), NewMainActivity.this);
            // Parsing runs here, off the UI thread, because funCheckVerification also writes
            // verification rows to the database.
            DeviceAuthorized = funCheckVerification(JSONResponse);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // The dialog may already be gone if onPause ran while the request was in flight, hence
            // the check.
            if (pd.isShowing()) {
                pd.dismiss();
            }

            if (DeviceAuthorized) {
                funcGetLoginDetail(JSONResponse);
                SharedPreferenceManager.setResult(NewMainActivity.this, "Success");
                // The POD download runs in its own background task after the login rows are saved.
                // The options screen starts only in that task's onPostExecute, so it opens after
                // the download has returned.
                AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        FillRecordsInLocalDatabase FMO = new FillRecordsInLocalDatabase(NewMainActivity.this);
                        FMO.funDownPodList();

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        Intent login = new Intent(NewMainActivity.this, NewOptionsActivity.class);
                        startActivity(login);
                        finish();
                    }
                };
                task.execute();

            } else {
                // Every unsuccessful outcome ends here with the same toast: a null, empty,
                // unparseable or error reply, or a non-success result.
                Toast.makeText(NewMainActivity.this, "No Record Found", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns the versionName from the package info, or an empty string after a toast if the
     * package is not found. The same value is shown on screen and sent to the login service.
     */
    public String getVersionName() {
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(getApplicationContext(), "Not Able To Get Version Name", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        return versionName;

    }


    /**
     * Returns true only for a non-empty JSON array in which the last element carrying Error or
     * Result decides success; elements with neither key leave the verdict unchanged. For example,
     * [{"Result":"Success"},{"Error":"x"}] gives false, while [{"Error":"x"},{"Result":"Success"}]
     * gives true. Each Result element also stores a true or false verification row. Any parsing
     * exception stores one false row and returns false.
     */
    private boolean funCheckVerification(String JSONString) {
        boolean flag = false;
        if (JSONString == null) {
            return false;
        }
        if (!JSONString.equals("")) {
            try {
                JSONArray output = new JSONArray(JSONString);
                if (output.length() == 0) {
                    flag = false;
                } else {
                    // The result only counts once the whole array has been read without error
                    boolean verified = false;
                    for (int i = 0; i < output.length(); i++) {
                        JSONObject jDeviceVerification = output.getJSONObject(i);
                        if (jDeviceVerification.has("Error")) {
                            verified = false;
                        } else if (jDeviceVerification.has("Result")) {
                            String responseMessage = jDeviceVerification.getString("Result");
                            if (responseMessage.equalsIgnoreCase("Success")) {
                                DBObjIns.addRecordIntoDeviceVeri(new DeviceVerificationGetterSetter("true"));
                                verified = true;
                            } else {
                                DBObjIns.addRecordIntoDeviceVeri(new DeviceVerificationGetterSetter("false"));
                                verified = false;
                            }
                        }

                    }
                    flag = verified;

                }

            } catch (Exception e) {
                DBObjIns.addRecordIntoDeviceVeri(new DeviceVerificationGetterSetter("false"));

            }
        }
        return flag;
    }

    /*************** For JSON Parsing **************************************/
    public void funcGetLoginDetail(String response) {

        // A null or empty reply stores nothing.
        if (response == null) {
            return;
        }
        if (!response.equals("")) {
            try {
                JSONArray j = new JSONArray(response);
                if (j.length() != 0) {
                    for (int i = 0; i < j.length(); i++) {
                        JSONObject jb = j.getJSONObject(i);

                        // Every element must have all six keys. A missing key throws
                        // JSONException, which silently ends the loop and keeps the rows already
                        // inserted.
                        DBObjIns.addRecordIntoLogin(new PODUser(jb.getString("ECode"),
                                jb.getString("EName"),
                                jb.getString("UserPass"),
                                jb.getString("IMEINo"),
                                jb.getString("AndroidVersion"),
                                jb.getString("ServerCurrentDate")));

                    }

                }
            } catch (JSONException e) {
            }
        }
    }

}
