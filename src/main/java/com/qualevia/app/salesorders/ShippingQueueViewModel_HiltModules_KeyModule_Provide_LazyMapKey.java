/*
 * Holds, as text, the KeyModule key, matching ShippingQueueViewModel's fully qualified name.
 */
package com.qualevia.app.salesorders;

public final class ShippingQueueViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static ShippingQueueViewModel keepFieldType;

  public static String lazyClassKeyName = "com.qualevia.app.salesorders.ShippingQueueViewModel";
}
