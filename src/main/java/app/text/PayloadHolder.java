package app.text;

/**
 * Keeps a payload array beside the indexed bytes stored through the base class. The array
 * reference is held exactly as passed.
 */
public class PayloadHolder extends PayloadBase {

  final public byte[] payload;

  public PayloadHolder(byte[] indexedBytes, byte[] payload) {
    super();
    store(indexedBytes);
    this.payload = payload;
  }

  public byte[] getPayload() {
    return payload;
  }
}
