/*
 * Holds, as text, the BindsModule lazy key, matching PurchaseOrderListViewModel's fully qualified
 * name.
 */
package com.qualevia.app.purchasing;

public final class PurchaseOrderListViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static PurchaseOrderListViewModel keepFieldType;

  public static String lazyClassKeyName = "com.qualevia.app.purchasing.PurchaseOrderListViewModel";
}
