/*
 * Contract for objects that return a text description of themselves.
 */
package app.text;

public interface Describable {
  
  public String describe();
  
}
