/*
 * Shows the current user's delivery report for one chosen date. The date field opens a picker. The
 * search button calls ServiceRequestResponse.getJSONString on a background task and fills a list
 * of AwbNo rows. The back row returns to the options screen. onCreate has to run GetControls
 * before it sets any listener or text, because every view field is null until then. Search results
 * are parsed into reportPODList, which the inner ReportAdapter keeps by reference, so clearing
 * that list also empties what the adapter shows.
 */
package sipl.bombino.newActivities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sipl.bombino.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import sipl.bombino.Webservice.ServiceRequestResponse;
import sipl.bombino.databseOperation.DataBaseHandlerSelect;
import sipl.bombino.helper.CustomDatePicker;
import sipl.bombino.podlistClass.Delivery_ReportPOD;

public class DeliveryReportActivity extends Activity implements View.OnClickListener {
    LinearLayout linearremain, llNoRecords;
    EditText txtdate;
    TextView tvUserID, texttotal,textawb;
    TableLayout tblBack;
    Button btnsearch;
    RecyclerView rc;
    DataBaseHandlerSelect baseHandlerSelect;
    CustomDatePicker customDatePicker;
    private String UserId;
    private ProgressDialog pDialog;
    /**
     * Reused across searches: each reply clears it before its rows are parsed, so results from
     * earlier searches never pile up or stay behind.
     */
    List<Delivery_ReportPOD> reportPODList = new ArrayList<>();
    ServiceRequestResponse jsonRequest;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_deliveryreport);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        baseHandlerSelect = new DataBaseHandlerSelect(this);
        GetControls();
        customDatePicker = new CustomDatePicker(this);
        // The launching intent must carry a "UserID" extra, since toString is called on it
        // directly and a missing extra would stop the screen from opening.
        UserId = getIntent().getSerializableExtra("UserID").toString();
        // The header text comes from the local database as "name-ID", not from the intent extra
        // read just above.
        tvUserID.setText(baseHandlerSelect.GetUserName() + "-" + baseHandlerSelect.getUserID());
        // Defaults the date to today, so pressing search straight away reports today's deliveries.
        txtdate.setText(customDatePicker.getCurrentDate());
        tblBack.setOnClickListener(this);
        txtdate.setOnClickListener(this);
        btnsearch.setOnClickListener(this);
    }

    private void GetControls() {
        txtdate = (EditText) findViewById(R.id.txtdate);
        tvUserID = (TextView) findViewById(R.id.tvUserID);
        tblBack = (TableLayout) findViewById(R.id.tblBack);
        btnsearch = (Button) findViewById(R.id.btnsearch);
        texttotal = (TextView) findViewById(R.id.texttotal);
        textawb = (TextView) findViewById(R.id.textawbss);
        linearremain = (LinearLayout) findViewById(R.id.linearremain);
        llNoRecords = (LinearLayout) findViewById(R.id.llNoRecords);
        rc = (RecyclerView) findViewById(R.id.recylerAwbList);
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    public void onClick(View view) {
        // Dispatches on the clicked view's id; an id not listed here does nothing.
        switch (view.getId()) {
            case R.id.txtdate:
                customDatePicker.getCurrentDatePickDialog(txtdate);
                break;
            case R.id.btnsearch:
                // The anonymous task needs the activity's views and fields to show its result,
                // which is why lint's static-field-leak check is suppressed on onClick.
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... voids) {
                        // The same trimmed date goes in as both @FromDate and @ToDate, so the
                        // report always covers a single day. The employee code is read from a new
                        // database handler rather than from UserId.
                        return ServiceRequestResponse.getJSONString("Android_USP_GetDeliveryReportofEmp", new String[]{"@FromDate", "@ToDate", "@EmpCode"}, new String[]{txtdate.getText().toString().trim(), txtdate.getText().toString().trim(), new DataBaseHandlerSelect(DeliveryReportActivity.this).getUserID()}, null, null, null, null, "", null, DeliveryReportActivity.this);
                    }

                    @Override
                    protected void onPreExecute() {
                        // The non-cancelable dialog blocks the screen until the reply arrives.
                        pDialog = new ProgressDialog(DeliveryReportActivity.this);
                        pDialog.setMessage("Please wait ...");
                        pDialog.setCancelable(false);
                        pDialog.show();
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        if (pDialog != null && pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                        // A null or empty reply skips everything below, so the list and view
                        // visibility from the previous search stay as they were.
                        if (result != null && !result.isEmpty()) {
                            try {
                                // Cleared before parsing, so a reply that holds no rows or does
                                // not parse never shows the previous search's rows.
                                reportPODList.clear();
                                JSONArray array = new JSONArray(result);
                                // Every row needs both "TotalPacket" and "AwbNo". A missing key
                                // throws and jumps to the catch, which drops the rows already
                                // added, so no partial count is shown.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    String TotalPacket = jsonObject.getString("TotalPacket"),
                                            AwbNo = jsonObject.getString("AwbNo");
                                    Delivery_ReportPOD pod = new Delivery_ReportPOD(TotalPacket, AwbNo);
                                    reportPODList.add(pod);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                reportPODList.clear();
                            }
                            // The count is the number of rows, not a sum of TotalPacket. For
                            // example, three returned rows show "Total Records: 3" with the list
                            // visible.
                            if (reportPODList.size() > 0) {
                                llNoRecords.setVisibility(View.GONE);
                                rc.setVisibility(View.VISIBLE);
                                texttotal.setVisibility(View.VISIBLE);
                                textawb.setVisibility(View.VISIBLE);
                                texttotal.setText("Total Records: " + reportPODList.size());
                                // A fresh adapter and layout manager are attached on every
                                // successful search, so the list always reflects the current
                                // reportPODList.
                                ReportAdapter adapter = new ReportAdapter(DeliveryReportActivity.this, reportPODList);
                                rc.setLayoutManager(new LinearLayoutManager(DeliveryReportActivity.this));
                                rc.setAdapter(adapter);

                            } else {
                                // Empty state: the no-records panel replaces the list and both
                                // headers.
                                llNoRecords.setVisibility(View.VISIBLE);
                                rc.setVisibility(View.GONE);
                                texttotal.setVisibility(View.GONE);
                                textawb.setVisibility(View.GONE);
                            }
                        }
                    }
                }.execute();
                break;
            case R.id.tblBack:
                // Opens the options screen explicitly and finishes this one, so back navigation
                // does not return here.
                startActivity(new Intent(this, NewOptionsActivity.class));
                finish();
                break;
        }
    }
    /**
     * Binds one card per report row and shows only its AwbNo; TotalPacket is never displayed.
     */
    class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.ViewHolder> {
        Context context;
        List<Delivery_ReportPOD> podlist;

        /**
         * Keeps the caller's list itself, so the count and rows follow later changes to
         * reportPODList.
         */
        public ReportAdapter(Context context, List<Delivery_ReportPOD> reportPODList) {
            this.context = context;
            podlist = reportPODList;
        }

        @Override
        public ReportAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.card_layout, parent, false);
            return new ReportAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ReportAdapter.ViewHolder holder, int position) {
            // Positions map one-to-one onto list indexes, which holds because getItemCount returns
            // the same list's size.
            Delivery_ReportPOD pod = podlist.get(position);
            holder.textawd.setText(pod.getAwbNo());
        }

        @Override
        public int getItemCount() {
            return podlist.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView textawd;

            public ViewHolder(View itemView) {
                super(itemView);
                // textawd is looked up inside each inflated card_layout, not in the activity
                // layout.
                textawd = (TextView) itemView.findViewById(R.id.textawd);
            }
        }

    }

}
