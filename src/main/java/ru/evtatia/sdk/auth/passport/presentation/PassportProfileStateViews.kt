/*
 * Renders the passport profile screen for whichever PassportProfileState it is given. Content
 * builds a Scaffold with a back-navigating top bar and a snackbar fed from the notice channel,
 * then picks a body by the state's type. A loaded profile is drawn by Loaded, which stacks Item
 * rows, optional phone and social-account links, and the closing actions. No view keeps profile
 * data of its own: every tap goes back to the caller through the callbacks it was handed, most of
 * them as a PassportProfileSheetType for onChange.
 */
package ru.evtatia.sdk.auth.passport.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import buttons.LinkButton
import buttons.PrimaryButton
import kotlinx.coroutines.channels.Channel
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.api.account.socialAccount.model.OauthServiceProvider
import ru.evtatia.sdk.auth.passport.ProfileItem
import ru.evtatia.sdk.auth.utils.ResourceMapper
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.NoticeViews
import ru.evtatia.sdk.guiCompose.views.notice.rememberNoticeService
import ru.evtatia.sdk.marchcompose.extensions.observe
import theme.AppTheme
import ui.topBar

/** The profile screen's views, one per [PassportProfileState]. */
object PassportProfileStateViews {

    @Composable
    fun Content(
        state: PassportProfileState,
        notice: Channel<Notice>,
        bindSocialAccounts: List<OauthServiceProvider>,
        onOpenPassport: () -> Unit,
        onSkipAux: () -> Unit,
        onAddPhone: () -> Unit,
        onCloseFirstAlert: () -> Unit,
        onBackHandler: () -> Unit,
        openBindSocialAccount: (OauthServiceProvider, Boolean) -> Unit,
        onRestoreAccount: () -> Unit,
        onChange: (PassportProfileSheetType) -> Unit,
    ) {
        // The snackbar state is remembered across recompositions and shared by the notice service
        // and the snackbar host below, so notices sent into the channel appear in this Scaffold's
        // snackbar.
        val scaffoldState = rememberScaffoldState()
        val noticeService = rememberNoticeService(scaffoldState.snackbarHostState)
        // Each Notice received on the channel shows itself through the service. The channel can
        // therefore be filled from outside composition, for example by a view model.
        notice.observe { it.show(noticeService) }
        Scaffold(
            scaffoldState = scaffoldState,
            topBar = { topBar(title = stringResource(R.string.auth_profile_about), onNavigationClick = onBackHandler) },
            snackbarHost = { NoticeViews(it, noticeService) },
        ) { padding ->
            Box(Modifier.padding(padding).fillMaxSize()) {
                // Only two state types have their own body. Any other PassportProfileState,
                // loading included, falls to the centered spinner.
                when (state) {
                    is PassportProfileLoaded -> Loaded(state, bindSocialAccounts, onOpenPassport, onSkipAux, onAddPhone, openBindSocialAccount, onChange)
                    is Error -> Column(Modifier.padding(16.dp)) {
                        // The failure text is shown as it is, and the restore button is the only
                        // action offered in this state.
                        Text(state.failure, style = AppTheme.typography.body)
                        PrimaryButton(stringResource(R.string.auth_profile_restore), onClick = onRestoreAccount)
                    }
                    else -> CircularProgressIndicator(Modifier.align(Alignment.Center))
                }
            }
        }
    }

    @Composable
    private fun Loaded(
        state: PassportProfileLoaded,
        bindSocialAccounts: List<OauthServiceProvider>,
        onOpenPassport: () -> Unit,
        onSkipAux: () -> Unit,
        onAddPhone: () -> Unit,
        openBindSocialAccount: (OauthServiceProvider, Boolean) -> Unit,
        onChange: (PassportProfileSheetType) -> Unit,
    ) = Column(Modifier.padding(16.dp).verticalScroll(rememberScrollState())) {
        // The scroll state is remembered, so the column keeps its scroll position while the same
        // profile recomposes.
        val profile = state.profile
        val resourceMapper = ResourceMapper(LocalContext.current)
        Text(profile.name, style = AppTheme.typography.title)
        Item(R.string.auth_profile_email, profile.email) { onChange(PassportProfileSheetType.ChangeEmail) }
        // The password row never shows the real password. It passes a fixed masked ProfileItem, so
        // its "Change" link still opens the password sheet.
        Item(R.string.auth_profile_password, ProfileItem("••••••")) { onChange(PassportProfileSheetType.ChangePassword) }
        // A phone whose title is null has no row at all. For example, a profile with no phone
        // shows only the add-phone link, and a profile with a phone gets a row whose Change link
        // opens the phone sheet.
        if (profile.phone.title == null) LinkButton(stringResource(R.string.auth_profile_add_phone), onClick = onAddPhone)
        else Item(R.string.auth_profile_phone, profile.phone) { onChange(PassportProfileSheetType.ChangePhone) }
        // One link is drawn for each provider the caller offers, not for each bound account. A
        // provider found in boundSocialAccounts gets " · " and the linked text appended to its
        // name.
        bindSocialAccounts.forEach { provider ->
            val bound = provider in profile.boundSocialAccounts
            // The Boolean passed on a click is true only when the profile's email title is null,
            // so the bind flow is told whether an email is missing.
            LinkButton(
                resourceMapper.providerName(provider) + if (bound) " · " + stringResource(R.string.auth_profile_linked) else "",
            ) { openBindSocialAccount(provider, profile.email.title == null) }
        }
        LinkButton(stringResource(R.string.auth_profile_about), onClick = onOpenPassport)
        PrimaryButton(stringResource(R.string.auth_profile_skip), onClick = onSkipAux)
    }

    /**
     * Draws a label, a colon and the value. A null title shows the "none" string, so a missing
     * email reads like "Email: " followed by that text, and the row still offers Change.
     */
    @Composable
    private fun Item(label: Int, item: ProfileItem, onChange: () -> Unit) =
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(label) + ": " + (item.title ?: stringResource(R.string.auth_profile_none)))
            LinkButton(stringResource(R.string.auth_profile_change), onClick = onChange)
        }
}
