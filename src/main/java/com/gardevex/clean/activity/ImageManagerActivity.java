/*
 * Shows scanned images in a grouped four-column grid and deletes the selected ones after
 * confirmation. initViews wires the views, starts an ImageScanner with this activity as its
 * listener, and keeps a loading view up until onPhotoGroupsLoaded posts the groups into the
 * adapter. The select-all check box marks or clears every item, and the delete panel opens a
 * DeleteDialog only when something is selected. Confirming the dialog deletes the chosen paths on
 * the application executor, then refreshes the groups two seconds later on the handler. An
 * empty-view text is revealed when a scan or a deletion leaves nothing to show.
 */
package com.gardevex.clean.activity;

import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.baseframework.widget.ScaleButton;
import com.gardevex.clean.R;
import com.gardevex.clean.application.MyApplication;
import com.gardevex.clean.dialog.DeleteDialog;
import com.gardevex.clean.javabean.MediaData;
import com.gardevex.clean.javabean.MediaResData;

import app.ui.adapter.MainSpanSizeLookup;
import app.ui.adapter.MediaGroupAdapter;
import app.clean.helper.ImageScanner;
import app.util.AppPrefs;
import app.util.ConfigPaths;
import app.util.EventTracker;

import java.util.ArrayList;
import java.util.List;

public class ImageManagerActivity extends FileBaseActivity implements ImageScanner.MediaPresenterListener {

    public ScaleButton backButton;
    public CheckBox selectAllCheckBox;
    public RecyclerView recyclerView;

