/*
 * Yields KeyModule's true marker as a boxed Boolean on each get() call. create() returns one
 * shared instance from a nested holder class that the JVM initialises on first use.
 */
package com.qualevia.app.salesorders;

import dagger.internal.Factory;

public final class SalesOrderDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SalesOrderDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SalesOrderDetailViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final SalesOrderDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SalesOrderDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
