package app.core;

/**
 * Read access; it declares no members of its own.
 */
public interface ReadableCore {
}
