package com.qualevia.app.core.ui.icons

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

/**
 * Manufacturing plant silhouette. Stroke-style ImageVector at 24×24 viewport.
 */
val MfgFactoryIcon: ImageVector = ImageVector.Builder(
    name = "MfgFactory",
    defaultWidth = 24.dp,
    defaultHeight = 24.dp,
    viewportWidth = 24f,
    viewportHeight = 24f,
).apply {
    // Factory body — ground line plus a stepped sawtooth roof.
    // Geometry: M 4 20 H 20 / M 5 20 V 11 L 9 13 V 9 L 13 11 V 7 L 19 11 V 20
    path(
        stroke = SolidColor(Color.Black),
        strokeLineWidth = 1.75f,
        strokeLineCap = StrokeCap.Butt,
        strokeLineJoin = StrokeJoin.Round,
    ) {
        // Ground line spans x=4 to 20, one unit past each wall at x=5 and x=19.
        moveTo(4f, 20f); horizontalLineToRelative(16f)
        moveTo(5f, 20f); verticalLineTo(11f)
        lineToRelative(4f, 2f); verticalLineTo(9f)
        lineToRelative(4f, 2f); verticalLineTo(7f)
        // (13,7) plus (6,4) is (19,11); dropping 9 more meets the ground line at y=20.
        lineToRelative(6f, 4f); verticalLineToRelative(9f)
    }
}.build()
