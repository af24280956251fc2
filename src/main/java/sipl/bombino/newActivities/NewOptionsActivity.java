/*
 * Main menu after login: shows the user name and code, the app version and today's date, and
 * routes each button to its screen. Most buttons finish this activity when they open another,
 * while the delivery report and in-scan screens open on top so Back returns here. After
 * confirmation, the refresh button runs four master-data downloads in a background task. The
 * isActivityOnFront flag, kept by the lifecycle callbacks, decides whether that task's completion
 * still shows its toast. Logout and Back both ask for confirmation before closing the app's
 * activities.
 */
package sipl.bombino.newActivities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sipl.bombino.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import sipl.bombino.SharedPreferenceManager.SharedPreferenceManager;
import sipl.bombino.base.MeterReadingActivity;
import sipl.bombino.base.PickUpActivity;
import sipl.bombino.commonfillfunction.FillRecordsInLocalDatabase;
import sipl.bombino.databseOperation.DataBaseHandlerSelect;
import sipl.bombino.helper.ProgressDialogManager;

public class NewOptionsActivity extends AppCompatActivity implements View.OnClickListener {
    Button btnSearchAwbNo, btnCaseList, btnMeaterReading, btnDeiveryReport, btnDeliveryInScan, btnPickup, btnRefreshMaster;
    TextView tvUserID, tvBranch, tvDate;
    String UserID = "";
    DataBaseHandlerSelect dbSel;
    Dialog progressD;
    /**
     * Set true in onCreate, onStart and onResume and false in onPause, onStop and onDestroy, so it
     * tracks whether the screen is in the foreground.
     */
    boolean isActivityOnFront = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_new_options);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("BOMBINO EXPRESS");
        }
        isActivityOnFront = true;
        dbSel = new DataBaseHandlerSelect(this);
        getControls();
    }

    /**
     * The code to get the controls
     */
    public void getControls() {
        btnSearchAwbNo = (Button) findViewById(R.id.btnSearchAwbNo);
        btnCaseList = (Button) findViewById(R.id.btnCaseList);
        btnMeaterReading = (Button) findViewById(R.id.btnMeaterReading);
        btnDeiveryReport = (Button) findViewById(R.id.btnDeiveryReport);
        btnPickup = (Button) findViewById(R.id.btnPickup);
        btnRefreshMaster = (Button) findViewById(R.id.btnRefreshMaster);
        btnDeliveryInScan = (Button) findViewById(R.id.btnDeiveryInScan);

        tvUserID = (TextView) findViewById(R.id.tvUserID);
        tvBranch = (TextView) findViewById(R.id.tvBranch);
        tvDate = (TextView) findViewById(R.id.tvDate);

        // Name and code are joined by a slash, both read from the local database.
        tvUserID.setText(dbSel.GetUserName() + " / " + dbSel.GetEcode());
        // tvBranch is filled with the app version name.
        tvBranch.setText(getVersionName());
        // The pattern gives a two-digit day, the short month name in the default locale and a
        // four-digit year, joined by hyphens.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
        tvDate.setText(formatter.format(new Date()));


        btnCaseList.setOnClickListener(this);
        btnMeaterReading.setOnClickListener(this);
        btnDeiveryReport.setOnClickListener(this);
        btnRefreshMaster.setOnClickListener(this);
        btnPickup.setOnClickListener(this);
        btnSearchAwbNo.setOnClickListener(this);
        btnDeliveryInScan.setOnClickListener(this);

    }

    /**
     * Returns versionName from the package info, or an empty string after a toast when the package
     * is not found.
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.option, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menulogout:
                Logout();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onClick(View v) {
        // Every button registered in getControls routes here, dispatched on the clicked view's ID.
        int id = v.getId();
        switch (id) {

            case R.id.btnCaseList:
                Intent intent = new Intent(NewOptionsActivity.this, NewCaseListActivity.class);
                intent.putExtra("UserID", UserID);
                startActivity(intent);
                // Because this activity finishes, Back from the case list cannot return to it;
                // NewCaseListActivity starts a fresh one instead.
                finish();
                break;
            case R.id.btnPickup:
                intent = new Intent(NewOptionsActivity.this, PickUpActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.btnMeaterReading:
                intent = new Intent(NewOptionsActivity.this, MeterReadingActivity.class);
                intent.putExtra("UserID", UserID);
                startActivity(intent);
                finish();
                break;
            case R.id.btnDeiveryReport:
                intent = new Intent(NewOptionsActivity.this, DeliveryReportActivity.class);
                intent.putExtra("UserID", UserID);
                startActivity(intent);
                // There is no finish here, so closing the report brings the user back to this
                // menu.
                break;
            case R.id.btnDeiveryInScan:
                intent = new Intent(NewOptionsActivity.this, InScanActivity.class);
                startActivity(intent);
                break;
            case R.id.btnSearchAwbNo:
                intent = new Intent(NewOptionsActivity.this, SearchByAwbNoActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.btnRefreshMaster:
                // The confirmation guards a step that the dialog describes as replacing all local
                // master data.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Delete Confirmation");
                builder.setIcon(R.drawable.fail);
                builder.setMessage("This will delete all master data from local and download new data from server. Are you sure to continue?");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The downloads run on a background thread. The progress dialog is shown
                        // on the UI thread before them and dismissed after them.
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected void onPreExecute() {
                                progressD = ProgressDialogManager.getInstance().progressDialog(NewOptionsActivity.this);
                                progressD.show();
                            }

                            @Override
                            protected Void doInBackground(Void... params) {
                                // Download all master data
                                new FillRecordsInLocalDatabase(NewOptionsActivity.this).funDownPacketStatus(true);
                                // The four lists are fetched one after another, each through a
                                // fresh FillRecordsInLocalDatabase. The task completes only when
                                // the last one returns.
                                new FillRecordsInLocalDatabase(NewOptionsActivity.this).funDownRcRelation(true);
                                new FillRecordsInLocalDatabase(NewOptionsActivity.this).funDownRcRemarks(true);
                                new FillRecordsInLocalDatabase(NewOptionsActivity.this).funDownPODRemarksMaster(true);
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void result) {
                                // The dialog is dismissed unless its window is gone with the
                                // activity, so the menu is free when the user comes back. If the
                                // user left the screen in the meantime, no toast is shown.
                                if (!isDestroyed() && progressD.isShowing()) {
                                    progressD.dismiss();
                                }
                                if (isActivityOnFront) {
                                    Toast.makeText(NewOptionsActivity.this, "New master records are available.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }.execute();

                    }
                });
                builder.setNegativeButton("Cancel", null);
                builder.show();

                break;
        }

    }

    /**
     * Code to logout from the program
     */
    public void Logout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(NewOptionsActivity.this);
        builder.setTitle("Logout Confirmation.");
        builder.setIcon(R.drawable.fail);
        builder.setMessage("Logout From Application ?");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clears the stored shared preferences and sends the user to the home screen.
                // finishAffinity then closes this activity together with the activities below it
                // in the task that share its affinity.
                SharedPreferenceManager.removeSharedPreference(NewOptionsActivity.this);
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                NewOptionsActivity.this.startActivity(startMain);
                finishAffinity();
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }

    @Override
    public void onBackPressed() {
        // After confirmation, Back exits through finishAffinity instead of returning to an earlier
        // screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(NewOptionsActivity.this);
        builder.setTitle("Exit Confirmation");
        builder.setMessage("Exit From Application ?");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishAffinity();
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        isActivityOnFront = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityOnFront = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityOnFront = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActivityOnFront = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActivityOnFront = false;
    }
}
