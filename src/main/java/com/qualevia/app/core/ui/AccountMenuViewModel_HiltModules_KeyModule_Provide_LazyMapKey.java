/*
 * Gives the class name string used as the lazy map key for the Boolean flag entry of
 * AccountMenuViewModel.
 */
package com.qualevia.app.core.ui;

public final class AccountMenuViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static AccountMenuViewModel keepFieldType;

  public static String lazyClassKeyName = "com.qualevia.app.core.ui.AccountMenuViewModel";
}
