/*
 * Empty public class with no fields, constructors or methods declared.
 */
package app.base;

public class Stub { }
