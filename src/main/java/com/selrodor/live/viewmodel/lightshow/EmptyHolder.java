/*
 * Declares a package-private class that has no fields or methods.
 */
package com.selrodor.live.viewmodel.lightshow;

class EmptyHolder {
}
