/*
 * Supplies KeyModule's true marker as a boxed Boolean. create() hands out one shared instance kept
 * in a nested holder class, which the JVM initialises only on the first create() call.
 */
package com.qualevia.app.purchasing;

import dagger.internal.Factory;

public final class PurchaseOrderDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PurchaseOrderDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PurchaseOrderDetailViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final PurchaseOrderDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PurchaseOrderDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
