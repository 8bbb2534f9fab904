package core.download.util.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    /** Deletes dir/name; a folder goes with the files in it. */
    public static boolean deleteFile(String dir, String name) {
        File file = new File(dir, name);
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        return file.delete();
    }

    /** Makes dir/name an empty file. */
    public static boolean prepareFile(String dir, String name) {
        try {
            new FileOutputStream(new File(dir, name)).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
