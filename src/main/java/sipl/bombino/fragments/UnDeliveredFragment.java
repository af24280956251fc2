/*
 * Shows the packets stored locally as undelivered in a list and lets the user push each one to the
 * server. onCreateView binds the views and database handlers, stamps today's date, and calls
 * getUnDeliveryList, which fills the RecyclerView through the inner adapter. An upload tap runs an
 * AsyncTask. Its onPreExecute opens the progress dialog pd, and doInBackground calls
 * saveRecordOnLive, which posts the record and, on a SUCCESS feed, marks it in the local database
 * and raises a notification. onPostExecute then closes pd and reloads the list. The fields pd,
 * Status and TotalUpdated are shared between the UI thread and these background calls.
 */
package sipl.bombino.fragments;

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

public class UnDeliveredFragment extends Fragment {

    TextView txtDate, txtTotalRecords;
    LinearLayout llNoRecords;
    RecyclerView recUnDeliveredList;
    DataBaseHandlerSelect dataBaseHandlerSelect;
    LinearLayoutManager linearLayoutManager;
    /**
     * Replaced with a fresh query result on every getUnDeliveryList call; each adapter keeps the
     * list it was built with.
     */
    List<PodGetterSetter> list = null;
    String JsonResponse;
    /**
     * Counts successful uploads for the life of this fragment and is never reset, so after three
     * successes the notification reads "3 Packet(s) Updated On Live."
     */
    int TotalUpdated = 0;
    private DataBaseHandlerUpdate DBObjUpd;
    /**
     * Set to "Success", "Failed" or the whole error object's JSON text by saveRecordOnLive.
     */
    private String Status = "";
    /**
     * Each upload's onPreExecute replaces this with a new dialog; both saveRecordOnLive and
     * onPostExecute may dismiss it, and the isShowing checks make the second dismiss do nothing.
     */
    Dialog pd;
    /** Kept for uploads that finish after the fragment has left its activity. */
    Activity activity;


    /**
     * getControls must run before getUnDeliveryList, which writes to those views, and
     * linearLayoutManager must exist before it is attached there.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_un_delivered, container, false);
        activity = getActivity();
        getControls(view);
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        llNoRecords.setVisibility(View.GONE);
        list = new ArrayList<PodGetterSetter>();
        dataBaseHandlerSelect = new DataBaseHandlerSelect(getActivity());
        DBObjUpd = new DataBaseHandlerUpdate(getActivity());
        // An empty string selects the status query for "UN-DELIVERED"; any other value looks up a
        // single AwbNo.
        getUnDeliveryList("");
        // Formats today as day, abbreviated month and four-digit year for the header.
        SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MMM-yyyy");
        Date date = new Date();
        String strCurrentDate = inputFormat.format(date);
        txtDate.setText(strCurrentDate);
        return view;
    }

    private void getControls(View view) {
        txtDate = (TextView) view.findViewById(R.id.txtDate);
        txtTotalRecords = (TextView) view.findViewById(R.id.txtTotalRecords);
        llNoRecords = (LinearLayout) view.findViewById(R.id.llNoRecords);
        recUnDeliveredList = (RecyclerView) view.findViewById(R.id.recUnDeliveredList);
    }

    /**
     * awbno must not be null, since equals is called on it. Each call builds a new adapter over
     * the new list, so the rows always match the database at that moment.
     */
    private void getUnDeliveryList(String awbno) {
        if (awbno.equals("")) {
            list = dataBaseHandlerSelect.GetPODListDelivered("UN-DELIVERED");
        } else {
            list = dataBaseHandlerSelect.GetPODListDeliveredOnBehalfOfAwbNo(awbno);
        }

        // With no rows, the count reads 0 and the no-records panel replaces the list; with four
        // rows the label reads "TotalRecords: 4".
        if (list.isEmpty()) {
            txtTotalRecords.setText("TotalRecords: 0");
            llNoRecords.setVisibility(View.VISIBLE);
            recUnDeliveredList.setVisibility(View.GONE);
        } else {
             txtTotalRecords.setText("TotalRecords: " +list.size());
            llNoRecords.setVisibility(View.GONE);
            recUnDeliveredList.setVisibility(View.VISIBLE);
            UnDeliveredFragmentAdapter adapter=new UnDeliveredFragmentAdapter(getActivity(),list);
            recUnDeliveredList.setLayoutManager(linearLayoutManager);
            recUnDeliveredList.setAdapter(adapter);
            llNoRecords.setVisibility(View.GONE); }
    }

/*********************************************************************************
 * METHOD TO SAVE POD DETAIL LIVE,USE WEB SERVICE
 **********************************************************************************/

