package games.my.mrgs.support.internal.tinysocket

/**
 * Told of the socket's open, each received message, and its end (a null error is a clean close).
 */
internal interface WebSocketListener {
    fun onOpen(client: WebSocketClient)

    fun onMessage(client: WebSocketClient, data: ByteArray)

    fun onError(client: WebSocketClient, error: Throwable?)
}
