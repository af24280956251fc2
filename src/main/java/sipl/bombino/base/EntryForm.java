/*
 * Builds a delivery-entry screen from intent extras and fills its spinners from the local master
 * tables. The chosen status decides whether the delivered or the undelivered section is shown.
 * Photo and signature come back through onActivityResult as Base64 text, held in PODPic and
 * Signature until save. Save checks the fields that select.getRequiredFields marks required,
 * writes one row per comma-separated AWB, then leaves for the screen named by FromPage. Camera
 * access runs through the generated EntryFormPermissionsDispatcher, which calls captureImage or
 * one of the annotated rationale, denied and never-ask methods.
 */
package sipl.bombino.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.sipl.bombino.R;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import sipl.bombino.databseOperation.DataBaseHandlerInsert;
import sipl.bombino.databseOperation.DataBaseHandlerSelect;
import sipl.bombino.gpstracker.GPS;
import sipl.bombino.helper.SignatureGesture;
import sipl.bombino.newActivities.NewCaseListActivity;
import sipl.bombino.newActivities.SearchByAwbNoActivity;
import sipl.bombino.properties.AlertDialogManager;
import sipl.bombino.properties.ICustomClickListener;
import sipl.bombino.properties.PodGetterSetter;

/**
 * Records DELIVERED or UN-DELIVERED for one AWB or several (joined by commas) and stores one
 * PODInsert entry per AWB, to be uploaded later from the Delivered / Undelivered tabs.
 */
@RuntimePermissions
public class EntryForm extends AppCompatActivity {
    /**
     * Request codes that onActivityResult uses to tell the camera result from the signature
     * result.
     */
    static final int REQUEST_PHOTO = 100;
    static final int REQUEST_SIGNATURE = 101;

