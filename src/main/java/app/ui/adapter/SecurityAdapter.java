/*
 * Shows a checklist of scan tasks. Each row has an icon, a name, and either a spinning loading
 * image or a done image, depending on its task's completed flag. Every holder builds one rotation
 * animator in its constructor. Binding starts that animator for an unfinished task and cancels it
 * for a finished one, so a recycled row stops spinning once it shows a finished task.
 * markCompleted only sets the flag on the model, and the row changes the next time it is bound.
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.gardevex.clean.R;
import com.gardevex.clean.javabean.SecurityScan;

import java.util.ArrayList;

public class SecurityAdapter extends RecyclerView.Adapter<SecurityAdapter.SecurityViewHolder> {
    private static final String TAG = "CF";

    public Context context;
    public ArrayList<SecurityScan> scans;

    public SecurityAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return scans == null ? 0 : scans.size();
    }

    @Override
    public void onBindViewHolder(SecurityViewHolder holder, int position) {
        if (holder == null) {
            return;
        }

        holder.bind(position);
    }

    @Override
    public SecurityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_security_layout, parent, false);
        return new SecurityViewHolder(view);
    }

    public class SecurityViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView iconView, loadingView, okView;
        public ConstraintLayout container;
        /**
         * Belongs to this holder and rotates its loadingView. It is created once and reused on
         * every bind.
         */
        public ObjectAnimator rotationAnimator;

        public SecurityViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.m_item_security_layout);
            iconView = itemView.findViewById(R.id.m_item_security_img);
            loadingView = itemView.findViewById(R.id.m_item_security_loading_img);
            okView = itemView.findViewById(R.id.m_item_security_ok_img);
            nameView = itemView.findViewById(R.id.m_item_security_name);

            // Turns from 0 to 359 degrees rather than 360, so the last frame and the first frame
            // of the next loop are not the same angle. Each turn takes 1000 ms at a steady speed
            // and repeats without end.
            rotationAnimator = ObjectAnimator.ofFloat(loadingView, "rotation", 0f, 359f);
            rotationAnimator.setDuration(1000);
            rotationAnimator.setInterpolator(new LinearInterpolator());
            rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        }

        public void bind(int position) {
            try {
                if (scans == null || position >= scans.size()) {
                    return;
                }

                final SecurityScan model = scans.get(position);
                nameView.setText(model.getTaskName());
                iconView.setImageResource(model.getResImg());

                if (model.isCompleted()) {
                    okView.setVisibility(View.VISIBLE);
                    // Turns on the selected state of the name for a finished task, so a
                    // state-based style for the text can take effect.
                    nameView.setSelected(true);
                    loadingView.setVisibility(View.INVISIBLE);

                    if (rotationAnimator != null) {
                        rotationAnimator.cancel();
                    }
                } else {
                    okView.setVisibility(View.INVISIBLE);
                    nameView.setSelected(false);
                    loadingView.setVisibility(View.VISIBLE);

                    if (rotationAnimator != null) {
                        rotationAnimator.start();
                    }
                }
            } catch (Exception e) {
                Log.d(TAG, "bindData: " + e.getMessage());
            }
        }
    }

    public void markCompleted(int index) {
        // scans is dereferenced without a null check here, so setScans must be called before this.
        // An out-of-range index does nothing.
        if (index < 0 || index >= scans.size()) {
            return;
        }

        // Only the flag is set, and no notify call follows in this method, so the caller decides
        // when the row is redrawn.
        scans.get(index).setCompleted(true);
    }

    /**
     * Stores the caller's list itself, so markCompleted changes the caller's objects.
     */
    public void setScans(ArrayList<SecurityScan> scans) {
        this.scans = scans;
    }
}
