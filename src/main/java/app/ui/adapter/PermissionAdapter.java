/*
 * Lists apps together with how many sensitive permissions each one holds. Binding a row looks up
 * the app's name and icon from its package name. It then queries that package's permissions
 * through PermissionHelper, keeps only the sensitive ones, and shows their number in a formatted
 * string. All of this happens on the main thread each time a row is bound. Tapping a row gives its
 * package name to the registered listener. The list passed to setPermissions is kept as it is.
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

import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.clean.R;
import com.gardevex.clean.javabean.Permission;

import app.clean.util.PackageUtil;
import app.util.PermissionHelper;

import java.util.ArrayList;

public class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.PermissionViewHolder> {
    private static final String TAG = "CF";

    public Context context;
    public ArrayList<Permission> permissions;
    public PermissionClickListener listener;

    public PermissionAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return permissions == null ? 0 : permissions.size();
    }

    @Override
    public void onBindViewHolder(PermissionViewHolder holder, int position) {
        if (holder == null) {
            return;
        }

        holder.bind(position);
    }

    @Override
    public PermissionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_permission_layout, parent, false);
        return new PermissionViewHolder(view);
    }

    public class PermissionViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView, countView;
        public ImageView iconView;
        public ConstraintLayout layout;

        public PermissionViewHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.m_permission_item_img);
            layout = itemView.findViewById(R.id.m_permission_item_layout);
            countView = itemView.findViewById(R.id.m_permission_item_count);
            nameView = itemView.findViewById(R.id.m_permission_item_name);
        }

        public void bind(int position) {
            try {
                // Positions beyond the list, or a list that was never set, leave the row
                // untouched.
                if (permissions == null || position >= permissions.size()) {
                    return;
                }

                final Permission model = permissions.get(position);
                // The count is loaded first, then the icon, then the name. The count and the icon
                // each catch their own errors, so a failure in one still lets the next step run.
                loadSensitiveCount(model);
                loadAppIcon(model);
                nameView.setText(PackageUtil.getAppNameFromPkg(context, model.getPkgName()));
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The package name is read from the record captured at bind time, at
                            // the moment of the tap.
                            listener.onItemClick(model.getPkgName());
                        }
                    }
                });
            } catch (Exception e) {
                Log.d(TAG, "SensitiveAdapter bindData: " + e.getMessage());
            }
        }

        /**
         * Shows the bundled apk image when no icon can be found for the package.
         */
        public final void loadAppIcon(Permission model) {
            try {
                Drawable drawable = PackageUtil.getIconFromPkg(context, model.getPkgName());
                if (drawable == null) {
                    iconView.setImageResource(R.drawable.img_apk);
                } else {
                    iconView.setImageDrawable(drawable);
                }
            } catch (Exception e) {
                Log.d(TAG, "loadAppImg: " + e.getMessage());
            }
        }

        public final void loadSensitiveCount(Permission model) {
            try {
                // This local permissions list hides the adapter's field of the same name inside
                // this method. It is built from the application context, not the adapter's
                // context.
                ArrayList<String> permissions = PermissionHelper.filterSensitive(PermissionHelper.queryPermissions(model.getPkgName(), BaseApplication.getContext()));
                // The format resource receives the size of the filtered list; for example, three
                // sensitive permissions insert 3. If the query throws, the text is left unchanged.
                countView.setText(String.format(BaseApplication.getContext().getResources().getString(R.string.sensitive_item_format), permissions.size()));
            } catch (Exception e) {
                Log.d(TAG, "loadAppSensitiveCount: " + e.getMessage());
            }
        }
    }

    public interface PermissionClickListener {
        void onItemClick(String pkgName);
    }

    /**
     * Stores the reference only and triggers no redraw.
     */
    public void setPermissions(ArrayList<Permission> permissions) {
        this.permissions = permissions;
    }

    public void setListener(PermissionClickListener listener) {
        this.listener = listener;
    }
}
