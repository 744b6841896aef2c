package app.io.cache;

import okhttp3.internal.Util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import okio.Buffer;
import okio.ByteString;
import okio.Source;
import okio.Timeout;
import util.StringDecoder;

/**
 * A file that caches bytes read from an upstream source. The file starts with a 32 byte header:
 *
 *   0...16  A prefix telling whether the upstream was read completely.
 *   16..24  The number of upstream bytes stored after the header.
 *   24..32  The number of digest bytes stored after the upstream bytes.
 */
final class FileCache {

  private static final int SOURCE_UPSTREAM = 1;
  private static final int SOURCE_FILE = 2;
  private static final long HEADER_SIZE = 32L;
  // The prefixes fill header bytes 0..16, zero-padded.
  static final ByteString MAGIC = ByteString.of(
      Arrays.copyOf(StringDecoder.decode(new byte[]{}, "").getBytes(StandardCharsets.UTF_8), 16));
  static final ByteString INCOMPLETE_PREFIX = ByteString.of(
      Arrays.copyOf(StringDecoder.decode(new byte[]{}, "").getBytes(StandardCharsets.UTF_8), 16));

  RandomAccessFile file;
  Source upstream;

  boolean complete;

  long upstreamPos;

  private final ByteString digest;
  final long bufferMaxSize;

  Thread upstreamReader;

  int sourceCount;

  final Buffer upstreamBuffer = new Buffer();
  final Buffer cacheBuffer = new Buffer();

  private FileCache(
      RandomAccessFile file, Source upstream, long upstreamPos, ByteString digest, long bufferMaxSize) {
    this.file = file;
    this.upstream = upstream;
    this.complete = upstream == null;
    this.upstreamPos = upstreamPos;
    this.digest = digest;
    this.bufferMaxSize = bufferMaxSize;
  }

  public static FileCache create(File file, Source upstream, ByteString digest, long bufferMaxSize)
      throws IOException {
    RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
    FileCache result =
        new FileCache(randomAccessFile, upstream, 0L, digest, bufferMaxSize);

    // Drop any previous contents of the file.
    randomAccessFile.setLength(0L);
    result.writeHeader(INCOMPLETE_PREFIX, -1L, -1L);
    return result;
  }

  public static FileCache open(File file) throws IOException {
    RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");

    // Read the header fields we care about.
    FileChannelCopier copier = new FileChannelCopier(randomAccessFile.getChannel());
    Buffer headerBytes = new Buffer();
    copier.copyTo(0L, headerBytes, HEADER_SIZE);

    // Confirm that this is a cache we understand.
    ByteString magic = headerBytes.readByteString(MAGIC.size());
    if (!magic.equals(MAGIC)) {
      randomAccessFile.close();
      throw new IOException(StringDecoder.decode(new byte[]{}, ""));
    }

    long upstreamSize = headerBytes.readLong();
    long expectedDigestSize = headerBytes.readLong();

    // Read the digest.
    Buffer digestBytes = new Buffer();
    copier.copyTo(HEADER_SIZE + upstreamSize, digestBytes, expectedDigestSize);
    ByteString expectedDigest = digestBytes.readByteString();

    return new FileCache(randomAccessFile, null, upstreamSize, expectedDigest, 0L);
  }

  private void writeHeader(ByteString prefix, long upstreamSize, long digestSize) throws IOException {
    Buffer header = new Buffer();
    header.write(prefix);
    header.writeLong(upstreamSize);
    header.writeLong(digestSize);
    if (header.size() != HEADER_SIZE) {
      throw new IllegalArgumentException();
    }
    FileChannelCopier copier = new FileChannelCopier(file.getChannel());
    copier.copyFrom(0L, header, HEADER_SIZE);
  }

  private void writeDigest(long length) throws IOException {
    Buffer digest = new Buffer();
    digest.write(this.digest);
    FileChannelCopier copier = new FileChannelCopier(file.getChannel());
    copier.copyFrom(HEADER_SIZE + length, digest, this.digest.size());
  }

