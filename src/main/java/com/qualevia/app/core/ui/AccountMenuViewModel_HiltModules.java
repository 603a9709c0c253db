/*
 * Registers AccountMenuViewModel under its lazy class key in two Dagger map multibindings.
 * BindsModule maps the key to the view model as a ViewModel, and KeyModule maps the same key to a
 * Boolean flag.
 */
package com.qualevia.app.core.ui;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AccountMenuViewModel_HiltModules {
  private AccountMenuViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AccountMenuViewModel.class)
    public abstract ViewModel binds(AccountMenuViewModel input);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The value is always true, so a key in this map marks the class as present.
     */
    @Provides
    @IntoMap
    @LazyClassKey(AccountMenuViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
