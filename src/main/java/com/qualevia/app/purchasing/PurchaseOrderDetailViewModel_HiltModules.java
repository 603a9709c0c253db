/*
 * Registers PurchaseOrderDetailViewModel in Hilt's view model maps under a lazy class key.
 * KeyModule contributes a marker entry, and BindsModule maps the same key to the view model's
 * binding.
 */
package com.qualevia.app.purchasing;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PurchaseOrderDetailViewModel_HiltModules {
  private PurchaseOrderDetailViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PurchaseOrderDetailViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Dagger fills this map entry from the view model's own constructor binding.
     */
    @Binds
    @IntoMap
    @LazyClassKey(PurchaseOrderDetailViewModel.class)
    public abstract ViewModel binds(PurchaseOrderDetailViewModel vm);
  }
}
