/*
 * Four stages of an activity's lifecycle: start, resume, pause, stop.
 */
package games.my.mrgs.internal.lifecycle;

public enum LifecycleEvent {
    ON_START,
    ON_RESUME,
    ON_PAUSE,
    ON_STOP
}
