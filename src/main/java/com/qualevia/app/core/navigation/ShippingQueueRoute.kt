/*
 * Serializable singleton destination for the shipping queue, with no arguments to pass.
 */
package com.qualevia.app.core.navigation

import kotlinx.serialization.Serializable

@Serializable
object ShippingQueueRoute
