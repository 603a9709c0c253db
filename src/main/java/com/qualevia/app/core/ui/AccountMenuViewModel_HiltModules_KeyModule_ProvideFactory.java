/*
 * Exposes KeyModule.provide as a Dagger Boolean factory. create hands out one shared instance, and
 * get boxes the constant true result.
 */
package com.qualevia.app.core.ui;

import dagger.internal.Factory;

public final class AccountMenuViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AccountMenuViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AccountMenuViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class is initialized on first use of create, so the single instance is built lazily
   * and thread-safely.
   */
  private static final class InstanceHolder {
    static final AccountMenuViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AccountMenuViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
