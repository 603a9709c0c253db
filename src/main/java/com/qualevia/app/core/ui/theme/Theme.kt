/*
 * Defines the Titanium light palette and a typography set, maps them onto a Material 3 light
 * ColorScheme, and applies both through ErpMobileTheme. The palette vals are top-level constants:
 * buildScheme reads some of them, and the screens read them directly or through the lower-camel
 * aliases at the end. ErpMobileTheme first swaps LocalDensity, enlarging only font scale on wide
 * screens, and then opens MaterialTheme, so all text under it resolves sp against the adjusted
 * density. In the typography, only the body styles omit SpaceGrotesk, so they use the default font
 * family; Typography slots not listed keep Material defaults.
 */
package com.qualevia.app.core.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.sp
import com.qualevia.app.R

/** Space Grotesk — display + headline + title + label (Titanium signature). */
val SpaceGrotesk = FontFamily(
    Font(R.font.space_grotesk_regular, FontWeight.Normal),
    Font(R.font.space_grotesk_medium, FontWeight.Medium),
    Font(R.font.space_grotesk_semibold, FontWeight.SemiBold),
    Font(R.font.space_grotesk_bold, FontWeight.Bold),
)

// ── Titanium Precision Palette Extensions ──────────────────────────────────────
/** App background canvas. */
val TitaniumBackground = Color(0xFFF3F2EF)
/** Pure White surface. */
val TitaniumSurface = Color(0xFFFFFFFF)
/**
 * The container tones step darker from Low to Container to High to Top. Low has the same value as
 * TitaniumNavRail, but it is a separate literal, so editing one leaves the other unchanged.
 */
val TitaniumContainerLow = Color(0xFFF6F5F2)
val TitaniumContainer = Color(0xFFEFEEE9)
val TitaniumContainerHigh = Color(0xFFE8E6E0)
/** Highest container tone; also the scheme's surfaceVariant. */
val TitaniumContainerTop = Color(0xFFE0DDD6)
/** NavigationRail fill. */
val TitaniumNavRail = Color(0xFFF6F5F2)
/**
 * Bright repeats the Surface value and Well repeats ContainerHigh as independent literals; neither
 * feeds buildScheme, so screens see them only through direct use or the titaniumWell alias.
 */
val TitaniumBright = Color(0xFFFFFFFF)
val TitaniumWell = Color(0xFFE8E6E0)

// ── Primary ────────────────────────────────────────────────────────────────────
/** Pure-black brand primary — monochrome strictness. */
val TitaniumPrimary = Color(0xFF000000)
/**
 * Fills the scheme's primaryContainer slot, where buildScheme pairs it with a black
 * onPrimaryContainer literal.
 */
val TitaniumPrimaryContainer = Color(0xFFD0CECA)
val TitaniumOnPrimary = Color(0xFFFFFFFF)

// ── Text Clarity ───────────────────────────────────────────────────────────────
/** True Black for maximum text legibility. */
val TitaniumOnSurface = Color(0xFF000000)
/** Neutral secondary text — keeps the near-monochrome strictness. */
val TitaniumOnSurfaceVariant = Color(0xFF555555)
/**
 * Black, matching OnSurface, so text on the background and on surfaces looks the same.
 */
val TitaniumOnBackground = Color(0xFF000000)

// ── Semantic: Structural Monochrome ────────────────────────────────────────────
val TitaniumOutline = Color(0xFF000000)
/**
 * The outline is pure black and the variant is mid-gray; both map straight onto the scheme's
 * outline slots.
 */
val TitaniumOutlineVariant = Color(0xFF888888)

// ── Semantic: Error ────────────────────────────────────────────────────────────
val TitaniumError = Color(0xFFB3261E)
/**
 * buildScheme pairs this container with a separate dark onErrorContainer literal, so changing one
 * may require checking the other's contrast.
 */
val TitaniumErrorContainer = Color(0xFFFFDAD6)

// ── Secondary: neutral gray ────────────────────────────────────────────────────
val TitaniumSecondary = Color(0xFF555555)
/**
 * Same value as TitaniumContainerTop, which is the scheme's surfaceVariant, so secondary
 * containers and surface variants render identically.
 */
val TitaniumSecondaryContainer = Color(0xFFE0DDD6)

// ── Typography: display, headline, title and label tokens use Space Grotesk ────
val TitaniumTypography = Typography(
    displayLarge = TextStyle(
        fontSize = 44.sp, fontWeight = FontWeight.Bold,
        fontFamily = SpaceGrotesk, letterSpacing = (-2.2).sp,
    ),
    headlineLarge = TextStyle(
        fontSize = 32.sp, fontWeight = FontWeight.Bold,
        fontFamily = SpaceGrotesk, letterSpacing = (-1.0).sp,
    ),
    headlineMedium = TextStyle(
        fontSize = 26.sp, fontWeight = FontWeight.Bold,
        fontFamily = SpaceGrotesk, letterSpacing = (-0.6).sp,
        lineHeight = 29.sp,
    ),
    headlineSmall = TextStyle(
        fontSize = 22.sp, fontWeight = FontWeight.Bold,
        fontFamily = SpaceGrotesk, letterSpacing = (-0.55).sp,
    ),
    titleLarge = TextStyle(
        fontSize = 20.sp, fontWeight = FontWeight.Bold,
        fontFamily = SpaceGrotesk, letterSpacing = (-0.3).sp,
    ),
    titleMedium = TextStyle(
        fontSize = 18.sp, fontWeight = FontWeight.Bold,
        fontFamily = SpaceGrotesk, letterSpacing = (-0.3).sp,
    ),
    titleSmall = TextStyle(
        fontSize = 15.sp, fontWeight = FontWeight.SemiBold,
        fontFamily = SpaceGrotesk, letterSpacing = 0.sp,
    ),
    bodyLarge = TextStyle(
        fontSize = 18.sp, fontWeight = FontWeight.Normal, letterSpacing = 0.sp,
    ),
    bodyMedium = TextStyle(
        fontSize = 17.sp, fontWeight = FontWeight.Medium, letterSpacing = (-0.1).sp,
    ),
    bodySmall = TextStyle(
        fontSize = 15.sp, fontWeight = FontWeight.Normal, letterSpacing = 0.sp,
    ),
    labelLarge = TextStyle(
        fontSize = 14.sp, fontWeight = FontWeight.Bold,
        fontFamily = SpaceGrotesk, letterSpacing = 1.2.sp,
    ),
    labelMedium = TextStyle(
        fontSize = 12.sp, fontWeight = FontWeight.Bold,
        fontFamily = SpaceGrotesk, letterSpacing = 1.2.sp,
    ),
    labelSmall = TextStyle(
        fontSize = 11.sp, fontWeight = FontWeight.Bold,
        fontFamily = SpaceGrotesk, letterSpacing = 1.5.sp,
    ),
)

