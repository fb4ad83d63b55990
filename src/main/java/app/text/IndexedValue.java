package app.text;

/**
 * Pairs an object with an int index and orders by the index alone. Compared with anything other
 * than an IndexedValue, it reports itself as smaller.
 */
public class IndexedValue implements Comparable {
  
  private int index;
  private Object value;
  
  public IndexedValue(int index, Object value) {
    this.index = index;
    this.value = value;
  }

  public int getIndex() { return index; }
  public Object getValue() { return value; }
  public int compareTo(Object source) {
    return source instanceof IndexedValue
      ? index < ((IndexedValue) source).index ? -1 : index > ((IndexedValue) source).index ? 1 : 0
      : -1;
  }

  public String toString() { return Integer.toString(index) + ":" + value; }

}
