/*
 * Holds, as text, the qualified name of PurchaseOrderDetailViewModel, the class that keys
 * KeyModule's lazy map entry.
 */
package com.qualevia.app.purchasing;

public final class PurchaseOrderDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static PurchaseOrderDetailViewModel keepFieldType;

  public static String lazyClassKeyName = "com.qualevia.app.purchasing.PurchaseOrderDetailViewModel";
}
