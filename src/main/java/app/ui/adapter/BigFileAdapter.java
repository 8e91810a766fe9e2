/*
 * Shows a list of large-file entries, each row with a name, a formatted size and a check box whose
 * state lives in the entry's isSelected flag. The adapter keeps the caller's list by reference and
 * passes that same list to a BigFileSelector for select-all, delete and selected-path lookups, so
 * those calls act on whatever setFiles last supplied. Row taps and check box changes write
 * straight into the bound entry.
 */
package app.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.clean.helper.BigFileSelector;
import app.util.SizeFormatter;

import com.gardevex.clean.R;
import com.gardevex.clean.javabean.BigFileEntry;

import java.util.ArrayList;
import java.util.List;

public class BigFileAdapter extends RecyclerView.Adapter<BigFileAdapter.BigFileViewHolder> {

    private Context context;
    /**
     * Held by reference, not copied; null until setFiles is called, and getItemCount reports 0
     * while it is null.
     */
    private ArrayList<BigFileEntry> files;
    private BigFileSelector selector;

    public BigFileAdapter(Context context) {
        this.context = context;
        selector = new BigFileSelector();
    }

    /**
     * Only the reference is stored; no redraw is requested here.
     */
    public void setFiles(ArrayList<BigFileEntry> files) {
        this.files = files;
    }

    public void selectAll() {
        if (selector != null) {
            selector.selectAll(files);
        }
    }

    public void deleteSelectedFiles() {
        if (selector != null) {
            selector.deleteSelectedFiles(files);
        }
    }

    public List<String> getSelectedPaths() {
        return selector.getSelectedPaths(files);
    }

    public void setSelectedPaths(List<String> paths) {
        selector.setSelectedPaths(paths, files);
    }

    public class BigFileViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbnail;
        private ConstraintLayout itemLayout;
        private TextView nameText;
        private TextView sizeText;
        private CheckBox checkBox;

        public BigFileViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.item_bigfile_img);
            itemLayout = itemView.findViewById(R.id.item_bigfile_layout);
            nameText = itemView.findViewById(R.id.item_bigfile_name);
            sizeText = itemView.findViewById(R.id.item_bigfile_size);
            checkBox = itemView.findViewById(R.id.item_bigfile_check_box);
        }

        public void bindData(int position) {
            try {
                // A position past the end draws nothing; a null list throws here and the catch
                // below swallows it.
                if (position >= files.size()) {
                    return;
                }
                BigFileEntry entry = files.get(position);
                // The previous entry's listener is removed first, so setting this entry's state on
                // a recycled view does not write it into that entry.
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(entry.isSelected);
                nameText.setText(entry.name);
                sizeText.setText(SizeFormatter.formatLongShort(entry.size));
                // Tapping anywhere on the row flips the flag and redraws every row, which is how
                // the check box picks up the new state.
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        entry.isSelected = !entry.isSelected;
                        notifyDataSetChanged();
                    }
                });
                // Attached only after setChecked above, so it records user changes only; it
                // captures this entry, not the position.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        entry.isSelected = isChecked;
                    }
                });
            } catch (Exception e) {
                Log.d("CF", "AppListAdapter bindData: " + e.getMessage());
            }
        }
    }

    @NonNull
    @Override
    public BigFileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_big_file_layout, parent, false);
        return new BigFileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BigFileViewHolder holder, int position) {
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        return files == null ? 0 : files.size();
    }
}
