/*
 * Enters ManufacturingExecutionViewModel into two Dagger maps under one lazy class key.
 * BindsModule binds the instance as a ViewModel, and KeyModule supplies a Boolean flag for the
 * same key.
 */
package com.qualevia.app.manufacturing;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ManufacturingExecutionViewModel_HiltModules {
  private ManufacturingExecutionViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ManufacturingExecutionViewModel.class)
    public abstract ViewModel binds(ManufacturingExecutionViewModel input);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The constant true only marks the key as present.
     */
    @Provides
    @IntoMap
    @LazyClassKey(ManufacturingExecutionViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
