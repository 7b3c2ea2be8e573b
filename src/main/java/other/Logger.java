/*
 * Declares an empty public class with no fields or methods.
 */
package other;

public class Logger {
}
