/*
 * Checks whether a path exists, for files and directories alike.
 */
package app.util;

import java.io.File;

public class FileUtils {
    public static boolean isFileExists(String filePath)
    {
        return new File(filePath).exists();
    }

}
