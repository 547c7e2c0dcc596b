/*
 * Defines a dark color palette and text sizes, and wraps content in a MaterialTheme built from
 * them; socColor picks a status color for a battery percentage.
 */
package ca.dratavel.voyagecotenord.ui

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** Palette sombre : fond quasi noir, accent vert. */
val Background = Color(0xFF101312)
val Surface = Color(0xFF181D1B)
val SurfaceMuted = Color(0xFF101614)
val Outline = Color(0xFF2E3936)
val Accent = Color(0xFF4ADE80)
val OnBackground = Color(0xFFE8EDEA)
val Muted = Color(0xFF93A29C)
val Ok = Color(0xFF4ADE80)
val Warn = Color(0xFFF5B94C)
val Bad = Color(0xFFF87171)
val Gold = Color(0xFFC8A44D)

/**
 * Maps the palette onto Material roles; Warn and Ok get no Material role here.
 */
private val scheme: ColorScheme = darkColorScheme(
    primary = Accent,
    onPrimary = Color(0xFF06210F),
    secondary = Gold,
    background = Background,
    onBackground = OnBackground,
    surface = Surface,
    onSurface = OnBackground,
    surfaceVariant = SurfaceMuted,
    onSurfaceVariant = Muted,
    error = Bad,
    outline = Outline,
)

/**
 * Only these five styles are set; other Typography styles keep Material defaults.
 */
private val typography = Typography(
    headlineSmall = TextStyle(fontSize = 21.sp, fontWeight = FontWeight.SemiBold),
    titleMedium = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.SemiBold),
    bodyMedium = TextStyle(fontSize = 15.sp, lineHeight = 22.sp),
    bodySmall = TextStyle(fontSize = 13.sp, lineHeight = 18.sp),
    labelSmall = TextStyle(fontSize = 11.sp, fontWeight = FontWeight.Medium),
)

@Composable
fun VoyageTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = scheme, typography = typography, content = content)
}

/** Couleur associée à un état de batterie (%) selon la réserve voulue. */
fun socColor(soc: Double, reserve: Double = 18.0): Color = when {
    // Checked before the reserve, so anything under 10 is Bad whatever the reserve is; e.g. soc 15
    // with reserve 18 gives Warn, soc 8 gives Bad.
    soc < 10 -> Bad
    soc < reserve -> Warn
    else -> Ok
}
