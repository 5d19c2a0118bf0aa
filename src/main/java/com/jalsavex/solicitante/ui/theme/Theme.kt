/*
 * Builds the app's Material 3 theme from a fixed light scheme, a fixed dark scheme, a text style
 * set and a shape set, all private to this file. SosTheme is the only entry point. On each
 * composition it picks the scheme from the system dark-mode setting and wraps the given content in
 * MaterialTheme. No dynamic color is used, so the palette is the same on every device.
 */
package com.jalsavex.solicitante.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The light scheme uses this value for both primary and outline, so its borders match its primary
 * actions.
 */
private val OfficialBrand = Color(0xFF821A40)

/**
 * Color roles not listed here keep the Material 3 light defaults.
 */
private val LightColors = lightColorScheme(
    primary = OfficialBrand,
    onPrimary = Color.White,
    primaryContainer = Color(0xFFF7E4EC),
    onPrimaryContainer = Color(0xFF3F0E21),
    secondary = Color(0xFFB3476F),
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFFFD9E7),
    onSecondaryContainer = Color(0xFF461126),
    background = Color(0xFFF8F6F7),
    onBackground = Color(0xFF201A1D),
    surface = Color(0xFFFFFBFD),
    onSurface = Color(0xFF201A1D),
    surfaceVariant = Color(0xFFF0E7EB),
    onSurfaceVariant = Color(0xFF4F4449),
    outline = OfficialBrand
)

/**
 * The dark scheme also reuses its primary value as its outline, matching the light scheme's
 * pairing.
 */
private val DarkColors = darkColorScheme(
    primary = Color(0xFFFFB1CB),
    onPrimary = Color(0xFF4F1128),
    primaryContainer = Color(0xFF682039),
    onPrimaryContainer = Color(0xFFFFD9E7),
    secondary = Color(0xFFE6B8C8),
    onSecondary = Color(0xFF442631),
    secondaryContainer = Color(0xFF5D3C47),
    onSecondaryContainer = Color(0xFFFFD9E7),
    background = Color(0xFF171215),
    onBackground = Color(0xFFEDE0E4),
    surface = Color(0xFF171215),
    onSurface = Color(0xFFEDE0E4),
    surfaceVariant = Color(0xFF514349),
    onSurfaceVariant = Color(0xFFD5C2C9),
    outline = Color(0xFFFFB1CB)
)

/**
 * Only five text styles are overridden; any other style a composable asks for, such as bodyLarge,
 * keeps the Material 3 default.
 */
private val SosTypography = Typography(
    headlineSmall = TextStyle(
        fontSize = 28.sp,
        lineHeight = 34.sp,
        fontWeight = FontWeight.Bold,
        letterSpacing = (-0.2).sp
    ),
    titleMedium = TextStyle(
        fontSize = 18.sp,
        lineHeight = 24.sp,
        fontWeight = FontWeight.SemiBold
    ),
    bodyMedium = TextStyle(
        fontSize = 15.sp,
        lineHeight = 22.sp
    ),
    labelLarge = TextStyle(
        fontSize = 14.sp,
        lineHeight = 20.sp,
        fontWeight = FontWeight.Medium
    ),
    labelMedium = TextStyle(
        fontSize = 13.sp,
        lineHeight = 18.sp,
        fontWeight = FontWeight.Medium
    )
)

/**
 * Corner radii grow from small to large; extraSmall and extraLarge keep their defaults.
 */
private val SosShapes = Shapes(
    small = RoundedCornerShape(10.dp),
    medium = RoundedCornerShape(16.dp),
    large = RoundedCornerShape(22.dp)
)

@Composable
fun SosTheme(content: @Composable () -> Unit) {
    // isSystemInDarkTheme is read during composition, so a system theme change recomposes the
    // content with the other scheme.
    val colorScheme = if (isSystemInDarkTheme()) DarkColors else LightColors

    MaterialTheme(
        colorScheme = colorScheme,
        typography = SosTypography,
        shapes = SosShapes,
        content = content
    )
}
