/*
 * Writes a whole string to a file path in the default charset, replacing existing content and
 * closing the writer even on failure.
 */
package downloader.asdlibs.mainWorker;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

public class PlaylistWriter {
    public static void writeText(String textData, String filePath) throws IOException {
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(filePath))) {
            writer.write(textData);
            writer.flush();
        }
    }
}
