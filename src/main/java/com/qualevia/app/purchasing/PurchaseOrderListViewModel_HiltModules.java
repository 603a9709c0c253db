/*
 * Registers PurchaseOrderListViewModel with Hilt under a lazy class key. KeyModule adds a true
 * marker for the class, and BindsModule maps that key to the view model binding.
 */
package com.qualevia.app.purchasing;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PurchaseOrderListViewModel_HiltModules {
  private PurchaseOrderListViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PurchaseOrderListViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Abstract, so Dagger supplies the list view model from its constructor binding as the map
     * value.
     */
    @Binds
    @IntoMap
    @LazyClassKey(PurchaseOrderListViewModel.class)
    public abstract ViewModel binds(PurchaseOrderListViewModel vm);
  }
}
