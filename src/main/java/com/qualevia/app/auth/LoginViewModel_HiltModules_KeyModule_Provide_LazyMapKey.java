/*
 * Holds the class-name string used as LoginViewModel's lazy map key for KeyModule.
 */
package com.qualevia.app.auth;

public final class LoginViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.qualevia.app.auth.LoginViewModel";

  static LoginViewModel keepFieldType;
}
