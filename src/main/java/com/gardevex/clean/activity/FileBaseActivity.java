/*
 * Base for file screens: owns one LoadingDialog fragment and shows or hides it through the
 * fragment manager. The dialog exists from before super.onCreate until onDestroy drops the
 * reference, and both methods null-check it, so calls made after destroy do nothing.
 */
package com.gardevex.clean.activity;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentTransaction;

import com.gardevex.clean.dialog.LoadingDialog;

public abstract class FileBaseActivity extends BaseLanguageActivity {
    public LoadingDialog loadingDialog;//show loading

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, so subclasses can call showLoading from their setup hooks
        // (ImageManagerActivity shows it when its scan starts in initViews).
        loadingDialog = new LoadingDialog();
        super.onCreate(savedInstanceState);
    }

    /**
     * Adds the dialog only when it is not already showing; if the fragment is still added while
     * isShow reports false, it is removed in a separate transaction and then added again under the
     * tag "loadingDialog".
     */
    public void showLoading() {
        try {
            if (null != loadingDialog && !loadingDialog.isShow()) {
                if (loadingDialog.isAdded()) {
                    FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
                    ft.remove(loadingDialog);
                    ft.commit();
                }
                FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
                ft.add(loadingDialog, "loadingDialog");
                ft.commit();
            }
        } catch (Exception e) {
            Log.d(tag, "FileBaseActivity showLoading: " + e.getMessage());
        }
    }

    public void dismissLoading() {
        try {
            // Dismisses only while showing, so calling this when nothing is shown does nothing.
            if (null != loadingDialog && loadingDialog.isShow()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            Log.d("CF", "FileBaseActivity run: " + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        if (null != loadingDialog) {
            // Dropping the reference makes later showLoading and dismissLoading calls return
            // without touching the fragment manager.
            loadingDialog = null;
        }
        super.onDestroy();
    }
}
