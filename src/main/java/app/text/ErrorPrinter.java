/*
 * Subtype of ConsolePrinter with no members of its own.
 */
package app.text;

public class ErrorPrinter extends ConsolePrinter {
}
