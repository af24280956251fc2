/*
 * Looks up packets by AWB number, typed or scanned, through the USP_Android_GetPackets request and
 * hands them to EntryForm for delivery entry. Two flows share the packet list: the search flow
 * (AWD, then getSearchList) shows every packet found so far by either flow in recylerAwbList, each
 * row with its own delivery button. The Add flow (btnAdd, then checkAwbNo) collects numbers in
 * podAwbNos, shown by DetailAdapter, for one combined delivery. Each lookup runs on an AsyncTask,
 * shows the shared progress dialog before the request, dismisses it when the reply arrives, and
 * reads only the first row of the reply. Both delivery paths, the home button and back each start
 * the next screen and finish this one.
 */
package sipl.bombino.newActivities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import sipl.bombino.base.EntryForm;
import sipl.bombino.databseOperation.DataBaseHandlerDelete;
import sipl.bombino.databseOperation.DataBaseHandlerInsert;
import sipl.bombino.databseOperation.DataBaseHandlerSelect;
import sipl.bombino.helper.CustomAlertDialog;
import sipl.bombino.helper.ProgressDialogManager;
import sipl.bombino.podlistClass.PODAwbNo;
import sipl.bombino.properties.PodGetterSetter;

/**
 * Both flows keep their state in fields, so each reply handler reads whatever the fields hold when
 * it runs on the main thread, not what they held when its request started.
 */
