/*
 * Shows the panel that follows the Wi-Fi scan: the current network name and a connected-device
 * line. Its layout is a ViewStub inflated on the first visible setVisibility call, and initData
 * fills the views bound in initOtherView.
 */
package app.clean.helper;

import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardevex.baseframework.application.BaseApplication;
import com.gardevex.clean.R;

import app.util.AppPrefs;
import app.util.WifiUtils;

public class WifiResultHelper extends BaseHelper {
    private ViewStub contentStub;
    private ImageView resultImage;
    private TextView connectedCountText, connectedNameText;

    @Override
    public void initData() {
        try {
            String currentWifiName = WifiUtils.getCurrentWifiName();
            // The name is saved even when null or empty; only a non-empty name replaces the text
            // already in the layout.
            AppPrefs.setWifiName(currentWifiName);
            if (currentWifiName != null && !currentWifiName.isEmpty()) {
                connectedNameText.setText(currentWifiName);
            }
            // The count is formatted with a literal 0; nothing here counts devices.
            connectedCountText.setText(String.format(BaseApplication.getContext().getResources().getString(R.string.wifi_connected_format), 0));
        } catch (Exception e) {
            Log.d(logTag, "initData: " + e.getMessage());
        }
    }

    @Override
    public void initOtherView() {
        resultImage = (ImageView) findView(R.id.m_wifi_result_img);
        connectedCountText = (TextView) findView(R.id.m_wifi_connected_count);
        connectedNameText = (TextView) findView(R.id.m_wifi_connected_name);
    }

    @Override
    public void initView() {
        contentStub = (ViewStub) findView(R.id.m_wifi_result_layout);
    }

    @Override
    public void detach() {
        super.detach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 首次显示时加载布局，并设置可见性
     *
     * @param visibility View.VISIBLE、View.INVISIBLE 或 View.GONE
     */
    @Override
    public void setVisibility(int visibility) {
        if (contentStub != null) {
            // The stub inflates once, on the first VISIBLE call while initialized is false; there
            // is no try here, so an exception reaches the caller.
            if (visibility == View.VISIBLE && !initialized) {
                contentStub.inflate();
                super.setVisibility(visibility);
            }
            contentStub.setVisibility(visibility);
        }
    }
}
