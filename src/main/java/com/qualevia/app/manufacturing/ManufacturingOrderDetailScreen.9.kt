package com.qualevia.app.manufacturing

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import com.qualevia.app.core.ui.theme.TitaniumOnPrimary
import com.qualevia.app.core.ui.theme.TitaniumPrimary
import java.math.RoundingMode

@Composable
private fun PrimaryActionButton(
    label: String,
    onClick: () -> Unit,
    loading: Boolean,
    enabled: Boolean = true,
    modifier: Modifier = Modifier,
) {
    Button(
        onClick = onClick,
        modifier = modifier.height(64.dp),
        enabled = enabled && !loading,
        shape = RectangleShape,
        colors =
            ButtonDefaults.buttonColors(
                containerColor = TitaniumPrimary,
                contentColor = TitaniumOnPrimary,
            ),
        contentPadding = PaddingValues(vertical = 20.dp),
    ) {
        if (loading) {
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color = TitaniumOnPrimary,
                strokeWidth = 2.dp,
            )
        } else {
            Text(label, style = MaterialTheme.typography.labelLarge)
        }
    }
}

// In batch mode the stored quantity covers a whole batch; divide it by the
// expected yield to show the amount per unit.
internal fun formatIngredientPerUnit(
    quantityPerUnit: String,
    manufacturingMode: String?,
    expectedBatchYield: String?,
): String {
    if (manufacturingMode != "batch") return quantityPerUnit
    // Input that isn't numeric is returned as stored.
    val qpu = quantityPerUnit.toBigDecimalOrNull() ?: return quantityPerUnit
    val expected =
        expectedBatchYield?.toBigDecimalOrNull()
            ?: return quantityPerUnit
    // A zero yield would make divide throw ArithmeticException, so the stored value is shown
    // unchanged.
    if (expected.signum() == 0) return quantityPerUnit
    // Rounds to four decimals, e.g. 10 ÷ 3 gives 3.3333, and 5 ÷ 2 gives 2.5.
    val per = qpu.divide(expected, 4, RoundingMode.HALF_UP)
    // toPlainString keeps results like 10.0000 from printing as 1E+1 after stripTrailingZeros.
    return per.stripTrailingZeros().toPlainString()
}
