/*
 * Adapts KeyModule.provide for ManufacturingExecutionViewModel into a Dagger Boolean factory. All
 * callers of create share one instance, and get returns the boxed constant.
 */
package com.qualevia.app.manufacturing;

import dagger.internal.Factory;

public final class ManufacturingExecutionViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ManufacturingExecutionViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ManufacturingExecutionViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The instance is built when this holder class is first initialized through create, which makes
   * the singleton lazy and thread-safe.
   */
  private static final class InstanceHolder {
    static final ManufacturingExecutionViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ManufacturingExecutionViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
