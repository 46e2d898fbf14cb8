/*
 * Reads the Firebase Analytics app instance ID purely through reflection, so nothing here links
 * against that library. getAppInstanceId blocks for up to 30 seconds on the returned task. It then
 * keeps a non-null ID, or a failure flag, so later calls return at once. A null result sets
 * neither, so the next call tries again.
 */
package games.my.mrgs.internal.utils

import android.content.Context
import games.my.mrgs.MRGSLog
import games.my.mrgs.MRGService
import games.my.mrgs.internal.ReflectionUtils
import java.util.concurrent.TimeUnit

internal object FirebaseUtils {
	private var appInstanceId: String? = null
	private var appInstanceIdFailed = false
	private val isLibExistLazy by lazy {
		ReflectionUtils.isClassExists(FIREBASE_ANALYTICS_CLASS)
	}

	private const val FIREBASE_ANALYTICS_CLASS = "com.google.firebase.analytics.FirebaseAnalytics"

	@JvmStatic
	fun getAppInstanceId(): String? {
		appInstanceId?.let { return it }
		if (appInstanceIdFailed) return null


		try {
			// Task returned by FirebaseAnalytics.getInstance(context).getAppInstanceId()
			val appInstanceIdTask = ReflectionUtils.invokeMethod(
				ReflectionUtils.invokeStaticMethodWithArgs(
					FIREBASE_ANALYTICS_CLASS,
					"getInstance",
					arrayOf<Class<*>?>(Context::class.java),
					MRGService.getAppContext()
				),
				"getAppInstanceId"
			)!!
			// Tasks.await throws when called on the main thread, which lands in the catch below
			// and turns off every later attempt.
			val await = ReflectionUtils.invokeStaticMethodWithArgs(
				"com.google.android.gms.tasks.Tasks",
				"await",
				arrayOf<Class<*>?>(
					appInstanceIdTask.javaClass.superclass, Long::class.javaPrimitiveType, TimeUnit::class.java
				),
				appInstanceIdTask, 30000L, TimeUnit.MILLISECONDS
			)

			val instanceId = await?.toString()
			appInstanceId = instanceId
			return instanceId

		} catch (e: Throwable) {
			MRGSLog.error("MRGService#appInstanceId failed, cause: ${e.message}", e)
			// Once set, this flag is never cleared, so one failure returns null for the life of
			// the process.
			appInstanceIdFailed = true
			return null
		}
	}

	@JvmStatic
	fun isLibExist() = isLibExistLazy

}
