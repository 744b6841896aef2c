/*
 * Holds one block's data bytes together with its error-correction bytes; the arrays are stored and
 * returned as given, not copied.
 */
package qrcode;

final class ByteArrayPair {

  private final byte[] dataBytes;
  private final byte[] errorCorrectionBytes;

  ByteArrayPair(byte[] dataBytes, byte[] errorCorrectionBytes) {
    this.dataBytes = dataBytes;
    this.errorCorrectionBytes = errorCorrectionBytes;
  }

  public byte[] getDataBytes() {
    return dataBytes;
  }

  public byte[] getErrorCorrectionBytes() {
    return errorCorrectionBytes;
  }

}
