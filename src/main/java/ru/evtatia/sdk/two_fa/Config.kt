package ru.evtatia.sdk.two_fa

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The "config" extra that starts [EntryPointActivity].
 *
 * @param processId the confirmation process on the 2FA server
 * @param baseUrl base address of the 2FA server API
 * @param accessToken token that the 2FA server accepts for this process
 * @param confirmationHelpActionVisible whether the help screens show their action
 */
@Parcelize
data class Config(
    val processId: String,
    val baseUrl: String,
    val accessToken: String,
    val confirmationHelpActionVisible: Boolean = true,
) : Parcelable
