/*
 * Records the outcome of one pickup request and sends it to the server. onCreate binds the views,
 * fills the status spinner with PICKED UP and NOT PICKED UP, and prefills runsheet, request,
 * pieces and weight from the intent extras sent by PickUpActivity. Choosing a status shows either
 * the pieces and weight rows or the remarks row, and blanks the fields it hides. The scan and
 * signature buttons start child activities whose results arrive in onActivityResult, filling the
 * AWB field or the signature image. The save control reads the form and calls SP_SAVE_PICKUPSTATUS
 * in a background task, then shows a dialog based on the server's answer.
 */
package sipl.bombino.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.sipl.bombino.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sipl.bombino.Webservice.ServiceRequestResponse;
import sipl.bombino.databseOperation.DataBaseHandlerSelect;
import sipl.bombino.helper.SignatureGesture;
import sipl.bombino.properties.AlertDialogManager;
import sipl.bombino.properties.ICustomClickListener;

public class PickUpEntry extends Activity implements View.OnClickListener {
    /**
     * savePickUp reads runsheet, request, pieces, weight and remarks from these fields, and the
     * scanner fills txtAwbNo.
     */
    EditText txtRunsheetNo, txtRequestNo, txtPickUpDate, txtAwbNo, txtClient, txtOrigin, txtDestination,
            txtPaymentType, txtPieces, txtWeight, txtRemarks ;
    Button btnCaptureSignature;
    TableLayout tblBack;
    TextView txtUserId;
    LinearLayout linearSave, tblrowPieces, tblrowWeight, tblRemarks, imageFrame;
    Spinner spnPickUpStatus;
    /**
     * Spinner items in display order; index 0, PICKED UP, is the initial selection.
     */
    List<String> spnValue;
    DataBaseHandlerSelect datasel;
    ProgressDialog pdialog;
    ImageButton btnScanAwbNo;
    /**
     * Incoming scan results are recognised by this code, the request code the zxing
     * IntentIntegrator uses.
     */
    private static final int BAR_SCANNER_CODE = IntentIntegrator.REQUEST_CODE;
    /**
     * Handed to the scanner as its desired formats; nothing in this class adds to it, so it stays
     * empty.
     */
    List<String> barcodeFormat = new ArrayList<>();
    /**
     * Request code of the signature capture; onActivityResult shows the returned signature.
     */
    public static final int SIGNATURE_ACTIVITY = 1;
    ImageView ImgSignature;
    /**
     * Holds the last decoded signature; it is set in onActivityResult and stays null until a
     * signature comes back.
     */
    Bitmap bitmapSignature = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_up_entry);
        // getControl runs first because it assigns the views and click listeners that the rest of
        // onCreate uses.
        getControl();
        pdialog = new ProgressDialog(this);
        spnValue = new ArrayList<>();
        spnValue.add(0,"PICKED UP");
        spnValue.add(1,"NOT PICKED UP");
        datasel = new DataBaseHandlerSelect(this);
        txtUserId.setText(datasel.GetUserName() + " - " + datasel.getUserID());
        // The spinner holds exactly the strings in spnValue, which the text comparisons in
        // onItemSelected below depend on.
        BindSpinner(spnValue, spnPickUpStatus);
        if(getIntent() != null){
            // Each extra is copied only when present, so a launch without them leaves these fields
            // as the layout defines them.
            if(getIntent().getStringExtra("Runsheet") != null){
                txtRunsheetNo.setText(getIntent().getStringExtra("Runsheet"));
            }
            if(getIntent().getStringExtra("Request") != null){
                txtRequestNo.setText(getIntent().getStringExtra("Request"));
            }
            if(getIntent().getStringExtra("Pieces") != null){
                txtPieces.setText(getIntent().getStringExtra("Pieces"));
            }
            if(getIntent().getStringExtra("Weight") != null){
                txtWeight.setText(getIntent().getStringExtra("Weight"));
            }
        }
        spnPickUpStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing PICKED UP clears remarks and NOT PICKED UP clears pieces and weight, so
                // savePickUp never sends old text from hidden fields; the cleared pieces and
                // weight then go out as "0".
                if(spnPickUpStatus.getSelectedItem().toString().equalsIgnoreCase("PICKED UP")){
                    tblrowPieces.setVisibility(View.VISIBLE);
                    tblrowWeight.setVisibility(View.VISIBLE);
                    tblRemarks.setVisibility(View.GONE);
                    txtRemarks.setText("");
                }else if(spnPickUpStatus.getSelectedItem().toString().equalsIgnoreCase("NOT PICKED UP")){
                    tblRemarks.setVisibility(View.VISIBLE);
                    tblrowPieces.setVisibility(View.GONE);
                    tblrowWeight.setVisibility(View.GONE);
                    txtPieces.setText("");
                    txtWeight.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    /**
     * Starts the zxing scan through CustomerScannerActivity with rotation left unlocked; the
     * result comes back to onActivityResult under BAR_SCANNER_CODE.
     */
    public void startBarcodeScanner(){
        IntentIntegrator scanIntegrator = new IntentIntegrator(this);
        scanIntegrator.setOrientationLocked(false);
        scanIntegrator.setBarcodeImageEnabled(false);
        scanIntegrator.setDesiredBarcodeFormats(barcodeFormat);
        scanIntegrator.setCaptureActivity(CustomerScannerActivity.class);
        scanIntegrator.initiateScan();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == SIGNATURE_ACTIVITY && resultCode == RESULT_OK && data != null) {
            // The signature activity returns a Base64 string in the "Signature" extra, which is
            // decoded to bytes and then to the bitmap shown in ImgSignature.
            byte[] png = Base64.decode(data.getStringExtra("Signature"), Base64.DEFAULT);
            bitmapSignature = BitmapFactory.decodeByteArray(png, 0, png.length);
            ImgSignature.setImageBitmap(bitmapSignature);
        }
        // Matches on requestCode and non-null data only, not on resultCode; the screen is then set
        // to portrait and the scanned text replaces the AWB field.
        if(requestCode == BAR_SCANNER_CODE && data != null) {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            String contants = result.getContents();
            txtAwbNo.setText(contants);
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns to a new PickUpActivity and finishes this entry screen, so any unsaved
        // input is dropped.
        Intent intent = new Intent(this, PickUpActivity.class);
        startActivity(intent);
        finish();
    }

    private void getControl(){
        txtRunsheetNo = (EditText) findViewById(R.id.txtRunsheetNo);
        txtRequestNo = (EditText) findViewById(R.id.txtRequestNo);
        txtPieces = (EditText) findViewById(R.id.txtPieces);
        txtWeight = (EditText) findViewById(R.id.txtWeight);
        txtRemarks = (EditText) findViewById(R.id.txtRemarks);
        tblBack = (TableLayout) findViewById(R.id.tblBack);
        txtUserId = (TextView) findViewById(R.id.txtUserId);
        linearSave = (LinearLayout) findViewById(R.id.linearSave);
        tblrowPieces = (LinearLayout) findViewById(R.id.tblrowPieces);
        tblrowWeight = (LinearLayout) findViewById(R.id.tblrowWeight);
        tblRemarks = (LinearLayout) findViewById(R.id.tblRemarks);
        imageFrame = (LinearLayout) findViewById(R.id.imageFrame);
        txtAwbNo = (EditText) findViewById(R.id.txtAwbNo);
        txtPickUpDate = (EditText) findViewById(R.id.txtPickUpDate);
        txtClient = (EditText) findViewById(R.id.txtClient);
        txtOrigin = (EditText) findViewById(R.id.txtOrigin);
        txtDestination = (EditText) findViewById(R.id.txtDestination);
        txtPaymentType = (EditText) findViewById(R.id.txtPaymentType);
        spnPickUpStatus = (Spinner) findViewById(R.id.spnPickUpStatus);
        ImgSignature = (ImageView) findViewById(R.id.ImgSignature);
        btnCaptureSignature = (Button) findViewById(R.id.btnCaptureSignature);
        btnScanAwbNo = (ImageButton) findViewById(R.id.btnScanAwbNo);
        // All four clickable controls share this activity's onClick, which picks the action by
        // view id.
        linearSave.setOnClickListener(this);
        btnCaptureSignature.setOnClickListener(this);
        tblBack.setOnClickListener(this);
        btnScanAwbNo.setOnClickListener(this);
    }

    /**
     * Fills a spinner with the given strings, using the platform's simple item and dropdown
     * layouts.
     */
    protected void BindSpinner(List<String> values, Spinner spinner) {
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, values);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnScanAwbNo:
                startBarcodeScanner();
                break;
            case R.id.linearSave:
                savePickUp();
                break;
            case R.id.tblBack:
                // Unlike onBackPressed, this opens PickUpActivity without finishing, so the entry
                // screen stays on the back stack.
                Intent intent = new Intent(this, PickUpActivity.class);
                startActivity(intent);
                break;
            case R.id.btnCaptureSignature:
                Intent captureSignature = new Intent(this, SignatureGesture.class);
                // The result returns to onActivityResult with request code SIGNATURE_ACTIVITY.
                startActivityForResult(captureSignature,SIGNATURE_ACTIVITY);
                break;
                default:
                    break;
        }
    }

    /**
     * Reads the form on the main thread, then saves it through SP_SAVE_PICKUPSTATUS in an
     * AsyncTask. Values are copied into final locals before the task starts, because the anonymous
     * class can only use effectively final variables and the background thread must not touch
     * views.
     */
    private void savePickUp() {
        final String Runsheet = txtRunsheetNo.getText().toString().trim();
        final String Request = txtRequestNo.getText().toString().trim();
        String Pieces = txtPieces.getText().toString().trim();
        String Weight = txtWeight.getText().toString().trim();
        final String Remarks = txtRemarks.getText().toString().trim();
        // Blank pieces or weight become "0"; for example, with NOT PICKED UP selected both fields
        // are empty, so the request carries @PCS "0" and @Weight "0".
        Pieces = Pieces.trim().equalsIgnoreCase("") ? "0" : Pieces;
        Weight = Weight.trim().equalsIgnoreCase("") ? "0" : Weight;
        final String pickupStatus = spnPickUpStatus.getSelectedItem().toString().trim();
        final String finalWeight = Weight;
        final String finalPieces = Pieces;
        new AsyncTask<Void,Void,String>(){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pdialog.setMessage("PleaseWait...");
                pdialog.show();
            }

            @Override
            protected String doInBackground(Void... voids) {
                // Names and values are paired by position, so the seven entries in both arrays
                // must stay in the same order; the user id is read from the local database when
                // the request is sent.
                return ServiceRequestResponse.getJSONString("SP_SAVE_PICKUPSTATUS",
                        new String[]{" @PickupRunsheetNo","@PickUpRequestNo","@PktStatus","@Reason","@PCS",
                                "@Weight","@UserID"}, new String[]{Runsheet,Request,pickupStatus,Remarks,
                                finalPieces,finalWeight,datasel.getUserID()}, null, null,null,
                                "Request","",null,PickUpEntry.this);
            }
            @Override
            protected void onPostExecute(String returnMsg) {
                super.onPostExecute(returnMsg);
                // The result is applied only while the dialog is showing, the same check
                // PickUpActivity uses.
                if (pdialog.isShowing()) {
                    pdialog.dismiss();
                    try {
                        // A failed call ("") or a non-array response throws JSONException, which
                        // is logged and reported in a status dialog.
                        JSONArray result = new JSONArray(returnMsg);
                JSONObject jObject = result.getJSONObject(0);
                // A first object without a Msg key throws JSONException and takes the failure
                // branch.
                String restmp = jObject.getString("Msg");
                       // Only a Msg of Upd, ignoring letter case, counts as success; any other Msg
                       // closes the progress dialog and shows no message.
                       if(restmp.equalsIgnoreCase("Upd")){
                           new AlertDialogManager(PickUpEntry.this).showDialog("Status","Sucessfully Save and Uploaded", false, new ICustomClickListener() {
                                @Override
                                public void onClick() {
                                    // Confirming the success dialog opens a new PickUpActivity,
                                    // and this entry screen is not finished.
                                    Intent intent = new Intent(PickUpEntry.this, PickUpActivity.class);
                                    startActivity(intent);
                                }
                            },null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        new AlertDialogManager(PickUpEntry.this).showDialog("Status", "Pickup Status Not Saved.", false, null, null);
                    }
                }
            }
        }.execute();
    }
}
