/*
 * Class with one constructor taking a name; it keeps no fields.
 */
package app.base;

public class NameHolder {
    public NameHolder(String name) {

    }
}
