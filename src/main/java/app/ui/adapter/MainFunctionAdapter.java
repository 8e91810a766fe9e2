/*
 * Fills a grid of main-screen functions from two resource arrays, one of icon references and one
 * of names, which are matched up by index. Both arrays are loaded once by the constructor. The row
 * count is the length of the shorter array, so an unmatched extra entry in either array is never
 * shown. Tapping a row passes only its position to the listener that was registered; what that
 * position does is decided outside this adapter.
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.gardevex.clean.R;
import com.gardevex.clean.application.MyApplication;
import com.gardevex.clean.interfaces.OnFunctionClickListener;

public class MainFunctionAdapter extends RecyclerView.Adapter<MainFunctionAdapter.MainFunctionViewHolder> {
    private static final String TAG = "CF";

    public Context context;
    public OnFunctionClickListener listener;
    /**
     * Drawable resource ids in the same order as functionNames. An entry is -1 when the typed
     * array has no resource at that index.
     */
    public Integer[] iconIds;
    public String[] functionNames;

    public MainFunctionAdapter(Context context) {
        this.context = context;

        loadFunctionData();
    }

    @Override
    public int getItemCount() {
        // If loading failed and left either array null, the grid shows no rows.
        if (iconIds == null || functionNames == null) {
            return 0;
        }

        // For example, 6 icons and 5 names give 5 rows. The sixth icon is never bound.
        return Math.min(iconIds.length, functionNames.length);
    }

    @Override
    public void onBindViewHolder(final MainFunctionViewHolder holder, final int position) {
        holder.bind(position);
    }

    @Override
    public MainFunctionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_main_fuction_layout, parent, false);
        return new MainFunctionViewHolder(view);
    }

    public class MainFunctionViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView iconView;
        public ConstraintLayout layout;

        public MainFunctionViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.item_main_name);
            iconView = itemView.findViewById(R.id.item_main_img);
            layout = itemView.findViewById(R.id.item_main_func_layout);
        }

        public void bind(final int position) {
            try {
                if (iconIds == null || functionNames == null) {
                    return;
                }

                if (position > iconIds.length || position > functionNames.length) {
                    return;
                }

                // The listener field is read when the tap happens, not when the row is bound, so a
                // listener set after binding still receives clicks. The position reported is the
                // one captured at bind time.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.OnClick(position);
                        }
                    }
                });

                nameView.setText(functionNames[position]);
                iconView.setImageResource(iconIds[position]);
            } catch (Exception e) {
                Log.d(TAG, "MainFunctionAdapter bindData: " + e.getMessage());
            }
        }
    }

    /**
     * Final because the constructor calls it, so a subclass cannot replace it before the fields it
     * fills exist.
     */
    public final void loadFunctionData() {
        try {
            // A TypedArray is used so that each entry can be turned into a resource id. The int
            // array read next serves only to supply the entry count.
            TypedArray iconIdList = MyApplication.getInstance().getResources().obtainTypedArray(R.array.FunctionIconList);
            int[] intArray = MyApplication.getInstance().getResources().getIntArray(R.array.FunctionIconList);

            final int length = intArray.length;
            // The names are assigned before iconIds is created. If anything later throws, iconIds
            // stays null and getItemCount returns 0.
            functionNames = MyApplication.getInstance().getResources().getStringArray(R.array.FunctionNameList);
            iconIds = new Integer[length];

            for (int i = 0; i < length; i++) {
                // The -1 default applies to any entry that is not a resource reference.
                iconIds[i] = iconIdList.getResourceId(i, -1);
            }

            // Recycling returns the typed array to the system, so it must come after the last
            // getResourceId call.
            iconIdList.recycle();
        } catch (Exception e) {
            Log.d(TAG, "MainFunctionAdapter initData: " + e.getMessage());
        }
    }

    public void setListener(OnFunctionClickListener listener) {
        this.listener = listener;
    }
}
