/*
 * Holds the class-name string used as AppViewModel's lazy map key for BindsModule.
 */
package com.qualevia.app.core.navigation;

public final class AppViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.qualevia.app.core.navigation.AppViewModel";

  static AppViewModel keepFieldType;
}
