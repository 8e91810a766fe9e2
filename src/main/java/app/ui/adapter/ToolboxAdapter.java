/*
 * Shows a fixed set of tool entries whose names and icons come from two parallel resource arrays
 * loaded once, when the adapter is built. Entries are paired by index, and a row tap reports that
 * index to the listener, so the order of the resource arrays decides which tool each index means.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.res.TypedArray;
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
import com.gardevex.clean.application.MyApplication;
import com.gardevex.clean.interfaces.OnToolboxClickListener;

public class ToolboxAdapter extends RecyclerView.Adapter<ToolboxAdapter.ViewHolder> {

    public Context context;
    public String[] names;
    public int[] iconIds;
    public OnToolboxClickListener listener;

    public ToolboxAdapter(Context context) {
        this.context = context;
        loadToolboxData();

    }

    @Override
    public int getItemCount() {
        // Uses the shorter of the two arrays so every shown position has both a name and an icon;
        // gives zero if loading failed and either array is still null.
        return (names != null && iconIds != null) ? Math.min(names.length, iconIds.length) : 0;
    }

    /**
     * Called from the constructor; reads resources through the application instance rather than
     * the adapter's context.
     */
    public final void loadToolboxData() {

        try {
            TypedArray array = MyApplication.getInstance().getResources().obtainTypedArray(R.array.ToolboxIconList);
            // The same array resource is read a second time to learn its length, and that length
            // sizes iconIds.
            int count = MyApplication.getInstance().getResources().getIntArray(R.array.ToolboxIconList).length;
            names = MyApplication.getInstance().getResources().getStringArray(R.array.ToolboxNameList);

            iconIds = new int[count];

            for (int i = 0; i < count; i++) {
                // Entries that are not resources become -1.
                iconIds[i] = array.getResourceId(i, -1);
            }

            // Releases the TypedArray after its last getResourceId call, as the Android API
            // requires.
            array.recycle();

        } catch (Exception e) {
            // On failure names or iconIds may stay null, which makes getItemCount return zero.
            Log.d("CF", "ToolboxAdapter initData: " + e.getMessage());
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new ViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_toolbox_layout, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        if (holder == null) {
            return;
        }

        holder.bindData(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ConstraintLayout layout;
        public ImageView icon;
        public TextView name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            layout = itemView.findViewById(R.id.m_toolbox_item_layout);
            icon = itemView.findViewById(R.id.m_toolbox_img);
            name = itemView.findViewById(R.id.m_toolbox_text);
        }

        public void bindData(final int position) {

            try {

                if (names == null || iconIds == null || names.length <= 0 || iconIds.length <= 0) {
                    return;
                }

                // Checks against both lengths because the two arrays may differ in size.
                if (position >= 0 && position < names.length && position < iconIds.length) {
                    icon.setImageResource(iconIds[position]);
                    name.setText(names[position]);

                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                // Passes the position captured when this row was bound.
                                listener.OnClick(position);
                            }
                        }
                    });
                }

            } catch (Exception e) {
                Log.d("CF", "bindData: " + e.getMessage());
            }
        }
    }

    public void setListener(OnToolboxClickListener listener) {
        this.listener = listener;
    }
}
