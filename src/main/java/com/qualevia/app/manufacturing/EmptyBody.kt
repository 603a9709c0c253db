package com.qualevia.app.manufacturing

import kotlinx.serialization.Serializable

// Request body with no fields; serializes as an empty object.
@Serializable
class EmptyBody
