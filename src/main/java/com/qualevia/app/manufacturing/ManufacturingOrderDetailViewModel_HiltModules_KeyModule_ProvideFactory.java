/*
 * Turns KeyModule.provide for ManufacturingOrderDetailViewModel into a Dagger factory of Boolean.
 * create returns a single shared instance, and get returns the boxed true.
 */
package com.qualevia.app.manufacturing;

import dagger.internal.Factory;

public final class ManufacturingOrderDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ManufacturingOrderDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ManufacturingOrderDetailViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * This holder class is initialized only when create first reaches for INSTANCE, so the JVM
   * builds the shared factory lazily and only once.
   */
  private static final class InstanceHolder {
    static final ManufacturingOrderDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ManufacturingOrderDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
