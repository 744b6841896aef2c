package qrcode;

final class PenaltyCalculator {

private static final int RUN_PENALTY_WEIGHT = 3;
private static final int BLOCK_PENALTY_WEIGHT = 3; // per 2x2 block
private static final int FINDER_PENALTY_WEIGHT = 40;
private static final int BALANCE_PENALTY_STEP = 10;

private PenaltyCalculator() {}

/**
 * Returns the penalty for runs of five or more cells with the same color in rows
 * and columns. Example: 00000 or 11111.
 */
static int runPenalty(ByteMatrix matrix) {
  return linePenalty(matrix, true) + linePenalty(matrix, false);
}

/**
 * Returns the penalty for 2x2 blocks with the same color.
 */
static int blockPenalty(ByteMatrix matrix) {
  byte[][] arr = matrix.getCells();
  int width = matrix.getWidth();
  int height = matrix.getHeight();
  
  int counter = 0;
  for (int y = 0; y < height - 1; ++y) {
    byte[] arrY = arr[y];
    for (int x = 0; x < width - 1; ++x) {
      byte value = arrY[x];
      if (value == arrY[x + 1] && value == arr[y + 1][x] && value == arr[y + 1][x + 1]) {
        counter++;
      }
    }
  }
  return BLOCK_PENALTY_WEIGHT * counter;
}

/**
 * Returns the penalty for the pattern 1011101 in rows and columns that has
 * no dark cell among the four cells before it or among the four cells after it.
 */
static int finderPenalty(ByteMatrix matrix) {
  byte[][] arr = matrix.getCells();

  int width = matrix.getWidth();
  int height = matrix.getHeight();
  int counter = 0;
  for (int y = 0; y < height; ++y) {
    for (int x = 0; x < width; ++x) {
      byte[] yArr = arr[y];
      // horizontal pattern: dark, light, three dark, light, dark
      if (x + 6 < width 
          && yArr[x] == 1 
          && yArr[x + 1] == 0 
          && yArr[x + 2] == 1 
          && yArr[x + 3] == 1 
          && yArr[x + 4] == 1 
          && yArr[x + 5] == 0
          && yArr[x + 6] == 1
          // four light cells before or after the pattern
          && (isWhiteRange(yArr, x - 4, x) || isWhiteRange(yArr, x + 7, x + 11))) {
        counter++;
      }
      
      // same check, vertically
      if (y + 6 < height 
          && arr[y][x] == 1 
          && arr[y + 1][x] == 0 
          && arr[y + 2][x] == 1 
          && arr[y + 3][x] == 1
          && arr[y + 4][x] == 1 
          && arr[y + 5][x] == 0 
          && arr[y + 6][x] == 1
          && (isWhiteColumnRange(arr, x, y - 4, y) || isWhiteColumnRange(arr, x, y + 7, y + 11))) {
        counter++;
      }
    }
  }
  return counter * FINDER_PENALTY_WEIGHT;
}
   
// Horizontal range check
// Returns whether no cell in [from, to) of the row is dark; the range is clipped to the row
private static boolean isWhiteRange(byte[] check, int from, int to) {
  from = Math.max(from, 0);
  to = Math.min(to, check.length);
  for (int i = from; i < to; ++i) {
    if (check[i] == 1) {
      return false;
    }
  }
  return true;
}
// Vertical range check
private static boolean isWhiteColumnRange(byte[][] check, int col, int from, int to) {
  from = Math.max(from, 0);
  to = Math.min(to, check.length);
  for (int i = from; i < to; ++i) {
    if (check[i][col] == 1) {
      return false;
    }
  }
  return true;
}

/**
 * Returns the penalty for the ratio of dark cells being far from 50%: 10 for every
 * full 5% of distance. Examples:
 *  - 48% or 52%: no penalty.
 *  - 45% or 55%: 10.
 *  - 40% or 60%: 20.
 */
static int balancePenalty(ByteMatrix matrix) {
  byte[][] cells = matrix.getCells();
  int width = matrix.getWidth();
  int height = matrix.getHeight();

  int dark = 0;
  for (int y = 0; y < height; ++y) {
    byte[] yArr = cells[y];
    for (int x = 0; x < width; ++x) {
      if (yArr[x] == 1) {
        dark++;
      }
    }
  }

  int numTotalCells = matrix.getHeight() * matrix.getWidth();
  int fivePercentVariances = Math.abs(2 * dark - numTotalCells) * 10 / numTotalCells;
  return fivePercentVariances * BALANCE_PENALTY_STEP;
}

static boolean isMasked(int maskPattern, int x, int y) {
  int intermediate;
  switch (maskPattern) {
    case 0:
      intermediate = (y + x) & 0x1;
      break;
    case 1:
      intermediate = y & 0x1;
      break;
    case 2:
      intermediate = x % 3;
      break;
    case 3:
      intermediate = (y + x) % 3;
      break;
    case 4:
      intermediate = ((y / 2) + (x / 3)) & 0x1;
      break;
    case 5:
      int temp = y * x;
      intermediate = (temp & 0x1) + (temp % 3);
      break;
    case 6:
      temp = y * x;
      intermediate = (((temp & 0x1) + (temp % 3)) & 0x1);
      break;
    case 7:
      intermediate = (((y * x) % 3) + ((y + x) & 0x1)) & 0x1;
      break;
    default:
      throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
  }
  return intermediate == 0;
}

/**
 * Returns the penalty for runs of five or more cells with the same color in every row
 * or every column: 3 for a run of five, plus 1 for each further cell.
 */
private static int linePenalty(ByteMatrix matrix, boolean isHorizontal) {
  int penalty = 0;

  int outerRange = isHorizontal ? matrix.getHeight() : matrix.getWidth();
  int innerRange = isHorizontal ? matrix.getWidth() : matrix.getHeight();
  byte[][] array = matrix.getCells();
  for (int i = 0; i < outerRange; ++i) {
    int numSameBitCells = 0;
    byte last = -1;
    for (int j = 0; j < innerRange; ++j) {
      byte value = isHorizontal ? array[i][j] : array[j][i];
      if (value == last) {
        numSameBitCells++;
      } else {
        if (numSameBitCells >= 5) {
          penalty += numSameBitCells - 5 + RUN_PENALTY_WEIGHT;
        }
        numSameBitCells = 1;
        last = value;
      }
    }
    if (numSameBitCells >= 5) {
      penalty += numSameBitCells - 5 + RUN_PENALTY_WEIGHT;
    }
  }
  return penalty;
}

}
