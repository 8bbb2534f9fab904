package downloader.asdlibs.database.model;

/**
 * One part of a task: the byte range start..end of the task's url, or a playlist part's whole url
 * (end -1 while its length is unknown). Its bytes go to the file named by id in the task's folder.
 */
public class SegmentInfo {
    public int id;
    public String url;
    public long start;
    public long end = -1;
}
