/*
 * Registers SalesOrderListViewModel with Hilt under a lazy class key. KeyModule contributes a true
 * marker entry, and BindsModule binds the same key to the view model.
 */
package com.qualevia.app.salesorders;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SalesOrderListViewModel_HiltModules {
  private SalesOrderListViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SalesOrderListViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Abstract, so Dagger fills this map value from the list view model's constructor binding.
     */
    @Binds
    @IntoMap
    @LazyClassKey(SalesOrderListViewModel.class)
    public abstract ViewModel binds(SalesOrderListViewModel vm);
  }
}
