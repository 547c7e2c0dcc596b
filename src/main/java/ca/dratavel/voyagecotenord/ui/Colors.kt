package ca.dratavel.voyagecotenord.ui

import androidx.compose.ui.graphics.Color

/** Les couleurs de Theme.kt sous les noms qu'emploient les écrans (fichier à part : les
 *  accesseurs JVM de « background » et « Background » auraient la même signature). */
val background: Color = Background
val onBackground: Color = OnBackground
val surface: Color = Surface
val surfaceMuted: Color = SurfaceMuted
val outline: Color = Outline
val accent: Color = Accent
val muted: Color = Muted
val warn: Color = Warn
val bad: Color = Bad
val gold: Color = Gold
