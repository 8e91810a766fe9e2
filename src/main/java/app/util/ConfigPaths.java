/*
 * Holds the external-storage folder and config.ini path for configuration, plus a config version
 * number.
 */
package app.util;

import android.os.Environment;

public class ConfigPaths {

    public static final String configDir = Environment.getExternalStorageDirectory() + "/ScorpioClean/Config/";
    public static final String configFile = configDir + "config.ini";

    public static int configVersion = 56;
}
