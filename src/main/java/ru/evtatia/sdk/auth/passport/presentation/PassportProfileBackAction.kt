/*
 * Captures the activity, which may be null, the result data, the passport profile route and the
 * flow runtime, so back handling becomes a no-argument call that forwards all four to onBack.
 */
package ru.evtatia.sdk.auth.passport.presentation

import android.app.Activity
import ru.evtatia.sdk.auth.ResultData
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.march.RuntimeViewModel

internal class PassportProfileBackAction(
    private val activity: Activity?,
    private val resultData: ResultData,
    private val profile: AuthRoute.PassportProfile,
    private val runtime: RuntimeViewModel<AuthFlowContract.Request, AuthFlowContract.AuthState, AuthFlowContract.Effect>
) {
    operator fun invoke() {
        onBack(
            activity,
            resultData,
            profile,
            runtime
        )
    }
}
