/*
 * Declares an empty final class with no fields or methods.
 */
package com.lorretra.xysdk.view;

public final class  PayPriceItemView$$ExternalSyntheticBackportWithForwarding0 {
}
