/*
 * Declares the 2FA server endpoints as suspending Retrofit calls, with the kotlinx.serialization
 * bodies they exchange. Paths are relative, so they resolve against the base URL set in
 * TwoFaModule. One call lists a process's allowed session types and another starts a session of
 * one type. A code is then confirmed either against the process or against a session by its id.
 */
package ru.evtatia.sdk.two_fa.api

import kotlinx.serialization.Serializable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** The 2FA server API. Errors come back as HTTP 4xx with an [ErrorDto] body. */
internal interface TwoFaApi {
    @GET("v1/processes/{processId}/session-types")
    suspend fun getSessionTypes(@Path("processId") processId: String): SessionTypesDto

    @POST("v1/processes/{processId}/sessions")
    suspend fun startSession(@Path("processId") processId: String, @Body request: StartSessionDto): SessionDto

    @POST("v1/processes/{processId}/confirm")
    suspend fun confirmCode(@Path("processId") processId: String, @Body request: CodeDto): ConfirmedDto

    /**
     * Takes the SessionDto id rather than the process id.
     */
    @POST("v1/sessions/{sessionId}/confirm")
    suspend fun confirmSession(@Path("sessionId") sessionId: String, @Body request: CodeDto): ConfirmedDto
}

@Serializable
internal data class SessionTypesDto(val types: List<String>)

@Serializable
internal data class StartSessionDto(val type: String)

/**
 * One DTO serves every session type: phone and email default to null when the server omits them,
 * and both times stay as strings here.
 */
@Serializable
internal data class SessionDto(
    val id: String,
    val type: String,
    val validUntil: String,
    val nextAvailableFrom: String,
    val codeLength: Int,
    val attemptsLeft: Int,
    val phone: String? = null,
    val email: String? = null,
)

@Serializable
internal data class CodeDto(val code: String)

@Serializable
internal data class ConfirmedDto(val confirmed: Boolean)

/**
 * When the body has no attemptsLeft, it decodes as 0.
 */
@Serializable
internal data class ErrorDto(val error: String, val attemptsLeft: Int = 0)
