package app.core;

/**
 * Write access; it declares no members of its own.
 */
public interface WritableCore {
}