    public MediaGroupAdapter mediaAdapter;
    public ImageScanner scanner;
    public DeleteDialog deleteDialog;
    public GridLayoutManager gridLayoutManager;
    public ConstraintLayout deleteButtonPanel;
    public RelativeLayout bottomPanel;
    public RelativeLayout titleBar;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_img_clean;
    }

    @Override
    public int getNavigationBarColorRes() {
        return R.color.white;
    }

    @Override
    public int getSystemUiFlags() {
        // The light navigation bar flag exists from Android 8.0 (API 26), so older versions get
        // only the stable layout flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        return View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
    }

    @Override
    public View getTitleBarView() {
        return titleBar;
    }

    @Override
    public boolean needsTitleBarPadding() {
        return true;
    }

    @Override
    public boolean isNavigationBarColored() {
        return true;
    }

    @Override
    public int getTitleBarHeight() {
        return ConfigPaths.configVersion;
    }

    @Override
    public boolean isStatusBarTransparent() {
        return true;
    }


    @Override
    public void initViews() {
        recyclerView = findViewById(R.id.m_image_recycler_view);
        deleteButtonPanel = findViewById(R.id.m_clear_btn);
        titleBar = findViewById(R.id.m_image_title_bar);
        backButton = findViewById(R.id.m_image_back_btn);
        selectAllCheckBox = findViewById(R.id.m_image_all_checkbox);
        bottomPanel = findViewById(R.id.m_image_bottom_panel);

        deleteButtonPanel.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // The grid has 4 columns. MainSpanSizeLookup is given the adapter and that span count, and
        // the layout manager asks it how many columns each position takes.
        gridLayoutManager = new GridLayoutManager(this, 4);
        mediaAdapter = new MediaGroupAdapter(BaseApplication.getContext());

        MainSpanSizeLookup lookup = new MainSpanSizeLookup(mediaAdapter, gridLayoutManager.getSpanCount());
        gridLayoutManager.setSpanSizeLookup(lookup);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(mediaAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The scan starts as soon as the views exist. Its results arrive through
        // onPhotoGroupsLoaded, which hides the loading view.
        scanner = new ImageScanner(BaseApplication.getContext(), this);
        showLoading();
        scanner.loadPhotoGroups();

        deleteDialog = new DeleteDialog();
        // Confirming reads the current selection again; with nothing selected it returns without
        // showing the loading view or deleting anything.
        deleteDialog.setOnDialogClickListener(new DeleteDialog.OnDialogClickListener() {
            @Override
            public void onClickSure() {
                List<String> pathList = mediaAdapter.getSelectedPaths();
                if (pathList.size() <= 0) {
                    return;
                }
                if (pathList.size() >= 1) {
                    showLoading();
                    // Home data is marked as changed before the deletion runs, not after it
                    // finishes.
                    AppPrefs.setHomeDataChanged(true);
                }
                deleteSelectedMedia(pathList);
            }

            @Override
            public void onClickCancel() {

            }
        });

        // Checking or unchecking the box selects or clears every item, tracks an event and redraws
        // the whole list.
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                setAllSelected(isChecked);
            }
        });

    }

    @Override
    public void onClick(View view) {
        // The delete panel opens the confirmation dialog; back is tracked as an event before
        // leaving.
        if (view == deleteButtonPanel) {
            showDeleteDialog();
        } else if (view == backButton) {
            try {
                EventTracker.getInstance().trackEvent(R.string.clean_img_back_button);
                onBackPressed();
            } catch (Exception e) {
                Log.d(tag, "ImageCleanActivity onClick: " + e.getMessage());
            }
        }
    }

    @Override
    public void onPhotoGroupsLoaded(ArrayList<MediaResData> list) {
        // showScanResult hands the groups to the handler, so the loading view and the adapter are
        // updated there.
        showScanResult(list);
    }

    @Override
    public void onMediaLoaded(ArrayList<MediaData> list) {

    }


    @Override
    public void onDestroy() {
        if (deleteDialog != null) {
            deleteDialog.onRemoveListener();
        }
        super.onDestroy();
    }

    public final void showDeleteDialog() {
        try {
            EventTracker.getInstance().trackEvent(R.string.clean_img_delete_button);
            List<String> selectedPaths = mediaAdapter.getSelectedPaths();
            // With no selection the dialog is not shown at all, although the click is still
            // tracked.
            if (selectedPaths.size() <= 0) {
                return;
            }
            // A dialog that is already showing is left alone. One that is still attached but not
            // showing is removed in its own transaction, then added again under the tag
            // DeleteDialog.
            if (deleteDialog != null && !deleteDialog.isShow()) {
                if (deleteDialog.isAdded()) {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.remove(deleteDialog);
                    ft.commit();
                }

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(deleteDialog, "DeleteDialog");
                ft.commit();
            }
        } catch (Exception e) {
            Log.d(tag, "ImageCleanActivity onClick: " + e.getMessage());
        }
    }

    public final void setAllSelected(boolean isSelected) {
        try {
            EventTracker.getInstance().trackEvent(R.string.clean_img_all_button);
            if (isSelected) {
                mediaAdapter.checkAll();
            } else {
                mediaAdapter.uncheckAll();
            }
            mediaAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            Log.d(tag, "ImageCleanActivity onCheckedChanged: " + e.getMessage());
        }
    }

    public final void showScanResult(final ArrayList<MediaResData> list) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    dismissLoading();
                    // An empty result shows the empty view, but the empty list is still handed to
                    // the adapter and redrawn.
                    if (list.size() <= 0) {
                        showEmptyView();
                    }
                    mediaAdapter.setMediaItems(list);
                    mediaAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Log.d(tag, "ImageCleanActivity run: " + e.getMessage());
                }
            }
        });
    }

    public final void deleteSelectedMedia(final List<String> paths) {
        // Deletion runs on a background executor. The adapter groups are refreshed on the main
        // thread, in the posted UI refresh.
        MyApplication.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (scanner != null) {
                        scanner.deleteMediaFiles(paths);
                    }
                    if (handler != null) {
                        // The refresh waits two seconds after the delete call returns, then hides
                        // the loading view and rebuilds the groups; if no items remain the empty
                        // view is shown.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    dismissLoading();
                                    mediaAdapter.refreshGroups();
                                    if (mediaAdapter.getItemCount() <= 0) {
                                        showEmptyView();
                                    }
                                    mediaAdapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                    Log.d(tag, "ImageCleanActivity run: " + e.getMessage());
                                }
                            }
                        }, 2000);
                    }
                } catch (Exception e) {
                    Log.d(tag, "ImageCleanActivity run: " + e.getMessage());
                }
            }
        });
    }

    public void showEmptyView() {
        // This method only ever makes the empty view visible; nothing in this screen hides it
        // again.
        View empty = findViewById(R.id.m_img_nothing_text);
        empty.setVisibility(View.VISIBLE);
    }

    @Override
    public String getLogTag() {
        return "ImageManagerActivity";
    }
}
