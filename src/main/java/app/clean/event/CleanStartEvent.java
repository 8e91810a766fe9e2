/*
 * Holds no data; subscribers can only react to its type.
 */
package app.clean.event;

public class CleanStartEvent {

    public CleanStartEvent() {

    }

}
