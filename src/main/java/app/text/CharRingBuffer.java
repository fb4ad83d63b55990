/*
 * Fixed-size ring of the most recently pushed characters, stored in upper case, used to test
 * whether the latest capacity characters spell a given word.
 */
package app.text;

public class CharRingBuffer {

  private char[] buffer;
  public final int capacity;
  private int head = 0;
  private int matchIndex;

  public CharRingBuffer(int capacity){
    buffer = new char[capacity];
    this.capacity = capacity;
  }
  
  /**
   * head always points at the oldest slot, which the next push overwrites.
   */
  public void push(char value) {
    buffer[head] = Character.toUpperCase(value);
    head = ++head % capacity;
  }

  /**
   * Reads oldest to newest. With capacity 3, pushing a, b, c, d leaves BCD, so matches("BCD") is
   * true. str must be upper case and at least capacity long.
   */
  public final boolean matches( String str ){
    for (matchIndex=0; matchIndex<capacity; matchIndex++){
      if (str.charAt(matchIndex) == buffer[(head + matchIndex) % capacity]) continue; else break;
    }
    return matchIndex == capacity;
  }
  
  public String toString(){
    char[] sWord = new char[capacity];
    for (matchIndex=0; matchIndex<capacity; matchIndex++){
      sWord[matchIndex] = buffer[(head + matchIndex) % capacity];
    }
    return new String(sWord);
  }
}