    TextView tvAwbNo, tvConsignee, tvAddress, tvPhone;
    EditText txtCodAmount, txtRCName, txtRCPhone, txtIDProofNo, txtUDRemarks;
    Spinner spnStatus, spnRelation, spnIDProofType, spnPaymentType, spnPODRemarks, spnReason;
    LinearLayout llDelivered, llUnDelivered;
    ImageView imgPhoto, imgSignature;
    Button btnPhoto, btnSignature, btnSave;
    /**
     * Base64 text of the photo and of the signature. Both stay "" until a result arrives, and only
     * a DELIVERED save stores them.
     */
    String PODPic = "", Signature = "";
    /**
     * AwbNo may hold several AWBs joined by commas. FromPage only decides where goBack navigates.
     */
    String AwbNo, UserId, FromPage;
    DataBaseHandlerSelect select;
    GPS gps;
    AlertDialogManager adm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry_form);
        // Must come after setContentView, because findViewById searches the layout that was set.
        getControls();
        select = new DataBaseHandlerSelect(this);
        adm = new AlertDialogManager(this);
        gps = new GPS(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Delivery Entry");
        }

        // extra() turns a missing extra into "", so the split and equals calls below never see
        // null.
        AwbNo = extra("AwbNo");
        UserId = extra("UserId");
        FromPage = extra("FromPage");
        tvAwbNo.setText(AwbNo);
        tvConsignee.setText(extra("ConsigneeName"));
        tvAddress.setText(extra("Address"));
        tvPhone.setText(extra("Phone"));
        txtCodAmount.setText(extra("CodAmount"));

        // A packet found by a search is put in the local packet list first; the next search
        // clears it again (funDeletePodPendingDetail) when no entry was saved for it.
        if (extra("Type").equals("1")) {
            DataBaseHandlerInsert insert = new DataBaseHandlerInsert(this);
            // Splitting "A1, B2" gives "A1" and " B2"; trim makes the second "B2".
            for (String awb : AwbNo.split(",")) {
                PodGetterSetter pod = new PodGetterSetter(extra("ConsigneeName"), awb.trim(), extra("CodAmount"),
                        extra("Address"), extra("Phone"), extra("RunSheetDate"), extra("RunsheetNo"), "0",
                        select.getCurrentDate(), select.getCurrentServerDate(), "");
                insert.addRecordIntoPODDetail(pod, true);
            }
        }

        // These spinners show whatever the local tables hold. If PacketStatus is empty,
        // value(spnStatus) is "" and validate stops at its first check.
        bindSpinner(spnStatus, select.getMasterList("PacketStatus"));
        bindSpinner(spnRelation, select.getMasterList("RcRelation"));
        // The leading "" is the default pick, so a required IDProofType fails validation until the
        // user chooses a real type.
        bindSpinner(spnIDProofType, Arrays.asList("", "AADHAAR", "PAN", "DRIVING LICENCE", "VOTER ID"));
        bindSpinner(spnPaymentType, Arrays.asList("CASH", "CHEQUE", "ONLINE"));
        bindSpinner(spnPODRemarks, select.getMasterList("PODRemarksMaster"));
        bindSpinner(spnReason, select.getMasterList("RcRemarks"));
        // Called directly so the sections already match the initial status before any selection
        // event.
        showSection();

        spnStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showSection();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        btnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The generated dispatcher runs captureImage only when CAMERA and
                // WRITE_EXTERNAL_STORAGE are granted; otherwise it runs the annotated rationale,
                // denied or never-ask method.
                EntryFormPermissionsDispatcher.captureImageWithPermissionCheck(EntryForm.this);
            }
        });
        btnSignature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onActivityResult reads the result's "Signature" extra as Base64 image bytes.
                startActivityForResult(new Intent(EntryForm.this, SignatureGesture.class), REQUEST_SIGNATURE);
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private String extra(String key) {
        String value = getIntent().getStringExtra(key);
        return value == null ? "" : value;
    }

    private void getControls() {
        tvAwbNo = findViewById(R.id.tvAwbNo);
        tvConsignee = findViewById(R.id.tvConsignee);
        tvAddress = findViewById(R.id.tvAddress);
        tvPhone = findViewById(R.id.tvPhone);
        txtCodAmount = findViewById(R.id.txtCodAmount);
        spnStatus = findViewById(R.id.spnStatus);
        llDelivered = findViewById(R.id.llDelivered);
        txtRCName = findViewById(R.id.txtRCName);
        spnRelation = findViewById(R.id.spnRelation);
        txtRCPhone = findViewById(R.id.txtRCPhone);
        spnIDProofType = findViewById(R.id.spnIDProofType);
        txtIDProofNo = findViewById(R.id.txtIDProofNo);
        spnPaymentType = findViewById(R.id.spnPaymentType);
        spnPODRemarks = findViewById(R.id.spnPODRemarks);
        btnPhoto = findViewById(R.id.btnPhoto);
        imgPhoto = findViewById(R.id.imgPhoto);
        btnSignature = findViewById(R.id.btnSignature);
        imgSignature = findViewById(R.id.imgSignature);
        llUnDelivered = findViewById(R.id.llUnDelivered);
        spnReason = findViewById(R.id.spnReason);
        txtUDRemarks = findViewById(R.id.txtUDRemarks);
        btnSave = findViewById(R.id.btnSave);
    }

    private void bindSpinner(Spinner spinner, List<String> values) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, values);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * getSelectedItem is null when the adapter has no items; that case is mapped to "".
     */
    private static String value(Spinner spinner) {
        Object item = spinner.getSelectedItem();
        return item == null ? "" : item.toString();
    }

    private static String value(EditText editText) {
        // Trimmed, so input made only of spaces counts as empty in validate.
        return editText.getText().toString().trim();
    }

    /**
     * Compared case-insensitively, so "Delivered" also matches.
     */
    private boolean isDelivered() {
        return value(spnStatus).equalsIgnoreCase("DELIVERED");
    }

    /**
     * Any other status hides both sections. validate still checks the undelivered fields for such
     * a status, because isDelivered is false.
     */
    private void showSection() {
        llDelivered.setVisibility(isDelivered() ? View.VISIBLE : View.GONE);
        llUnDelivered.setVisibility(value(spnStatus).equalsIgnoreCase("UN-DELIVERED") ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns true when every field that ValidationMaster requires for the chosen status is
     * filled; otherwise toasts the first missing one.
     */
    private boolean validate() {
        if (value(spnStatus).isEmpty()) {
            Toast.makeText(this, "Please select status.", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Each triple holds the ValidationMaster field name, the current value and the label used
        // in the toast. Photo and Signature are checked through their Base64 strings.
        String[][] fields = isDelivered()
                ? new String[][]{{"RCName", value(txtRCName), "Receiver Name"}, {"RCRelation", value(spnRelation), "Relation"},
                {"RCPhone", value(txtRCPhone), "Receiver Phone"}, {"IDProofType", value(spnIDProofType), "ID Proof Type"},
                {"IDProofNo", value(txtIDProofNo), "ID Proof No"}, {"PaymentType", value(spnPaymentType), "Payment Mode"},
                {"PODRemarks", value(spnPODRemarks), "POD Remark"}, {"PODPic", PODPic, "Photo"}, {"Signature", Signature, "Signature"}}
                : new String[][]{{"RCRemarks", value(spnReason), "Reason"}, {"UDRemarks", value(txtUDRemarks), "Remark"}};
        // A field fails only when it is required and empty, and the array order decides which
        // toast wins. With RCName and RCPhone both required and empty, the toast reads "Please
        // enter Receiver Name.".
        List<String> required = select.getRequiredFields();
        for (String[] field : fields) {
            if (required.contains(field[0]) && field[1].isEmpty()) {
                Toast.makeText(this, "Please enter " + field[2] + ".", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    private void save() {
        if (!validate()) {
            return;
        }
        boolean delivered = isDelivered();
        // Read once, because every AWB row gets the same reason.
        String reason = delivered ? "" : value(spnReason);
        DataBaseHandlerInsert insert = new DataBaseHandlerInsert(this);
        // Each AWB gets its own PODInsert row with identical values apart from AwbNo. "A1,B2"
        // produces two rows.
        for (String awb : AwbNo.split(",")) {
            PodGetterSetter entry = new PodGetterSetter();
            entry.setAwbNo(awb.trim());
            entry.setPktStatus(value(spnStatus));
            entry.setCODAmount(value(txtCodAmount));
            entry.setECode(UserId);
            entry.setRCName(delivered ? value(txtRCName) : "");
            entry.setRCRelation(delivered ? value(spnRelation) : "");
            entry.setRCPhone(delivered ? value(txtRCPhone) : "");
            entry.setIDProofType(delivered ? value(spnIDProofType) : "");
            entry.setIDProofNo(delivered ? value(txtIDProofNo) : "");
            entry.setPaymentType(delivered ? value(spnPaymentType) : "");
            entry.setRCRemarks(reason);
            entry.setPODRemarks(delivered ? value(spnPODRemarks) : "");
            entry.setUDRemarks(delivered ? "" : value(txtUDRemarks));
            // Coordinates are taken from the GPS helper at save time, not when the screen opened.
            entry.setLatitude(String.valueOf(gps.getLat()));
            entry.setLongitude(String.valueOf(gps.getLng()));
            // A non-delivered entry drops any photo and signature already captured.
            entry.setPODPic(delivered ? PODPic : "");
            entry.setSignature(delivered ? Signature : "");
            insert.addRecordIntoPODInsert(entry);
        }
        Toast.makeText(this, "Record Saved Successfully.", Toast.LENGTH_SHORT).show();
        goBack();
    }

    private void goBack() {
        // Any other FromPage value, including "" for a missing extra, only finishes this screen.
        if (FromPage.equals("Fragment")) {
            startActivity(new Intent(this, NewCaseListActivity.class));
        } else if (FromPage.equals("SearchAwbNo") || FromPage.equals("Multiple")) {
            startActivity(new Intent(this, SearchByAwbNoActivity.class));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back leaves the screen the same way a save does, without saving anything.
        goBack();
    }

    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void captureImage() {
        // Without EXTRA_OUTPUT, the camera app returns only a small bitmap in the "data" extra,
        // which onActivityResult reads.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result keeps the previous photo or signature.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_PHOTO && data.getExtras() != null) {
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            if (bitmap != null) {
                imgPhoto.setImageBitmap(bitmap);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // The photo is compressed to JPEG at quality 90. NO_WRAP keeps the Base64 text on
                // one line with no newline characters.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                PODPic = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
            }
        } else if (requestCode == REQUEST_SIGNATURE && data.getStringExtra("Signature") != null) {
            Signature = data.getStringExtra("Signature");
            // decodeByteArray returns null for bytes it cannot read as an image, and that null
            // clears the preview.
            byte[] bytes = Base64.decode(Signature, Base64.DEFAULT);
            imgSignature.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        }
    }

    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showRationaleForCamera(final PermissionRequest request) {
        // proceed() asks the system for the permissions again; cancel() leads to the denied
        // handler.
        adm.showDialog("Camera permission required!", "Permission required to take the photo.", true,
                new ICustomClickListener() {
                    @Override
                    public void onClick() {
                        request.proceed();
                    }
                }, new ICustomClickListener() {
                    @Override
                    public void onClick() {
                        request.cancel();
                    }
                });
    }

    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showDeniedForCamera() {
        Toast.makeText(EntryForm.this, "Camera permission denied.", Toast.LENGTH_SHORT).show();
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showNeverAskForCamera() {
        // Opens this app's details page in system settings, the only place left to grant the
        // permission. The null second listener gives the dialog no negative action.
        adm.showDialog("Camera permission required!", "Camera permission denied with never ask again.", true,
                new ICustomClickListener() {
                    @Override
                    public void onClick() {
                        Intent myIntent = new Intent();
                        myIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        myIntent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(myIntent);
                    }
                }, null);
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the outcome to the generated dispatcher, which then runs captureImage or the
        // denied or never-ask handler.
        EntryFormPermissionsDispatcher.onRequestPermissionsResult(EntryForm.this, requestCode, grantResults);
    }
}
