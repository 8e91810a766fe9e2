/*
 * A field-free event, so posting an instance is the entire signal.
 */
package app.clean.event;

public class ScanDoneEvent {

    public ScanDoneEvent(){

    }

}
