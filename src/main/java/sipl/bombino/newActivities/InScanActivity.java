/*
 * Records a single AwbNo as scanned in for the current user. The number is typed in or filled from
 * a ZXing barcode scan, checked for being non-empty, and then sent to the server on a background
 * task. The reply is shown in a status dialog. A scan only fills the text field, through
 * onActivityResult, so submitting still needs the button. The toolbar up arrow and the back key
 * both lead to the options screen and close this one.
 */
package sipl.bombino.newActivities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.sipl.bombino.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sipl.bombino.Webservice.ServiceRequestResponse;
import sipl.bombino.base.CustomerScannerActivity;
import sipl.bombino.databseOperation.DataBaseHandlerSelect;
import sipl.bombino.properties.AlertDialogManager;
import sipl.bombino.properties.ICustomClickListener;

public class InScanActivity extends AppCompatActivity {
    /**
     * onActivityResult acts only when the request code equals this value, so it has to match the
     * code used when the scan is launched.
     */
    private static final int BAR_SCANNER_CODE = IntentIntegrator.REQUEST_CODE;
    EditText txtAwbNo;
    Button btnSubmit;
    ImageButton btnScanner;
    /**
     * Passed to the scanner as its desired formats; nothing in this class adds to it, so it stays
     * empty.
     */
    List<String> barcodeFormat = new ArrayList<>();
    DataBaseHandlerSelect baseHandlerSelect;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_scan);
        getControls();
        // Created after the views are found but before the action bar subtitle, which reads the
        // user's name and ID from it.
        baseHandlerSelect = new DataBaseHandlerSelect(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Delivery InScan.");
            getSupportActionBar().setSubtitle(baseHandlerSelect.GetUserName() + " - " + baseHandlerSelect.getUserID());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        btnScanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the custom capture screen with orientation unlocked and no barcode image
                // saved. The result returns through onActivityResult.
                new IntentIntegrator(InScanActivity.this)
                        .setOrientationLocked(false)
                        .setBarcodeImageEnabled(false)
                        .setDesiredBarcodeFormats(barcodeFormat)
                        .setCaptureActivity(CustomerScannerActivity.class).initiateScan();

            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked, and the text is not trimmed, so a value made only of
                // spaces still submits.
                if (validation()) {
                    new Inscan().execute();
                }
            }
        });
    }

    private boolean validation() {
        if (txtAwbNo.getText().toString().isEmpty()) {
            Toast.makeText(InScanActivity.this, "Please Enter AwbNo.", Toast.LENGTH_SHORT).show();
            txtAwbNo.requestFocus();
            return false;
        }
        return true;
    }

    private void getControls() {
        txtAwbNo = (EditText) findViewById(R.id.txtAwbNo);
        btnScanner = (ImageButton) findViewById(R.id.btnScaner);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == BAR_SCANNER_CODE) {
            // A null result intent is ignored, leaving whatever was already in the field.
            if (data != null) {
                //retrieve result of scanning - instantiate ZXing object
                IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                // Sets portrait orientation once a scan result arrives.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                String scanContent = scanningResult.getContents();
                //display it on screen
                txtAwbNo.setText(scanContent);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The up arrow is routed through onBackPressed so that both exits behave identically.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Always opens the options screen and finishes, rather than returning to whichever screen
        // came before.
        startActivity(new Intent(InScanActivity.this, NewOptionsActivity.class));
        finish();
    }

    public class Inscan extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... voids) {
            // Runsheet is always sent as "0" and EntryFrom as "Android". The user ID fills both
            // @RouteEmpCode and @CreatedBy, and @BCode receives the stored current server date.
            return ServiceRequestResponse.getJSONString("SP_InsertRunsheet",
                    new String[]{"@AwbNo", "@Runsheet", "@RouteEmpCode", "@BCode", "@CreatedBy", "@EntryFrom"},
                    new String[]{txtAwbNo.getText().toString(), "0", baseHandlerSelect.getUserID(), baseHandlerSelect.getCurrentServerDate(), baseHandlerSelect.getUserID(), "Android"},
                    null, null, null, null,
                    "", null, InScanActivity.this);
        }

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(InScanActivity.this);
            pDialog.setMessage("Please wait ...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
            try {
                // Only the first element of the returned array is read, and it must contain a
                // "Res" key. A failed call returns "", which does not parse.
                JSONObject jsonObject = new JSONArray(result).getJSONObject(0);
                // "INS", compared case-insensitively, is the only value reported as success. Any
                // other Res text is shown verbatim as the status. The empty listeners mean the
                // dialog just closes.
                if (jsonObject.getString("Res").equalsIgnoreCase("INS")) {
                    new AlertDialogManager(InScanActivity.this).showDialog("Status", "AWB scanned successfully", false, new ICustomClickListener() {
                        @Override
                        public void onClick() {

                        }
                    }, null);
                } else {
                    new AlertDialogManager(InScanActivity.this).showDialog("Status", jsonObject.getString("Res"), false, new ICustomClickListener() {
                        @Override
                        public void onClick() {

                        }
                    }, null);
                }
            } catch (JSONException e) {
                // A failed call or a reply that is not the expected JSON is logged and reported
                // in the status dialog.
                e.printStackTrace();
                new AlertDialogManager(InScanActivity.this).showDialog("Status", "AwbNo not submitted, please try again.", false, null, null);
            }
        }
    }
}
