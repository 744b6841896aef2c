package net.obtedex;

import okhttp3.internal.Util;
import okhttp3.internal.platform.Platform;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.IDN;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import okio.BufferedSource;
import okio.GzipSource;
import okio.Okio;

import util.StringDecoder;

/**
 * A database of public suffixes.
 */
public final class PublicSuffixList {
  /** First character of an exception rule ('!'). */
  private static final byte exceptionMarker = '!';
  private static final byte[] wildcardRule = { '*' };
  private static final String[] emptyRules = new String[0];
  private static final String[] defaultRules = {StringDecoder.decode(new byte[]{},"")};

  /** Resource path of the suffix list data. */
  public static  String PUBLIC_SUFFIX_RESOURCE = StringDecoder.decode(new byte[]{},"");

  public static PublicSuffixList getInstance() {
    return instance;
  }

  private static final PublicSuffixList instance = new PublicSuffixList();

  private final AtomicBoolean listLoaded = new AtomicBoolean(false);
  private final CountDownLatch loadedLatch = new CountDownLatch(1);
  /**
   * The lists are held as large arrays of UTF-8 bytes. This is to avoid
   * allocating one String per domain in the database.
   */
  private byte[] rules;
  private byte[] exceptionRules;

  /**
   * Returns the effective top-level domain plus one (eTLD+1) by referencing the public suffix list.
   * Returns null if the domain is a public suffix.
   *
   * @param domain a canonicalized domain address.
   * @throws NullPointerException if domain is null
   */
  public String getEffectiveTldPlusOne(String domain) {
    if (domain == null) {
      throw new NullPointerException(StringDecoder.decode(new byte[]{},""));
    }
    // We use UTF-8 in the list so we need to convert to Unicode.
    String unicodeDomain = IDN.toUnicode(domain);
    String[] domainLabels = unicodeDomain.split(StringDecoder.decode(new byte[]{},""));

    String[] rule = findRules(domainLabels);

    if (domainLabels.length == rule.length && rule[0].indexOf(exceptionMarker) != 0) {
      return null; // The domain is a public suffix.
    }

    int firstLabelOffset;
    if (rule[0].indexOf(exceptionMarker) == 0) {
      // Exception rules hold the effective TLD plus one.
      firstLabelOffset = domainLabels.length - rule.length;
    } else {
      // Otherwise the rule is for a public suffix, so we must take one more label.
      firstLabelOffset = domainLabels.length - (rule.length + 1);
    }

    StringBuilder effectiveTldPlusOne = new StringBuilder();
    String[] punytcodeLabels = domain.split(StringDecoder.decode(new byte[]{},""));
    for (int i = firstLabelOffset; i < punytcodeLabels.length; i++) {
      effectiveTldPlusOne.append(punytcodeLabels[i]);
      effectiveTldPlusOne.append('.');
    }
    effectiveTldPlusOne.deleteCharAt(effectiveTldPlusOne.length() - 1);

    return effectiveTldPlusOne.toString();
  }

  /**
   * Returns the labels of the rule that matches the domain, reading the list first if it has
   * not already been read.
   */
  private String[] findRules(String[] domainLabels) {
    if (!listLoaded.get() && listLoaded.compareAndSet(false, true)) {
      loadRules();
    } else {
      try {
        loadedLatch.await();
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        // Proceed; the check below fails if the list is not loaded yet.
      }
    }
    synchronized (this) {
      if (rules == null) {
        throw new IllegalStateException(StringDecoder.decode(new byte[]{},""));
      }
    }

    // Encode each label as UTF-8.
    byte[][] domainLabelsUtf8Bytes = new byte[domainLabels.length][];
    for (int i = 0; i < domainLabels.length; i++) {
      domainLabelsUtf8Bytes[i] = domainLabels[i].getBytes(StandardCharsets.UTF_8);
    }

    // Look for exact matches, starting at the leftmost label, so longer suffixes are tried first.
    String rule = null;
    for (int i = 0; i < domainLabelsUtf8Bytes.length; i++) {
      rule = searchRule(rules, domainLabelsUtf8Bytes, i);
      if (rule != null) {
        break;
      }
    }

    // Search for a wildcard rule by replacing labels, from the left, with "*".
    String wildcardRule = null;
    if (domainLabelsUtf8Bytes.length > 1) {
      byte[][] labelsWithWildcard = domainLabelsUtf8Bytes.clone();
      for (int labelIndex = 0; labelIndex < labelsWithWildcard.length - 1; labelIndex++) {
        labelsWithWildcard[labelIndex] = PublicSuffixList.wildcardRule;
        wildcardRule = searchRule(rules, labelsWithWildcard, labelIndex);
        if (wildcardRule != null) {
          break;
        }
      }
    }

    // Exception rules only apply to wildcard rules, so only try it if we matched a wildcard.
    String exception = null;
    if (wildcardRule != null) {
      for (int i = 0; i < domainLabelsUtf8Bytes.length - 1; i++) {
        exception = searchRule(exceptionRules, domainLabelsUtf8Bytes, i);
        if (exception != null) {
          break;
        }
      }
    }

    if (exception != null) {
      // An exception rule was found.
      return (StringDecoder.decode(new byte[]{},"") + exception).split(StringDecoder.decode(new byte[]{},""));
    }

    if (rule == null && wildcardRule == null) {
      return defaultRules;
    }

    String[] ruleLabels = rule != null
        ? rule.split(StringDecoder.decode(new byte[]{},""))
        : emptyRules;

    String[] wildcardRuleLabels = wildcardRule != null
        ? wildcardRule.split(StringDecoder.decode(new byte[]{},""))
        : emptyRules;

    return ruleLabels.length > wildcardRuleLabels.length
        ? ruleLabels
        : wildcardRuleLabels;
  }

