package openudid

import android.os.Message

/**
 * This is a callback class used to handle Udid service responses.
 */
internal interface ServiceCallback {

    /**
     * This method is called when a response message is directed back to the requester.
     *
     * @param call The requester class
     * @param response The response message
     */
    fun onResponse(call: UdidRequest, response: Message)

    /**
     * If an error occurs with the Udid services, this method is called to notify the caller.
     *
     * @param call The requester class
     * @param error The error that occurred
     */
    fun onError(call: UdidRequest, error: Exception)
}
