/*
 * Returns KeyModule's true marker as a boxed Boolean from get(). create() returns the one instance
 * stored in a nested holder class, which the JVM initialises on the first create() call.
 */
package com.qualevia.app.salesorders;

import dagger.internal.Factory;

public final class ShippingQueueViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ShippingQueueViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ShippingQueueViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final ShippingQueueViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ShippingQueueViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
