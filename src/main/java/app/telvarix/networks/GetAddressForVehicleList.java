/*
 * Resolves a display address for one tracker on a background thread and saves it through
 * RealmManager under the tracker's device id. The delegate and list position are passed on to
 * RealmManager so the caller can refresh that row. A fresh geocoder result takes priority over the
 * stored address, and the stored address is used when the lookup gives nothing.
 */
package app.telvarix.networks;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import app.telvarix.boltPojos.TrackerData;
import app.telvarix.interfaces.VehicleListAddressDelegate;
import app.telvarix.managers.RealmManager;

import java.util.List;
import java.util.Locale;

public class GetAddressForVehicleList extends AsyncTask<Void, Void, String> {

    private Context mContext;
    private TrackerData trackerData;
    private Geocoder geo;
    private VehicleListAddressDelegate delegate;
    private int position;

    public GetAddressForVehicleList(Context context, TrackerData trackerData, int position, VehicleListAddressDelegate delegate) {
        mContext = context;
        this.trackerData = trackerData;
        this.delegate = delegate;
        this.position = position;
        geo = new Geocoder(mContext.getApplicationContext(), Locale.getDefault());
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {
        // The result stays null when there is no tracker or no address from either source. A null
        // result means nothing is saved.
        String address = null;
        if (trackerData != null) {
            // An empty stored address counts as missing, so it cannot be saved back as a result.
            if (trackerData.getAddress() != null && !trackerData.getAddress().equals(""))
                address = trackerData.getAddress();
            try {
                List<Address> addresses = geo.getFromLocation(trackerData.getLatitude(), trackerData.getLongitude(), 1);
                if (!addresses.isEmpty()) {
                    if (addresses.get(0).getAddressLine(1) != null && addresses.get(0).getAddressLine(2) != null) {
                        address = addresses.get(0).getAddressLine(0)
                                + "," + addresses.get(0).getAddressLine(1)
                                + "," + addresses.get(0).getAddressLine(2);
                    } else if (addresses.get(0).getAddressLine(1) != null) {
                        address = addresses.get(0).getAddressLine(0)
                                + "," + addresses.get(0).getAddressLine(1);
                    } else {
                        address = addresses.get(0).getAddressLine(0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return address;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // The Realm update runs on the UI thread after the background lookup. The delegate and
        // position are handed on, so any callback to the caller comes from RealmManager, not from
        // this task.
        if (s != null) {
            RealmManager.getInstance().updateTrackerAddress(trackerData.getDeviceid(), s, delegate, position);
        }
    }
}
