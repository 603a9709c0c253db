/*
 * Closed set of five singleton states; because it is sealed, a when over it can cover every case
 * without an else branch.
 */
package com.qualevia.app.manufacturing

sealed class PickerSheetState {
    data object None : PickerSheetState()
    data object Product : PickerSheetState()
    data object SalesOrder : PickerSheetState()
    data object Ingredient : PickerSheetState()
    data object Notes : PickerSheetState()
}
