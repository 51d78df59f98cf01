/*
 * Declares an empty final class with no fields or methods.
 */
package com.alvinix.attrs;

public final class AttrsHolder {
}
