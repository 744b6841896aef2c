/*
 * Holds one date formatter that uses the default locale, built once when the class loads.
 */
package ads.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateFormats {
  @SuppressLint("ConstantLocale")
  public static final SimpleDateFormat dateFormat = new SimpleDateFormat("", Locale.getDefault());

  public DateFormats() {
  }
}
