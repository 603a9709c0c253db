/*
 * Adds StocktakeListViewModel to two maps keyed lazily by its class: BindsModule binds the
 * instance as a ViewModel, and KeyModule binds true under the same key.
 */
package com.qualevia.app.stocktakes;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class StocktakeListViewModel_HiltModules {
  private StocktakeListViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(StocktakeListViewModel.class)
    public abstract ViewModel binds(StocktakeListViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(StocktakeListViewModel.class)
    public static boolean provide() {
      // The constant true carries no data; the key's presence is what records the class.
      return true;
    }
  }
}
