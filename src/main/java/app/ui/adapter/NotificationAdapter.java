/*
 * Shows saved notification records, each with its app's icon, title, text and time. The value from
 * getPendingIntent serves as the package name for the icon and is passed to the click listener.
 * The adapter owns its list: it is created in the constructor, refilled by copying in replaceAll,
 * and shortened by removeAt and clearAll. Both removals change the list and redraw on the main
 * thread, then delete from the database on the application executor, so the rows vanish before the
 * stored data is gone.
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

import com.gardevex.clean.R;
import com.gardevex.clean.application.MyApplication;
import com.gardevex.clean.db.DatabaseHelper;
import com.gardevex.clean.db.NotificationContent;

import app.clean.util.PackageUtil;
import app.util.DateFormatter;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {
    private static final String TAG = "CF";

    public Context context;
    /**
     * Created in the constructor and never reassigned in this class, so it is non-null from then
     * on.
     */
    public ArrayList<NotificationContent> notifications;
    public NotificationClickListener listener;

    /**
     * Copies items into the adapter's own list instead of keeping the argument, and triggers no
     * redraw. The argument must be a different object from notifications: clear runs first, so the
     * same list would end up empty. A null argument changes nothing.
     */
    public void replaceAll(ArrayList<NotificationContent> list) {
        if (this.notifications == null || list == null) {
            return;
        }

        this.notifications.clear();
        this.notifications.addAll(list);
    }

    public void setListener(NotificationClickListener listener) {
        this.listener = listener;
    }

    public NotificationAdapter(Context context) {
        this.context = context;
        notifications = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return notifications == null ? 0 : notifications.size();
    }

    /**
     * Removes one row and its stored record. For example, with 3 rows, removeAt(1) drops the
     * middle one, while removeAt(3) or removeAt(-1) returns without any change.
     */
    public void removeAt(final int position) {
        try {
            if (notifications == null || notifications.size() <= 0) {
                return;
            }

            if (position >= notifications.size() || position < 0) {
                return;
            }

            // The removed record is kept in a final local so the background task deletes exactly
            // that record, even if the list changes again before the task runs.
            final NotificationContent content = notifications.remove(position);

            MyApplication.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    DatabaseHelper.getInstance().delete(content);
                }
            });
            // The redraw runs right away and does not wait for the background delete.
            notifyDataSetChanged();

        } catch (Exception e) {
            Log.d(TAG, "delData: " + e.getMessage());
        }
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, final int position) {
        if (holder == null) {
            return;
        }

        holder.bind(position);
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_notification_content_layout, parent, false);
        return new NotificationViewHolder(view);
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView, contentView, timeView;
        public ImageView iconView;
        public ConstraintLayout container;

        public NotificationViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.m_notification_content);
            iconView = itemView.findViewById(R.id.m_item_notification_img);
            titleView = itemView.findViewById(R.id.m_item_notification_title);
            contentView = itemView.findViewById(R.id.m_item_notification_content);
            timeView = itemView.findViewById(R.id.m_item_notification_time);
        }

        public void bind(final int position) {
            if (notifications == null || notifications.size() < 1) {
                return;
            }

            if (position < 0 || position >= notifications.size()) {
                return;
            }

            try {
                final NotificationContent model = notifications.get(position);
                if (model == null) {
                    return;
                }

                // A null or empty value still gets the fallback icon below, and that same value is
                // what a tap passes on.
                final String pkgName = model.getPendingIntent();
                if (pkgName != null && !pkgName.isEmpty()) {
                    Drawable icon = PackageUtil.getIconFromPkg(context, pkgName);
                    if (icon != null) {
                        iconView.setImageDrawable(icon);
                    } else {
                        iconView.setImageResource(R.drawable.img_apk);
                    }
                } else {
                    // Without a package the row shows the fallback icon, not a recycled row's.
                    iconView.setImageResource(R.drawable.img_apk);
                }

                titleView.setText(model.getTitle());
                contentView.setText(model.getContent());

                // The pattern puts the date on one line and the time on the next, for example
                // "03-14-2024" and then "09:05".
                timeView.setText(DateFormatter.formatDate(model.getTimeStamp(), "MM-dd-yyyy\nHH:mm"));

                // Only the package value captured at bind time is passed on, and the listener is
                // checked for null at the moment of the tap.
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(pkgName);
                        }
                    }
                });
            } catch (Exception e) {
                // Only a fixed message is logged; the exception's own text is not.
                Log.d(TAG, "NotificationContentAdapter bindData: ");
            }
        }

    }


    /**
     * Empties the visible list, then has every stored NotificationContent row deleted, not just
     * the ones this adapter was showing.
     */
    public void clearAll() {
        try {
            notifications.clear();
            MyApplication.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    DatabaseHelper.getInstance().deleteAll(NotificationContent.class);
                }
            });
            notifyDataSetChanged();
        } catch (Exception e) {
            Log.d(TAG, "removeAll: " + e.getMessage());
        }
    }

    public interface NotificationClickListener {
        void onItemClick(String pkgName);
    }
}
