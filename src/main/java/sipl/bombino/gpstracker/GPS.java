/*
 * Tracks the device position through Google Play services' fused location provider. The
 * constructor builds the client and location request and starts connecting. Once the client
 * connects, onConnected requests periodic updates and reads the last known location, and both
 * write lat and lng. getLat and getLng return 0.0 until a fix is accepted, and any fix with a
 * coordinate of exactly 0.0 is ignored. stopLocationUpdates ends updates and disconnects the
 * client.
 */
package sipl.bombino.gpstracker;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

/**
 * Keeps the current latitude and longitude from the fused location provider of Google Play services.
 * Handles the GoogleApiClient connection callbacks and uses a LocationListener for updates.
 */
public class GPS implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    LocationRequest mRequest;
    GoogleApiClient mgoogleApiClient;
    LocationListener mlocationListener;
    Location mLastLocation;
    /**
     * Written from location callbacks and read through the getters; they hold the last accepted
     * fix.
     */
    double lat,lng;
    Context context;

    public GPS(Context context) {
      this.context=context;
      // The field is still null at this point in a new object, so the client and request are built
      // on every construction.
      if(mgoogleApiClient==null){
        mgoogleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        mRequest = new LocationRequest();
        // Asks for a fix every 10 seconds but accepts one as often as every second when other
        // requests produce them sooner.
        mRequest.setInterval(10*1000);
        mRequest.setFastestInterval(1*1000);
        mRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
      }

       mlocationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
               // A fix such as latitude 12.9 with longitude 0.0 is dropped, and the previous
               // values stay.
               if(location!=null && location.getLatitude() != 0.0 && location.getLongitude() != 0.0) {
                   lat = location.getLatitude();
                   lng = location.getLongitude();
              }
            }
        };
        // Connecting is asynchronous; onConnected, or onConnectionFailed, is called later.
        mgoogleApiClient.connect();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // startLocationUpdates checks permission itself, so it runs before this method's own
        // check.
        startLocationUpdates();
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // With neither location permission granted, the last known location is not read, and
            // lat and lng keep their earlier values.
            return;
        }
         mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mgoogleApiClient);
        if(mLastLocation!=null&&mLastLocation.getLongitude()!=0.0&&mLastLocation.getLatitude()!=0.0) {

            lat = mLastLocation.getLatitude();
             lng = mLastLocation.getLongitude();

        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects only when the client reports it is not connected.
        if (mgoogleApiClient!=null&&!mgoogleApiClient.isConnected()){
            mgoogleApiClient.connect();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        if (mgoogleApiClient!=null&&!mgoogleApiClient.isConnected()){
            mgoogleApiClient.connect();
        }

    }

    /**
     * With neither permission granted it returns without registering, and nothing retries later.
     */
    protected void startLocationUpdates() {

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(
                mgoogleApiClient, mRequest,mlocationListener);

    }

     /**
      * Updates are removed only while the client is connected; the client is disconnected either
      * way, which also ends a connection still in progress.
      */
     public void stopLocationUpdates() {
         if (mgoogleApiClient.isConnected()) {
             LocationServices.FusedLocationApi.removeLocationUpdates(mgoogleApiClient,mlocationListener);
         }
         mgoogleApiClient.disconnect();
     }

    /**
     * Returns 0.0 until the first accepted fix arrives.
     */
    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
