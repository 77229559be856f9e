/*
 * Empty interface with no methods; any class can implement it.
 */
package com.brisaro.common.interfaces;

public interface AmazonBillingListener {
}
