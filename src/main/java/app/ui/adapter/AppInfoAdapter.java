/*
 * Lists an app's permission entries as name and description rows and totals their counts. setItems
 * keeps the caller's list itself rather than a copy, so later changes to that list show up once
 * the RecyclerView is notified.
 */
package app.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardevex.clean.R;
import com.gardevex.clean.javabean.AppPermissionInfo;

import java.util.ArrayList;

public class AppInfoAdapter extends RecyclerView.Adapter<AppInfoAdapter.AppInfoViewHolder> {

    public ArrayList<AppPermissionInfo> items;
    public Context context;

    public AppInfoAdapter(Context mContext){
        context = mContext;
    }

    public void setItems(ArrayList<AppPermissionInfo> list){
        // No change notification is sent here.
        items = list;
    }

    /**
     * The number of sensitive permission entries: the sum of the rows' counts.
     */
    public int getSensitiveCount() {
        // For example, rows with counts 2 and 3 give 5; with no list the total stays 0.
        int count = 0;
        if (items != null) {
            for (AppPermissionInfo info : items) {
                count += info.getCount();
            }
        }
        return count;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(AppInfoViewHolder holder, int position) {
        if(holder == null){
            return;
        }
        holder.bind(position);
    }

    @Override
    public AppInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppInfoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_app_info_layout,parent,false));
    }

    public class AppInfoViewHolder extends RecyclerView.ViewHolder{

        public TextView nameView,descView;

        public AppInfoViewHolder(View view){
            super(view);
            descView = view.findViewById(R.id.m_item_app_desc);
            nameView = view.findViewById(R.id.m_item_app_name);
        }

        public void bind(int position){
            try {
                // Positions past the end leave the row as it was.
                if(items == null || position >= items.size()){
                    return;
                }

                AppPermissionInfo info = items.get(position);
                descView.setText(info.getDescription());
                nameView.setText(info.getPermissionName());
            }catch (Exception e){
                // Failures while binding are only logged.
                Log.d("CF","AppInfoAdapter bindData: "+e.getMessage());
            }
        }
    }
}
