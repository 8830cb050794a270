/*
 * Empty interface that declares no methods.
 */
package com.dordavia.view;

public abstract interface SwipeMenuCallback {

}
