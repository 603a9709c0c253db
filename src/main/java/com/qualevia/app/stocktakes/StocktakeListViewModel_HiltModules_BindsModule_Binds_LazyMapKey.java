package com.qualevia.app.stocktakes;

public final class StocktakeListViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // Typed reference that keeps the keyed class alongside its name.
  @SuppressWarnings("unused")
  static StocktakeListViewModel keepFieldType;

  /**
   * Must equal StocktakeListViewModel's fully qualified name. Renaming the class requires updating
   * it.
   */
  public static String lazyClassKeyName = "com.qualevia.app.stocktakes.StocktakeListViewModel";
}
