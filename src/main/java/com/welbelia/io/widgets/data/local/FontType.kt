/*
 * Lists the font file names by weight, plus one icon font, for loading typefaces.
 */
package com.welbelia.io.widgets.data.local

enum class FontType(val type: String) {
    BOLD("estedad_bold.ttf"),
    EXTRA_BOLD("estedad_extra_bold.ttf"),
    MEDIUM("estedad_medium.ttf"),
    REGULAR("estedad_regular.ttf"),
    LIGHT("estedad_light.ttf"),
    FONT_ICONS("font_icons.ttf")
}
