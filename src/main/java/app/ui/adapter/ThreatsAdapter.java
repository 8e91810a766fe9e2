/*
 * Lists detected threat items, each with an icon, a text and one action button whose label and
 * text depend on the item's type. Tapping the button reports only the item's type string to the
 * listener, so the receiver acts per type rather than per position.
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
import androidx.recyclerview.widget.RecyclerView;

import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.clean.R;
import com.gardevex.clean.javabean.ThreatsData;

import java.util.ArrayList;

public class ThreatsAdapter  extends RecyclerView.Adapter<ThreatsAdapter.ViewHolder>  {
    public Context context;
    public ArrayList<ThreatsData> items;
    public OnItemClickListener listener;

    public ThreatsAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_threats_layout, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        if (holder == null) {
            return;
        }

        holder.bindData(position);
    }

    /**
     * Keeps the previous items when null is passed and does not notify, so the caller must refresh
     * the list afterwards.
     */
    public void setItems(ArrayList<ThreatsData> datas) {

        if (datas != null && items != null) {
            items.clear();
            items.addAll(datas);
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView actionButton;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.m_item_threats_img);
            title = itemView.findViewById(R.id.m_item_threats_text);
            actionButton = itemView.findViewById(R.id.m_item_threats_btn);
        }

        public void bindData(final int position) {

            try {
                // Negative positions are not checked here; a failing get throws and is caught
                // below.
                if (items == null || position >= items.size()) {
                    return;
                }

                final ThreatsData data = items.get(position);
                icon.setImageResource(data.getIconRes());

                // For "sensitive" items the text is a format pattern with the count filled in; a
                // pattern containing %s and a count of 3 shows the pattern with 3 in its place.
                // Every other type shows the text as given and labels the button with the restore
                // string.
                if (data.getType().equals("sensitive")) {
                    title.setText(String.format(data.getContentFormat(), data.getCount()));
                    actionButton.setText(BaseApplication.getContext().getResources().getString(R.string.view_details));
                } else {

                    title.setText(data.getContentFormat());
                    actionButton.setText(BaseApplication.getContext().getResources().getString(R.string.restore));
                }

                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // Sends the type rather than the position, so every row of one type
                            // reports the same value.
                            listener.onItemClick(data.getType());
                        }
                    }
                });


            } catch (Exception e) {
                // Any failure while binding is only logged, and the row keeps whatever its views
                // showed before.
                Log.d("CF", "ThreatsAdapter bindData: " + e.getMessage());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(String type);
    }
}
