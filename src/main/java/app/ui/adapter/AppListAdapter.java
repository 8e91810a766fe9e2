/*
 * Lists installed apps by package name, showing each app's icon and label, and reports a tapped
 * row's package name to an OnAppListItemClickListener. setPackageNames keeps the given list
 * itself, and setListener can be called at any time because each click reads the listener field
 * when the click happens.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.clean.util.PackageUtil;
import com.gardevex.clean.R;
import com.gardevex.clean.interfaces.OnAppListItemClickListener;

import java.util.ArrayList;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppListViewHolder> {

    /**
     * Null until setPackageNames is called; until then getItemCount reports 0, so no rows are
     * bound.
     */
    public ArrayList<String> packageNames;
    public Context context;
    public OnAppListItemClickListener listener;

    public AppListAdapter(Context mContext){
        context = mContext;
    }

    @Override
    public int getItemCount() {
        return packageNames == null ? 0 : packageNames.size();
    }

    @Override
    public void onBindViewHolder(AppListViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public AppListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_app_layout,parent,false));
    }

    /**
     * Stores the caller's list without copying it and sends no change notification, so refreshing
     * the view is left to the caller.
     */
    public void setPackageNames(ArrayList<String> names){
        packageNames = null;
        packageNames = names;
    }

    public void setListener(OnAppListItemClickListener mListener){
        listener = mListener;
    }

    public class AppListViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public ImageView arrowView;
        public TextView nameView;
        public ConstraintLayout layout;
        public AppListViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.item_app_img);
            layout = view.findViewById(R.id.item_app_constraint_layout);
            arrowView = view.findViewById(R.id.item_app_right_arrow);
            nameView = view.findViewById(R.id.item_app_name);
        }

        public void bind(int position){
            try{
                // Positions past the end leave the row as it was.
                if(position >= packageNames.size()){
                    return;
                }
                final String packageName = packageNames.get(position);
                // A null icon means none was found, and the generic APK image is shown instead.
                Drawable iconDrawable = PackageUtil.getIconFromPkg(context, packageName);
                if (iconDrawable != null) {
                    iconView.setImageDrawable(iconDrawable);
                } else {
                    iconView.setImageResource(R.drawable.img_apk);
                }
                String appName = PackageUtil.getAppNameFromPkg(context, packageName);
                nameView.setText(appName);

                // The package name is captured at bind time, so a tap reports the app this row was
                // last bound to.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps made before a listener is set are ignored.
                        if(listener != null){
                            listener.onItemClick(packageName);
                        }
                    }
                });
            }catch (Exception e){
                // Binding failures are only logged.
                Log.d("CF","AppListAdapter bindData: "+e.getMessage());
            }
        }
    }
}