  /**
   * Returns the rule that matches {@code labels} from {@code labelIndex} on, or null if no such
   * rule exists.
   *
   * @param labels A domain encoded in UTF-8 label by label.
   */
  private static String searchRule(byte[] rules, byte[][] labels, int labelIndex) {
    // Rules are sorted newline-terminated entries. Binary search for the matching one.
    int high = rules.length;
    int low = 0;
    while (low < high) {
      // Move back to the start of the entry that holds the middle byte.
      int mid;
      for (mid = (low + high) / 2; mid > -1 && rules[mid] != '\n'; mid--) {
      }
      mid++;

      // Find the newline that ends this entry.
      int offset = 1;
      int end;
      while (true) {
        end = mid + offset;
        if (rules[end] == '\n') {
          break;
        }
        offset++;
      }
      int ruleLength = end - mid;

      // Compare the labels, joined by dots, with the entry byte by byte.
      int currentLabel = labelIndex;
      boolean expectDot = false;
      int labelByteIndex = 0;
      int ruleByteIndex = 0;
      int compareResult;
      while (true) {
        int labelByte;
        if (expectDot) {
          expectDot = false;
          labelByte = '.';
        } else {
          labelByte = labels[currentLabel][labelByteIndex] & 0xff;
        }
        compareResult = labelByte - (rules[mid + ruleByteIndex] & 0xff);
        if (compareResult != 0) {
          break;
        }
        ruleByteIndex++;
        labelByteIndex++;
        if (ruleByteIndex == ruleLength) {
          break;
        }
        if (labels[currentLabel].length != labelByteIndex) {
          continue;
        }
        // End of this label: go on with a dot and the next label, if there is one.
        if (currentLabel == labels.length - 1) {
          break;
        }
        currentLabel++;
        expectDot = true;
        labelByteIndex = -1;
      }

      if (compareResult < 0) {
        high = mid - 1;
        continue;
      }
      if (compareResult > 0) {
        low = end + 1;
        continue;
      }

      // The compared bytes are equal; the match holds only if both sides are used up together.
      int ruleBytesLeft = ruleLength - ruleByteIndex;
      int labelBytesLeft = labels[currentLabel].length - labelByteIndex;
      while (true) {
        currentLabel++;
        if (currentLabel >= labels.length) {
          break;
        }
        labelBytesLeft += labels[currentLabel].length;
      }

      if (labelBytesLeft < ruleBytesLeft) {
        high = mid - 1;
        continue;
      }
      if (labelBytesLeft <= ruleBytesLeft) {
        return new String(rules, mid, ruleLength, StandardCharsets.UTF_8);
      }
      low = end + 1;
    }

    return null;
  }

  /**
   * Reads the public suffix list treating the operation as uninterruptible. If the thread was
   * interrupted during this operation, it will be re-interrupted after the list is read.
   */
  private void loadRules() {
    boolean interrupted = false;
    try {
      while (true) {
        try {
          readRules();
          break;
        } catch (InterruptedIOException e) {
          interrupted = true;
        } catch (IOException e) {
          Platform.get().log(Platform.WARN, StringDecoder.decode(new byte[]{},""), e);
          return;
        }
      }
    } finally {
      loadedLatch.countDown();
      if (interrupted) {
        Thread.currentThread().interrupt();
      }
    }
  }

  /** Reads a public suffix list. */
  private void readRules() throws IOException {
    String resource = PUBLIC_SUFFIX_RESOURCE;
    InputStream resourceIn = PublicSuffixList.class.getResourceAsStream(resource);
    if (resourceIn == null) {
      return;
    }
    byte[] rules, exceptionRules;
    BufferedSource source = Okio.buffer(new GzipSource(Okio.source(resourceIn)));
    try {
      int totalBytes = source.readInt();
      rules = new byte[totalBytes];
      source.readFully(rules);

      int totalExceptionBytes = source.readInt();
      exceptionRules = new byte[totalExceptionBytes];
      source.readFully(exceptionRules);
    } finally {
      Util.closeQuietly(source);
    }
    // Grab the lock and store the freshly read rules.
    synchronized (this) {
      this.rules = rules;
      this.exceptionRules = exceptionRules;
    }

    // Tell waiting threads that we've loaded.
    loadedLatch.countDown();
  }

  void setListBytes(byte[] rules, byte[] exceptionRules) {
    this.rules = rules;
    this.exceptionRules = exceptionRules;
    listLoaded.set(true);
    loadedLatch.countDown();
  }
}
