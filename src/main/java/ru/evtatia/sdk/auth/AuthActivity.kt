package ru.evtatia.sdk.auth

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

/**
 * Hosts the auth screens. It is started with an Intent whose [Config.EXTRA] holds the [Config];
 * it ends with RESULT_OK and the access token once the user is signed in.
 */
class AuthActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val config = requireNotNull(intent.getSerializableExtra(Config.EXTRA) as Config?) { "No auth config" }
        setContent { AuthNavHost(this, config) }
    }
}
