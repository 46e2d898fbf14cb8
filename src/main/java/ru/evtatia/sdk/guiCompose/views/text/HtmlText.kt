package ru.evtatia.sdk.guiCompose.views.text

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.fromHtml

/** Text given as HTML; its links open when tapped. */
@Composable
fun HtmlText(text: String, style: TextStyle, modifier: Modifier = Modifier) =
    Text(AnnotatedString.fromHtml(text), modifier = modifier, style = style)
