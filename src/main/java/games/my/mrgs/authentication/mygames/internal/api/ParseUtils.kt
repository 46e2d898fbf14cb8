/*
 * Turns a profile JSON object into an MRGSUser. parseUser reads user_id from the top level and the
 * profile values from the nested profile_fields object. Private helpers turn the birthday, full
 * name and gender into the string forms the builder receives, and each returns a default instead
 * of failing when a value is missing.
 */
package games.my.mrgs.authentication.mygames.internal.api

import androidx.annotation.RestrictTo

import games.my.mrgs.MRGSLog
import games.my.mrgs.authentication.MRGSUser
import games.my.mrgs.authentication.internal.AuthUser

import java.text.SimpleDateFormat
import java.util.Locale

import org.json.JSONObject

@RestrictTo(RestrictTo.Scope.LIBRARY)
internal object ParseUtils {

    /**
     * Returns "" for a missing birthday or "0000-00-00", otherwise reformats yyyy-MM-dd to
     * dd.MM.yyyy, so "1990-04-15" becomes "15.04.1990"; a parse failure is logged and also yields
     * "".
     */
    private fun parseBirthday(data: JSONObject): String {
        val birthdayStr = data.optString("birthday")
        if (birthdayStr.isNullOrEmpty() || birthdayStr == "0000-00-00") {
            return ""
        }

        return try {
            val dateFromFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val date = dateFromFormat.parse(birthdayStr)

            val dateToFormat = SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH)
            date?.let { dateToFormat.format(it) }.orEmpty()
        } catch (e: Exception) {
            MRGSLog.error("ParseUtils#parseBirthday failed: $e")
            ""
        }
    }

    /**
     * Returns a name only when both parts are non-empty, so "Ann" and "Lee" give "Ann Lee", while
     * a first name alone gives "".
     */
    private fun parseFullName(data: JSONObject): String {
        val firstName = data.optString("first_name", "")
        if (firstName.isNullOrEmpty()) {
            return ""
        }

        val lastName = data.optString("last_name", "")
        if (lastName.isNullOrEmpty()) {
            return ""
        }

        return "$firstName $lastName"
    }

    private fun parseGender(data: JSONObject): String {
        // "m" maps to male, and "u" or a missing key maps to unknown; every other value maps to
        // female.
        return when (data.optString("gender", "u")) {
            "m" -> "male"
            "u" -> "unknown"
            else -> "female"
        }
    }

    fun parseUser(data: JSONObject): MRGSUser {
        val userId = data.optString("user_id", "-1")
        // A missing profile_fields object becomes an empty one, so every profile value falls back
        // to its default, and a missing user_id becomes "-1".
        val userData = data.optJSONObject("profile_fields") ?: JSONObject()
        return AuthUser.builder(userId, "mygames")
            .withNickName(userData.optString("nickname", ""))
            .withFirstName(userData.optString("first_name", ""))
            .withLastName(userData.optString("last_name", ""))
            .withFullName(parseFullName(userData))
            .withGender(parseGender(userData))
            .withBirthDate(parseBirthday(userData))
            .build()
    }

}
