/*
 * Wraps KeyModule.provide for CreateManufacturingOrderViewModel as a Dagger factory of Boolean.
 * Callers get one shared instance through create, and each get returns the boxed true.
 */
package com.qualevia.app.manufacturing;

import dagger.internal.Factory;

public final class CreateManufacturingOrderViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CreateManufacturingOrderViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CreateManufacturingOrderViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The nested holder delays creating the single instance until create first reads it, and the
   * JVM's class initialization makes that lazy step thread-safe.
   */
  private static final class InstanceHolder {
    static final CreateManufacturingOrderViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CreateManufacturingOrderViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
