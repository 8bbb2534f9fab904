package downloader.asdlibs.database;

import downloader.asdlibs.database.model.TaskInfo;

import java.io.Serializable;

/** A task as it is handed to clients: its id and size. */
public class FileDownloadTransferModel implements Serializable {
    public final int id;
    public final long total;

    public FileDownloadTransferModel(TaskInfo task) {
        id = task.getId();
        total = task.fileSize;
    }
}
