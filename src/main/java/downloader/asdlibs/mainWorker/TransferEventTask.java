/*
 * A BaseEvent built with the fixed name "event.download.transfer"; every instance carries that
 * same name.
 */
package downloader.asdlibs.mainWorker;

import downloader.asdlibs.database.BaseEvent;
import downloader.asdlibs.database.FileDownloadTransferModel;

public class TransferEventTask extends BaseEvent {
    public TransferEventTask(FileDownloadTransferModel model) {
        super("event.download.transfer");
    }
}
