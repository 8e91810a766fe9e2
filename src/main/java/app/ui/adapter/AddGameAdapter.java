/*
 * Shows a checkable list of installed apps, each row with the icon and label looked up from its
 * package name, and collects the package names the user ticks. setItems replaces the rows; bind
 * fills a row, and a tap flips that row's checked flag and redraws every row;
 * getCheckedPackageNames reads the flags back in list order. The checked state lives in the
 * BoostData objects themselves, so the caller that passed them in sees the same flags.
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.clean.util.PackageUtil;
import com.gardevex.clean.R;
import com.gardevex.clean.javabean.BoostData;

import java.util.ArrayList;

public class AddGameAdapter extends RecyclerView.Adapter<AddGameAdapter.AddGameViewHolder> {

    /**
     * Created empty in the constructor and filled in place by setItems rather than replaced.
     */
    public ArrayList<BoostData> items;
    public Context context;

    public AddGameAdapter(Context mContext) {
        context = mContext;
        items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public ArrayList<String> getCheckedPackageNames() {
        ArrayList<String> packageNames = new ArrayList<>();
        // With no rows the result is an empty list, not null.
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                BoostData data = items.get(i);
                if (data.isChecked()) {
                    packageNames.add(data.getPkgName());
                }
            }
        }
        return packageNames;
    }

    @Override
    public void onBindViewHolder(AddGameViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        holder.bind(position);
    }

    @Override
    public AddGameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AddGameViewHolder(LayoutInflater.from(context).inflate(R.layout.item_add_game, parent, false));
    }

    public void setItems(ArrayList<BoostData> datas) {
        if(items == null){
            return;
        }
        // The given rows are copied into the existing list; no change is signalled here, so the
        // caller must notify the RecyclerView.
        items.clear();
        items.addAll(datas);
    }

    public class AddGameViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView nameView;
        public ConstraintLayout layout;
        public CheckBox checkBox;
        public AddGameViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.item_add_game_layout);
            icon = view.findViewById(R.id.item_add_game_img);
            nameView = view.findViewById(R.id.item_add_game_name);
            checkBox = view.findViewById(R.id.item_add_game_check_box);
        }

        public void bind(final int position) {
            try {
                if (items == null || items.size() <= 0 || position < 0 || position >= items.size()) {
                    return;
                }
                final BoostData data = items.get(position);
                if (data == null) {
                    return;
                }

                // When no icon comes back for the package, the generic APK image is shown.
                Drawable iconDrawable = PackageUtil.getIconFromPkg(context, data.getPkgName());
                if (iconDrawable != null) {
                    icon.setImageDrawable(iconDrawable);
                } else {
                    icon.setImageResource(R.drawable.img_apk);
                }

                String appName = PackageUtil.getAppNameFromPkg(context, data.getPkgName());
                nameView.setText(appName);
                checkBox.setChecked(data.isChecked());

                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the row by the position captured at bind time and flips its flag;
                        // the full refresh rebinds every row so the checkbox shows the new state.
                        boolean isChecked = items.get(position).isChecked();
                        items.get(position).setChecked(!isChecked);
                        notifyDataSetChanged();
                    }
                });
            } catch (Exception e) {
                // Any failure while binding is only logged.
                Log.d("CF", "bindData: " + e.getMessage());
            }
        }
    }
}
