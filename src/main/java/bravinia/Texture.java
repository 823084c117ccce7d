/*
 * Declares Texture, an empty class with no fields or methods.
 */
package bravinia;

public class Texture {
}
