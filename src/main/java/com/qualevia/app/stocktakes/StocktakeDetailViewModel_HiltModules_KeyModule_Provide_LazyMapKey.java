package com.qualevia.app.stocktakes;

public final class StocktakeDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  // Typed reference that keeps the keyed class alongside its name.
  @SuppressWarnings("unused")
  static StocktakeDetailViewModel keepFieldType;

  /**
   * Must equal StocktakeDetailViewModel's fully qualified name. Renaming the class requires
   * updating it.
   */
  public static String lazyClassKeyName = "com.qualevia.app.stocktakes.StocktakeDetailViewModel";
}
