/*
 * Wraps KeyModule.provide in a stateless Factory; get() boxes the result to Boolean, and create
 * hands back the one instance kept in InstanceHolder.
 */
package com.qualevia.app.stocktakes;

import dagger.internal.Factory;

public final class StocktakeListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static StocktakeListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return StocktakeListViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * INSTANCE is built on the holder's first use by create, once only, through JVM class
   * initialization.
   */
  private static final class InstanceHolder {
    static final StocktakeListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new StocktakeListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
