/*
 * Shows a checkable list of background apps, each row with the app's icon and name looked up from
 * its package name, and tracks which rows are selected. The selection lives in the
 * BackgroundRunningApp objects themselves. Row taps toggle it, setAllChecked sets it in bulk,
 * getCheckedPackages reads it back and computeAllChecked reduces it to one flag. After each row
 * tap that flag is pushed to the listener so a select-all control can follow, and the whole list
 * is redrawn.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.clean.util.PackageUtil;
import com.gardevex.clean.R;
import com.gardevex.clean.interfaces.OnSpeedCheckAllChange;
import com.gardevex.clean.javabean.BackgroundRunningApp;

import java.util.ArrayList;

public class SpeedUpAdapter extends RecyclerView.Adapter<SpeedUpAdapter.ViewHolder> {
    public Context context;
    public ArrayList<BackgroundRunningApp> apps;

    /**
     * Receives true or false after every row tap, depending on whether every app is checked at
     * that moment.
     */
    public OnSpeedCheckAllChange listener;

    public SpeedUpAdapter(Context context) {
        this.context = context;
        apps = new ArrayList<>();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_speed_up_layout, parent, false));
    }

    /**
     * Only changes the model; rows keep their old checkbox state until the adapter is notified.
     */
    public void setAllChecked(boolean checked) {
        try {
            if (apps != null && apps.size() > 0) {

                for (int i = 0; i < apps.size(); i++) {
                    BackgroundRunningApp app = apps.get(i);
                    app.setChecked(checked);
                }
            }
        } catch (Exception e) {
           Log.d("SpeedUpAdapter", "SpeedUpAdapter setAllChecked: " + e.getMessage());
        }
    }

    /**
     * Copies the given items into the adapter's own list rather than keeping the caller's list, so
     * the argument must not be null; no refresh is triggered here.
     */
    public void setApps(ArrayList<BackgroundRunningApp> apps) {
        this.apps.clear();
        this.apps.addAll(apps);
    }

    public void setListener(OnSpeedCheckAllChange listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return apps != null ? apps.size() : 0;
    }

    /**
     * Returns package names in list order. For example, apps A checked, B unchecked and C checked
     * give [A, C]; nothing checked gives an empty list.
     */
    public ArrayList<String> getCheckedPackages() {

        ArrayList<String> data = new ArrayList<>();

        try {
            if (apps != null) {

                for (int i = 0; i < apps.size(); i ++) {
                    BackgroundRunningApp app = apps.get(i);
                    if (app.isChecked()) {
                        data.add(app.getPkgName());
                    }
                }
            }
        } catch (Exception e) {

            Log.d("SpeedUpAdapter", "SpeedUpAdapter getCheckedData: " + e.getMessage());
        }

        return data;
    }

    /**
     * A null or empty list gives false, so an empty screen never reports everything as selected;
     * otherwise the loop stops at the first unchecked app.
     */
    public final boolean computeAllChecked() {

        if (apps != null && apps.size() > 0) {

            for (int i = 0; i < apps.size(); i++) {
                BackgroundRunningApp app = apps.get(i);
                if (!app.isChecked()) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        if (holder == null) {


            return;
        }

        holder.bindData(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout layout;
        public ImageView icon;
        public TextView name;
        public CheckBox checkBox;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            layout = itemView.findViewById(R.id.item_speed_up_layout);
            name = itemView.findViewById(R.id.item_speed_name);
            icon = itemView.findViewById(R.id.item_speed_img);
            checkBox = itemView.findViewById(R.id.item_speed_checkbox);
        }

        public void bindData(final int position) {


            try {
                // Skips binding for any position outside the current list.
                if (apps != null && apps.size() > 0 && position >= 0 && position < apps.size()) {

                    final BackgroundRunningApp app = apps.get(position);
                    // Falls back to a generic drawable when no icon comes back for the package.
                    Drawable icn = PackageUtil.getIconFromPkg(context, app.getPkgName());
                    if (icn != null) {
                        icon.setImageDrawable(icn);
                    } else {
                        icon.setImageResource(R.drawable.img_apk);
                    }
                    name.setText(PackageUtil.getAppNameFromPkg(context, app.getPkgName()));
                    checkBox.setChecked(app.isChecked());

                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Flips the stored flag only; the checkbox itself is updated by the
                            // full redraw below.
                            if (app.isChecked()) {
                                app.setChecked(false);
                            } else {
                                app.setChecked(true);
                            }

                            // Recomputed over the whole list on every tap, so the reported state
                            // also reflects changes made elsewhere. For example, three of three
                            // checked gives true, and unchecking one then gives false.
                            if (computeAllChecked()) {
                                if (listener != null) {
                                    listener.onChangeAllCheck(true);
                                }
                            } else {
                                if (listener != null) {
                                    listener.onChangeAllCheck(false);
                                }
                            }

                            // Rebinds all rows so the checkbox shows the flipped flag.
                            notifyDataSetChanged();

                        }
                    });
                }
            } catch (Exception e) {
                Log.d("SpeedUpAdapter", "bindData: " + e.getMessage());
            }
        }
    }
}
