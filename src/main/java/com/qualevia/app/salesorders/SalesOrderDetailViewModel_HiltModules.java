/*
 * Adds SalesOrderDetailViewModel to Hilt's view model maps under a lazy class key. KeyModule
 * supplies a true marker, and BindsModule maps the same key to the view model binding.
 */
package com.qualevia.app.salesorders;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SalesOrderDetailViewModel_HiltModules {
  private SalesOrderDetailViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SalesOrderDetailViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Dagger uses the view model's constructor binding as this entry's value.
     */
    @Binds
    @IntoMap
    @LazyClassKey(SalesOrderDetailViewModel.class)
    public abstract ViewModel binds(SalesOrderDetailViewModel vm);
  }
}
