package app.clean.event;

/**
 * Carries a single count through the event bus.
 */
public class CountEvent {

    public int count;

    public CountEvent(int count) {
        this.count = count;
    }
}
