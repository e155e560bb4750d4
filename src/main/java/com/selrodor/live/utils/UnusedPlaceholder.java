/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.selrodor.live.utils;

class UnusedPlaceholder { }
