package app.clean.event;

/**
 * Carries the type of a finished scan stage through the event bus.
 */
public class CountEvent {

    public int type;

    public CountEvent(int type) {
        this.type = type;
    }
}
