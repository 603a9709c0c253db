/*
 * Serializable record of one stocktake, carrying its counted lines and optional notes and
 * completion time.
 */
package com.qualevia.app.stocktakes

import kotlinx.serialization.Serializable

/**
 * Defaults on notes, completedAt and lines let decoding succeed when those keys are absent.
 */
@Serializable
data class StocktakeDetail(
    val id: String,
    val name: String,
    val scope: String,
    val status: String,
    val notes: String? = null,
    val completedAt: String? = null,
    val createdAt: String,
    val lines: List<StocktakeLine> = emptyList(),
)
