/*
 * Lists the packets still pending delivery from the local database, with a search by AWB number
 * and a refresh that syncs with the server. The refresh runs in the background: it updates the
 * login table and asks the server whether the user's runsheet is closed, then on the UI thread
 * redraws the list; when closed it starts a second task that downloads new packets and redraws
 * again, and when open it shows a warning dialog. Each card lets the user call the phone number
 * shown or open EntryForm with the packet's details. JsonResponse, pd and IsrunsheetClosed are
 * fields shared between these task callbacks.
 */
package sipl.bombino.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sipl.bombino.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import sipl.bombino.Webservice.ServiceRequestResponse;
import sipl.bombino.base.EntryForm;
import sipl.bombino.commonfillfunction.FillRecordsInLocalDatabase;
import sipl.bombino.databseOperation.DataBaseHandlerSelect;
import sipl.bombino.helper.CommonFunction;
import sipl.bombino.helper.ProgressDialogManager;
import sipl.bombino.properties.PodGetterSetter;

public class PendingFragment extends Fragment {

    TextView txtDate, txtTotalRecords;
    LinearLayout llRefresh, llSearch, llNoRecords;
    RecyclerView recPendinglist;
    LinearLayoutManager linearLayoutManager;
    /**
     * Server answer written by the refresh task's background step and read in its onPostExecute.
     */
    String JsonResponse;
    Dialog pd;
    /**
     * The rows on screen, replaced by each getPendingList call.
     */
    List<PodGetterSetter> list = null;
    /**
     * Set by each refresh from the server's answer: false while the runsheet is open, which shows
     * the warning, and true again once it is closed.
     */
    private boolean IsrunsheetClosed = true;
    DataBaseHandlerSelect dataBaseHandlerSelect;
    /** Kept for a refresh that finishes after the fragment has left its activity. */
    Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pending, container, false);
        // Captured for the background steps, which build their database helpers from this field.
        activity = getActivity();
        getControls(view);
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        llNoRecords.setVisibility(View.GONE);
        list = new ArrayList<PodGetterSetter>();
        dataBaseHandlerSelect = new DataBaseHandlerSelect(getActivity());
        // Must follow the creation of the layout manager and the select handler, which
        // getPendingList uses.
        getPendingList("");
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
        String date = sdf.format(new Date());
        txtDate.setText(date);

        llSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAwbNoSearch();
            }
        });

        llRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refersh();
            }
        });
        return view;
    }

    /**
     * Refreshes the login table and asks the server whether the runsheet is closed, then redraws
     * the list from the local database, and again once the download started below has finished.
     */
    private void refersh() {
        @SuppressLint("StaticFieldLeak") AsyncTask<Void, Void, Void> refresh = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Stored in the shared field so onPostExecute can dismiss it.
                pd = ProgressDialogManager.getInstance().progressDialog(getActivity());
                pd.show();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // The login table is refreshed first, then the runsheet query is made with the
                // user id read from the local database.
                FillRecordsInLocalDatabase fillRecordsInLocalDatabase = new FillRecordsInLocalDatabase(activity);
                fillRecordsInLocalDatabase.funUpdateloginTable();
                // Cleared before the call so that a failed call leaves nothing from an earlier
                // refresh to be parsed.
                JsonResponse = "";
                DataBaseHandlerSelect dataBaseHandlerSelect = new DataBaseHandlerSelect(activity);
                JsonResponse = ServiceRequestResponse.getJSONString("SP_Android_IsRunsheetClose", new String[]{"@ECode"},
                        new String[]{dataBaseHandlerSelect.getUserID()},
                        null, null, null, "Request", "", null, activity);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                // After a rotation this fragment has left its activity, whose new fragment shows
                // the list; a further refresh is made there.
                if (!isAdded()) {
                    return;
                }
                // The list is redrawn before the answer is read, so the rows reflect the local
                // database whatever the server says.
                getPendingList("");
                // Only a non-empty, valid JSON answer is parsed, and of its array only the first
                // object is consulted.
                if (!JsonResponse.equals("") && CommonFunction.IsJSONValid(JsonResponse)) {
                    try {
                        JSONArray array = new JSONArray(JsonResponse);
                        if (array.length() != 0) {
                            // An error row leaves IsrunsheetClosed at its previous value.
                            if (!array.getJSONObject(0).has("Error")) {
                                // 1 means closed: new packets are pulled in the background, and
                                // the list is redrawn when that finishes.
                                if (array.getJSONObject(0).getInt("IsRunSheetClosed") == 1) {
                                    IsrunsheetClosed = true;
                                    @SuppressLint("StaticFieldLeak") AsyncTask<Void, Void, Void> get = new AsyncTask<Void, Void, Void>() {

                                        @Override
                                        protected Void doInBackground(Void... voids) {
                                            FillRecordsInLocalDatabase fillRecordsInLocalDatabase = new FillRecordsInLocalDatabase(activity);
                                            fillRecordsInLocalDatabase.funDownPodList();
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(Void aVoid) {
                                            getPendingList("");
                                        }
                                    };
                                    get.execute();
                                } else if (array.getJSONObject(0).getInt("IsRunSheetClosed") == 0) {
                                    IsrunsheetClosed = false;
                                } else {
                                    Toast.makeText(getActivity(), JsonResponse, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Uses the flag as it stands, so when this answer was empty, invalid or an error,
                // the previous refresh's result decides whether the warning appears.
                if (!IsrunsheetClosed) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setCancelable(false);
                    builder.setTitle("Runsheet Information");
                    builder.setMessage("Your previous runsheet not closed unable to fetch data");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.setNegativeButton("Cancel", null);
                    builder.show();
                }
            }
        };
        refresh.execute();
    }

    /**
     * An empty string loads all pending packets; any other value is taken as an AWB number and
     * loads only its matching rows. A new adapter is built over the result on each call, and an
     * empty result shows the no-records panel.
     */
    private void getPendingList(String strAwbNo) {
        if (strAwbNo.equals("")) {
            list = dataBaseHandlerSelect.GetPODList();
        } else {
            list = dataBaseHandlerSelect.GetPODListAwbNo(strAwbNo);
        }
        if (list.isEmpty()) {
            txtTotalRecords.setText("TotalRecords: " + "0");
            llNoRecords.setVisibility(View.VISIBLE);
            recPendinglist.setVisibility(View.GONE);
        } else {
            txtTotalRecords.setText("TotalRecords: " + list.size());
            llNoRecords.setVisibility(View.GONE);
            recPendinglist.setVisibility(View.VISIBLE);
            PendingAdapter pendingAdapter = new PendingAdapter(getActivity(), list);
            recPendinglist.setLayoutManager(linearLayoutManager);
            recPendinglist.setAdapter(pendingAdapter);
        }
    }

    private void getControls(View view) {
        txtDate = (TextView) view.findViewById(R.id.txtDate);
        txtTotalRecords = (TextView) view.findViewById(R.id.txtTotalRecords);
        llRefresh = (LinearLayout) view.findViewById(R.id.llRefresh);
        llSearch = (LinearLayout) view.findViewById(R.id.llSearch);
        llNoRecords = (LinearLayout) view.findViewById(R.id.llNoRecords);
        recPendinglist = (RecyclerView) view.findViewById(R.id.recPendinglist);
    }

    /**
     * Adapter over the list given by getPendingList; each card binds the packet's text and two
     * click actions.
     */
    class PendingAdapter extends RecyclerView.Adapter<PendingAdapter.ViewHolder> {
        Context c;
        List<PodGetterSetter> podlist;

        public PendingAdapter(Context c, List<PodGetterSetter> podlist) {
            this.c = c;
            this.podlist = podlist;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CardView cardView = (CardView) LayoutInflater.from(c).inflate(R.layout.pendingrow, parent, false);
            ViewHolder holder = new ViewHolder(cardView);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final PodGetterSetter pod = podlist.get(position);
            holder.tvConsignee.setText(pod.getConsignee());
            holder.tvAwbNo.setText(pod.getAwbNo());
            holder.tvAddress.setText(pod.getAddress());
            // The number is underlined through HTML to show it can be tapped.
            holder.tvPhone.setText(Html.fromHtml("<u>" + pod.getPhone() + "</u>"));
            holder.tvPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text "Phone:" alone means no number is stored. Otherwise fewer than ten
                    // characters is refused, so a nine-character value shows the invalid toast and
                    // a ten-character one is dialled.
                    if (pod.getPhone().equalsIgnoreCase("Phone:")) {
                        Toast.makeText(getActivity(), "Phone No Does Not Exists...", Toast.LENGTH_SHORT).show();
                    } else {
                        if (pod.getPhone().length() < 10) {
                            Toast.makeText(getActivity(), "Invalid Phone No To Call...", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "Calling..." + pod.getPhone(), Toast.LENGTH_SHORT).show();
                            String phone = pod.getPhone();
                            // ACTION_CALL starts the call directly rather than opening the dialer,
                            // which Android allows only with the call-phone permission granted.
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            callIntent.setData(Uri.parse("tel:" + phone));
                            getActivity().startActivity(callIntent);
                        }
                    }
                }
            });

            holder.btnDeliveryEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // EntryForm receives the packet's details as extras; the amount passed as
                    // CodAmount is the invoice amount, the user id comes from a fresh select
                    // handler, and Type "0" and FromPage "Fragment" are fixed values.
                    Intent intent = new Intent(getActivity(), EntryForm.class);
                    intent.putExtra("ConsigneeName", pod.getConsignee());
                    intent.putExtra("AwbNo", pod.getAwbNo());
                    intent.putExtra("CodAmount", pod.getInvoiceAmount());
                    intent.putExtra("UserId", new DataBaseHandlerSelect(getActivity()).GetEcode());
                    intent.putExtra("RunsheetNo", pod.getRunsheetNo());
                    intent.putExtra("RunSheetDate", pod.getRunsheetDate());
                    intent.putExtra("Address", pod.getAddress());
                    intent.putExtra("Phone", pod.getPhone());
                    intent.putExtra("Type", "0");
                    intent.putExtra("FromPage", "Fragment");
                    getActivity().startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return podlist.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvConsignee, tvAwbNo, tvAddress, tvPhone;
            Button btnDeliveryEntry;

            public ViewHolder(View itemView) {
                super(itemView);
                tvConsignee = (TextView) itemView.findViewById(R.id.tvConsignee);
                tvAwbNo = (TextView) itemView.findViewById(R.id.tvAwbNo);
                tvAddress = (TextView) itemView.findViewById(R.id.tvAddress);
                tvPhone = (TextView) itemView.findViewById(R.id.tvPhone);
                btnDeliveryEntry = (Button) itemView.findViewById(R.id.btnDeliveryEntry);
            }
        }
    }

    /**
     * The OK button is given a null listener when built and its own listener after show(), because
     * getButton returns the button only once the dialog is shown; this way an empty entry keeps
     * the dialog open.
     */
    private void showAwbNoSearch() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("AwbNo Search");
        builder.setMessage("Enter AwbNo to search.");
        final EditText input = new EditText(getActivity());
        // Height in pixels, not density-independent units.
        input.setHeight(120);
        builder.setView(input);
        builder.setPositiveButton("OK", null).setNegativeButton("CANCEL",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Input is trimmed, so spaces alone count as empty, and the trimmed text is the
                // AWB number searched.
                if (!input.getEditableText().toString().trim().equals("")) {
                    getPendingList(input.getEditableText().toString().trim());
                    alertDialog.dismiss();
                } else {
                    Toast.makeText(getActivity(), "Please enter awbno to search.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
