/*
 * Registers ManufacturingOrderListViewModel in two Dagger maps keyed lazily by its class.
 * BindsModule adds the instance as a ViewModel, and KeyModule adds a Boolean flag under the same
 * key.
 */
package com.qualevia.app.manufacturing;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ManufacturingOrderListViewModel_HiltModules {
  private ManufacturingOrderListViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ManufacturingOrderListViewModel.class)
    public abstract ViewModel binds(ManufacturingOrderListViewModel input);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Returns a constant true, so the entry records only that the key exists.
     */
    @Provides
    @IntoMap
    @LazyClassKey(ManufacturingOrderListViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
