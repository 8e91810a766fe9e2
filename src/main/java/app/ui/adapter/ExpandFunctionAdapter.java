/*
 * Renders a list of feature cards (icon, title, description, action text) and reports taps by each
 * card's tag rather than by its position. Cards flagged as recently completed show a check icon in
 * place of the action text. The adapter keeps its own list, filled by setFunctions, and reads the
 * click listener at tap time, so the listener may be set before or after binding.
 */
package app.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.gardevex.clean.R;
import com.gardevex.clean.interfaces.OnExpandFunctionClickListener;
import com.gardevex.clean.javabean.ExpandFunction;

import java.util.ArrayList;

public class ExpandFunctionAdapter extends RecyclerView.Adapter<ExpandFunctionAdapter.ExpandViewHolder> {

    /**
     * Created empty in the constructor and only refilled in place, so it is not null during
     * binding.
     */
    private ArrayList<ExpandFunction> functions;
    private Context context;
    private OnExpandFunctionClickListener clickListener;

    public ExpandFunctionAdapter(Context context) {
        this.context = context;
        functions = new ArrayList<>();
    }

    public void setClickListener(OnExpandFunctionClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public class ExpandViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout itemLayout;
        ImageView icon;
        TextView titleText;
        TextView descriptionText;
        TextView clickText;
        ImageView checkedIcon;

        public ExpandViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.m_expand_constraint_layout);
            icon = itemView.findViewById(R.id.m_expand_img);
            titleText = itemView.findViewById(R.id.m_expand_name);
            descriptionText = itemView.findViewById(R.id.m_expand_describe);
            clickText = itemView.findViewById(R.id.m_expand_click_text);
            checkedIcon = itemView.findViewById(R.id.m_expand_checked);
        }

        public void bindData(int position) {
            try {
                // An empty list or an out-of-range position leaves the recycled view showing
                // whatever it held before.
                if (functions == null || functions.size() <= 0) return;
                if (position < 0 || position >= functions.size()) return;
                ExpandFunction function = functions.get(position);
                icon.setImageResource(function.getImgRes());
                titleText.setText(function.getName());
                descriptionText.setText(function.getDescribe());
                clickText.setText(function.getClickText());
                // INVISIBLE rather than GONE keeps the space of both views, so the row does not
                // shift when the state flips.
                if (function.isRecentCompleted()) {
                    clickText.setVisibility(View.INVISIBLE);
                    checkedIcon.setVisibility(View.VISIBLE);
                } else {
                    clickText.setVisibility(View.VISIBLE);
                    checkedIcon.setVisibility(View.INVISIBLE);
                }
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            // The tag is passed instead of the position, so handlers keep working
                            // if the list order changes.
                            clickListener.OnClick(function.getTag());
                        }
                    }
                });
            } catch (Exception e) {
                Log.d("CF", "bindData: " + e.getMessage());
            }
        }
    }

    @Override
    public int getItemCount() {
        return functions == null ? 0 : functions.size();
    }

    @NonNull
    @Override
    public ExpandViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_expand_layout, parent, false);
        return new ExpandViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ExpandViewHolder holder, int position) {
        if (holder == null) return;
        holder.bindData(position);
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * are not seen; a null argument makes addAll throw. No redraw is requested here.
     */
    public void setFunctions(ArrayList<ExpandFunction> functions) {
        this.functions.clear();
        this.functions.addAll(functions);
    }
}
