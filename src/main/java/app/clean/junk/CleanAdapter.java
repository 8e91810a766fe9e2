/*
 * Drives the clean screen's RecyclerView in two phases. Before setItems, it shows five fixed rows,
 * one per category 0..4, each with a scanned size from CleanManager and a spinning or finished
 * icon. After setItems, it shows a flat list of CleanItem headers and children followed by one
 * footer. Tapping a header shows or hides that category's children through JunkUtils. Tapping a
 * check box changes child selection, recomputes the header's three-state checkState, posts a Stub
 * event on EventBus and rebinds. The scan-phase views are cached in arrays so refreshSizes and
 * resetIcons can update them without a rebind.
 */
package app.clean.junk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.gardevex.clean.R;

import app.base.Stub;

import app.clean.CleanManager;

import app.clean.util.PackageUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CleanAdapter extends RecyclerView.Adapter {

    /**
     * Singleton that supplies each category's formatted size and its junk list, whose size is the
     * "all selected" count.
     */
    public CleanManager scanner;
    /**
     * Switches from the five scan rows to the item list; only setItems sets it.
     */
    public boolean loaded;
    /**
     * In the scan phase, chooses the finished check icon over the spinning loading icon.
     */
    public boolean scanFinished;
    public List<CleanItem> items;
    /**
     * Expansion flag per category type 0..4; all start expanded.
     */
    public boolean[] expanded = new boolean[]{true, true, true, true, true};
    public Context context;
    /**
     * Scan-phase views cached by position, which equals category type; an entry stays null until
     * that row has been bound.
     */
    public TextView[] sizeViews = new TextView[5];
    public ImageView[] iconViews = new ImageView[5];
    /**
     * One shared spinner: a full turn about the view's centre every 800 ms at constant speed,
     * repeating forever.
     */
    public RotateAnimation rotateAnimation;
    /**
     * Set once any scan row is bound; refreshSizes and resetIcons do nothing until then.
     */
    public boolean animationStarted;
    /**
     * Indexed by a header's checkState: 0 (all) and 1 (some) show the pressed icon, and 2 (none)
     * shows the normal icon.
     */
    public static final int[] checkIcons = {R.drawable.icon_check_press, R.drawable.icon_check_press, R.drawable.icon_check_normal};

    public static final int[] labelIds = new int[]{
            R.string.cache_junk,
            R.string.obsolete_apk,
            R.string.junk_file,
            R.string.ad_junk,
            R.string.memory_boost
    };

    public CleanAdapter(Context ctx) {
        context = ctx;
        rotateAnimation = new RotateAnimation(0f, 360f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(800);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        scanner = CleanManager.getInstance();
        items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        if (loaded) {
            // The extra row is the footer at position items.size().
            return items.size() + 1;
        } else {
            // Scan phase: one row per category 0..4.
            return 5;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (!loaded) {
            return 0; //Header
        } else {
            if (position == items.size()) {
                return 4; //footer
            } else {
                CleanItem data = items.get(position);
                if (data.isHeader) {
                    // View types are 0 for headers and scan rows, 1 for expandable children, 3 for
                    // fixed children and 4 for the footer. onCreateViewHolder builds an
                    // ExpandHolder for 1.
                    return 0;   //main item
                }
                if (data.clickable) {
                    return 1;   //expandable child item
                } else {
                    return 3;   //not expandable child item
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (!loaded) {
            //Header view
            ItemHolder holder = (ItemHolder) viewHolder;
            // In the scan phase, the position doubles as the category index into labelIds and
            // formatSize.
            holder.name.setText(labelIds[position]);
            holder.sizeText.setText(scanner.formatSize(position));
            sizeViews[position] = holder.sizeText;
            holder.scanIcon.setImageResource(scanFinished ? R.drawable.icon_check_press : R.drawable.ic_loading);
            iconViews[position] = holder.scanIcon;
            if (scanFinished) {
                holder.scanIcon.clearAnimation();
            } else {
                holder.scanIcon.startAnimation(rotateAnimation);
            }
            animationStarted = true;
        } else if (viewHolder instanceof FooterHolder) {

        } else {
            final CleanItem item = items.get(position);
            if (item.isHeader) {
                //main item
                ItemHolder holder = (ItemHolder) viewHolder;
                holder.name.setText(item.name);
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        scanFinished = true;
                        // setItemShow gets the negated flag before the flag itself flips, so the
                        // rows and expanded[type] end in the same state.
                        JunkUtils.setItemShow(items, item.type, !expanded[item.type]);
                        expanded[item.type] = !expanded[item.type];
                        notifyDataSetChanged();
                    }
                });
                holder.sizeText.setText(item.sizeText);
                // Only the obsolete-APK header is recomputed at bind time, because not-installed
                // APKs start unselected. Example: with 3 APKs, 2 selected, 2 is neither 0 nor 3,
                // so the state is 1.
                if (item.type == 1) {
                    //Obsolete APK
                    if (JunkUtils.countChecked(items, item.type) == 0) {
                        JunkUtils.setMainChecked(items, item.type, 2);
                    } else if (JunkUtils.countChecked(items, item.type) == scanner.getJunkItems(item.type).size()) {
                        JunkUtils.setMainChecked(items, item.type, 0);
                    } else {
                        JunkUtils.setMainChecked(items, item.type, 1);
                    }
                }

                holder.scanIcon.setImageResource(checkIcons[item.checkState]);

                holder.scanIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes true when the header is in state 1 or 2 and false when it is in
                        // state 0. The header then moves to the matching state: 0 becomes 2, and 1
                        // or 2 becomes 0.
                        JunkUtils.setItemChecked(items, item.type, item.checkState != 0);
                        JunkUtils.setMainChecked(items, item.type, item.checkState == 0 ? 2 : 0);
                        // An empty Stub event on the default bus tells its subscribers the
                        // selection changed.
                        EventBus.getDefault().post(new Stub());
                        notifyDataSetChanged();
                    }
                });
            } else {

                if (!item.clickable) {
                    // Fixed children, such as memory-boost entries, are bound to an EmptyHolder
                    // that has no views to fill.
                    return;
                }

                ExpandHolder holder = (ExpandHolder) viewHolder;
                if (item.hasAppIcon) {
                    Drawable drawable = PackageUtil.getIconFromPkg(context, item.packageName);
                    if (drawable != null) {
                        // Glide loads the app's icon looked up by package name.
                        Glide.with(context).asDrawable().load(drawable).into(holder.icon);
                    } else {
                        // If no app icon is found, any pending Glide load into this recycled view
                        // is cleared first, so it cannot overwrite the fallback category icon.
                        Glide.with(context).clear(holder.icon);
                        holder.icon.setImageDrawable(context.getResources().getDrawable(item.iconRes));
                    }

                } else {
                    holder.icon.setImageDrawable(context.getResources().getDrawable(item.iconRes));
                }
                String name = item.name;
                if (TextUtils.isEmpty(name)) {
                    // An empty or null name shows as "Unknown".
                    name = "Unknown";
                }
                holder.name.setText(name);
                holder.sizeText.setText(item.sizeText);

                holder.checkBox.setImageResource(item.selected ? R.drawable.icon_check_press : R.drawable.icon_check_normal);

                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.selected = !item.selected;
                        // Flips this child, then compares the category's checked count with the
                        // scanner's full list size. Example: 2 of 5 checked gives state 1, 0 gives
                        // 2, and 5 gives 0.
                        if (JunkUtils.countChecked(items, item.type) == 0) {
                            JunkUtils.setMainChecked(items, item.type, 2);
                        } else if (JunkUtils.countChecked(items, item.type) == scanner.getJunkItems(item.type).size()) {
                            JunkUtils.setMainChecked(items, item.type, 0);
                        } else {
                            JunkUtils.setMainChecked(items, item.type, 1);
                        }
                        EventBus.getDefault().post(new Stub());
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 0) {
            return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_clean_item, parent, false));
        } else if (viewType == 3) {
            return new EmptyHolder(LayoutInflater.from(context).inflate(R.layout.item_clean_no_item, parent, false));
        } else if (viewType == 4) {
            return new FooterHolder(LayoutInflater.from(context).inflate(R.layout.item_clean_file_bottom, parent, false));
        } else {
            // Type 1, and any type not matched above, gets the child layout with an icon and a
            // check box.
            return new ExpandHolder(LayoutInflater.from(context).inflate(R.layout.item_clean_expand_item, parent, false));
        }
    }

    /**
     * Type 0 settles only the memory-boost row at index 4. Any other type settles rows 0 to 3. The
     * rows affected must already be bound, because their iconViews entries are used without a null
     * check.
     */
    public void resetIcons(int type) {
        if (animationStarted) {
            for (int i = 0; i < sizeViews.length; i++) {
                if (type == 0) {
                    iconViews[4].clearAnimation();
                    iconViews[4].setImageResource(R.drawable.icon_check_press);
                } else {
                    for (int j = 0; j < 4; j++) {
                        iconViews[j].clearAnimation();
                        iconViews[j].setImageResource(R.drawable.icon_check_press);
                    }
                }
            }
        }
    }

    /**
     * Copies the given rows into the adapter's own list, leaves the scan phase, and applies the
     * current memory-boost expansion flag to the new rows.
     */
    public void setItems(List<CleanItem> items) {
        loaded = true;
        this.items.clear();
        this.items.addAll(items);
        scanFinished = true;
        JunkUtils.setItemShow(this.items, 4, expanded[4]);
        notifyDataSetChanged();
    }

    /**
     * Re-reads each category's formatted size into the cached scan rows and skips rows not yet
     * bound.
     */
    public void refreshSizes() {
        if (animationStarted) {
            for (int i = 0; i < sizeViews.length; i++) {
                if (sizeViews[i] != null) {
                    sizeViews[i].setText(scanner.formatSize(i));
                }
            }
        }
    }

    /**
     * Holds the footer layout; nothing is bound to it.
     */
    public class FooterHolder extends RecyclerView.ViewHolder {
        public FooterHolder(View itemView) {
            super(itemView);
        }

    }

    public static class EmptyHolder extends RecyclerView.ViewHolder {

        public EmptyHolder(View itemView) {
            super(itemView);

        }

    }

    /**
     * Used for both the scan-phase rows and the category headers, which share one layout.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        public RelativeLayout container;
        public TextView name;
        public TextView sizeText;
        public ImageView scanIcon;

        public ItemHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.clean_item_name);
            scanIcon = itemView.findViewById(R.id.clean_scan);
            sizeText = itemView.findViewById(R.id.clean_item_size);
            container = itemView.findViewById(R.id.container);
        }
    }

    /**
     * Holds an expandable child row with its icon, name, size and check box.
     */
    public static class ExpandHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;
        public ImageView checkBox;
        public TextView sizeText;
        public RelativeLayout container;

        public ExpandHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.clean_item_icon);
            name = itemView.findViewById(R.id.clean_item_name);
            checkBox = itemView.findViewById(R.id.clean_check);
            sizeText = itemView.findViewById(R.id.clean_item_size);
            container = itemView.findViewById(R.id.container);
        }

    }
}
