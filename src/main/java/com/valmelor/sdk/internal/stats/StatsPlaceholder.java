/*
 * Declares an empty final class; it has no declared fields or methods.
 */
package com.valmelor.sdk.internal.stats;

public final class StatsPlaceholder {
}
