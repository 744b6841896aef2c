package qrcode;

final class ByteArrayPair {

  private final byte[] dataBytes;
  private final byte[] errorCorrectionBytes;

  ByteArrayPair(byte[] dataBytes, byte[] errorCorrectionBytes) {
    this.dataBytes = dataBytes;
    this.errorCorrectionBytes = errorCorrectionBytes;
  }

  public byte[] getFirstBytes() {
    return dataBytes;
  }

  public byte[] getSecondBytes() {
    return errorCorrectionBytes;
  }

}
