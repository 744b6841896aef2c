/*
 * Mutable record of one encoded symbol: its mode, error correction level, version, mask pattern
 * and cell matrix. The setters fill these fields and the getters read them back. No setter checks
 * its value; isValidMaskPattern checks mask numbers against the range 0 to 7. maskPattern starts
 * at -1 to mean none has been chosen, and the other fields start null.
 */
package qrcode;

import qrspec.ErrorCorrectionLevel;
import qrspec.Mode;
import qrspec.Version;

public final class QRCode {

  /**
   * Valid mask pattern indexes are 0 through 7.
   */
  public static final int MASK_PATTERN_COUNT = 8;

  private Mode mode;
  private ErrorCorrectionLevel ecLevel;
  private Version version;
  private ByteMatrix matrix;
  private int maskPattern = -1;

  /** @return current {@link Mode} */
  public Mode getMode() {
    return mode;
  }

  /** @return current {@link ErrorCorrectionLevel} */
  public ErrorCorrectionLevel getEcLevel() {
    return ecLevel;
  }

  /** @return current {@link Version} */
  public Version getVersion() {
    return version;
  }

  /** @return current mask pattern, or -1 if none is set. */
  public int getMaskPattern() {
    return maskPattern;
  }

  /** @return byteMatrix we use here. */
  public ByteMatrix getMatrix() {
    return matrix;
  }

  @Override
  public String toString() {
    StringBuilder result = new StringBuilder(200);
    result.append("<<\n");
    result.append(" mode: ");
    result.append(mode);
    result.append("\n ecLevel: ");
    result.append(ecLevel);
    result.append("\n version: ");
    result.append(version);
    result.append("\n maskPattern: ");
    result.append(maskPattern);
    // A missing matrix is written as the text "null" on its own line.
    if (matrix == null) {
      result.append("\n matrix: null\n");
    } else {
      result.append("\n matrix:\n");
      // Appending the matrix uses ByteMatrix.toString, which writes one line for each row.
      result.append(matrix);
    }
    result.append(">>\n");
    return result.toString();
  }

  public void setMode(Mode value) {
    mode = value;
  }

  public void setEcLevel(ErrorCorrectionLevel value) {
    ecLevel = value;
  }

  public void setVersion(Version version) {
    this.version = version;
  }

  public void setMaskPattern(int value) {
    // Any int is accepted, including -1 or values out of range; isValidMaskPattern is the range
    // check.
    maskPattern = value;
  }

  public void setMatrix(ByteMatrix value) {
    matrix = value;
  }

  public static boolean isValidMaskPattern(int maskPattern) {
    // Example: 7 is valid, while 8 and -1 are not.
    return maskPattern >= 0 && maskPattern < MASK_PATTERN_COUNT;
  }

}
