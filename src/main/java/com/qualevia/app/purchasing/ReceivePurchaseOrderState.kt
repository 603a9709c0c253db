/*
 * Represents a receive operation as one of four states; being sealed lets when-expressions cover
 * every case exhaustively.
 */
package com.qualevia.app.purchasing

sealed class ReceivePurchaseOrderState {
    data object Idle : ReceivePurchaseOrderState()
    data object Loading : ReceivePurchaseOrderState()
    data object Success : ReceivePurchaseOrderState()
    data class Error(val message: String) : ReceivePurchaseOrderState()
}