    public void saveRecordOnLive(PodGetterSetter objpod) {
        // Runs on the AsyncTask's background thread and blocks on the web call. A null COD amount
        // is sent as "0" and every other null field as "", and RcTime is the current hour and
        // minute, for example "14:05".
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Calendar currentTime = Calendar.getInstance();
        // The parameter names and values pair by position, sixteen of each, so a new field needs
        // an entry at the same index in both arrays. The two images go in a separate name/value
        // pair of arrays.
        String SResponse = ServiceRequestResponse.getJSONString("Sp_Android_UpdatePacket", new String[]{"@AwbNo", "@Delivery_Status", "@CodAmount", "@DeliveryBoy", "@RCName", "@RcRelation", "@RcTime", "@PaymentReceiveMode", "@Rto_Reason", "@Latitude", "@Longitude", "@RcPhoneNo", "@IDProof", "@IDProofNo", "@PodRemarks", "@UnDeliveredRemarks"}, new String[]{objpod.getAwbNo(), objpod.getPktStatus(), objpod.getCODAmount() == null ? "0" : objpod.getCODAmount(), objpod.getECode() == null ? "" : objpod.getECode(), objpod.getRCName() == null ? "" : objpod.getRCName(), objpod.getRCRelation() == null ? "" : objpod.getRCRelation(), sdf.format(currentTime.getTime()), objpod.getPaymentType() == null ? "" : objpod.getPaymentType(), objpod.getRCRemarks() == null ? "" : objpod.getRCRemarks(), objpod.getLatitude() == null ? "" : objpod.getLatitude(), objpod.getLongitude() == null ? "" : objpod.getLongitude(), objpod.getRCPhone() == null ? "" : objpod.getRCPhone(), objpod.getIDProofType() == null ? "" : objpod.getIDProofType(), objpod.getIDProofNo() == null ? "" : objpod.getIDProofNo(), objpod.getPODRemarks() == null ? "" : objpod.getPODRemarks(), objpod.getUDRemarks() == null ? "" : objpod.getUDRemarks()}, new String[]{"@PodImage", "@Signature"}, new String[]{objpod.getPODPic() == null ? "" : objpod.getPODPic(), objpod.getSignature() == null ? "" : objpod.getSignature()}, null, "Request", "", null, activity);
        JSONArray jsonArray;
        try {
            // When no response came back, nothing is parsed or shown, and the dialog is left for
            // onPostExecute to close.
            if (SResponse != null && SResponse != "") {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                // The reply must be a JSON array; any other text throws JSONException and goes to
                // the catch below.
                jsonArray = new JSONArray(SResponse);
                if (jsonArray.length() != 0) {
                    // Each element is handled on its own, so two SUCCESS rows would run the local
                    // updates twice and add two to TotalUpdated.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        // A row with an "Error" key stores the whole object as Status, shows its
                        // text and skips the feed check. A row with neither key makes getString
                        // throw, and that lands in the catch below.
                        if (jsonObject.has("Error")) {
                            Status = jsonObject.toString();
                            showToast("Packet Not Updated On Live. " + jsonObject.getString("Error"));

                        } else {
                            if (jsonObject.getString("feed").equalsIgnoreCase("SUCCESS")) {
                                // These two local writes, keyed by AwbNo, mark the record once the
                                // server confirms it.
                                DBObjUpd.funToUpdatePODDetail(objpod.getAwbNo());
                                Status = "Success";
                                TotalUpdated++;
                                DBObjUpd.updatePODInsertTable(objpod.getAwbNo());
                             if(TotalUpdated>0) {
                               Notification();
                             }
                            } else if (jsonObject.getString("feed").equalsIgnoreCase("FAILED")) {
                                Status = "Failed";
                                showToast("Packet Alerdy Updated");
                            }


                        }

                    }
                }
            }
        } catch (JSONException e) {

            // Rows handled before the failing one keep their local updates; only the later rows
            // are skipped.
            if (pd.isShowing()) {
                pd.dismiss();
            }
            showToast("Packet Not Updated On Live.");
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
     * Posts one notification that reports the running TotalUpdated. The fixed id 0 makes each new
     * success replace the previous notification instead of stacking. The channel id is shared with
     * DeliveredFragment.
     */
    public void  Notification() {

        // On Android O and later the channel's own sound settings govern, and setSound applies
        // only on older versions.
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(activity, DeliveredFragment.UPLOAD_CHANNEL)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setTicker(activity.getString(R.string.notificationticker))
                        .setContentTitle(activity.getString(R.string.notificationtitle))
                        .setContentText(TotalUpdated+ " Packet(s) Updated On Live.")
                        .setSound(notification)
                        .setAutoCancel(true);

        NotificationManager mNotificationManager =
                (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O a notification must name a channel that exists. Creating the same channel
        // id again on later calls does not change its importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(new NotificationChannel(DeliveredFragment.UPLOAD_CHANNEL,
                    activity.getString(R.string.notificationtitle), NotificationManager.IMPORTANCE_DEFAULT));
        }
        mNotificationManager.notify(0, mBuilder.build());
    }




    /**
     * Binds each PodGetterSetter to an undeliveredrow view and gives each row its own upload
     * button.
     */
    class UnDeliveredFragmentAdapter extends RecyclerView.Adapter<UnDeliveredFragmentAdapter.ViewHolder> {

        List<PodGetterSetter> listPod;
        Context context;

        public UnDeliveredFragmentAdapter(Context context, List<PodGetterSetter> listItemsDbs) {
            this.context = context;
            this.listPod = listItemsDbs;
        }

        @Override
        public UnDeliveredFragmentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.undeliveredrow, parent, false);
            UnDeliveredFragmentAdapter.ViewHolder viewHolder = new UnDeliveredFragmentAdapter.ViewHolder(view);
            return viewHolder;

        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // Final so the click listener below can capture the item bound at this position.
            final PodGetterSetter podItem = listPod.get(position);
            holder.tvConsignee.setText(podItem.getConsignee());
            holder.tvAwbNo.setText(podItem.getAwbNo());
            holder.tvAddress.setText(podItem.getAddress());
            holder.tvPhone.setText(podItem.getPhone());
            holder.tvReason.setText(podItem.getRCRemarks());
            holder.tvRunsheetNo.setText(podItem.getRunsheetNo());
            // Set again on every bind, so a recycled row uploads the item it currently shows, not
            // an earlier one.
            holder.btnUpload.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                           // A new task per tap; tasks started with execute run one after another
                           // on AsyncTask's default serial executor.
                           new AsyncTask<Void,Void,Void>(){


                               @Override
                               protected void onPreExecute() {
                                   // Runs on the UI thread before doInBackground, so the dialog is
                                   // visible while the upload blocks.
                                   pd= ProgressDialogManager.getInstance().progressDialog(getActivity());
                                   pd.show();
                                   super.onPreExecute();
                               }

                               @Override
                               protected Void doInBackground(Void... voids) {
                                   // Keeps the blocking network call off the UI thread.
                                   saveRecordOnLive(podItem);
                                   return null;
                               }

                               @Override
                               protected void onPostExecute(Void aVoid) {


                                   if (pd.isShowing()){
                                       pd.dismiss();



                                   }
                                   // Redrawn from the database, so an uploaded row shows Yes.
                                   getUnDeliveryList("");
                                   super.onPostExecute(aVoid);
                               }
                           }.execute();


                        }
                    });

            // getIsUpdatedOnLive must be non-null here. "1", compared without case, shows Yes with
            // the alternate icon and colour; any other value shows No. The button stays active in
            // both cases.
            if(podItem.getIsUpdatedOnLive().equalsIgnoreCase("1")){
                holder.tvIsupdateonLive.setText("Yes");
                holder.btnUpload.setImageResource(R.drawable.ic_uploadliveun);
                holder.linearUpload.setBackgroundColor(Color.argb(255,245,15,92));}
            else {
                holder.tvIsupdateonLive.setText("No");
                holder.btnUpload.setImageResource(R.drawable.ic_uploads);
                holder.linearUpload.setBackgroundColor(Color.argb(255,17, 170, 247));

            }
        }

        @Override
        public int getItemCount() {
            return listPod.size();
        }

        /**
         * Looks up the row's views once, so binding only sets their content.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            TextView tvConsignee,tvAwbNo, tvAddress, tvPhone, tvIsupdateonLive, tvReason, tvRunsheetNo;
            ImageButton btnUpload;
            LinearLayout linearUpload;
            public ViewHolder(View itemView) {
                super(itemView);

                tvConsignee=(TextView)itemView.findViewById(R.id.tvConsignee);
                tvAwbNo=(TextView) itemView.findViewById(R.id.tvAwbNo);
                tvAddress=(TextView) itemView.findViewById(R.id.tvAddress);
                tvPhone=(TextView) itemView.findViewById(R.id.tvPhone);
                tvIsupdateonLive=(TextView) itemView.findViewById(R.id.tvIsupdateonLive);
                tvReason=(TextView) itemView.findViewById(R.id.tvReason);
                tvRunsheetNo=(TextView) itemView.findViewById(R.id.tvRunsheetNo);
                btnUpload=(ImageButton)itemView.findViewById(R.id.btnUpload);
                linearUpload=(LinearLayout)itemView.findViewById(R.id.linearUpload);


            }
        }
    }

}
