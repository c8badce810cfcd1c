/*
 * An interface with no methods, so it declares no requests.
 */
package net.midemex.network;

public interface BaseInterfaceWsAppPassageiroApi {
}
