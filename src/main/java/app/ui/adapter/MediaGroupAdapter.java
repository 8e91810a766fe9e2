/*
 * Shows media grouped under titles as one flat list, where title items and content items are
 * interleaved and told apart by isTitle. ImageDataHelper builds a list of groups from that flat
 * list in setMediaItems and handles the counting and bulk checking. Tapping a thumbnail toggles
 * that item and lets the helper refresh title states; tapping a title checks or unchecks its whole
 * group. Both paths cap the number of checked items at 200 and redraw all rows afterwards.
 */
package app.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.clean.helper.ImageDataHelper;

import com.gardevex.clean.R;
import com.gardevex.clean.javabean.MediaResData;

import java.util.ArrayList;
import java.util.List;

public class MediaGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The flat list of titles and contents that adapter positions index into, held by reference;
     * getItemCount treats null as empty.
     */
    private ArrayList<MediaResData> mediaItems;
    /**
     * One list of items per title, filled by the helper from mediaItems; group indices come from
     * getGroupIndex by title text.
     */
    private ArrayList<List<MediaResData>> groups;
    private ImageDataHelper selector;

    public MediaGroupAdapter(Context context) {
        this.context = context;
        groups = new ArrayList<>();
        selector = new ImageDataHelper();
    }

    public void setMediaItems(ArrayList<MediaResData> mediaItems) {
        this.mediaItems = mediaItems;
        // The same groups list instance is passed each time for the helper to fill from the new
        // items.
        selector.initGroups(mediaItems, groups);
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {

        private CheckBox checkBox;
        private TextView titleText;
        private LinearLayout titleLayout;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.item_group_title_check_box);
            titleText = itemView.findViewById(R.id.item_group_title_text);
            titleLayout = itemView.findViewById(R.id.item_group_title_layout);
        }

        public void bindData(int position) {
            try {
                MediaResData mediaItem = mediaItems.get(position);
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(mediaItem.isChecked());
                titleText.setText(mediaItem.getBelongTo());
                titleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The title's own check box decides the direction: a checked title
                        // unchecks its group, an unchecked one checks it.
                        boolean currSelected = checkBox.isChecked();
                        int index = selector.getGroupIndex(mediaItem.getBelongTo(), groups);
                        int selectNum = selector.getCheckedCount(mediaItems);
                        // A title whose text matches no group does nothing.
                        if (index < 0) {
                            return;
                        }
                        if (currSelected) {
                            //如果取消选择的话，判断自己能不能取消，不能的话返回
                            int selectDiff = selector.getValidCount(index, false, groups);
                            // Unchecking is refused only if the group's count exceeds the current
                            // total, which would make the total negative.
                            if (selectNum - selectDiff < 0) {
                                return;
                            } else {
                                selector.refreshGroupChecked(index, false, groups);
                            }
                        } else {
                            // Checking a group is refused if it would take the selected count
                            // above 200, as item taps are.
                            if (selectNum + selector.getValidCount(index, true, groups) > 200) {
                                return;
                            }
                            //选中所有
                            selector.refreshGroupChecked(index, true, groups);
                        }
                        notifyDataSetChanged();
                    }
                });
            } catch (Exception e) {
                Log.d("GroupGridAdapter", "ImageAdapter bindData: " + e.getMessage());
            }
        }
    }

    public class ContentViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        CheckBox checkBox;
        ConstraintLayout itemLayout;

        public ContentViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.item_group_content_check_box);
            itemLayout = itemView.findViewById(R.id.item_group_content_layout);
            thumbnail = itemView.findViewById(R.id.item_group_content_img);
        }

        public void bindData(int position) {
            // Past-the-end positions draw nothing.
            if (position >= mediaItems.size()) return;
            MediaResData mediaItem = mediaItems.get(position);
            checkBox.setChecked(mediaItem.isChecked());
            checkBox.setVisibility(View.VISIBLE);
            // Glide loads the file path into the thumbnail with the memory cache on, so scrolling
            // back reuses decoded images.
            Glide.with(context).load(mediaItem.getPath()).skipMemoryCache(false).into(thumbnail);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int selectNum = selector.getCheckedCount(mediaItems);
                    // The visible check box, not the item flag, decides the toggle, and the flag
                    // is then copied from the box. Example: with 200 items checked, tapping an
                    // unchecked thumbnail returns at once, while at 199 it is checked and the
                    // total becomes 200.
                    if (checkBox.isChecked()) {
                        if (selectNum <= 0) return;
                        checkBox.setChecked(false);
                    } else {
                        if (selectNum >= 200) return;
                        checkBox.setChecked(true);
                    }
                    mediaItem.setChecked(checkBox.isChecked());
                    // Lets the helper update the titles' checked state after a single item
                    // changes, before the full redraw shows it.
                    selector.refreshTitleChecked(groups);
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mediaItems == null ? 0 : mediaItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions are reported as titles so onCreateViewHolder still gets a valid
        // type.
        if (position < 0 || position >= mediaItems.size()) {
            return 0;
        }
        if (mediaItems.get(position).isTitle()) {
            return 0; //如果是标题的话
        }
        return 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_group_title, parent, false);
            return new TitleViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_group_content, parent, false);
            return new ContentViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only two view types exist, so any holder that is not a content holder is a title holder.
        if (holder instanceof ContentViewHolder) {
            ContentViewHolder viewHolder = (ContentViewHolder) holder;
            viewHolder.bindData(position);
        } else {
            TitleViewHolder viewHolder = (TitleViewHolder) holder;
            viewHolder.bindData(position);
        }
    }

    public void refreshGroups() {
        if (selector != null) {
            selector.removeCheckedData(mediaItems, groups);
        }
    }

    public List<String> getSelectedPaths() {
        if (selector != null) {
            return selector.getCheckedPaths(mediaItems);
        }
        // Not reached in practice, since selector is created in the constructor.
        return null;
    }

    public void uncheckAll() {
        // Flags are set on every item, titles included, and nothing is redrawn here.
        for (int i = 0; i < mediaItems.size(); i++) {
            mediaItems.get(i).setChecked(false);
        }
    }

    public void checkAll() {
        for (int i = 0; i < mediaItems.size(); i++) {
            mediaItems.get(i).setChecked(true);
        }
    }

}