// ── Material 3 tonal scheme with Titanium Precision Tokens ─────────────────────
private fun buildScheme(): ColorScheme = lightColorScheme(
    primary = TitaniumPrimary,
    onPrimary = TitaniumOnPrimary,
    primaryContainer = TitaniumPrimaryContainer,
    onPrimaryContainer = Color(0xFF000000),
    inversePrimary = Color(0xFFE0E0E0),

    secondary = TitaniumSecondary,
    onSecondary = Color(0xFFFFFFFF),
    secondaryContainer = TitaniumSecondaryContainer,
    onSecondaryContainer = Color(0xFF000000),
    tertiary = Color(0xFF1C1C1C),
    onTertiary = Color(0xFFFFFFFF),
    tertiaryContainer = Color(0xFFDADADA),
    onTertiaryContainer = Color(0xFF000000),

    background = TitaniumBackground,
    onBackground = TitaniumOnBackground,
    surface = TitaniumSurface,
    onSurface = TitaniumOnSurface,
    surfaceVariant = TitaniumContainerTop,
    onSurfaceVariant = TitaniumOnSurfaceVariant,
    surfaceTint = TitaniumPrimary,
    inverseSurface = Color(0xFF1C1C1C),
    inverseOnSurface = Color(0xFFFFFFFF),
    error = TitaniumError,
    onError = Color(0xFFFFFFFF),
    errorContainer = TitaniumErrorContainer,
    onErrorContainer = Color(0xFF410002),
    outline = TitaniumOutline,
    outlineVariant = TitaniumOutlineVariant,
)

/**
 * ERP Mobile theme (light scheme).
 *
 * Tablet bump: when the smallest screen width reaches 600dp, fontScale
 * is multiplied by 1.68×. Smaller screens keep the default density.
 */
@Composable
fun ErpMobileTheme(content: @Composable () -> Unit) {
    val density = LocalDensity.current
    val configuration = LocalConfiguration.current
    // smallestScreenWidthDp is the shorter screen side, so the result does not flip on rotation; a
    // 600×960dp device qualifies in both orientations.
    val isTabletOrExpanded = configuration.smallestScreenWidthDp >= 600
    val tunedDensity = if (isTabletOrExpanded) {
        // Only fontScale changes, so dp sizes stay the same while sp text grows; with a user
        // fontScale of 1.0, bodyLarge's 18.sp renders like 30.24sp, and a user scale of 1.3
        // becomes 2.184.
        Density(density.density, fontScale = density.fontScale * 1.68f)
    } else density
    // The adjusted density must be provided outside MaterialTheme so that every sp conversion in
    // the content uses it.
    CompositionLocalProvider(LocalDensity provides tunedDensity) {
        MaterialTheme(
            colorScheme = buildScheme(),
            typography = TitaniumTypography,
            content = content,
        )
    }
}

// ── Lower-camel names used by the screens; the same values as above ───────────
@get:JvmName("titaniumBackgroundAlias") val titaniumBackground get() = TitaniumBackground
/**
 * Each alias is a getter returning the same object as its capitalized val. The JvmName is needed
 * because both properties would otherwise compile to the same getTitanium… JVM method name and
 * clash. Only the tokens listed here have lower-camel forms.
 */
@get:JvmName("titaniumSurfaceAlias") val titaniumSurface get() = TitaniumSurface
@get:JvmName("titaniumContainerAlias") val titaniumContainer get() = TitaniumContainer
@get:JvmName("titaniumContainerLowAlias") val titaniumContainerLow get() = TitaniumContainerLow
@get:JvmName("titaniumOnSurfaceAlias") val titaniumOnSurface get() = TitaniumOnSurface
@get:JvmName("titaniumOnSurfaceVariantAlias") val titaniumOnSurfaceVariant get() = TitaniumOnSurfaceVariant
@get:JvmName("titaniumOutlineAlias") val titaniumOutline get() = TitaniumOutline
@get:JvmName("titaniumOutlineVariantAlias") val titaniumOutlineVariant get() = TitaniumOutlineVariant
@get:JvmName("titaniumPrimaryAlias") val titaniumPrimary get() = TitaniumPrimary
@get:JvmName("titaniumOnPrimaryAlias") val titaniumOnPrimary get() = TitaniumOnPrimary
@get:JvmName("titaniumErrorAlias") val titaniumError get() = TitaniumError
@get:JvmName("titaniumWellAlias") val titaniumWell get() = TitaniumWell
/**
 * Returns the same FontFamily used by the typography, so screens using it match the themed
 * display, headline, title and label styles.
 */
@get:JvmName("spaceGroteskAlias") val spaceGrotesk get() = SpaceGrotesk
