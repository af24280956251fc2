/*
 * Shows the pickup requests assigned to the signed-in user and opens an entry screen for one of
 * them. onCreate binds the views through getControl, fills the user header from the local database
 * and starts getdata. getdata calls the AC_ShowPickupRequest service off the main thread and
 * parses its JSON array into PickUp rows in the shared list field. The nested adapter renders that
 * list and, from a row's button, passes that row's runsheet, request, pieces and weight to
 * PickUpEntry. The refresh button repeats the load, and the back control and the system back key
 * both return to NewOptionsActivity and finish this screen.
 */
package sipl.bombino.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sipl.bombino.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sipl.bombino.Webservice.ServiceRequestResponse;
import sipl.bombino.databseOperation.DataBaseHandlerSelect;
import sipl.bombino.newActivities.NewOptionsActivity;
import sipl.bombino.properties.PickUp;

public class PickUpActivity extends Activity implements View.OnClickListener {
    DataBaseHandlerSelect databaseSelect;
    TextView txtUserId;
    TableLayout tblBack;
    RecyclerView recPickupList;
    LinearLayout linearNoData;
    LinearLayoutManager layoutManager;
    /**
     * Replaced by a new instance after each load that yields rows; its constructor keeps a
     * reference to the list field, not a copy.
     */
    RecylerAdapter adapter;
    /**
     * Shared by every load, and each applied result clears it first, so rows never pile up across
     * refreshes.
     */
    List<PickUp> list = new ArrayList<>();
    /**
     * One dialog instance serves all loads, and whether it is showing decides whether a result is
     * applied in onPostExecute.
     */
    ProgressDialog pdialog;
    ImageButton btnRefreshCaseList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_up);
        databaseSelect = new DataBaseHandlerSelect(this);
        pdialog = new ProgressDialog(this);
        // getControl must run before the header text and listeners are set, because it assigns the
        // view fields they use; calling them earlier would throw NullPointerException.
        getControl();
      txtUserId.setText(databaseSelect.GetUserName() + " - " + databaseSelect.getUserID());
        btnRefreshCaseList.setOnClickListener(this);
        tblBack.setOnClickListener(this);
        // When opened from a notification the list is loaded here and onCreate ends, so the load
        // below does not run a second time.
        if(getIntent() != null){
             if (getIntent().getStringExtra("FROMPAGE") != null) {
                if (getIntent().getStringExtra("FROMPAGE").equalsIgnoreCase("NOTIFICATION")) {
                    getdata(databaseSelect.getUserID());
                    return;
                }
            }
        }
        // Runs on every other launch, so each open sends exactly one request.
        getdata(databaseSelect.getUserID());
    }

    private void getdata(final String UserId) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pdialog.setMessage("PleaseWait...");
                pdialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                // Blocking network call, so it stays in doInBackground; the positional nulls and
                // the "Request" argument are passed to ServiceRequestResponse as given.
                return ServiceRequestResponse.getJSONString("AC_ShowPickupRequest", new String[]{"@ECode"}, new String[]{UserId}, null, null, null, "Request", null, null,
                        PickUpActivity.this);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // The result is only applied while the progress dialog is showing. If two loads
                // overlap, the first result dismisses the dialog and the second result is dropped,
                // leaving the list behind the current adapter as it is.
                if (pdialog.isShowing()) {
                    pdialog.dismiss();
                    // Clearing happens before any parsing, so a null or empty response leaves the
                    // list empty and makes no change to which view is visible.
                    list.clear();
                    if (s != null) {
                        try {
                            if (!s.isEmpty()) {
                                // Expects a top-level JSON array; a JSON object or other text
                                // throws JSONException and ends up in the catch.
                                JSONArray array = new JSONArray(s);
                                // The server reports failure as an array whose first object has an
                                // "Error" key. An empty array makes getJSONObject(0) throw, and
                                // the catch below shows the empty state.
                                if (array.getJSONObject(0).has("Error")) {
                                    linearNoData.setVisibility(View.VISIBLE);
                                    recPickupList.setVisibility(View.GONE);
                                } else {
                                    // A missing key in any row throws JSONException and abandons
                                    // the whole load, so rows parsed before it are never shown and
                                    // the empty state is.
                                    for (int i = 0; i < array.length(); i++) {
                                        // getString turns non-string JSON values into text, so
                                        // numeric pieces or weight arrive as strings such as "3"
                                        // or "12.5".
                                        JSONObject object = array.getJSONObject(i);
                                        PickUp form = new PickUp();
                                        form.setRunSheetNo(object.getString("PickUpRunsheetNo"));
                                        form.setRequestNo(object.getString("PickUpRequestNo"));
                                        form.setDate(object.getString("RunsheetDate"));
                                        form.setPieces(object.getString("RequestTotalPCS"));
                                        form.setWeight(object.getString("RequestTotalWeight"));
                                        list.add(form);
                                    }
                                    if(list.size() > 0){
                                        linearNoData.setVisibility(View.GONE);
                                        recPickupList.setVisibility(View.VISIBLE);
                                        // A fresh adapter and layout manager are attached on every
                                        // load that yields rows, so a refresh fully replaces what
                                        // the RecyclerView shows.
                                        adapter = new RecylerAdapter(PickUpActivity.this, list);
                                        recPickupList.setAdapter(adapter);
                                        layoutManager = new LinearLayoutManager(PickUpActivity.this);
                                        recPickupList.setLayoutManager(layoutManager);
                                    }else{
                                        linearNoData.setVisibility(View.VISIBLE);
                                        recPickupList.setVisibility(View.GONE);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            linearNoData.setVisibility(View.VISIBLE);
                            recPickupList.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }.execute();
    }

    /**
     * Binds each PickUp to a pickuplist row and launches PickUpEntry for it; as an inner class its
     * click handler can start activities through the enclosing PickUpActivity.
     */
    class RecylerAdapter extends RecyclerView.Adapter<RecylerAdapter.ViewHolder> {
        List<PickUp> list;
        Context context;

        public RecylerAdapter(Context context, List<PickUp> forms) {
            this.context = context;
            this.list = forms;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pickuplist, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // form is final so the click listener captures this row's own PickUp; a recycled
            // holder gets a new listener on each bind, which replaces the previous one.
            final PickUp form = list.get(position);
            holder.txtdate.setText("Date : " + form.getDate());
            holder.txtRunsheet.setText("Runsheet Number : " + form.getRunSheetNo());
            holder.txtRequest.setText("Request Number : " + form.getRequestNo());
            holder.txtPieces.setText("Total Pieces : " + form.getPieces());
            holder.txtWeight.setText("Total Weight : " + form.getWeight());
            holder.btnPickUpEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // PickUpEntry reads these four extras under the same keys to prefill its
                    // fields, and this screen stays on the back stack.
                    Intent intent = new Intent(PickUpActivity.this, PickUpEntry.class);
                    intent.putExtra("Runsheet", form.getRunSheetNo());
                    intent.putExtra("Request", form.getRequestNo());
                    intent.putExtra("Pieces", form.getPieces());
                    intent.putExtra("Weight", form.getWeight());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the live list, so the count follows any later clear or refill of the
            // activity's list field.
            return list.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView txtRunsheet, txtWeight, txtPieces, txtRequest, txtdate;
            Button btnPickUpEntry;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                txtRunsheet = itemView.findViewById(R.id.txtRunsheet);
                txtWeight = itemView.findViewById(R.id.txtWeight);
                txtPieces = itemView.findViewById(R.id.txtPieces);
                txtRequest = itemView.findViewById(R.id.txtRequest);
                txtdate = itemView.findViewById(R.id.txtdate);
                btnPickUpEntry = itemView.findViewById(R.id.btnPickUpEntry);
            }
        }
    }

    /**
     * Looks up the views by id; the refresh button's id is btnRefreshCaseLists, and onClick
     * compares against the same id.
     */
    private void getControl() {
        txtUserId = (TextView) findViewById(R.id.txtUserId);
        btnRefreshCaseList = (ImageButton) findViewById(R.id.btnRefreshCaseLists);
        tblBack = (TableLayout) findViewById(R.id.tblBack);
        recPickupList = (RecyclerView) findViewById(R.id.recPickupList);
        linearNoData = (LinearLayout) findViewById(R.id.linearNoData);
    }

    @Override
    public void onClick(View v) {
       // Refresh reloads with the same stored user id, and overlapping taps are resolved by the
       // dialog check in onPostExecute.
       if( v.getId() == R.id.btnRefreshCaseLists){
           getdata(databaseSelect.getUserID());
       } else if( v.getId() == R.id.tblBack){
           // Passes UserID to NewOptionsActivity and finishes this screen, while onBackPressed
           // sends no extra.
           Intent intent = new Intent(this, NewOptionsActivity.class);
           intent.putExtra("UserID", databaseSelect.getUserID());
           startActivity(intent);
           finish();
       }
    }
    @Override
    public void onBackPressed() {
        // The system back key goes to NewOptionsActivity instead of the previous activity, and
        // finish removes this screen from the stack.
        Intent intent = new Intent(this, NewOptionsActivity.class);
        startActivity(intent);
        finish();
    }
}
