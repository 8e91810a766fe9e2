package com.gardevex.clean.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import app.util.AppPrefs;

/**
 * Registered for ACTION_BATTERY_CHANGED: stores the battery level (percent) and the battery
 * temperature (the extra is in tenths of a degree) that the screens read as the CPU temperature,
 * then tells the listener.
 */
public class BatteryBroadcastReceiver extends BroadcastReceiver {

    public interface OnBatteryChangedListener {
        void onBatteryChanged();
    }

    private OnBatteryChangedListener listener;

    public void setOnBatteryChangedListener(OnBatteryChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            return;
        }
        // A missing level reads as 0.
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        // Defaults to 100, so a missing scale leaves level as a percent.
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Level 50 of scale 200 stores 25; a scale of 0 or less stores level unchanged instead of
        // dividing by zero.
        AppPrefs.setBatteryLevel(scale > 0 ? level * 100 / scale : level);
        // Tenths of a degree: 315 stores 31.5, and a missing extra stores 0.
        AppPrefs.setCpuTemperature(intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f);
        if (listener != null) {
            listener.onBatteryChanged();
        }
    }
}
