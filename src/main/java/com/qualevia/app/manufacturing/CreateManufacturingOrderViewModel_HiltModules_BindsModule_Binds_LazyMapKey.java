/*
 * Holds the fully qualified name string that serves as the lazy map key for the ViewModel binding
 * of CreateManufacturingOrderViewModel.
 */
package com.qualevia.app.manufacturing;

public final class CreateManufacturingOrderViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static CreateManufacturingOrderViewModel keepFieldType;

  public static String lazyClassKeyName = "com.qualevia.app.manufacturing.CreateManufacturingOrderViewModel";
}
