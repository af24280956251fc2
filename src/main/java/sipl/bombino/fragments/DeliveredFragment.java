/*
 * Shows the packets the local database holds as delivered, as a list of cards, each with a button
 * that sends that packet's delivery record to the server. Tapping the button on a card whose flag
 * is "0" starts a background task that calls saveRecordOnLive and then redraws the list from the
 * database, so the card's state follows the local tables. A SUCCESS answer marks the packet in two
 * local tables, raises the TotalUpdated counter and posts a notification; other answers end in a
 * toast. The progress dialog pd is shared between the task and saveRecordOnLive, and the activity
 * field must be set in onCreateView before any upload runs.
 */
package sipl.bombino.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sipl.bombino.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sipl.bombino.Webservice.ServiceRequestResponse;
import sipl.bombino.databseOperation.DataBaseHandlerSelect;
import sipl.bombino.databseOperation.DataBaseHandlerUpdate;
import sipl.bombino.helper.ProgressDialogManager;
import sipl.bombino.properties.PodGetterSetter;

public class DeliveredFragment extends Fragment {

    TextView txtDate, txtTotalRecords;
    LinearLayout llNoRecords;
    RecyclerView recDeliveredList;
    LinearLayoutManager linearLayoutManager;
    /**
     * The rows on screen, replaced by each getDeliveryList call with a fresh list from the
     * database.
     */
    List<PodGetterSetter> list = null;
    String JsonResponse;
    /**
     * Successful uploads made through this fragment instance; it only grows, and Notification
     * shows its current value.
     */
    int TotalUpdated = 0;
    /**
     * Progress dialog shown by the upload task's onPreExecute; saveRecordOnLive and onPostExecute
     * both dismiss it, each checking isShowing first.
     */
    Dialog pd;
    DataBaseHandlerSelect dataBaseHandlerSelect;
    private DataBaseHandlerUpdate DBObjUpd;
    /**
     * Outcome of the last answer row: "Success", "Failed", or the whole error row as JSON text.
     */
    private String Status = "";
    /** Kept for uploads that finish after the fragment has left its activity. */
    Activity activity;
    /** Channel of the upload notifications, which Android 8 and later require. */
    static final String UPLOAD_CHANNEL = "uploads";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_delivered, container, false);
        // Captured first, because saveRecordOnLive, showToast and Notification use this field
        // rather than getActivity().
        activity = getActivity();
        getControls(view);
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        llNoRecords.setVisibility(View.GONE);
        list = new ArrayList<PodGetterSetter>();
        dataBaseHandlerSelect = new DataBaseHandlerSelect(getActivity());
        DBObjUpd = new DataBaseHandlerUpdate(getActivity());
        // Must follow the creation of the layout manager and the select handler, since
        // getDeliveryList uses both.
        getDeliveryList("");
        // Pattern gives a two-digit day, a short month name and a four-digit year, joined by
        // hyphens.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
        String date = sdf.format(new Date());
        txtDate.setText(date);
        return view;
    }

    private void getControls(View view) {
        txtDate = (TextView) view.findViewById(R.id.txtDate);
        txtTotalRecords = (TextView) view.findViewById(R.id.txtTotalRecords);
        llNoRecords = (LinearLayout) view.findViewById(R.id.llNoRecords);
        recDeliveredList = (RecyclerView) view.findViewById(R.id.recDeliveredList);
    }

    /**
     * An empty string loads every packet with status DELIVERED; any other value is taken as an AWB
     * number and loads the matching delivered rows. Each call builds a new adapter over the new
     * list and reuses the same layout manager, and an empty result hides the list and shows the
     * no-records panel instead.
     */
    private void getDeliveryList(String strAwbNo) {
        if (strAwbNo.equals("")) {
            list = dataBaseHandlerSelect.GetPODListDelivered("DELIVERED");
        } else {
            list = dataBaseHandlerSelect.GetPODListDeliveredOnBehalfOfAwbNo(strAwbNo);
        }

        if (list.isEmpty()) {
            txtTotalRecords.setText("TotalRecords: " + "0");
            llNoRecords.setVisibility(View.VISIBLE);
            recDeliveredList.setVisibility(View.GONE);
        } else {
            txtTotalRecords.setText("TotalRecords: " + list.size());
            llNoRecords.setVisibility(View.GONE);
            recDeliveredList.setVisibility(View.VISIBLE);
            DeliveredFragmentAdapter deliveredFragmentAdapter = new DeliveredFragmentAdapter(getActivity(), list);
            recDeliveredList.setLayoutManager(linearLayoutManager);
            recDeliveredList.setAdapter(deliveredFragmentAdapter);
            llNoRecords.setVisibility(View.GONE);
        }
    }

    /**
     * Adapter over the list given by getDeliveryList; it keeps the list's reference, and a new
     * adapter is made on each redraw.
     */
    class DeliveredFragmentAdapter extends RecyclerView.Adapter<DeliveredFragmentAdapter.ViewHolder> {
        Context c;
        List<PodGetterSetter> listPod;

        public DeliveredFragmentAdapter(Context c, List<PodGetterSetter> listPod) {
            this.c = c;
            this.listPod = listPod;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CardView cardView = (CardView) LayoutInflater.from(c).inflate(R.layout.deliveredrow, parent, false);
            ViewHolder v = new ViewHolder(cardView);
            return v;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The item is final so the click listener below uploads this row's packet even after
            // the holder is rebound.
            final PodGetterSetter podItem = listPod.get(position);
            holder.tvConsignee.setText(podItem.getConsignee());
            holder.tvAwbNo.setText(podItem.getAwbNo());
            holder.tvAddress.setText(podItem.getAddress());
            holder.tvPhone.setText(podItem.getPhone());
            holder.tvReceiver.setText(podItem.getRCName());
            holder.tvCodAmount.setText(podItem.getCODAmount());
            holder.tvRunsheetNo.setText(podItem.getRunsheetNo());
            holder.btnUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (podItem.getIsUpdatedOnLive().equalsIgnoreCase("0")) {     //Upload only if the item isn't updated on live yet
                        @SuppressLint("StaticFieldLeak") AsyncTask<Void, Void, Void> uploadLive = new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                // Stored in the shared field so the background upload and
                                // onPostExecute can dismiss the same dialog.
                                pd = ProgressDialogManager.getInstance().progressDialog(getActivity());
                                pd.show();
                            }

                            @Override
                            protected Void doInBackground(Void... voids) {
                                // Runs on the background thread. saveRecordOnLive posts its toast
                                // to the UI thread and may post a notification from this thread.
                                saveRecordOnLive(podItem);
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                if (pd.isShowing()) {
                                    pd.dismiss();
                                }
                                // Redrawn from the database, so an uploaded row shows Yes.
                                getDeliveryList("");
                            }
                        };
                        // Each tap makes a new task; a task object can be executed only once.
                        uploadLive.execute();
                    } else {
                        Toast.makeText(c, "Packet Already Updated.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Only "1" shows Yes with the green background; any other flag value shows No with the
            // blue one, while the click handler above uploads only on "0", so a value that is
            // neither shows No but is refused as already updated.
            if (podItem.getIsUpdatedOnLive().equalsIgnoreCase("1")) {
                holder.tvIsupdateonLive.setText("Yes");
                holder.btnUpload.setImageResource(R.drawable.ic_uploadlive);
                holder.linearUpload.setBackgroundColor(Color.argb(255, 48, 112, 9));
            } else {
                holder.tvIsupdateonLive.setText("No");
                holder.btnUpload.setImageResource(R.drawable.ic_uploads);
                holder.linearUpload.setBackgroundColor(Color.argb(255, 17, 170, 247));
            }
        }

        @Override
        public int getItemCount() {
            return listPod.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvConsignee, tvAwbNo, tvAddress, tvPhone, tvReceiver, tvCodAmount, tvIsupdateonLive, tvRunsheetNo;
            ImageButton btnUpload;
            LinearLayout linearUpload;

            public ViewHolder(View itemView) {
                super(itemView);
                tvConsignee = (TextView) itemView.findViewById(R.id.tvConsignee);
                tvAwbNo = (TextView) itemView.findViewById(R.id.tvAwbNo);
                tvAddress = (TextView) itemView.findViewById(R.id.tvAddress);
                tvPhone = (TextView) itemView.findViewById(R.id.tvPhone);
                tvReceiver = (TextView) itemView.findViewById(R.id.tvReceiver);
                tvCodAmount = (TextView) itemView.findViewById(R.id.tvCodAmount);
                tvIsupdateonLive = (TextView) itemView.findViewById(R.id.tvIsupdateonLive);
                tvRunsheetNo = (TextView) itemView.findViewById(R.id.tvRunsheetNo);
                btnUpload = (ImageButton) itemView.findViewById(R.id.btnUpload);
                linearUpload = (LinearLayout) itemView.findViewById(R.id.linearUpload);
            }
        }
    }

    /**
     * Runs on the upload task's background thread. It calls the procedure Sp_Android_UpdatePacket
     * with sixteen named parameters paired by position with sixteen values, plus the photo and
     * signature under two further names. A null field is sent as "", except the COD amount, which
     * is sent as "0". RcTime is the current time as 24-hour HH:mm, so a quarter past two in the
     * afternoon is sent as 14:15.
     */
    public void saveRecordOnLive(PodGetterSetter pgs) {
        SimpleDateFormat tformat = new SimpleDateFormat("HH:mm");
        Calendar calendar = Calendar.getInstance();
        String jsonResponse = ServiceRequestResponse.getJSONString("Sp_Android_UpdatePacket", new String[]{"@AwbNo", "@Delivery_Status", "@CodAmount", "@DeliveryBoy",
                        "@RCName", "@RcRelation", "@RcTime", "@PaymentReceiveMode", "@Rto_Reason", "@Latitude", "@Longitude", "@RcPhoneNo", "@IDProof", "@IDProofNo", "@PodRemarks", "@UnDeliveredRemarks"},
                new String[]{pgs.getAwbNo(), pgs.getPktStatus(), pgs.getCODAmount() == null ? "0" : pgs.getCODAmount(), pgs.getECode() == null ? "" : pgs.getECode(),
                        pgs.getRCName() == null ? "" : pgs.getRCName(), pgs.getRCRelation() == null ? "" : pgs.getRCRelation(), tformat.format(calendar.getTime()),
                        pgs.getPaymentType() == null ? "" : pgs.getPaymentType(), pgs.getRCRemarks() == null ? "" : pgs.getRCRemarks(), pgs.getLatitude() == null ? "" : pgs.getLatitude(),
                        pgs.getLongitude() == null ? "" : pgs.getLongitude(), pgs.getRCPhone() == null ? "" : pgs.getRCPhone(), pgs.getIDProofType() == null ? "" : pgs.getIDProofType(),
                        pgs.getIDProofNo() == null ? "" : pgs.getIDProofNo(), pgs.getPODRemarks() == null ? "" : pgs.getPODRemarks(), pgs.getUDRemarks() == null ? "" : pgs.getUDRemarks()},
                new String[]{"@PodImage", "@Signature"}, new String[]{pgs.getPODPic() == null ? "" : pgs.getPODPic(), pgs.getSignature() == null ? "" : pgs.getSignature()},
                null, "Request", "", null, activity);


        // With no answer at all, only the dialog is closed: the local tables stay unchanged and no
        // message is shown.
        if (jsonResponse != null) {
            if (jsonResponse != "") {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                try {
                    // The answer is read as a JSON array and every object in it is handled in
                    // turn, so a reply with two success rows counts the packet twice.
                    JSONArray jsonArray = new JSONArray(jsonResponse);
                    if (jsonArray.length() != 0) {

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jo = jsonArray.getJSONObject(i);
                            if (!jo.has("Error")) {
                                // The live-status update comes before the insert-table update, and
                                // both are keyed only by the AWB number. A feed value other than
                                // SUCCESS or FAILED changes nothing and shows nothing.
                                if (jo.getString("feed").equalsIgnoreCase("SUCCESS")) {
                                    DBObjUpd.funToUpdatePODDetail(pgs.getAwbNo());//update POD LIVE STATUS..
                                    Status = "Success";
                                    TotalUpdated++;
                                    DBObjUpd.updatePODInsertTable(pgs.getAwbNo());//update awbno in insert pod on live
                                    if (TotalUpdated > 0) {
                                        Notification();
                                    }
                                } else if (jo.getString("feed").equalsIgnoreCase("FAILED")) {
                                    Status = "Failed";
                                    // FAILED is shown to the user as the packet having been
                                    // updated already.
                                    showToast("Packet Alerdy Updated");
                                }
                            } else {
                                // A row carrying "Error" is kept whole in Status and its text shown.
                                Status = jo.toString();
                                showToast("Packet Not Updated On Live. " + jo.getString("Error"));
                            }
                        }
                    }
                } catch (JSONException e) {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                    showToast("Packet Not Updated On Live.");
                }
            }
        } else {
            if (pd.isShowing()) {
                pd.dismiss();
            }
        }
    }

    /** Shows a toast on the UI thread; saveRecordOnLive runs on a background thread. */
    private void showToast(final String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reuses notification id 0, so each success replaces the previous notification instead of
     * stacking, and the text carries the running TotalUpdated count. It uses the activity kept at
     * onCreateView, so it also works after the fragment has been detached.
     */
    public void Notification() {
        // Uses the device's default notification sound, set on the builder for versions before
        // channels.
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(activity, UPLOAD_CHANNEL)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setTicker(activity.getString(R.string.notificationticker))
                        .setContentTitle(activity.getString(R.string.notificationtitle))
                        .setContentText(TotalUpdated + " Packet(s) Updated On Live.")
                        .setSound(defaultSoundUri)
                        .setAutoCancel(true);
        NotificationManager notificationManager =
                (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 the channel must exist before notify; creating it again with the same id
        // does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(UPLOAD_CHANNEL,
                    activity.getString(R.string.notificationtitle), NotificationManager.IMPORTANCE_DEFAULT));
        }
        notificationManager.notify(0, notificationBuilder.build());
    }
}
