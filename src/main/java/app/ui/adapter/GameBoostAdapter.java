/*
 * Shows a grid of games for boosting, where index 0 is always drawn as an add entry and every
 * later entry is an installed package with its icon and label. Two modes share each entry's
 * checked flag: in mode 0 exactly one game is checked like a radio choice, and in mode 1, entered
 * by long press, taps toggle games for removal. Mode changes are reported through the
 * OnGameClickListener, removeCheckedItems deletes the checked games and saves the remaining
 * package names to AppPrefs, and getCheckedPackages reads the checked set.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.clean.util.PackageUtil;
import app.util.AppPrefs;

import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.clean.R;
import com.gardevex.clean.interfaces.OnGameClickListener;
import com.gardevex.clean.javabean.BoostData;

import java.util.ArrayList;
import java.util.List;

public class GameBoostAdapter extends RecyclerView.Adapter<GameBoostAdapter.GameViewHolder> {

    private Context context;
    private ArrayList<BoostData> boostData;
    private OnGameClickListener gameClickListener;
    private int mode = 0; //0是普通模式，1是删除模式

    public class GameViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout itemLayout;
        ImageView icon;
        TextView nameText;
        ImageView checkedIcon;

        public GameViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_game_layout);
            icon = itemView.findViewById(R.id.item_game_img);
            nameText = itemView.findViewById(R.id.item_game_name);
            checkedIcon = itemView.findViewById(R.id.item_game_checked);
        }

        public void bindData(int position) {
            try {
                if (boostData == null || boostData.size() <= 0) return;
                if (position < 0 || position >= boostData.size()) return;
                BoostData data = boostData.get(position);
                if (data == null) return;
                // Index 0 is the add entry regardless of its data, so its BoostData is never drawn
                // and no method here checks it.
                if (position == 0) {
                    icon.setImageResource(R.drawable.ic_add);
                    nameText.setText(BaseApplication.getContext().getResources().getString(R.string.add));
                    checkedIcon.setVisibility(View.INVISIBLE);
                } else {
                    // Icon and label are resolved from the package on every bind; a missing icon
                    // falls back to the generic APK image.
                    Drawable drawable = PackageUtil.getIconFromPkg(context, data.getPkgName());
                    if (drawable != null) {
                        icon.setImageDrawable(drawable);
                    } else {
                        icon.setImageResource(R.drawable.img_apk);
                    }
                    nameText.setText(PackageUtil.getAppNameFromPkg(context, data.getPkgName()));
                    //更新勾选图标
                    if (mode == 0) {
                        // A tick in mode 0, a delete mark in mode 1; the mode is not in the item
                        // data, so a mode change needs a full redraw to swap these icons.
                        checkedIcon.setImageResource(R.drawable.ic_selected);
                    } else {
                        checkedIcon.setImageResource(R.drawable.ic_del);
                    }
                    if (data.isChecked()) {
                        checkedIcon.setVisibility(View.VISIBLE);
                    } else {
                        checkedIcon.setVisibility(View.INVISIBLE);
                    }
                }
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listeners capture the bound position, which stays in step because
                        // every change here redraws all rows with notifyDataSetChanged.
                        if (position == 0) {
                            if (gameClickListener != null) {
                                gameClickListener.onItemClick(position);
                            }
                        } else {
                            checkItem(position);
                            //如果所有游戏的勾选都是false，切换为普通模式
                            int checked = 0;
                            for (int i = 0; i < boostData.size(); i++) {
                                if (i != 0) {
                                    if (boostData.get(i).isChecked()) {
                                        checked++;
                                    }
                                }
                            }
                            // In mode 0 checkItem always leaves one game checked, so the count
                            // reaches zero only in mode 1: with only game 2 checked, tapping it
                            // unchecks it, the count is 0, and changeMode(0) switches back and
                            // checks game 1.
                            if (checked == 0) {
                                changeMode(0);
                            }
                            notifyDataSetChanged();
                        }
                    }
                });
                itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mode = 1;
                        if (gameClickListener != null) {
                            gameClickListener.onChangeMode(mode);
                        }
                        // The loop below overrides whatever checkItem did, leaving only the
                        // pressed game checked; pressing the add entry at 0 enters mode 1 with
                        // every game unchecked.
                        checkItem(position);
                        //只勾选长按的元素
                        for (int i = 0; i < boostData.size(); i++) {
                            if (i != 0) {
                                boostData.get(i).setChecked(false);
                                if (i == position) {
                                    boostData.get(i).setChecked(true);
                                }
                            }
                        }
                        notifyDataSetChanged();
                        return true;
                    }
                });
            } catch (Exception e) {
                Log.d("CF", "bindData: " + e.getMessage());
            }
        }
    }

    @NonNull
    @Override
    public GameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_game_boost_layout, parent, false);
        return new GameViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return boostData != null ? boostData.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull GameViewHolder holder, int position) {
        if (boostData == null) return;
        if (holder == null) return;
        holder.setIsRecyclable(true);
        holder.bindData(position);
    }

    public GameBoostAdapter(Context context) {
        this.context = context;
        boostData = new ArrayList<>();
    }

    /**
     * A null or empty list is ignored and the old data kept; otherwise the items are copied into
     * the adapter's own list. Nothing is redrawn here.
     */
    public void replaceData(ArrayList<BoostData> games) {
        if (games != null && games.size() > 0) {
            if (boostData == null) {
                boostData = new ArrayList<>();
            }
            boostData.clear();
            boostData.addAll(games);
        }
    }

    public void setGameClickListener(OnGameClickListener gameClickListener) {
        this.gameClickListener = gameClickListener;
    }

    /**
     * 修改模式
     *
     * @param mode 0是普通模式，1是删除模式
     */
    public void changeMode(int mode) {
        try {
            this.mode = mode;
            // The mode is stored before this check, so it changes even when there is no data.
            if (boostData == null || boostData.size() <= 0) return;
            for (int i = 0; i < boostData.size(); i++) {
                boostData.get(i).setChecked(false);
            }
            //默认选中第二个元素
            if (boostData.size() > 1) {
                // Example: with the add entry plus three games, switching to either mode leaves
                // only index 1, the first game, checked, which keeps mode 0's one-checked rule.
                boostData.get(1).setChecked(true);
            }
            if (gameClickListener != null) {
                gameClickListener.onChangeMode(mode);
            }
        } catch (Exception e) {
            Log.d("CF", "changeModel: " + e.getMessage());
        }
    }

    /**
     * 选择元素
     */
    private void checkItem(int position) {
        try {
            if (boostData == null || boostData.size() <= 0) return;
            // Position 0, the add entry, and out-of-range positions are ignored.
            if (position <= 0 || position >= boostData.size()) return;
            boolean isChecked = false;
            // In mode 1 the tapped game toggles on its own; in mode 0 it becomes the only checked
            // game and every other one from index 1 on is cleared.
            if (mode == 1) {
                isChecked = boostData.get(position).isChecked();
                boostData.get(position).setChecked(!isChecked);
            } else {
                for (int i = 0; i < boostData.size(); i++) {
                    if (i != 0) {
                        if (i == position) {
                            boostData.get(position).setChecked(true);
                        } else {
                            boostData.get(i).setChecked(false);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.d("CF", "setItemChecked: " + e.getMessage());
        }
    }

    /**
     * 获取选中元素的包名
     */
    public ArrayList<String> getCheckedPackages() {
        // Index 0 is skipped, so the add entry's package never appears; with no data the result is
        // empty rather than null.
        ArrayList<String> pkgNames = new ArrayList<>();
        try {
            if (boostData == null) return pkgNames;
            for (int i = 0; i < boostData.size(); i++) {
                if (i != 0) {
                    if (boostData.get(i).isChecked()) {
                        pkgNames.add(boostData.get(i).getPkgName());
                    }
                }
            }
        } catch (Exception e) {
            Log.d("CF", "getCheckData: " + e.getMessage());
        }
        return pkgNames;
    }

    /**
     * 删除选中元素
     */
    public void removeCheckedItems() {
        try {
            // Only acts in delete mode; in mode 0 it returns without changing anything, including
            // the mode.
            if (mode != 1 || boostData == null) return;
            List<String> pkgs = getCheckedPackages();
            if (pkgs != null && pkgs.size() > 0) {
                for (int i = 0; i < pkgs.size(); i++) {
                    if (boostData != null) {
                        int index = -1;
                        // Each checked package name removes the last entry carrying that name;
                        // index 0 is never removed.
                        for (int j = 0; j < boostData.size(); j++) {
                            if (boostData.get(j).getPkgName().equals(pkgs.get(i))) {
                                index = j;
                            }
                        }
                        if (index > 0 && index < boostData.size()) {
                            boostData.remove(index);
                        }
                    }
                }
                // The list saved to AppPrefs leaves out index 0, so it holds just the remaining
                // games' package names.
                ArrayList<String> currentPkgNames = new ArrayList<>();
                for (int i = 0; i < boostData.size(); i++) {
                    if (i != 0) {
                        currentPkgNames.add(boostData.get(i).getPkgName());
                    }
                }
                AppPrefs.setGameBoostApps(currentPkgNames);
            }
            // Ends delete mode: all checks are cleared and the first remaining game, if any, is
            // checked.
            changeMode(0);
        } catch (Exception e) {
            Log.d("CF", "removeData: " + e.getMessage());
        }
    }

    /**
     * 获取当前模式
     */
    public int getCurrentMode() {
        return mode;
    }

}
