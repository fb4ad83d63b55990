/*
 * Growable byte array that collects bytes through append, set or add and turns them into text with
 * the CodePage given at construction. Only the first count slots of data hold content. get, set
 * and toByteArray work on that prefix. clear only resets count, so the same array is reused.
 */
package app.text;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

public class ByteList implements Collection,Serializable,Cloneable {

  private byte[] data;

  private int count = 0;
  
  private CodePage codePage;
  
  public ByteList(CodePage codePage){
    this(8, codePage);
  }

  /**
   * An initial size below 1 is raised to 1, so the doubling in grow always makes room.
   */
  public ByteList(int initSize, CodePage pCodePage){
    this.data = new byte[Math.max(initSize,1)];
    this.codePage = pCodePage;
  }

  /**
   * Doubles capacity when full, so 8 slots become 16 on the ninth append.
   */
  private void grow(){
    byte[] pData = new byte[data.length * 2];
    System.arraycopy(data, 0, pData, 0, data.length );
    data = pData;
  }

  /**
   * Overwrites a used slot, appends when index equals size, and refuses anything further. For a
   * list of 3, set(3,x) appends and set(4,x) returns false.
   */
  public final boolean set(int index, byte value) {
    if (index < count) { data[index] = value; return true; }
    else 
      if (index == count) return append(value);
      else return false;
  }

  public final byte get(int index) {
    return data[index];
  }

  public final boolean add(Object byteObject) {
    return byteObject instanceof Byte ? append(((Byte) byteObject).byteValue()) : false;
  }

  public boolean append(byte element) { 
    try {
      if (count >= data.length) grow();
      data[count++] = element;
      return true;
    } catch (Throwable e) { e.printStackTrace(); }
    return false;
  }

  public boolean addAll(Collection c) {
    return false;
  }

  public final void clear() {
    count = 0;
  }

  public boolean contains(Object object) {
    return false;
  }

  public boolean containsAll(Collection c) {
    return false;
  }

  public boolean equals(Object object) {
    boolean value = false;
    if (object instanceof ByteList && count == ((ByteList) object).size()) {
      int i = 0;
      while(i<count && data[i] == ((ByteList) object).data[i]) { i++; };
      value = i==count;
    }
    return value;
  }

  public int hashCode() {
    return -1;
  }

  public final boolean isEmpty() {
    return count == 0;
  }

  public Iterator iterator() {
    return null;
  }

  public boolean remove(Object byteObject) {
    return false;
  }

  public boolean removeAll(Collection c) {
    return false;
  }

  public boolean retainAll(Collection c) {
    return false;
  }

  public final int size() {
    return count;
  }

  public Object[] toArray() {
    Object[] list = new Object[count];
    for(int i = 0; i < count; i++){
      list[i] = new Byte(data[i]);
    }
    return list;
  }

  public Object[] toArray(Object[] a) {
    return null;
  }

  public byte[] toByteArray(){
    byte[] list = new byte[count];
    System.arraycopy( data, 0, list, 0, count );
    return list;
  }

  /**
   * The copy gets an array of the same capacity, but only the first count bytes are copied into
   * it.
   */
  public Object clone() {
    ByteList byteList = new ByteList(data.length, this.codePage);
    System.arraycopy(data, 0, byteList.data, 0, count);
    byteList.count = count;
    return byteList;
  }

  /**
   * Decodes only the used prefix, so bytes left behind by clear never appear.
   */
  public String toString() {
    return codePage.decode(data, 0, count);
  }



}
