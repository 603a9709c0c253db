/*
 * Returns KeyModule's true marker, boxed as a Boolean, each time get() is called. create() always
 * returns the single instance held by a nested holder class, which is initialised lazily the first
 * time create() touches it.
 */
package com.qualevia.app.purchasing;

import dagger.internal.Factory;

public final class PurchaseOrderListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PurchaseOrderListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PurchaseOrderListViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final PurchaseOrderListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PurchaseOrderListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
