/*
 * Gives each styler a do-nothing cutout step that API-specific subclasses override.
 */
package games.my.mrgs.internal.utils

import android.view.Window

internal abstract class BaseSystemBarImpl : SystemBarStyler2 {
  override fun adjustLayoutInDisplayCutoutMode(window: Window) {
    // No-op by default.
  }
}
