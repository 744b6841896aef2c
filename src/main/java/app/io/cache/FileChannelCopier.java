/*
 * Moves bytes between an okio Buffer and a file channel at absolute offsets, repeating the
 * transfer until the full count is done.
 */
package app.io.cache;

import java.io.IOException;
import java.nio.channels.FileChannel;

import okio.Buffer;

final class FileChannelCopier {

  private final FileChannel channel;

  FileChannelCopier(FileChannel channel) {
    this.channel = channel;
  }

  public void copyFrom(long offset, Buffer source, long count) throws IOException {
    // The bound keeps the loop from asking for more bytes than the buffer holds.
    if (count < 0 || count > source.size()) {
      throw new IndexOutOfBoundsException();
    }
    while (count > 0) {
      long bytesCopied = channel.transferFrom(source, offset, count);
      offset += bytesCopied;
      count -= bytesCopied;
    }
  }

  public void copyTo(long offset, Buffer sink, long count) throws IOException {
    if (count < 0) {
      throw new IndexOutOfBoundsException();
    }
    while (count > 0) {
      // A positional transfer leaves the channel's own position unchanged, so callers can share
      // one channel and pass offsets.
      long bytesCopied = channel.transferTo(offset, count, sink);
      offset += bytesCopied;
      count -= bytesCopied;
    }
  }

}
