/*
 * Declares an empty final class with no members in the iface package.
 */
package com.dordavia.iface;

public final class IfaceRoot {
}
