/*
 * Turns the callback-based OpenUDID lookup into one suspend call that returns the id, which may be
 * null.
 */
package deviceinfo

import games.my.mrgs.MRGSDevice
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/** Waits for the device id (OpenUDID). */
object DeviceIdReader {
    /**
     * If the caller was cancelled first, a late id is dropped instead of resuming.
     */
    suspend fun read(device: MRGSDevice): String? = suspendCancellableCoroutine { continuation ->
        device.getOpenUDID { id -> if (continuation.isActive) continuation.resume(id) }
    }
}
