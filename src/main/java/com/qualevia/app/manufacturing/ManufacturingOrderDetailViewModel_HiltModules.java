/*
 * Binds ManufacturingOrderDetailViewModel into two Dagger maps under the same lazy class key. One
 * entry is the instance typed as ViewModel, and the other is a Boolean flag from KeyModule.
 */
package com.qualevia.app.manufacturing;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ManufacturingOrderDetailViewModel_HiltModules {
  private ManufacturingOrderDetailViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ManufacturingOrderDetailViewModel.class)
    public abstract ViewModel binds(ManufacturingOrderDetailViewModel input);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Always true, so the entry only shows that this class key is registered.
     */
    @Provides
    @IntoMap
    @LazyClassKey(ManufacturingOrderDetailViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
