/*
 * Takes a meter reading, rejects an empty entry, and posts it from a background task together with
 * the user code and the device date. The first row of the reply supplies the message for a status
 * dialog. A progress dialog kept in pd is shown in onPreExecute and dismissed in onPostExecute.
 * Back always goes to the options screen.
 */
package sipl.bombino.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sipl.bombino.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sipl.bombino.Webservice.ServiceRequestResponse;
import sipl.bombino.databseOperation.DataBaseHandlerSelect;
import sipl.bombino.helper.ProgressDialogManager;
import sipl.bombino.newActivities.NewOptionsActivity;
import sipl.bombino.properties.AlertDialogManager;
import sipl.bombino.properties.ICustomClickListener;

/**
 * Sends the vehicle meter reading with the user's code and today's date to the server and shows
 * the reply in a status dialog.
 */
public class MeterReadingActivity extends AppCompatActivity {
    TextView tvUser;
    EditText txtMeterReading;
    Button btnSave;
    DataBaseHandlerSelect select;
    /**
     * Shared by the activity and SaveReading, which is an inner class so it can reach pd and
     * select.
     */
    Dialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meter_reading);
        tvUser = findViewById(R.id.tvUser);
        txtMeterReading = findViewById(R.id.txtMeterReading);
        btnSave = findViewById(R.id.btnSave);
        select = new DataBaseHandlerSelect(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Meter Reading");
        }
        tvUser.setText(select.GetUserName() + " - " + select.getUserID());
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reading = txtMeterReading.getText().toString().trim();
                if (reading.isEmpty()) {
                    Toast.makeText(MeterReadingActivity.this, "Please Enter Meter Reading.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Every valid tap starts a new task and a new server call.
                new SaveReading(reading).execute();
            }
        });
    }

    @SuppressLint("StaticFieldLeak")
    class SaveReading extends AsyncTask<Void, Void, String> {
        final String reading;

        SaveReading(String reading) {
            this.reading = reading;
        }

        @Override
        protected void onPreExecute() {
            pd = ProgressDialogManager.getInstance().progressDialog(MeterReadingActivity.this);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // On failure getJSONString returns its onFail argument, "" here, which onPostExecute
            // cannot parse.
            return ServiceRequestResponse.getJSONString("SP_Android_SaveMeterReading",
                    new String[]{"@ECode", "@MeterReading", "@ReadingDate"},
                    new String[]{select.getUserID(), reading, select.getCurrentDate()},
                    null, null, null, "Request", "", null, MeterReadingActivity.this);
        }

        @Override
        protected void onPostExecute(String result) {
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            String msg = "No Response From Server.";
            try {
                // "" throws JSONException, so msg keeps "No Response From Server.".
                // [{"Msg":"Saved"}] shows "Saved". A row without Msg shows its Error text, or ""
                // through optString's default.
                JSONObject obj = new JSONArray(result).getJSONObject(0);
                msg = obj.has("Msg") ? obj.getString("Msg") : obj.optString("Error");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The OK listener does nothing beyond closing the dialog.
            new AlertDialogManager(MeterReadingActivity.this).showDialog("Status", msg, false, new ICustomClickListener() {
                @Override
                public void onClick() {

                }
            }, null);
        }
    }

    @Override
    public void onBackPressed() {
        // finish() removes this screen, so back from the options screen does not return here.
        startActivity(new Intent(MeterReadingActivity.this, NewOptionsActivity.class));
        finish();
    }
}
