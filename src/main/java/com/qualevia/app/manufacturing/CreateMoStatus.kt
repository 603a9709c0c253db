/*
 * Form submission states: idle, submitting, created with an order id, awaiting shortage
 * confirmation, or failed with a message.
 */
package com.qualevia.app.manufacturing

sealed class CreateMoStatus {
    data object Idle : CreateMoStatus()

    data object Submitting : CreateMoStatus()

    data class Success(val orderId: String) : CreateMoStatus()

    data class ShortageConfirmation(val shortage: ShortagePayload) : CreateMoStatus()

    data class Error(val message: String) : CreateMoStatus()
}
