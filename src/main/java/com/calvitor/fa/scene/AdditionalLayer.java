/*
 * Declares an empty public class in the scene package, with no members.
 */
package com.calvitor.fa.scene;

public class AdditionalLayer {
}
