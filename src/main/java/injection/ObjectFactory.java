package injection;

import provision.InstanceSource;

/** A source that builds its instance from a module each time it is asked. */
public interface ObjectFactory<T> extends InstanceSource<T> {
}