public class SearchByAwbNoActivity extends AppCompatActivity {
    /**
     * Equal to the scanner library's own request code, so onActivityResult can tell a scan result
     * apart from any other result.
     */
    private static final int BAR_SCANNER_CODE = IntentIntegrator.REQUEST_CODE;
    EditText txtSearchAwbNo;
    ImageButton btnSearchAwbNo;
    Button btnAdd, btndelivery;
    RecyclerView recylerAwbList, recyclerDeatils;
    LinearLayout llNoRecords, linearDetail;
    DataBaseHandlerSelect baseHandlerSelect;
    ServiceRequestResponse jsonRequest;
    private DataBaseHandlerDelete DBObjDel;
    private DataBaseHandlerInsert DBObjIns;
    LinearLayoutManager linearLayoutManager, linearLayoutManagers;
    Dialog pd;
    /**
     * Numbers added with Add that passed the lookup, in the order added; the delivery button joins
     * them and DetailAdapter lists them. Nothing checks for duplicates, so the same number can
     * appear twice.
     */
    List<PODAwbNo> podAwbNos = new ArrayList<>();
    List<String> barcodeFormat = new ArrayList<>();
    /**
     * Entry built by the latest Add tap; checkAwbNo's reply handler appends this field as it
     * stands when the reply arrives.
     */
    PODAwbNo deatilModel = null;
    DetailAdapter detailAdapter;
    /**
     * Packet details from both lookups, one per successful reply; only a delete in DetailAdapter
     * takes entries out, so the search list and the delivery extras cover every packet found since
     * the screen opened.
     */
    List<PodGetterSetter> list = null;
    String AwbNoos;
    boolean valueadd = false;
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_by_awb_no);
        // Must run after setContentView, because findViewById searches the layout set there, and
        // before the listeners below, which use the fields it fills.
        getcontrols();
        list = new ArrayList<>();
        baseHandlerSelect = new DataBaseHandlerSelect(this);
        DBObjDel = new DataBaseHandlerDelete(this);
        DBObjIns = new DataBaseHandlerInsert(this);
        // Two managers, because one LayoutManager can be attached to only one RecyclerView;
        // linearLayoutManagers serves the search list.
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        linearLayoutManagers = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // One dialog shared by both lookups; each shows it before its request and dismisses it on
        // the reply.
        pd = ProgressDialogManager.getInstance().progressDialog(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Search AwbNo.");
            // The subtitle reads as the user name, a dash, then the user ID, both taken from the
            // local database.
            getSupportActionBar().setSubtitle(baseHandlerSelect.GetUserName() + " - " + baseHandlerSelect.getUserID());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // Does nothing while podAwbNos is empty; otherwise the numbers are joined into one
        // comma-separated string and sent to EntryForm with FromPage set to Multiple.
        btndelivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PODAwbNo podAwbNo = new PODAwbNo();
                if (podAwbNos.size() > 0) {
                    podAwbNo.AwbNos = "";
                    for (PODAwbNo model : podAwbNos) {
                        // With two or more entries each number is followed by a comma and the
                        // trailing one is cut below: for example A1 and B2 give A1,B2, and then
                        // A1,B2. A single entry is copied as it is.
                        if (podAwbNos.size() > 1) {
                            podAwbNo.AwbNos = podAwbNo.AwbNos + model.AwbNos + ",";
                        } else {
                            podAwbNo.AwbNos = model.AwbNos;
                        }
                    }
                    if (podAwbNo.AwbNos.endsWith(",")) {
                        podAwbNo.AwbNos = podAwbNo.AwbNos.substring(0, podAwbNo.AwbNos.length() - 1);
                    }
                    Intent intent = new Intent(SearchByAwbNoActivity.this, EntryForm.class);
                    // Each pass puts the same keys again, and a later putExtra replaces an earlier
                    // one, so the consignee, amount, runsheet, address and phone sent are those of
                    // the last entry in list; AwbNo is the joined string on every pass.
                    for (PodGetterSetter model : list) {
                        intent.putExtra("ConsigneeName", model.getConsignee());
                        intent.putExtra("AwbNo", podAwbNo.AwbNos);
                        intent.putExtra("CodAmount", model.getInvoiceAmount());
                        intent.putExtra("UserId", new DataBaseHandlerSelect(SearchByAwbNoActivity.this).GetEcode());
                        intent.putExtra("RunsheetNo", model.getRunsheetNo());
                        intent.putExtra("RunSheetDate", model.getRunsheetDate());
                        intent.putExtra("Address", model.getAddress());
                        intent.putExtra("Phone", model.getPhone());
                        intent.putExtra("FromPage", "Multiple");
                        intent.putExtra("Type", "1");
                    }
                    startActivity(intent);
                    // finish destroys this screen, so it is not left in the back stack under
                    // EntryForm.
                    finish();
                }
            }
        });
        // Add shows the detail list and the delivery button at once, then starts the lookup with
        // the trimmed number.
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Validation()) {
                    recyclerDeatils.setVisibility(View.VISIBLE);
                    btndelivery.setVisibility(View.VISIBLE);
                    valueadd = false;
                    deatilModel = new PODAwbNo();
                    deatilModel.AwbNos = txtSearchAwbNo.getText().toString().trim();
                    deatilModel.Scanner = "Yes";
                    checkAwbNo(deatilModel.AwbNos);
                    // This hides the no-records view straight away; checkAwbNo's reply handler
                    // runs later on the main thread and shows it again if the lookup finds
                    // nothing.
                    llNoRecords.setVisibility(View.GONE);
                }
            }
        });
        btnSearchAwbNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens CustomerScannerActivity with rotation allowed and no barcode image kept;
                // the scanned text comes back through onActivityResult into the search box, and no
                // lookup starts until Add or search is tapped.
                IntentIntegrator intentIntegrator = new IntentIntegrator(SearchByAwbNoActivity.this)
                        .setOrientationLocked(false)
                        .setBarcodeImageEnabled(false)
                        .setDesiredBarcodeFormats(barcodeFormat)
                        .setCaptureActivity(CustomerScannerActivity.class);
                intentIntegrator.initiateScan();
            }
        });
    }

    /**
     * Looks up one number for the Add flow; on success it adds the packet to list and deatilModel
     * to podAwbNos, clears the box and rebuilds the detail list.
     */
    private void checkAwbNo(String AwbNo) {
        AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pd.show();
            }

            @Override
            protected String doInBackground(Void... voids) {
                valueadd = false;
                // Sends the number as the @AwbNo parameter of USP_Android_GetPackets and returns
                // the raw reply text for onPostExecute.
                return ServiceRequestResponse.getJSONString(
                        "USP_Android_GetPackets",
                        new String[]{"@AwbNo"},
                        new String[]{AwbNo},
                        null,
                        null,
                        null,
                        "Request",
                        null, null, SearchByAwbNoActivity.this);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                // A null reply shows the no-records view; an empty one changes nothing on screen
                // and adds nothing.
                if (result != null) {
                    if (!result.isEmpty()) {
                        try {
                            JSONArray jsonArray = new JSONArray(result);
                            // A reply counts as found only when its array has a first object
                            // without an Error key; only that first object is read, even when the
                            // array holds more.
                            if (jsonArray.length() != 0 && !jsonArray.getJSONObject(0).has("Error")) {
                                DBObjDel.funDeletePodPendingDetail();
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                // Address is built as Place, a comma, City, then space-comma-space
                                // and Pin, so Place A, City B and Pin 1 give A,B , 1. getString
                                // throws JSONException when a key is missing, which lands in the
                                // catch with the flag still false.
                                PodGetterSetter pod = new PodGetterSetter(
                                        jsonObject.getString("Consignee"),
                                        jsonObject.getString("AwbNo"),
                                        jsonObject.getString("Invoice_Value"),
                                        jsonObject.getString("Address"),
                                        jsonObject.getString("Phone"),
                                        jsonObject.getString("RunsheetDate"),
                                        jsonObject.getString("RunSheet"),
                                        jsonObject.getString("IsDownonPDA"),
                                        baseHandlerSelect.getCurrentDate(),
                                        jsonObject.getString("ServerDate"),
                                        jsonObject.getString("Place") + "," + jsonObject.getString("City") + " , " + jsonObject.getString("Pin"));
                                list.add(pod);
                                // The flag is cleared in doInBackground and set here only once the
                                // first row has been read whole; the add step below depends on it,
                                // so an error, empty or incomplete reply never adds the typed
                                // number to podAwbNos.
                                valueadd = true;
                            } else {
                                // Hides the search list, not the detail list, and returns before
                                // the add step.
                                recylerAwbList.setVisibility(View.GONE);
                                llNoRecords.setVisibility(View.VISIBLE);
                                return;
                            }
                        } catch (JSONException e) {

                        }
                        if (valueadd) {
                            podAwbNos.add(deatilModel);
                            if (podAwbNos.size() > 0) {
                                // The box is cleared only after a successful add, so a number that
                                // was not found stays in the box to be corrected.
                                reSet();
                                setAdapter();
                            }
                        }
                    }
                } else {
                    recylerAwbList.setVisibility(View.GONE);
                    llNoRecords.setVisibility(View.VISIBLE);
                }
            }
        };
        asyncTask.execute();

    }

    /**
     * Only an empty box is rejected, with a toast; the text is not trimmed before this check.
     */
    private boolean Validation() {
        if (txtSearchAwbNo.getText().toString().isEmpty()) {
            Toast.makeText(SearchByAwbNoActivity.this, "Please Enter Awb No.", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Builds a new DetailAdapter over podAwbNos itself, so removals made in the adapter change
     * podAwbNos directly; linearDetail is shown only while that list has entries.
     */
    private void setAdapter() {
        if (podAwbNos.size() > 0) {
            linearDetail.setVisibility(View.VISIBLE);
            // A new manager each call replaces the one set earlier on recyclerDeatils.
            linearLayoutManager = new LinearLayoutManager(this);
            detailAdapter = new DetailAdapter(this, podAwbNos);
            recyclerDeatils.setLayoutManager(linearLayoutManager);
            recyclerDeatils.setAdapter(detailAdapter);
            detailAdapter.notifyDataSetChanged();
        } else {
            linearDetail.setVisibility(View.GONE);
        }
    }

    private void reSet() {
        // Clears the typed number so the next one can be entered or scanned.
        txtSearchAwbNo.getText().clear();
    }

    /**
     * Shows each entry of podAwbNos with its Scanner text, which the Add click sets to Yes, and
     * its number, and deletes an entry once the user confirms in a dialog.
     */
    public class DetailAdapter extends RecyclerView.Adapter<DetailAdapter.ViewHolder> {
        Context context;
        List<PODAwbNo> deatilModelList;

        public DetailAdapter(Context context, List<PODAwbNo> deatilModelList) {
            this.context = context;
            this.deatilModelList = deatilModelList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            // The cast requires the awbnoex layout to have a CardView at its root; passing false
            // leaves attaching the row to the RecyclerView.
            CardView cardView = (CardView) LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.awbnoex, viewGroup, false);
            return new ViewHolder(cardView);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder myHolder, final int position) {
            final PODAwbNo detailModel = deatilModelList.get(position);
            myHolder.tv_IsScanned.setText(detailModel.Scanner);
            myHolder.tv_AwbNo.setText(detailModel.AwbNos);
            // position is captured when the row is bound; notifyDataSetChanged after each delete
            // rebinds every row, so each listener then holds its row's current index.
            myHolder.img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // alertDialog keeps only the latest dialog; the first button's listener is
                    // empty, so only the second one deletes.
                    alertDialog=CustomAlertDialog.getInstance().customAlertDialog(context,"Delete","Do You Want to Delete?",true,
                            "Cancel", new CustomAlertDialog.CustomClickListener() {
                                @Override
                                public void onCustomClick() {

                                }
                            },"ÖK", new CustomAlertDialog.CustomClickListener() {
                                @Override
                                public void onCustomClick() {
                                    // The size check keeps remove from throwing when the list is
                                    // already empty; the section is hidden once the last entry is
                                    // gone. The removed number's packet details leave list too, so
                                    // the delivery button no longer sends them.
                                    if (deatilModelList.size() > 0) {
                                        PODAwbNo removed = deatilModelList.remove(position);
                                        // Removes the first packet in list whose server AwbNo
                                        // equals the removed number letter for letter, so when a
                                        // number was added twice, one packet leaves per delete.
                                        for (int i = 0; i < list.size(); i++) {
                                            if (list.get(i).getAwbNo().equals(removed.AwbNos)) {
                                                list.remove(i);
                                                break;
                                            }
                                        }
                                        detailAdapter.notifyDataSetChanged();
                                    }
                                    if (deatilModelList.size() == 0) {
                                        linearDetail.setVisibility(View.GONE);
                                    } else {
                                        linearDetail.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                    alertDialog.show();
                }
            });
        }

        @Override
        public int getItemCount() {
            return deatilModelList.size();
        }

        /**
         * Looks up the three row views once per row, so binding does not search the layout again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tv_AwbNo, tv_IsScanned;
            ImageView img_delete;

            private ViewHolder(View itemView) {
                super(itemView);
                tv_AwbNo = itemView.findViewById(R.id.tv_AwbNo);
                tv_IsScanned = itemView.findViewById(R.id.tv_IsScanned);
                img_delete = itemView.findViewById(R.id.img_delete);
            }
        }
    }

    @Override // get barcode from Bar Scanner
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the scanner's result is handled, and a null intent leaves the box as it was; the
        // screen is then locked to portrait.
        if (requestCode == BAR_SCANNER_CODE) {
            if (intent != null) {
                IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                String scanResult = result.getContents();
                txtSearchAwbNo.setText(scanResult);
            }
        }
    }

    /**
     * Search handler for the box text; it takes a View to fit a click handler's signature. Unlike
     * Add, it does not trim the text and does not touch podAwbNos.
     */
    public void AWD(View v) {
        String AwbNo = txtSearchAwbNo.getText().toString();
        if (!AwbNo.equalsIgnoreCase("")) {
            getSearchList(AwbNo);
        } else {
            Toast.makeText(SearchByAwbNoActivity.this, "Please Enter AwbNo.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same request as checkAwbNo but for browsing: a found packet is appended to list and the
     * whole list is shown in recylerAwbList by PendingAdapter.
     */
    private void getSearchList(String awbNo) {
        AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pd.show();
            }

            @Override
            protected String doInBackground(Void... voids) {
                return ServiceRequestResponse.getJSONString(
                        "USP_Android_GetPackets",
                        new String[]{"@AwbNo"},
                        new String[]{awbNo},
                        null,
                        null,
                        null,
                        "Request",
                        null, null, SearchByAwbNoActivity.this);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                if (result != null) {
                    if (!result.isEmpty()) {
                        try {
                            JSONArray jsonArray = new JSONArray(result);
                            // Same found test as checkAwbNo: a first object must be present and
                            // must have no Error key.
                            if (jsonArray.length() != 0 && !jsonArray.getJSONObject(0).has("Error")) {
                                DBObjDel.funDeletePodPendingDetail();
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                PodGetterSetter pod = new PodGetterSetter(
                                        jsonObject.getString("Consignee"),
                                        jsonObject.getString("AwbNo"),
                                        jsonObject.getString("Invoice_Value"),
                                        jsonObject.getString("Address"),
                                        jsonObject.getString("Phone"),
                                        jsonObject.getString("RunsheetDate"),
                                        jsonObject.getString("RunSheet"),
                                        jsonObject.getString("IsDownonPDA"),
                                        baseHandlerSelect.getCurrentDate(),
                                        jsonObject.getString("ServerDate"),
                                        jsonObject.getString("Place") + "," + jsonObject.getString("City") + " , " + jsonObject.getString("Pin"));
                                // Appended, not replacing, so the list grows with each search and
                                // with each successful Add.
                                list.add(pod);
                            } else {
                                recylerAwbList.setVisibility(View.GONE);
                                llNoRecords.setVisibility(View.VISIBLE);
                                return;
                            }
                        } catch (JSONException e) {
                            // A reply that can't be read is shown as no record found, not as the
                            // earlier results.
                            recylerAwbList.setVisibility(View.GONE);
                            llNoRecords.setVisibility(View.VISIBLE);
                            return;
                        }

                        if (list.size() > 0) {
                            recylerAwbList.setVisibility(View.VISIBLE);
                            llNoRecords.setVisibility(View.GONE);
                            // A new adapter over list itself is set after every successful search,
                            // so the rows shown are the whole of list at that moment.
                            PendingAdapter adapter = new PendingAdapter(SearchByAwbNoActivity.this, list);
                            recylerAwbList.setLayoutManager(linearLayoutManagers);
                            recylerAwbList.setAdapter(adapter);
                        } else {
                            recylerAwbList.setVisibility(View.GONE);
                            llNoRecords.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    recylerAwbList.setVisibility(View.GONE);
                    llNoRecords.setVisibility(View.VISIBLE);
                }
            }
        };
        asyncTask.execute();

    }

    // class Adapter for Get Pending Awbno List Start
    class PendingAdapter extends RecyclerView.Adapter<PendingAdapter.ViewHolder> {
        Context c;
        /**
         * The activity's list itself, so it also holds packets found by the Add flow.
         */
        List<PodGetterSetter> podlist;

        public PendingAdapter(Context c, List<PodGetterSetter> podlist) {
            this.c = c;
            this.podlist = podlist;
        }

        @Override
        public PendingAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            CardView cardView = (CardView) LayoutInflater.from(c).inflate(R.layout.pendingrow, viewGroup, false);
            PendingAdapter.ViewHolder myviewHolder = new PendingAdapter.ViewHolder(cardView);
            return myviewHolder;
        }

        @Override
        public void onBindViewHolder(PendingAdapter.ViewHolder viewHolder, int position) {
            final PodGetterSetter pod = podlist.get(position);
            viewHolder.tvConsignee.setText(pod.getConsignee());
            viewHolder.tvAwbNo.setText(pod.getAwbNo());
            viewHolder.tvAddress.setText(pod.getAddress());
            // Underlined with Html.fromHtml so the number reads as something to tap.
            viewHolder.tvPhone.setText(Html.fromHtml("<u>" + pod.getPhone() + "</u>"));
            viewHolder.tvPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Phone: alone, in any letter case, counts as no number, anything shorter than
                    // ten characters is refused, and the rest is dialled; for example 98765 has
                    // five characters and gets the invalid toast.
                    if (pod.getPhone().equalsIgnoreCase("Phone:")) {
                        Toast.makeText(SearchByAwbNoActivity.this, "Phone No Does Not Exists...", Toast.LENGTH_SHORT).show();
                    } else if (pod.getPhone().length() < 10) {
                        Toast.makeText(SearchByAwbNoActivity.this, "Invalid Phone No To Call...", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SearchByAwbNoActivity.this, "Calling..." + pod.getPhone(), Toast.LENGTH_SHORT).show();
                        String pnoNo = pod.getPhone();
                        // ACTION_CALL places the call directly rather than opening the dialer,
                        // which Android permits only while the app holds the CALL_PHONE
                        // permission.
                        Intent callintent = new Intent(Intent.ACTION_CALL);
                        callintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        callintent.setData(Uri.parse("tel:" + pnoNo));
                        startActivity(callintent);
                    }
                }
            });
            // Starts EntryForm for this one packet with FromPage set to SearchAwbNo, where the Add
            // flow's delivery sends Multiple; finishing keeps this screen out of the back stack.
            viewHolder.btnDeliveryEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SearchByAwbNoActivity.this, EntryForm.class);
                    intent.putExtra("ConsigneeName", pod.getConsignee());
                    intent.putExtra("AwbNo", pod.getAwbNo());
                    intent.putExtra("CodAmount", pod.getInvoiceAmount());
                    intent.putExtra("UserId", new DataBaseHandlerSelect(SearchByAwbNoActivity.this).GetEcode());
                    intent.putExtra("RunsheetNo", pod.getRunsheetNo());
                    intent.putExtra("RunSheetDate", pod.getRunsheetDate());
                    intent.putExtra("Address", pod.getAddress());
                    intent.putExtra("Phone", pod.getPhone());
                    intent.putExtra("FromPage", "SearchAwbNo");
                    intent.putExtra("Type", "1");
                    startActivity(intent);
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            return podlist.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvConsignee, tvAwbNo, tvPhone, tvAddress;
            Button btnDeliveryEntry;

            public ViewHolder(View itemView) {
                super(itemView);
                tvConsignee = itemView.findViewById(R.id.tvConsignee);
                tvAwbNo = itemView.findViewById(R.id.tvAwbNo);
                tvAddress = itemView.findViewById(R.id.tvAddress);
                tvPhone = itemView.findViewById(R.id.tvPhone);
                btnDeliveryEntry = itemView.findViewById(R.id.btnDeliveryEntry);
            }
        }
    }
    // class Adapter for Get Pending Awbno List End

    // Menu Start
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home; it opens
        // NewOptionsActivity and finishes instead of going back.
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent = new Intent(this, NewOptionsActivity.class);
                startActivity(intent);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    // Menu End

    @Override
    public void onBackPressed() {
        // Back does the same as the up arrow, starting NewOptionsActivity and finishing, without
        // calling super.
        Intent intent = new Intent(this, NewOptionsActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Finds every view this screen uses; each id must exist in activity_search_by_awb_no, because
     * findViewById otherwise returns null and the listeners in onCreate would then throw.
     */
    private void getcontrols() {
        txtSearchAwbNo = findViewById(R.id.txtSearchAwbNo);
        btnSearchAwbNo = findViewById(R.id.btnSearchAwbNo);
        btnAdd = findViewById(R.id.btnAdd);
        btndelivery = findViewById(R.id.btndelivery);
        recylerAwbList = findViewById(R.id.recylerAwbList);
        recyclerDeatils = findViewById(R.id.recycleDetail);
        llNoRecords = findViewById(R.id.llNoRecords);
        linearDetail = findViewById(R.id.linearDetail);
    }
}
