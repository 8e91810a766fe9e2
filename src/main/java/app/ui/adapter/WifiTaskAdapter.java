/*
 * Shows the steps of a Wi-Fi scan as rows that spin a loading icon until the step is marked
 * completed, and then show a done icon. The caller hands in the task list, marks steps done with
 * markCompleted and refreshes the adapter itself. Each bind starts or stops that row's animator to
 * match the step's state.
 */
package app.ui.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gardevex.clean.R;
import com.gardevex.clean.javabean.WifiScanData;

import java.util.ArrayList;

public class WifiTaskAdapter extends RecyclerView.Adapter<WifiTaskAdapter.ViewHolder> {
    public Context context;
    /**
     * Stays null until setTasks is called; until then the list shows no rows.
     */
    public ArrayList<WifiScanData> tasks;

    public WifiTaskAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return tasks == null ? 0 : tasks.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater
                .from(context)
                .inflate(R.layout.item_wifi_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }

        holder.bindData(position);
    }

    /**
     * Changes only the model, and tasks must already be set; a notify call is needed before the
     * row switches icons.
     */
    public void markCompleted(int index) {
        if (index >= 0 && index < tasks.size()) {
            tasks.get(index).setCompleted(true);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView completedIcon;
        public TextView name;
        public ImageView loadingIcon;

        public ObjectAnimator loadingAnimator;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            completedIcon = itemView.findViewById(R.id.m_item_wifi_completed_img);
            name = itemView.findViewById(R.id.m_item_wifi_name);
            loadingIcon = itemView.findViewById(R.id.m_item_wifi_loading);

            // Each holder owns one animator that turns its loading icon once per second at
            // constant speed, repeating until a bind for a completed step cancels it.
            loadingAnimator = ObjectAnimator.ofFloat(loadingIcon, "rotation", 0, 359);
            loadingAnimator.setInterpolator(new LinearInterpolator());
            loadingAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            loadingAnimator.setDuration(1000);
        }

        public void bindData(int index) {
            try {
                // Negative indices are not checked here; a failing get is caught below.
                if (tasks == null || index >= tasks.size()) {
                    return;
                }

                final WifiScanData data = tasks.get(index);

                name.setText(data.getTaskName());

                if (data.isCompleted()) {

                    if (loadingAnimator != null) {
                        // Cancels before hiding so a recycled holder does not keep spinning for a
                        // finished step.
                        loadingAnimator.cancel();
                    }
                    loadingIcon.setVisibility(View.INVISIBLE);
                    completedIcon.setVisibility(View.VISIBLE);
                } else {

                    if (loadingAnimator != null) {
                        // Runs on every bind, so an unfinished row keeps spinning after its holder
                        // is reused.
                        loadingAnimator.start();
                    }
                    loadingIcon.setVisibility(View.VISIBLE);
                    completedIcon.setVisibility(View.INVISIBLE);
                }


            } catch (Exception e) {
                Log.d("CF", "WifiTaskAdapter bindData: " + e.getMessage());
            }
        }
    }


    public void setTasks(ArrayList<WifiScanData> tasks) {
        // Keeps the caller's list itself, not a copy, so markCompleted and the caller's own
        // changes act on the same objects.
        this.tasks = tasks;
    }
}
