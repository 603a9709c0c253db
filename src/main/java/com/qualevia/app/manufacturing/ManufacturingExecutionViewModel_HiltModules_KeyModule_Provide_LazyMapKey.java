/*
 * Holds the class name string used as the lazy map key for the Boolean flag entry of
 * ManufacturingExecutionViewModel.
 */
package com.qualevia.app.manufacturing;

public final class ManufacturingExecutionViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static ManufacturingExecutionViewModel keepFieldType;

  public static String lazyClassKeyName = "com.qualevia.app.manufacturing.ManufacturingExecutionViewModel";
}
