/*
 * Empty interface that serves as the return type of ServiceBridge.getStub.
 */
package games.my.mrgs.internal;

public interface ServiceStub {
}
