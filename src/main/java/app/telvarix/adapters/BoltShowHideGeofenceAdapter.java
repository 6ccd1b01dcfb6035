/*
 * Shows each geofence as a row with its name, a shape icon and a toggle that marks whether the
 * geofence is activated. The activated ids are read once from SessionManager in the constructor
 * and kept in activatedGeofenceIdList. Every row's click listener edits that same list in place
 * and writes it back to the session. When the list becomes empty, or as long as the list of all
 * geofence ids in RealmManager, the delegate is asked to refresh its geofence list.
 */
package app.telvarix.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.telvarix.R;
import app.telvarix.boltPojos.BoltGeofenceRealmPojo;
import app.telvarix.interfaces.BoltGeofenceDelegate;
import app.telvarix.managers.RealmManager;
import app.telvarix.managers.SessionManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

@SuppressLint({"NewApi"})
public class BoltShowHideGeofenceAdapter extends RecyclerView.Adapter<BoltShowHideGeofenceAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<BoltGeofenceRealmPojo> geofenceList;
    private SessionManager mSessionManager;
    private BoltGeofenceDelegate delegate;
    // Activated geofence ids shared by all rows: read on bind, changed in place by toggle clicks.
    private ArrayList<Integer> activatedGeofenceIdList;

    public BoltShowHideGeofenceAdapter(Context context, ArrayList<BoltGeofenceRealmPojo> geofenceList, BoltGeofenceDelegate delegate) {
        this.mContext = context;
        this.mSessionManager = SessionManager.getInstance(context);
        this.geofenceList = geofenceList;
        this.activatedGeofenceIdList = this.mSessionManager.getActivatedGeofenceIdList();
        this.delegate = delegate;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(this.mContext).inflate(R.layout.new_item_available_geofence, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final BoltGeofenceRealmPojo geofencePojo = this.geofenceList.get(position);
        holder.geofenceName.setText(geofencePojo.getName());
        // The switch is set in both branches because a recycled holder still carries the checked
        // state of the row it showed before.
        boolean isCheck = this.activatedGeofenceIdList.contains(geofencePojo.getId());
        if (isCheck) {
            holder.geofenceSwitch.setChecked(true);
        }else {
            holder.geofenceSwitch.setChecked(false);
        }
        if (geofencePojo.getType() != null) {
            holder.geofenceType.setVisibility(View.VISIBLE);
            // Lowercasing makes the shape match case-insensitive, so "Polygon" and "polygon" are
            // treated alike.
            String lowerCase = geofencePojo.getType().toLowerCase();
            // Shape index: 0 circle, 1 polygon, 2 polyline, 3 directions, -1 unknown
            int typeIndex = -1;
            // The hashCode switch only picks a candidate branch, and the equals check confirms it.
            // Text that lands on a case label but differs from that branch's word therefore keeps
            // typeIndex at -1.
            switch (lowerCase.hashCode()) {
                case -1360216880:
                    if (lowerCase.equals("circle")) {
                        typeIndex = 0;
                    }
                    break;
                case -397519558:
                    if (lowerCase.equals("polygon")) {
                        typeIndex = 1;
                    }
                    break;
                case 224454868:
                    if (lowerCase.equals("directions")) {
                        typeIndex = 3;
                    }
                    break;
                case 561938880:
                    if (lowerCase.equals("polyline")) {
                        typeIndex = 2;
                    }
                    break;
                default:
                    typeIndex = -1;
                    break;
            }

            // Directions reuse the polyline icon. An unrecognised type (index -1) falls back to
            // the circle icon and stays visible.
            switch (typeIndex) {
                case 0:
                    holder.geofenceType.setImageResource(R.drawable.ic_geofence_circle);
                    break;
                case 1:
                    holder.geofenceType.setImageResource(R.drawable.ic_geofence_polygon);
                    break;
                case 2:
                    holder.geofenceType.setImageResource(R.drawable.ic_geofence_polyline);
                    break;
                case 3:
                    holder.geofenceType.setImageResource(R.drawable.ic_geofence_polyline);
                    break;
                default:
                    holder.geofenceType.setImageResource(R.drawable.ic_geofence_circle);
                    break;
            }
        } else {
            // A geofence with no type takes no space for the icon.
            holder.geofenceType.setVisibility(View.GONE);
        }
        // A fresh listener is set on every bind, so a recycled switch acts on the geofence now at
        // this position. geofencePojo is captured as final for this.
        holder.geofenceSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Membership is toggled from the list rather than from the switch's checked state.
                // An absent id is added. A present id is removed at the position indexOf returns.
                if (!BoltShowHideGeofenceAdapter.this.activatedGeofenceIdList.contains(geofencePojo.getId())) {
                    BoltShowHideGeofenceAdapter.this.activatedGeofenceIdList.add(geofencePojo.getId());
                } else {
                    BoltShowHideGeofenceAdapter.this.activatedGeofenceIdList.remove(BoltShowHideGeofenceAdapter.this.activatedGeofenceIdList.indexOf(geofencePojo.getId()));
                }
                // The list is saved before the size checks, and those checks read the list back
                // from SessionManager rather than using the local copy.
                BoltShowHideGeofenceAdapter.this.mSessionManager.saveActivatedGeofenceIdList(BoltShowHideGeofenceAdapter.this.activatedGeofenceIdList);
                // Example: with three geofences stored in RealmManager, the delegate is called
                // when the count drops to 0 or rises to 3. At counts 1 and 2 the click only saves
                // the list.
                if (BoltShowHideGeofenceAdapter.this.mSessionManager.getActivatedGeofenceIdList().size() == 0) {
                    BoltShowHideGeofenceAdapter.this.delegate.updateGeofenceList();
                } else if (BoltShowHideGeofenceAdapter.this.mSessionManager.getActivatedGeofenceIdList().size() == RealmManager.getInstance().getAllGeofencesIdList().size()) {
                    BoltShowHideGeofenceAdapter.this.delegate.updateGeofenceList();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.geofenceList.size();
    }

    // Row holder whose annotated fields are filled by the generated ViewHolder binding.
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text_availableGeoText)
        TextView geofenceName;
        @BindView(R.id.img_availableGeoSwitch)
        ToggleButton geofenceSwitch;
        @BindView(R.id.img_availbaleGeoType)
        ImageView geofenceType;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
