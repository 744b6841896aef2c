/*
 * Grid of byte cells addressed as (x, y) but stored row by row as bytes[y][x]. In toString, 0 and
 * 1 print as digits and any other value prints as two spaces, so unset or special cells stand out.
 */
package qrcode;

import java.util.Arrays;

public final class ByteMatrix {

  private final byte[][] bytes;
  private final int width;
  private final int height;

  public ByteMatrix(int width, int height) {
    // Rows come first: height arrays of width bytes each, all starting at 0.
    bytes = new byte[height][width];
    this.width = width;
    this.height = height;
  }

  public int getHeight() {
    return height;
  }

  public int getWidth() {
    return width;
  }

  public byte getCell(int x, int y) {
    return bytes[y][x];
  }

  /**
   * Returns the backing array itself, indexed [y][x], so writes through it change this matrix.
   */
  public byte[][] getCells() {
    return bytes;
  }

  public void setCell(int x, int y, byte value) {
    bytes[y][x] = value;
  }

  public void set(int x, int y, int value) {
    // The narrowing cast keeps only the low 8 bits; for example 256 is stored as 0.
    bytes[y][x] = (byte) value;
  }

  public void set(int x, int y, boolean value) {
    bytes[y][x] = (byte) (value ? 1 : 0);
  }

  public void fill(byte value) {
    for (byte[] row : bytes) {
      Arrays.fill(row, value);
    }
  }

  @Override
  public String toString() {
    // Capacity allows two characters per cell; the newline at the end of each row can exceed it,
    // and the builder grows to fit.
    StringBuilder result = new StringBuilder(2 * width * height + 2);
    for (int y = 0; y < height; ++y) {
      byte[] bytesY = bytes[y];
      for (int x = 0; x < width; ++x) {
        switch (bytesY[x]) {
          case 0:
            result.append(" 0");
            break;
          case 1:
            result.append(" 1");
            break;
          default:
            result.append("  ");
            break;
        }
      }
      result.append('\n');
    }
    return result.toString();
  }

}
