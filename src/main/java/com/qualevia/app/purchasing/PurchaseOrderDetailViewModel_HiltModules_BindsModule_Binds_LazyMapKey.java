/*
 * Holds, as text, the binds entry's lazy key, spelled as PurchaseOrderDetailViewModel's fully
 * qualified name.
 */
package com.qualevia.app.purchasing;

public final class PurchaseOrderDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static PurchaseOrderDetailViewModel keepFieldType;

  public static String lazyClassKeyName = "com.qualevia.app.purchasing.PurchaseOrderDetailViewModel";
}
