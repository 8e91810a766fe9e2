/*
 * Shows installed apps with a lock checkbox, keeps checked apps at the top, and writes every row
 * to the app-lock database each time one is toggled. setData copies the rows in and sorts them. A
 * tap flips that AppLockData object's flag, then re-sorts, saves and redraws, in that order.
 * saveItems copies the current list on the calling thread and hands the inserts through
 * AppLockDbHelper to the application's executor.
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
import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.clean.R;
import com.gardevex.clean.application.MyApplication;
import com.gardevex.clean.db.AppLockDbHelper;
import com.gardevex.clean.javabean.AppLockData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AppLockAdapter extends RecyclerView.Adapter<AppLockAdapter.AppLockViewHolder> {

    public ArrayList<AppLockData> items;
    public Context context;

    public AppLockAdapter(Context mContext) {
        context = mContext;
        items = new ArrayList<>();
    }

    /**
     * A null or empty input leaves the current rows as they are; otherwise the new rows replace
     * the old ones and are sorted, with no change notification sent.
     */
    public void setData(ArrayList<AppLockData> datas) {
        try {
            if (datas != null && datas.size() > 0) {
                if (items == null) {
                    items = new ArrayList<>();
                }
                items.clear();
                items.addAll(datas);

                sortItems();
            }
        } catch (Exception e) {
            Log.d("CF", "setData: " + e.getMessage());
        }
    }

    // checked apps first
    public final void sortItems() {
        try {
            if (items == null || items.size() <= 0) {
                return;
            }
            // Collections.sort is stable, so within the checked group and the unchecked group the
            // earlier order is kept; for example, unchecked A, checked B, unchecked C and checked
            // D become B, D, A, C.
            Collections.sort(items, new Comparator<AppLockData>() {
                @Override
                public int compare(final AppLockData left, final AppLockData right) {
                    if(left.isChecked() && !right.isChecked()){
                        return -1;
                    }
                    if(!left.isChecked() && right.isChecked()) {
                        return 1;
                    }
                    // The two remaining cases and the fallback all report the rows as equal, which
                    // is what keeps each group's order.
                    if(left.isChecked() && right.isChecked()){
                        return 0;
                    }
                    if(!left.isChecked() && !right.isChecked()){
                        return 0;
                    }
                    return 0;
                }
            });
        } catch (Exception e) {
            Log.d("AppLockAdapter", "sortData: " + e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(AppLockViewHolder holder, int position) {
        if(holder == null){
            return;
        }
        holder.bind(position);
    }

    @Override
    public AppLockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppLockViewHolder(LayoutInflater.from(context).inflate(R.layout.item_lock_app, parent, false));
    }

    public class AppLockViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView nameView;
        public ConstraintLayout layout;
        public CheckBox checkBox;

        public AppLockViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.m_item_lock_layout);
            icon = view.findViewById(R.id.m_item_lock_img);
            nameView = view.findViewById(R.id.m_item_lock_name);
            checkBox = view.findViewById(R.id.m_item_lock_checkbox);
        }

        public void bind(final int position) {
            try {
                if(items == null || items.size() <= 0 || position < 0 || position >= items.size()){
                    return;
                }

                // The listener below captures this object rather than the position, so a tap
                // toggles the app shown in this row even after a re-sort.
                final AppLockData data = items.get(position);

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
                        boolean isChecked = data.isChecked();
                        data.setChecked(!isChecked);

                        // Sorting before saving means the copy taken in saveItems is already in
                        // the new order; the full refresh then rebinds every row, because rows may
                        // have moved.
                        sortItems();
                        saveItems();
                        notifyDataSetChanged();
                    }
                });
            } catch (Exception e) {
                // Binding failures are only logged.
                Log.d("CF", "bindData: " + e.getMessage());
            }
        }
    }

    public final void saveItems() {
        // The rows are copied here, on the thread that changes the list, and the copy is saved.
        final ArrayList<AppLockData> saved = items == null ? null : new ArrayList<>(items);
        MyApplication.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    // The database helper is initialised on every save, before the first insert.
                    AppLockDbHelper.getInstance().initDatabase(BaseApplication.getContext());
                    AppLockData data = null;
                    // A null or empty copy saves nothing.
                    if(saved == null || saved.size() <= 0){
                        return;
                    }

                    // The copy is read here, so sorting the list on the UI thread meanwhile does not
                    // touch it; any exception is only logged.
                    for(int i=0; i<saved.size(); i++){
                        data = saved.get(i);
                        // Every row is inserted with its current flag, checked or not.
                        AppLockDbHelper.getInstance().insert(data);
                    }
                }catch (Exception e){
                    Log.d("CF","AppLockAdapter run: "+e.getMessage());
                }


            }
        });

    }
}
