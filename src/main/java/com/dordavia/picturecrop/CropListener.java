/*
 * Declares an empty interface with no methods for implementers to provide.
 */
package com.dordavia.picturecrop;

public interface CropListener {
}
