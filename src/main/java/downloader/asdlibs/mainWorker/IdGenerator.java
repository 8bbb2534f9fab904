package downloader.asdlibs.mainWorker;

import java.util.UUID;

public class IdGenerator {

    public static String newId() {
        String id = UUID.randomUUID().toString().replaceAll("-", "");
        return id;
    }
}
