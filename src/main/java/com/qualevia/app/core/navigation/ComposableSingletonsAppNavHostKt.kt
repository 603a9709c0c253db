/*
 * Holds two composable lambdas, each built once and kept in this object, that show LoginScreen or
 * ShippingQueueScreen and ignore their scope and back stack entry arguments. Each is cast to
 * Function4 because a composable with those two parameters also takes a Composer and an Int of
 * change flags.
 */
package com.qualevia.app.core.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.navigation.NavBackStackEntry
import com.qualevia.app.auth.LoginScreen
import com.qualevia.app.salesorders.ShippingQueueScreen

// Shared composable contents for the login and shipping queue destinations.
@Suppress("UNCHECKED_CAST")
internal object ComposableSingletonsAppNavHostKt {
  /**
   * composableLambdaInstance gets a fixed integer key and tracked set to false, and the lambda
   * reads no state of its own.
   */
  internal val loginContent: Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> =
      composableLambdaInstance(-686934982, false,
          @Composable { _: AnimatedContentScope, _: NavBackStackEntry ->
    LoginScreen()
  }) as Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit>

  /**
   * Built the same way as loginContent, with its own key, but shows ShippingQueueScreen.
   */
  internal val shippingQueueContent: Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> =
      composableLambdaInstance(-562470540, false,
          @Composable { _: AnimatedContentScope, _: NavBackStackEntry ->
    ShippingQueueScreen()
  }) as Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit>
}
