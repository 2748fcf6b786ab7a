package app.core;

/**
 * A part that puts its periodic work in place.
 */
public interface BaseController {
    void schedule();
}
