/*
 * Holds, as text, the BindsModule key, matching SalesOrderListViewModel's qualified name.
 */
package com.qualevia.app.salesorders;

public final class SalesOrderListViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static SalesOrderListViewModel keepFieldType;

  public static String lazyClassKeyName = "com.qualevia.app.salesorders.SalesOrderListViewModel";
}
