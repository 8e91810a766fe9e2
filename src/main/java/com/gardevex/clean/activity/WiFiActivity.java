/*
 * Runs the Wi-Fi security screen as a chain of three helper panels: an optional panel asking for
 * Wi-Fi to be switched on, a scanning panel and a result list panel. initData builds the panels
 * and wires callbacks so that each stage hides itself and reveals the next, going from open to
 * scan to list. The activity keeps the panels in fields and forwards pause, resume and destroy to
 * whichever of them were created.
 */
package com.gardevex.clean.activity;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevex.baseframework.widget.ScaleButton;
import com.gardevex.clean.R;
import com.gardevex.clean.interfaces.OnScanningListener;
import com.gardevex.clean.interfaces.OnWifiOpenListener;

import app.clean.helper.WifiResultHelper;
import app.clean.helper.WifiScanHelper;
import app.clean.helper.WifiOpenHelper;
import app.util.ConfigPaths;
import app.util.WifiUtils;

public class WiFiActivity extends BaseLanguageActivity{

    /**
     * Created only when Wi-Fi was off during initData and stays null otherwise, which is why every
     * lifecycle method null-checks it.
     */
    public WifiOpenHelper wifiOpenPanel;
    public WifiScanHelper scanPanel;
    public WifiResultHelper wifiListPanel;

    public RelativeLayout titleBar;

    public ScaleButton backButton;

    public TextView titleText;


    @Override
    public View getTitleBarView() {
        return titleBar;
    }

    @Override
    public int getTitleBarHeight() {
        return ConfigPaths.configVersion;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_wifi;
    }

    @Override
    public void initData() {
       try{
           // The list panel is attached first so that it exists before the scan callback can make
           // it visible; in this class only that callback shows it.
           wifiListPanel = new WifiResultHelper();
           wifiListPanel.attach(this);

           scanPanel = new WifiScanHelper();
           scanPanel.setScanListener(new OnScanningListener() {
               @Override
               public void onScanEnd() {
                   wifiListPanel.setVisibility(View.VISIBLE);
                   scanPanel.setVisibility(View.GONE);
               }
           });
           scanPanel.attach(this);

           // If Wi-Fi is already on, the flow skips straight to scanning. Otherwise the open panel
           // is shown first, and its onConnected callback swaps it for the scan panel, which then
           // hands over to the list when scanning ends.
           if(WifiUtils.isWifiOpened()){
               scanPanel.setVisibility(View.VISIBLE);
           }else{
               wifiOpenPanel=new WifiOpenHelper();
               wifiOpenPanel.attach(this);
               wifiOpenPanel.setListener(new OnWifiOpenListener() {
                   @Override
                   public void onConnected() {
                       wifiOpenPanel.setVisibility(View.GONE);
                       scanPanel.setVisibility(View.VISIBLE);
                   }
               });
               wifiOpenPanel.setVisibility(View.VISIBLE);
           }


       }catch (Exception e){
           Log.d(tag, "initData: "+e.getMessage());
       }
    }

    @Override
    public void initViews() {
        titleBar = findViewById(R.id.m_wifi_title_bar);
        backButton = findViewById(R.id.m_title_left_btn);
        titleText = findViewById(R.id.m_title_text);
        backButton.setSrcBitmap(R.drawable.icon_back);
        titleText.setText(getString(R.string.wifi_security));

        // The activity itself is the click listener, and onClick tells the back button apart by
        // reference.
        backButton.setOnClickListener(this);
    }

    @Override
    public boolean needsTitleBarPadding() {
        return true;
    }

    @Override
    public boolean isStatusBarTransparent() {
        return true;
    }

    @Override
    public boolean isNavigationBarColored() {
        return true;
    }

    @Override
    public int getNavigationBarColorRes() {
        return R.color.navigation_bar_color;
    }

    @Override
    public void onClick(View v) {
        if(v==backButton){
            onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        if(wifiOpenPanel!=null){
            wifiOpenPanel.detach();
        }

        if(scanPanel!=null){
            scanPanel.detach();
        }

        if(wifiListPanel!=null){
            wifiListPanel.detach();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Panels are paused before the activity's own onPause and resumed after super.onResume, so
        // they are active only while the activity is resumed.
        if(wifiOpenPanel!=null){
            wifiOpenPanel.onPause();
        }

        if(scanPanel!=null){
            scanPanel.onPause();
        }

        if(wifiListPanel!=null){
            wifiListPanel.onPause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if(wifiOpenPanel!=null){
            wifiOpenPanel.onResume();
        }

        if(scanPanel!=null){
            scanPanel.onResume();
        }

        if(wifiListPanel!=null){
            wifiListPanel.onResume();
        }
    }
}
