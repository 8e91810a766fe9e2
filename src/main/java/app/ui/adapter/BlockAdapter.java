/*
 * Lists apps whose notifications may be intercepted, one row per record, showing the app's name
 * and icon, a checkbox for its own interception flag, and a marker image while the global
 * interception preference is off. The adapter keeps the caller's list given to setBlockedList. A
 * tap on a checkbox updates the record and redraws every row on the main thread. It then hands the
 * database write and the stored enabled-app count to the application's executor, so both are saved
 * after the screen has already changed.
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

import androidx.recyclerview.widget.RecyclerView;

import com.gardevex.clean.R;
import com.gardevex.clean.application.MyApplication;
import com.gardevex.clean.db.DatabaseHelper;
import com.gardevex.clean.db.InterceptNotification;

import app.clean.util.PackageUtil;
import app.util.AppPrefs;

import java.util.ArrayList;

public class BlockAdapter extends RecyclerView.Adapter<BlockAdapter.BlockViewHolder> {
    private static final String TAG = "CF";

    public Context context;
    /**
     * Null until setBlockedList is called, and then it is the caller's own list. Setting it
     * triggers no redraw, so the caller refreshes the view after replacing it.
     */
    public ArrayList<InterceptNotification> blockedList;

    public BlockAdapter(Context context) {
        this.context = context;
        // The database is set up here so later update calls from the checkbox have a store to
        // write to.
        DatabaseHelper.getInstance().initDatabase(this.context);
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as zero rows rather than failing.
        return blockedList == null ? 0 : blockedList.size();
    }

    @Override
    public void onBindViewHolder(BlockViewHolder holder, final int position) {
        if (holder == null) {
            return;
        }

        holder.bind(position);
    }


    @Override
    public BlockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_block_layout, parent, false);
        return new BlockViewHolder(view);
    }


    public class BlockViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView iconView;
        public CheckBox checkBox;
        public ImageView topIcon;

        public BlockViewHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.m_item_block_img);
            nameView = itemView.findViewById(R.id.m_item_block_name);
            checkBox = itemView.findViewById(R.id.m_item_block_checkbox);
            topIcon = itemView.findViewById(R.id.m_item_block_top);
        }

        public void bind(final int position) {
            try {
                // Positions outside the list return before any view is touched, so a stale bind
                // request for a shrunk list does nothing.
                if (blockedList == null || position < 0 || position >= blockedList.size()) {
                    return;
                }

                final InterceptNotification model = blockedList.get(position);
                if (model != null) {
                    String pkgName = model.getPackageName();
                    // The name and icon are set only when the record has a non-empty package name.
                    // Otherwise those two views keep whatever they showed before.
                    if (pkgName != null && !pkgName.isEmpty()) {
                        nameView.setText(PackageUtil.getAppNameFromPkg(context, pkgName));

                        // When no icon can be found for the package, the bundled apk image is
                        // shown in its place.
                        Drawable icon = PackageUtil.getIconFromPkg(context, model.getPackageName());
                        if (icon != null) {
                            iconView.setImageDrawable(icon);
                        } else {
                            iconView.setImageResource(R.drawable.img_apk);
                        }
                    }

                    // setChecked does not fire an OnClickListener, so the box can be set here
                    // before the new listener is attached without causing a write.
                    checkBox.setChecked(model.isIntercept);
                    // The marker image is shown exactly when the global interception preference is
                    // off and is hidden (its space kept) when it is on.
                    if (!AppPrefs.isInterceptNotifications()) {
                        topIcon.setVisibility(View.VISIBLE);
                    } else {
                        topIcon.setVisibility(View.INVISIBLE);
                    }

                    // A new listener replaces the old one on each bind, so a recycled view always
                    // acts on the record it currently shows.
                    checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // By the time onClick runs, the CheckBox has already toggled itself,
                            // so isChecked gives the new state the user chose.
                            final boolean checked = checkBox.isChecked();
                            model.setIsIntercept(checked);
                            // Every row is rebound, not just this one, so all rows are redrawn
                            // from the updated records.
                            BlockAdapter.this.notifyDataSetChanged();

                            MyApplication.getInstance().getExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // keep the stored count of intercepted apps in step, never below zero
                                        int count = AppPrefs.getNotificationEnableCount();

                                        // The state read on the main thread at the tap is used, as
                                        // the checkbox may belong to a different row by now.
                                        if (checked) {
                                            // For example, a stored count of 3 becomes 4 when a
                                            // box is ticked.
                                            count++;
                                        } else {
                                            // Unticking with a stored count of 0 gives -1, which
                                            // the check below turns back into 0.
                                            count--;

                                            if (count < 0) {
                                                count = 0;
                                            }
                                        }

                                        // The database is written before the count is saved. If
                                        // the update throws, the catch is reached first and the
                                        // count is left unchanged.
                                        DatabaseHelper.getInstance().update(model);
                                        AppPrefs.setNotificationEnableCount(count);
                                    } catch (Exception e) {
                                        Log.d(TAG, "run: " + e.getMessage());
                                    }
                                }
                            });
                        }
                    });
                }
            } catch (Exception e) {
                // Any failure while filling the row is only logged, so the row may keep a mix of
                // old and new values.
                Log.d(TAG, "bindData: " + e.getMessage());
            }
        }
    }

    public void setBlockedList(ArrayList<InterceptNotification> blockedList) {
        this.blockedList = blockedList;
    }
}
