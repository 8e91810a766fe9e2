/*
 * Lists the app's languages from two parallel resource arrays, names for display and tags for
 * storage, and tracks one selected index that getSelectedTag turns back into a tag. The index
 * starts at the language stored in AppPrefs and changes when a row is tapped or its check box is
 * checked. On each bind a row compares its position with that index to show the selected look.
 */
package app.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppPrefs;

import com.gardevex.clean.R;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder>{

    private String[] languageNames;
    private String[] languageTags;
    private Context context;
    private int selectedIndex = 0;

    public LanguageAdapter(Context context) {
        this.context = context;
        languageTags = context.getResources().getStringArray(R.array.LanguageTag);
        languageNames = this.context.getResources().getStringArray(R.array.LanguageList);
        String language = AppPrefs.getLanguage();
        // If the stored tag matches no entry, selectedIndex stays 0, so the first language appears
        // selected.
        for (int i = 0; i < languageTags.length; i++) {
            if (language.equals(languageTags[i])) {
                selectedIndex = i;
                break;
            }
        }
    }

    public class LanguageViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout itemLayout;
        CheckBox checkBox;
        TextView nameText;

        public LanguageViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.item_language_check_box);
            itemLayout = itemView.findViewById(R.id.item_language_layout);
            nameText = itemView.findViewById(R.id.item_language_name);
        }

        public void bindData(int position) {
            try {
                if (languageNames == null || languageNames.length <= 0) return;
                if (position < 0 || position >= languageNames.length) return;
                // Attached before setChecked below, so binding the selected row records the same
                // index again and an unchecked row leaves it alone; it also replaces the listener
                // left from the row's previous position.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Checking the box only records the index without a redraw, so another row
                        // may stay checked until the next bind.
                        if (isChecked) {
                            selectedIndex = position;
                        }
                    }
                });
                nameText.setText(languageNames[position]);
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The full redraw is what clears the previous row's check, since only one
                        // index is tracked.
                        selectedIndex = position;
                        notifyDataSetChanged();
                    }
                });
                if (position != selectedIndex) {
                    nameText.setSelected(false);
                    itemLayout.setSelected(false);
                    checkBox.setChecked(false);
                } else {
                    itemLayout.setSelected(true);
                    checkBox.setChecked(true);
                    nameText.setSelected(true);
                }
            } catch (Exception e) {
                Log.d("CF", "LanguageAdapter bindData: " + e.getMessage());
            }
        }
    }

    @Override
    public int getItemCount() {
        return languageNames == null ? 0 : languageNames.length;
    }

    @NonNull
    @Override
    public LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_language, parent, false);
        return new LanguageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LanguageViewHolder holder, int position) {
        if (position >= languageNames.length) return;
        holder.bindData(position);
    }

    public String getSelectedTag() {
        // Relies on the tag and name arrays having the same length and order, since selectedIndex
        // comes from positions in the names list.
        return languageTags[selectedIndex];
    }

    /**
     * Returns the first language's name when the tag is not found; a null tag throws on equals.
     */
    public String getLanguageName(String tag) {
        int index = 0;
        for (int i = 0; i < languageTags.length; i++) {
            if (tag.equals(languageTags[i])) {
                index = i;
                break;
            }
        }
        return languageNames[index];
    }

}
