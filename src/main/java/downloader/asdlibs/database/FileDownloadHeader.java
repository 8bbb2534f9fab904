package downloader.asdlibs.database;

/** Request headers for a download started with them (the service takes none yet). */
public class FileDownloadHeader {
}
