/*
 * Makes random identifiers: a random UUID as 32 hex characters without hyphens.
 */
package downloader.asdlibs.mainWorker;

import java.util.UUID;

public class IdGenerator {

    public static String newId() {
        return UUID.randomUUID().toString().replaceAll("-", "");
    }
}
