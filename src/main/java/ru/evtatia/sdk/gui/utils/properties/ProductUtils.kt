package ru.evtatia.sdk.gui.utils.properties

import android.widget.TextView
import androidx.core.widget.TextViewCompat
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Delegate of a text appearance property: keeps the style id and applies it to the text view that
 * [view] returns. -1 stands for no appearance and is kept but not applied.
 */
class ProductUtils(private val view: () -> TextView) : ReadWriteProperty<Any, Int> {
    private var appearance = -1

    override fun getValue(thisRef: Any, property: KProperty<*>): Int = appearance

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Int) {
        appearance = value
        if (value != -1) {
            TextViewCompat.setTextAppearance(view(), value)
        }
    }
}