  void commit(long upstreamSize) throws IOException {
    // Write the new digest while the immutable prefix is still vulnerable.
    writeDigest(upstreamSize);

    // Force that digest to disk, otherwise we don't know we have a fully committed state!
    file.getChannel().force(false);

    // Switch over from vulnerable to immutable.
    writeHeader(MAGIC, upstreamSize, digest.size());

    // Force that immutability state to disk, indicating we have a complete snapshot.
    file.getChannel().force(false);

    synchronized (this) {
      this.complete = true;
    }
    Util.closeQuietly(upstream);
    upstream = null;
  }

  boolean isClosed() {
    return file == null;
  }

  public ByteString getDigest() {
    return digest;
  }

  /** Returns a new source to read upstream bytes from this cache. */
  public Source newSource() {
    synchronized (this) {
      if (file == null) return null; // Cache is closed.
      sourceCount++;
    }
    return new CacheSource();
  }

  class CacheSource implements Source {
    private final Timeout timeout = new Timeout();
    private FileChannelCopier cacheChannel = new FileChannelCopier(file.getChannel());
    private long readPos;

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
      if (cacheChannel == null) {
        throw new IllegalStateException(StringDecoder.decode(new byte[]{}, ""));
      }
      long upstreamPos;
      int source;
      synchronized (FileCache.this) {
        while (true) {
          upstreamPos = FileCache.this.upstreamPos;
          if (this.readPos == upstreamPos) {
            if (complete) return -1; // Reached the end of the upstream.

            if (upstreamReader != null) {
              // Someone else is reading data from upstream. Wait for them.
              timeout.waitUntilNotified(FileCache.this);
              continue;
            }
            // We'll do the read.
            upstreamReader = Thread.currentThread();
            source = SOURCE_UPSTREAM;
            break;
          }

          long cacheBufferLowerBound = upstreamPos - cacheBuffer.size();

          // The wanted bytes are older than the cache buffer; read them from the file.
          if (readPos < cacheBufferLowerBound) {
            source = SOURCE_FILE;
            break;
          }

          // The wanted bytes are still in the cache buffer.
          long bytesToRead = Math.min(byteCount, upstreamPos - readPos);
          cacheBuffer.copyTo(sink, readPos - cacheBufferLowerBound, bytesToRead);
          readPos += bytesToRead;
          return bytesToRead;
        }
      }

      // Read from a regular file. This doesn't use much memory because the bytes are cached on disk.
      if (source == SOURCE_FILE) {
        long bytesToRead = Math.min(byteCount, upstreamPos - readPos);
        cacheChannel.copyTo(HEADER_SIZE + readPos, sink, bytesToRead);
        readPos += bytesToRead;
        return bytesToRead;
      }

      // Read from upstream and store the bytes in the file and the cache buffer.
      try {
        long upstreamBytesRead = upstream.read(upstreamBuffer, bufferMaxSize);
        if (upstreamBytesRead == -1L) {
          commit(upstreamPos);
          return -1;
        }
        long bytesRead = Math.min(upstreamBytesRead, byteCount);
        upstreamBuffer.copyTo(sink, 0, bytesRead);
        readPos += bytesRead;

        // Keep the upstream buffer around in case it's useful later.
        cacheChannel.copyFrom(HEADER_SIZE + upstreamPos, upstreamBuffer.clone(), upstreamBytesRead);
        synchronized (FileCache.this) {
          cacheBuffer.write(upstreamBuffer, upstreamBytesRead);

          // If we've filled the cacheBuffer, forget its oldest bytes.
          if (cacheBuffer.size() > bufferMaxSize) {
            cacheBuffer.skip(cacheBuffer.size() - bufferMaxSize);
          }

          FileCache.this.upstreamPos += upstreamBytesRead;
        }
        return bytesRead;
      } finally {
        synchronized (FileCache.this) {
          upstreamReader = null;
          FileCache.this.notifyAll();
        }
      }
    }

    @Override public Timeout timeout() {
      return timeout;
    }

    @Override public void close() throws IOException {
      if (cacheChannel == null) return; // Already closed.
      cacheChannel = null;
      RandomAccessFile toClose = null;
      synchronized (FileCache.this) {
        sourceCount--;
        if (sourceCount == 0) {
          toClose = file;
          file = null;
        }
      }
      if (toClose != null) Util.closeQuietly(toClose);
    }
  }
}
