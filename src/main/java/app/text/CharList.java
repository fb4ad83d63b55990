/*
 * A growable list of primitive chars that exposes part of the Collection interface. Chars are
 * added through addChar, directly or from add with Character objects. Other mutators and queries
 * do nothing here and return false or null. The live chars are the first count slots of the
 * backing array, and the capacity doubles when it fills. Results come out as a trimmed char array,
 * a String or boxed Characters.
 */
package app.text;

import java.util.Collection;
import java.util.Iterator;

/**
 * A generic char collection
 */
public class CharList implements Collection, java.io.Serializable, java.lang.Cloneable {
    
    /**
     * Number of used slots; slots from count upward hold stale data after clear and are never
     * read.
     */
    private int          count = 0;
    private char[]		characters;
    
    /** Creates a new instance of CharList */
    public CharList() {
        this(2);
    }
    
    /**
     * A capacity of 0 is allowed, because grow then makes room for one char.
     */
    public CharList(int length) { characters = new char[length]; }
    
    private void grow(){
        // Doubles the capacity, e.g. 2, 4, 8, and makes room for one char from 0. Existing chars
        // keep their positions.
        char[] newList = new char[Math.max(1, characters.length * 2)];
        System.arraycopy(characters, 0, newList, 0, characters.length);
        characters = newList;
    }
    
    public boolean add(Object o) {
        // Anything other than a Character is rejected with false and is not stored.
        return o instanceof Character ? this.addChar(((Character)o).charValue()) : false;
    }
    
    public boolean addChar(char ch) {
        try {
            // Grows only when full, so adding to a list of 2 chars at capacity 2 makes the
            // capacity 4.
            if(count>=characters.length) grow();
            characters[count++] = ch;
            return true;
        } catch(Throwable expr){
            expr.printStackTrace();
            return false;
        }
    } // addChar()
    
    public boolean addAll(Collection collection) {return false;}
    /**
     * Resets only the count; the array and its capacity are kept for reuse.
     */
    public void	clear() {count = 0;}
    public boolean contains(Object o) {return false;}
    public boolean containsAll(Collection collection) {return false;}
    
    public boolean	equals(Object o) {
        // Equal only to another CharList of the same size whose first count chars match one by
        // one. Capacity is ignored.
        if(o instanceof CharList && this.count==((CharList)o).size()){
            CharList object = (CharList)o;
            int numEquals;
            for(numEquals=0; numEquals<count && this.characters[numEquals] == object.characters[numEquals]; numEquals++){}
            return numEquals==count;
        } else return false;
    }
    
    public int	hashCode() {
        // A constant hash stays consistent with equals whatever the contents are.
        return 0;
    }
    
    public boolean isEmpty()     {return count==0;}
    public Iterator iterator() {return null;}
    public boolean remove(Object o) {return false;}
    public boolean removeAll(Collection collection) {return false;}
    public boolean retainAll(Collection collection) {return false;}
    public int size() { return count; }
    
    public Object[] toArray() {
        Object[] array = new Object[count];
        // Each char is boxed into a new Character.
        for(int j=0; j<count; j++) array[j] = new Character(characters[j]);
        return array;
    }
    
    public Object[] toArray(Object[] array){
        // TODO: this method!
        return null;
    }
    
    public char[] toCharArray() {
        char[] array = new char[count];
        // Copies only the live chars, so the result's length is count, not the capacity.
        System.arraycopy(characters, 0, array, 0, count);
        return array;
    }
    
    public Object clone(){
        // The clone gets the same capacity and its own copy of the live chars, so changes to one
        // do not affect the other.
        CharList cl = new CharList(characters.length);
        System.arraycopy(characters, 0, cl.characters, 0, count);
        cl.count = this.count;
        return cl;
    }
    
    public String toString() {
        return new String(toCharArray());
    }
    
    
}
