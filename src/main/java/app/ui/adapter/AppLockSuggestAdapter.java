/*
 * Shows suggested apps to lock as checkable rows with icons and labels, keeps checked apps first,
 * and gives back the chosen package names. setData copies and sorts the rows. A tap flips the flag
 * on that AppLockData object, then re-sorts and redraws, but saves nothing. Saving is a separate
 * step: saveItems copies the current rows and inserts each one through AppLockDbHelper on the
 * application's executor, and getCheckedPackageNames reads the checked rows in their current
 * order.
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

public class AppLockSuggestAdapter extends RecyclerView.Adapter<AppLockSuggestAdapter.AppLockSuggestViewHolder> {

    public Context context;
    public ArrayList<AppLockData> items;

    public AppLockSuggestAdapter(Context mContext){
        context = mContext;
        items = new ArrayList<>();
    }

    /**
     * Names come out in list order, which after sorting is the on-screen order of the checked
     * rows; if a failure occurs it is logged, and the names gathered up to that point are
     * returned.
     */
    public ArrayList<String> getCheckedPackageNames(){
        ArrayList<String> pkgNames = new ArrayList<>();
        try{
            if(items != null){
                for(int i=0;i<items.size();i++){
                    if(items.get(i).isChecked()){
                        pkgNames.add(items.get(i).getPkgName());
                    }
                }
            }
        }catch (Exception e){
            Log.d("CF","getCheckData: "+e.getMessage());
        }
        return pkgNames;
    }

    public void setData(ArrayList<AppLockData> datas){
        try {
            // Null or empty input keeps the current rows; no change notification is sent after the
            // copy and sort.
            if(datas != null && datas.size() > 0){
                if(items == null){
                    items = new ArrayList<>();
                }
                items.clear();
                items.addAll(datas);

                sortItems();
            }
        }catch (Exception e){
            Log.d("CF","setData: "+e.getMessage());
        }
    }

    // checked apps first
    public final void sortItems() {
        try {
            if(items == null || items.size() <= 0){
                return;
            }
            // Relies on Collections.sort being stable: a checked row moves ahead of an unchecked
            // one, while rows with the same flag keep their relative order, so checked X,
            // unchecked Y and checked Z become X, Z, Y.
            Collections.sort(items, new Comparator<AppLockData>() {
                @Override
                public int compare(final AppLockData left, final AppLockData right) {
                    if(left.isChecked() && !right.isChecked()){
                        return -1;
                    }
                    if(!left.isChecked() && right.isChecked()) {
                        return 1;
                    }
                    // These branches and the final return all cover rows with the same flag on
                    // both sides.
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
            Log.d("AppLockSuggestAdapter", "sortData: " + e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(AppLockSuggestViewHolder holder, int position) {
        if(holder == null){
            return;
        }
        holder.bind(position);
    }

    @Override
    public AppLockSuggestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppLockSuggestViewHolder(LayoutInflater.from(context).inflate(R.layout.item_lock_suggest_app,parent,false));
    }

    public class AppLockSuggestViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView nameView;
        public ConstraintLayout layout;
        public CheckBox checkBox;

        public AppLockSuggestViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.m_item_suggest_layout);
            icon = view.findViewById(R.id.m_item_suggest_img);
            nameView = view.findViewById(R.id.m_item_suggest_name);
            checkBox = view.findViewById(R.id.m_item_suggest_checkbox);
        }

        public void bind(final int position){
            try {
                // An empty list or an out-of-range position leaves the row untouched.
                if(items == null || items.size() <= 0 || position < 0 || position >= items.size()){
                    return;
                }

                // Captured by the click listener, so a tap toggles this object even if the list is
                // re-sorted before the row is rebound.
                final AppLockData data = items.get(position);

                Drawable iconDrawable = PackageUtil.getIconFromPkg(context, data.getPkgName());
                if (iconDrawable != null) {
                    icon.setImageDrawable(iconDrawable);
                } else {
                    // Shown when no icon comes back for the package.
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

                        // Re-sorting can move the tapped row, so every row is rebound rather than
                        // only this one; the change stays in memory until saveItems runs.
                        sortItems();
                        notifyDataSetChanged();
                    }
                });
            }catch (Exception e){
                Log.d("CF","bindData: "+e.getMessage());
            }
        }
    }

    public void saveItems() {
        // The rows are copied here, on the thread that changes the list, and the copy is saved.
        final ArrayList<AppLockData> saved = items == null ? null : new ArrayList<>(items);
        MyApplication.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    // The helper is initialised before the first insert of every save.
                    AppLockDbHelper.getInstance().initDatabase(BaseApplication.getContext());
                    AppLockData data = null;
                    // With nothing to save, the database is left untouched.
                    if(saved == null || saved.size() <= 0){
                        return;
                    }

                    // The copy is iterated off the UI thread, so later changes to the list do not
                    // reach it; any exception is only logged.
                    for(int i=0; i<saved.size(); i++){
                        data = saved.get(i);
                        // Each row is inserted with its current flag, checked or unchecked.
                        AppLockDbHelper.getInstance().insert(data);
                    }
                }catch (Exception e){
                    // Errors from the database are only logged.
                    Log.d("CF","AppLockSuggestAdapter run: "+e.getMessage());
                }
            }
        });
    }
}
