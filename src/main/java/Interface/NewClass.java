/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package Interface;


public class NewClass {
}
