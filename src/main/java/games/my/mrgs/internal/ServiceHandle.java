/*
 * Empty marker type that getFeatureHandle uses as its return type.
 */
package games.my.mrgs.internal;

public interface ServiceHandle
{
}
