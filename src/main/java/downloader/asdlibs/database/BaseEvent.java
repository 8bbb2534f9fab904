package downloader.asdlibs.database;

/** An event named by its id. */
public class BaseEvent {
    public final String eventId;

    public BaseEvent(String eventId) {
        this.eventId = eventId;
    }
}
