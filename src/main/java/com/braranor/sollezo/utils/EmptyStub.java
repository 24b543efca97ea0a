/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.braranor.sollezo.utils;

public class EmptyStub
{

}
