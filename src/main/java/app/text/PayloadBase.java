package app.text;

/**
 * Holds the bytes given to store.
 */
public class PayloadBase {

  protected byte[] data;

  public void store(byte[] data) {
    this.data = data;
  }
}
