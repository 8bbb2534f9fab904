package downloader.asdlibs.database;

import downloader.asdlibs.database.model.TaskInfo;

import java.io.Serializable;

/** A task's state as it is handed to clients: id, status, file and size. */
public class FileDownloadTransferModel implements Serializable {
    public final int id;
    public final int status;
    public final String url;
    public final String path;
    public final long total;

    public FileDownloadTransferModel(TaskInfo task) {
        id = task.getId();
        status = task.status;
        url = task.url;
        path = task.saveAddress + "/" + task.fileName;
        total = task.fileSize;
    }
}
