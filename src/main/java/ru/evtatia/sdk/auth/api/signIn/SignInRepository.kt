package ru.evtatia.sdk.auth.api.signIn

import ru.evtatia.sdk.auth.api.AuthApi

/** The sign-in server's QR calls, made on behalf of the account that scanned the code. */
interface SignInRepository {
    /** What the process asks to sign in to (device, place), as one text. */
    suspend fun info(processId: String): String

    suspend fun approve(processId: String)
}

class SignInRepositoryImpl(private val api: AuthApi, private val accountToken: String) : SignInRepository {
    override suspend fun info(processId: String): String =
        api.post("/qr/info", "processId" to processId, "accountToken" to accountToken).getString("info")

    override suspend fun approve(processId: String) {
        api.post("/qr/approve", "processId" to processId, "accountToken" to accountToken)
    }
}
