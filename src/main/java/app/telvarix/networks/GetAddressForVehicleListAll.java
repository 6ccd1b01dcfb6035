/*
 * Resolves addresses for a batch of device ids in one background pass. It reads each tracker from
 * RealmManager, prefers a fresh geocoder result over the stored address, and collects the results
 * in a map keyed by device id. All writes go to RealmManager in a single call at the end of
 * doInBackground. The delegate is notified on the UI thread only after that call returns.
 */
package app.telvarix.networks;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import app.telvarix.boltPojos.TrackerData;
import app.telvarix.interfaces.VehicleListAddressDelegateAll;
import app.telvarix.managers.RealmManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class GetAddressForVehicleListAll extends AsyncTask<Void, Void, String> {

    private Context mContext;
    private Geocoder geo;
    private ArrayList<Integer> listOfIds;
    private VehicleListAddressDelegateAll delegate;

    public GetAddressForVehicleListAll(Context context, ArrayList<Integer> listOfIds, VehicleListAddressDelegateAll delegate) {
        mContext = context;
        this.listOfIds = listOfIds;
        this.delegate = delegate;
        geo = new Geocoder(mContext.getApplicationContext(), Locale.getDefault());
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {
        String address;
        HashMap<Integer, String> deviceIdListHashMap = new HashMap<>();
        for (int deviceId : listOfIds) {
            // The tracker is read from RealmManager on the background thread. An id with no stored
            // tracker gives null and is left out of the map.
            TrackerData trackerData = RealmManager.getInstance().getTrackerByDeviceId(deviceId);
            // Reset for each id so one tracker's address is never carried over to the next.
            address = null;
            if (trackerData != null) {
                if (trackerData.getAddress() != null && !trackerData.getAddress().equals(""))
                    address = trackerData.getAddress();
                try {
                    Geocoder.isPresent();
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
            // Ids without an address are left out of the map. If an id appears twice in the list,
            // the later result replaces the earlier one.
            if(address != null)
                deviceIdListHashMap.put(deviceId, address);
        }
        // The full id list and the possibly smaller map are passed together. Ids that are missing
        // from the map have no resolved address.
        RealmManager.getInstance().updateAllTrackerAddresses(listOfIds, deviceIdListHashMap);
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Called on every run, including when no address was resolved, so the caller can always
        // refresh.
        delegate.getResult();
    }
}
