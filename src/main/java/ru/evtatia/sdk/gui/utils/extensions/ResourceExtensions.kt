package ru.evtatia.sdk.gui.utils.extensions

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.StyleableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

fun isLollipopOrLater() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

fun Drawable.tintDrawable(@ColorInt color: Int) = DrawableCompat.setTint(this, color)

/**
 * A drawable attribute, loaded through AppCompatResources when it names a resource; null when it is
 * absent.
 */
fun TypedArray.getDrawable(context: Context, @StyleableRes index: Int): Drawable? {
    val id = getResourceId(index, 0)
    return if (id != 0) AppCompatResources.getDrawable(context, id) else getDrawable(index)
}

/**
 * The colour that the theme gives [attr]; 0 (transparent) when the theme has none.
 */
@ColorInt
fun Context.getThemeColor(@AttrRes attr: Int): Int {
    val value = TypedValue()
    if (!theme.resolveAttribute(attr, value, true)) return 0
    return if (value.resourceId != 0) ContextCompat.getColor(this, value.resourceId) else value.data
}
