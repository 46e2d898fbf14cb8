/*
 * Announces a change of user id (null on logout) along two routes: a Kotlin shared flow, and
 * ServiceBridge plus MRGServiceImpl.setSessionId. Each route has its own try block, so a failure
 * in one does not stop the other.
 */
package games.my.mrgs.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.SharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;

public final class UserChangeNotifier
{
  /**
   * Replay 1 keeps the latest id for new collectors. With SUSPEND overflow, tryEmit returns false
   * instead of blocking when the buffer of 10 is full, and that result is not checked.
   */
  @NonNull
  private final MutableSharedFlow<String> userChanges =
      SharedFlowKt.MutableSharedFlow(1, 10, BufferOverflow.SUSPEND);

  @NonNull
  private final SharedFlow<String> userChangesState =
      FlowKt.asSharedFlow(userChanges);

  public final void notifyUserChanged(@Nullable String userId)
  {
    try
    {
      userChanges.tryEmit(userId);
    }
    catch (Throwable t)
    {
      MRGSLog.error("MRGSUsers couldn't notify user changes, cause:", t);
    }

    try
    {
      ServiceBridge.forwardMessage(userId);
      final MRGService service = MRGService.getInstance();
      // The cast is guarded, so a service that is not MRGServiceImpl just skips the session
      // update.
      final MRGServiceImpl serviceImpl = service instanceof MRGServiceImpl ? (MRGServiceImpl)service : null;
      if (serviceImpl != null)
      {
        // The service's session id is set to the user id, or to null on logout.
        serviceImpl.setSessionId(userId);
      }
    }
    catch (Throwable t)
    {
      MRGSLog.error("MRGSUsers couldn't notify(old) user changes, cause:", t);
    }
  }
}
