/*
 * Pairs an int index with a byte array, both given to the constructor and read back through
 * getters.
 */
package app.text;

/**
*  Common structure for following values:
*  - index
*  - byte array
*/
public class IndexedBytes {

    public IndexedBytes(int index, byte[] data) {
        this.index = index;
        this.data = data;
    }

    public final int getIndex() {
        return index;
    }

    public final byte[] getData() {
        return data;
    }

    public String toString() {
        // Decodes the bytes with the platform default charset, e.g. "7/word".
        return index+"/"+new String (data);
    }

    private int index;
    private byte[] data;
}
