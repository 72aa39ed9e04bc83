/*
 * Joins ReadableCore and WritableCore into one type and adds no members of its own.
 */
package app.core;

public interface ExtendedCore extends ReadableCore, WritableCore{
}
