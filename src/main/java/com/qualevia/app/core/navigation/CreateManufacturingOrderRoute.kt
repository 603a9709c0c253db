/*
 * Serializable object with no fields, so its serialized form carries no argument values.
 */
package com.qualevia.app.core.navigation

import kotlinx.serialization.Serializable

@Serializable
public object CreateManufacturingOrderRoute
