/*
 * Empty event with no fields; its type alone is the whole message.
 */
package app.clean.event;

public class CleanDoneEvent {

    public CleanDoneEvent(){

    }

}
