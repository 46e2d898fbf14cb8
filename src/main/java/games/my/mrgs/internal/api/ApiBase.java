/*
 * Abstract class with no fields, methods or constructors of its own.
 */
package games.my.mrgs.internal.api;

public abstract class ApiBase {
}
