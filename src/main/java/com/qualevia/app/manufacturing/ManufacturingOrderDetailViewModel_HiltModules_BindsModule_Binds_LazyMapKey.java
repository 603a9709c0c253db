/*
 * Holds the name string used as the lazy map key for the ViewModel binding of
 * ManufacturingOrderDetailViewModel.
 */
package com.qualevia.app.manufacturing;

public final class ManufacturingOrderDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static ManufacturingOrderDetailViewModel keepFieldType;

  public static String lazyClassKeyName = "com.qualevia.app.manufacturing.ManufacturingOrderDetailViewModel";
}
