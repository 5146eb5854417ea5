/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.PelbeTia.butterfly3d;

class EmptyHolder {}
