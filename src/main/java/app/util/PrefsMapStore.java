/*
 * Reads and writes flat key=value text files as string maps. readConfigFile parses one pair per
 * line. writeConfigFile creates the configuration directory, then replaces the target file with
 * one CRLF-terminated pair per map entry.
 */
package app.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class PrefsMapStore {

    /**
     * Returns an empty map for a null or empty path, or for a path that is not a file. Every space
     * is removed from each line, and only lines that split into exactly two parts are kept: a = b
     * maps a to b, while a=b=c and a= are dropped. A repeated key keeps its last value.
     */
    public static Map<String, String> readConfigFile(String path) {
        Map<String, String> map = new HashMap<>();
        if (path == null || path.isEmpty()){
            Log.d("CF", "this path is null or empty");
            return map;
        }
        File file = new File(path);
        if (!file.isFile() || !file.exists()){
            return map;
        }
        // The stream is closed also when a read throws.
        try (InputStream inputStream = new FileInputStream(file)) {
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String line = null;
            String[] strArray;
            while ((line = bufferedReader.readLine()) != null) {
                line = line.replace(" ", "");
                if (line.isEmpty()) continue;
                strArray = line.split("=");
                if (strArray.length == 2) {
                    map.put(strArray[0], strArray[1]);
                }
            }
        } catch (FileNotFoundException e) {
            String message = "The File doesn't not exist.";
            Log.d("CF", message);
        } catch (IOException e) {
            Log.d("CF", e.getMessage());
        }

        return map;
    }

    /**
     * Does nothing for a null or empty map, and any existing file is left as it is. Otherwise the
     * file is deleted and rewritten in the map's iteration order. A value holding spaces or '='
     * does not read back the same through readConfigFile.
     */
    public static void writeConfigFile(Map<String, String> map, String filePath, Context context) {
        if ((map != null) && (map.size() > 0)) {
            File file;
            FileOutputStream outputStream = null;
            try {
                file = new File(ConfigPaths.configDir);
                if (!file.exists())
                    file.mkdirs();
                file = new File(filePath);
                if (file.exists()) file.delete();
                file.createNewFile();
                outputStream = new FileOutputStream(file);
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    String keyValue = entry.getKey() + "=" + entry.getValue();
                    outputStream.write(keyValue.getBytes());
                    outputStream.write("\r\n".getBytes());
                }
            } catch (IOException ex) {
                Log.d("CF", "writeConfigFile: " + ex.getMessage());
            } finally {
                // The stream is flushed and closed even after a write fails.
                if (outputStream != null) {
                    try {
                        outputStream.flush();
                        outputStream.close();
                    } catch (IOException ex) {
                        Log.d("CF", "writeConfig: " + ex.getMessage());
                    }
                }
            }
        }
    }
}
