/*
 * Lists saved geofences from a Realm result set, showing each one's name and an icon for its
 * shape, and opens a map screen for a geofence when its row is tapped. removeItem is the entry
 * point for deletion: it checks connectivity, then hands off to deleteGeofence. deleteGeofence
 * shows a progress dialog and sends an authenticated delete request with the stored credentials.
 * On success it deletes the local Realm row and notifies the adapter of the removed position. The
 * context is cast to Activity in the callbacks, so it must be an Activity.
 */
package app.telvarix.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.telvarix.MyConstants;
import app.telvarix.R;
import app.telvarix.activity.BoltGeofenceMapActivity;
import app.telvarix.helper.BoltCommonMethods;
import app.telvarix.interfaces.RequestInterface;
import app.telvarix.managers.RealmManager;
import app.telvarix.managers.SessionManager;
import app.telvarix.realmModels.GeofenceRealm;
import app.telvarix.retrofit.RetrofitGenerator;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.realm.RealmResults;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BoltGeofenceAdapter extends RecyclerView.Adapter<BoltGeofenceAdapter.ViewHolder> {

    private Context mContext;
    private SessionManager mSessionManager;
    private RealmResults<GeofenceRealm> geofenceList;

    public BoltGeofenceAdapter(Context mContext, RealmResults<GeofenceRealm> geofenceList) {
        this.mContext = mContext;
        this.geofenceList = geofenceList;
        // The session manager supplies the connectivity check and the credentials used for
        // deletion.
        mSessionManager = SessionManager.getInstance(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(mContext).inflate(R.layout.new_item_row_geofence_type, parent, false);
        return new ViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Read from the Realm results on each bind, and final so the click listener below captures
        // this geofence's id.
        final GeofenceRealm geofenceRealm = geofenceList.get(position);
        holder.geofenceName.setText(geofenceRealm.getName());

        //changing the textview color only for this app variant
        if(mContext.getString(R.string.app_name).equals("Fleet Tracker Demo")) {
            holder.geofenceName.setTextColor(mContext.getResources().getColor(R.color.white));
        }

        if (geofenceRealm.getType() != null) {
            // Unknown and null types both fall back to the circle icon, so every bind sets some
            // icon.
            switch (geofenceRealm.getType()) {
                case MyConstants.GEOFENCE_TYPE_CIRCLE:
                    holder.geofenceType.setImageResource(R.drawable.ic_geofence_circle);
                    break;
                case MyConstants.GEOFENCE_TYPE_POLYGON:
                    holder.geofenceType.setImageResource(R.drawable.ic_geofence_polygon);
                    break;
                case MyConstants.GEOFENCE_TYPE_POLYLINE:
                    holder.geofenceType.setImageResource(R.drawable.ic_geofence_polyline);
                    break;
                default:
                    holder.geofenceType.setImageResource(R.drawable.ic_geofence_circle);
                    break;
            }
        } else {
           holder.geofenceType.setImageResource(R.drawable.ic_geofence_circle);
        }

        // A new listener is set on each bind, replacing the one left from the row's previous
        // position.
        holder.foregroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, BoltGeofenceMapActivity.class);
                intent.putExtra(MyConstants.INTENT_EXTRA_GEOFENCE_ID, geofenceRealm.getId());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return geofenceList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.layout_geofenceData)
        public RelativeLayout foregroundLayout;

        @BindView(R.id.img_geofenceType)
        public ImageView geofenceType;

        @BindView(R.id.text_geofenceName)
        public TextView geofenceName;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Deletes the geofence at the position on the server and then locally. When offline it only
     * shows a toast and leaves both the list and the server unchanged.
     */
    public void removeItem(int position) {
        if (mSessionManager.isInternetAvailable()) {
            deleteGeofence(geofenceList.get(position), position);
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.toast_no_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    private void deleteGeofence(final GeofenceRealm geofenceRealm, final int position) {
        // Not cancelable, so the dialog stays up until one of the callbacks dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(mContext.getString(R.string.progress_msg_deleting_geofence));
        progressDialog.show();

        RetrofitGenerator.createWithAuthentication(RequestInterface.class, mSessionManager.getUsername(),
                mSessionManager.getPassword()).deleteGeofence(geofenceRealm.getId()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The dismiss is skipped once the activity is destroyed, since its window is gone.
                // The cast requires mContext to be an Activity.
                if (!((Activity) mContext).isDestroyed()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                // Both 200 and 204 count as deleted. The response body is never read, so an empty
                // 204 is handled the same way.
                if (response.code() == 200 || response.code() == 204) {
                    Toast.makeText(mContext, R.string.toast_geofence_deleted_successfully, Toast.LENGTH_SHORT).show();
                    //Delete geofence from realm
                    RealmManager.getInstance().deleteGeofenceRow(geofenceRealm.getId());
                    // Follows the local delete so the adapter is told about the removal at the
                    // position captured when removeItem was called, matching the shrunken live
                    // results.
                    notifyItemRemoved(position);
                } else if (response.code() == 401) {
                    // A 401 means the stored credentials were refused, so the user is logged out
                    // instead of being shown the retry toast.
                    BoltCommonMethods.logoutUnauthorizedUser(mContext);
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.toast_request_failed_try_again), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network or conversion failures take the same guarded dismiss path, then show the
                // generic retry toast, and the Realm row is kept.
                if (!((Activity) mContext).isDestroyed()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                Toast.makeText(mContext, mContext.getString(R.string.toast_request_failed_try_again), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
