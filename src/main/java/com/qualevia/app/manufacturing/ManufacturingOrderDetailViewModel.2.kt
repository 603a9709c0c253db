package com.qualevia.app.manufacturing

import java.math.RoundingMode

/**
 * Les choix de matière disponibles pour un ingrédient d'une commande de fabrication :
 * la matière par défaut de l'ingrédient en premier, puis ses équivalents. La quantité
 * de chaque équivalent est la quantité par défaut multipliée par son facteur.
 * Renvoie une liste vide si la matière par défaut est incomplète.
 */
fun materialOptionsFor(ingredient: ManufacturingIngredient): List<IngredientMaterialOption> {
    // If any of these default fields is missing, there are no options at all, even when alternates
    // exist.
    val defaultItemId = ingredient.defaultItemId ?: return emptyList()
    val defaultItemName = ingredient.defaultItemName ?: return emptyList()
    val defaultQuantity = ingredient.defaultQuantityPerUnit ?: return emptyList()
    val default = IngredientMaterialOption(
        itemId = defaultItemId,
        itemName = defaultItemName,
        itemSku = ingredient.defaultItemSku,
        unitName = ingredient.defaultUnitName,
        quantityPerUnit = defaultQuantity,
        isDefault = true,
    )
    val equivalents = ingredient.alternates.map { equivalent ->
        IngredientMaterialOption(
            itemId = equivalent.itemId,
            itemName = equivalent.itemName,
            itemSku = equivalent.itemSku,
            unitName = equivalent.unitName,
            quantityPerUnit = multiplyQuantity(defaultQuantity, equivalent.quantityFactor),
            isDefault = false,
        )
    }
    return listOf(default) + equivalents
}

private fun multiplyQuantity(quantity: String, factor: String): String {
    // If the quantity or the factor does not parse, the quantity comes back unchanged, so that
    // equivalent gets the default amount.
    val ingredientQuantity = quantity.toBigDecimalOrNull() ?: return quantity
    val ratio = factor.toBigDecimalOrNull() ?: return quantity
    // Rounds half-up to 4 decimals, then drops trailing zeros; toPlainString keeps "10" from
    // printing as "1E+1". Example: "3" × "0.33335" = 1.00005, which becomes "1.0001".
    return ingredientQuantity.multiply(ratio).setScale(4, RoundingMode.HALF_UP)
        .stripTrailingZeros().toPlainString()
}
