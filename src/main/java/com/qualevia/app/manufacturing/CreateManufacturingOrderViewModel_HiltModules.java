/*
 * Puts CreateManufacturingOrderViewModel into two Dagger maps under the same lazy class key.
 * BindsModule binds the instance as a ViewModel, and KeyModule adds a Boolean entry for that key.
 */
package com.qualevia.app.manufacturing;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CreateManufacturingOrderViewModel_HiltModules {
  private CreateManufacturingOrderViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(CreateManufacturingOrderViewModel.class)
    public abstract ViewModel binds(CreateManufacturingOrderViewModel input);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Returns a constant true, so the entry only records that the key exists.
     */
    @Provides
    @IntoMap
    @LazyClassKey(CreateManufacturingOrderViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
