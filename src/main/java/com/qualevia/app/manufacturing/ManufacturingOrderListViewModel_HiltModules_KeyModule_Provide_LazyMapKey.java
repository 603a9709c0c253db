/*
 * Holds the name string used as the lazy map key for the Boolean flag entry of
 * ManufacturingOrderListViewModel.
 */
package com.qualevia.app.manufacturing;

public final class ManufacturingOrderListViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static ManufacturingOrderListViewModel keepFieldType;

  public static String lazyClassKeyName = "com.qualevia.app.manufacturing.ManufacturingOrderListViewModel";
}
