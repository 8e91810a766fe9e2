/*
 * Keeps app settings and counters in the private SharedPreferences file "CommonData", one key per
 * value, through static setters and getters. Every setter hands its value to putValue, which picks
 * the typed Editor call from the value's runtime class and applies the change. Getters read the
 * same key back with a fixed default when it is absent. Two values need encoding: a list of
 * strings kept as a string set, and seven counts kept as one comma-separated string.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.gardevex.clean.application.MyApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class AppPrefs {

    /**
     * Opened once in the static initializer, so MyApplication.getInstance() must already return
     * the running application when any member of this class is first touched. Every method reads
     * or writes through this one instance.
     */
    public static SharedPreferences prefs = MyApplication.getInstance().getSharedPreferences("CommonData", Context.MODE_PRIVATE);

    public static void setFirstGuide(boolean firstGuide){
        putValue("Is_First_Guide", firstGuide);
    }

    public static boolean isFirstGuide() {
        // Defaults to true, so on a fresh install this reads true until setFirstGuide(false) is
        // stored. The first-enter, first app-lock entry and first-scan flags and the
        // lock-app-changed flag default to true the same way.
        return prefs.getBoolean("Is_First_Guide", true);
    }

    public static void setRequest(boolean request){
        putValue("Is_Request", request);
    }

    public static boolean isRequest() {
        return prefs.getBoolean("Is_Request", false);
    }

    public static void setPasswordMode(String mode){
        putValue("Password_Mode", mode);
    }

    public static String getPasswordMode(){
        return prefs.getString("Password_Mode", "");
    }

    public static void setQuestionPosition(int position){
        putValue("Question_Position", position);
    }

    public static int getQuestionPosition(){
        return prefs.getInt("Question_Position", 0);
    }

    public static void setQuestionAnswer(String answer){
        putValue("Question_Answer", answer);
    }

    public static String getQuestionAnswer(){
        return prefs.getString("Question_Answer", "");
    }

    public static void setPatternPassword(String password){
        putValue("Pattern_Password", password);
    }

    public static String getPatternPassword(){
        return prefs.getString("Pattern_Password", "");
    }

    public static void setDigitalPassword(String password){
        putValue("Digital_Password", password);
    }

    public static String getDigitalPassword(){
        return prefs.getString("Digital_Password", "");
    }

    public static void setAppLockEnable(boolean enable){
        putValue("App_Lock_Enable", enable);
    }

    public static boolean isAppLockEnable() {
        return prefs.getBoolean("App_Lock_Enable", false);
    }

    public static void setFirstEnterAppLock(boolean enter){
        putValue("Is_First_Enter_App_Lock", enter);
    }

    public static boolean isFirstEnterAppLock() {
        return prefs.getBoolean("Is_First_Enter_App_Lock", true);
    }

    public static void setNotificationEnableCount(int count){
        putValue("Notification_Enable_Count", count);
    }

    public static int getNotificationEnableCount(){
        return prefs.getInt("Notification_Enable_Count", 0);
    }

    public static void setGetPermission(boolean granted){
        putValue("Is_Get_Permission", granted);
    }

    public static boolean isGetPermission() {
        return prefs.getBoolean("Is_Get_Permission", false);
    }

    public static void setInterceptNotifications(boolean turnOn){
        putValue("Is_Intercept_Notifications", turnOn);
    }

    public static boolean isInterceptNotifications() {
        return prefs.getBoolean("Is_Intercept_Notifications", false);
    }

    public static void setJunkSize(long size){
        // The long parameter boxes to Long in putValue, which stores it with putLong, so
        // getJunkSize can read it back with getLong. Reading a key through a typed getter other
        // than the one matching how it was stored makes SharedPreferences throw
        // ClassCastException, so each key's setter and getter must keep the same type.
        putValue("Junk_Size", size);
    }

    public static long getJunkSize(){
        return prefs.getLong("Junk_Size", 0);
    }

    public static void setSafetyTime(long time){
        putValue("Safety_Time", time);
    }

    public static long getSafetyTime(){
        return prefs.getLong("Safety_Time", 0);
    }

    public static void setCpuCoolTime(long time){
        putValue("Cpu_Cool_Time", time);
    }

    public static long getCpuCoolTime(){
        return prefs.getLong("Cpu_Cool_Time", 0);
    }

    public static void setSpeedUpTime(long time){
        putValue("Speed_Up_Time", time);
    }

    public static long getSpeedUpTime(){
        return prefs.getLong("Speed_Up_Time", 0);
    }

    public static void setBatteryTime(long time){
        putValue("Battery_Time", time);
    }

    public static long getBatteryTime(){
        return prefs.getLong("Battery_Time", 0);
    }

    public static void setBatteryLevel(int level){
        putValue("Battery_Level", level);
    }

    public static int getBatteryLevel(){
        return prefs.getInt("Battery_Level", 0);
    }

    public static void setCpuTemperature(float temp){
        putValue("CPU_Temperature", temp);
    }

    public static float getCpuTemperature(){
        return prefs.getFloat("CPU_Temperature", 0);
    }

    public static void setCleanUpTime(long time){
        putValue("Clean_Up_Time", time);
    }

    public static void setWifiName(String name){
        putValue("Wifi_Name", name);
    }

    public static String getWifiName(){
        return prefs.getString("Wifi_Name", "");
    }

    public static void setActiveTime(long time){
        putValue("Active_Time", time);
    }

    public static long getActiveTime(){
        return prefs.getLong("Active_Time", 0);
    }

    public static void setAddSystemMemTime(long time){
        putValue("Add_System_Mem_Time", time);
    }

    public static long getAddSystemMemTime(){
        return prefs.getLong("Add_System_Mem_Time", 0);
    }

    public static void setLockAppChanged(boolean change){
        putValue("Lock_App_Changed", change);
    }

    public static boolean isLockAppChanged() {
        return prefs.getBoolean("Lock_App_Changed", true);
    }

    public static void setGameBoostApps(ArrayList<String> array){
        // Copying into a HashSet drops duplicates and order, e.g. [a, b, a] is stored as {a, b}.
        // The list must be non-null, since the HashSet constructor throws on null before anything
        // is written.
        HashSet<String> set = new HashSet<>(array);
        AppPrefs.putValue("Game_Boost_Apps", set);
    }

    public static ArrayList<String> getGameBoostApps(){
        // The stored set is copied into a new ArrayList rather than returned, so callers can
        // change the list without touching the stored set. Element order follows the set and may
        // differ from the order given to setGameBoostApps; an empty or missing set gives a new
        // empty list.
        Set<String> set = prefs.getStringSet("Game_Boost_Apps", new HashSet<String>());
        if(set != null && set.size() > 0) {
            return new ArrayList<String>(set);
        }else {
            return new ArrayList<String>();
        }
    }

    public static void setFirstScan(boolean isFirst){
        putValue("Is_First_Scan", isFirst);
    }

    public static boolean isFirstScan() {
        return prefs.getBoolean("Is_First_Scan", true);
    }

    public static void setUnlocking(boolean unlocking){
        putValue("Is_Unlocking", unlocking);
    }

    public static boolean isUnlocking() {
        return prefs.getBoolean("Is_Unlocking", false);
    }

    // Stored as seven comma-separated values; anything else is saved as an empty string
    public static void setShowAdsCount(int[] counts){
        String str = "";
        if(counts != null && counts.length == 7) {
            for (int i = 0; i < counts.length; i++) {
                // Example: {1, 0, 2, 0, 0, 0, 3} builds "1,0,2,0,0,0,3", with a comma after every
                // value but the last.
                str += counts[i];
                if(i < counts.length - 1){
                    str += ",";
                }
            }
        }
        // The empty string from a null or wrong-length array still overwrites any earlier counts,
        // and getShowAdsCount then reads it as all zeros.
        putValue("Show_Ads_Count", str);
    }

    public static int[] getShowAdsCount(){
        String str = prefs.getString("Show_Ads_Count", "");
        // The result always has seven slots, each left at zero unless filled from the stored
        // string, so an absent or empty value yields all zeros.
        int[] counts = new int[7];
        if(!TextUtils.isEmpty(str)){
            String[] counts_str = str.split(",");
            // Only one to seven parts are used, filled from index 0: "3,1" gives {3, 1, 0, 0, 0,
            // 0, 0}, while more than seven parts leave every slot zero.
            if(counts_str != null && counts_str.length > 0 && counts_str.length <= 7) {
                for (int i = 0; i < counts_str.length; i++) {
                    counts[i] = Integer.parseInt(counts_str[i]);
                }
            }
        }
        return counts;
    }

    public static void setSubOrderInfo(String info){
        putValue("Sub_Order_Info", info);
    }

    public static String getSubOrderInfo(){
        return prefs.getString("Sub_Order_Info", "");
    }

    public static void setVip(boolean vip){
        putValue("Is_Vip", vip);
    }

    public static boolean isVip() {
        return prefs.getBoolean("Is_Vip", false);
    }

    public static void setLanguage(String language){
        putValue("Language_Str", language);
    }

    public static String getLanguage(){
        return prefs.getString("Language_Str", "en");
    }

    public static void setHomeDataChanged(boolean changed){
        putValue("Home_Data_Changed", changed);
    }

    /**
     * The setters pass primitives, which arrive boxed as Integer, Float, Long or Boolean. A null,
     * or a value of any class not listed below, matches no branch, so the edit commits nothing.
     * apply() updates the in-memory values at once and writes to disk in the background, so a
     * getter called right after sees the new value.
     */
    public static <T> void putValue(String key, T value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Set) {
            try {
                editor.putStringSet(key, (Set<String>) value);
            } catch (Exception e) {
                Log.d("MySPUtils", "put: " + e.getMessage());
            }
        }
        editor.apply();
    }

    public static void setFirstEnter(boolean firstEnter){
        putValue("Is_First_Enter", firstEnter);
    }

    public static boolean isFirstEnter() {
        return prefs.getBoolean("Is_First_Enter", true);
    }
}
