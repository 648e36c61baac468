/*
 * Collects escaping options through chained setters and passes them to a QuotingCharEscaper when
 * toEscaper is called. The escape character is always among the special characters. setEnclose
 * replaces the enclosing pair in that collection, so after repeated calls only the latest pair
 * remains.
 */
package com.evrolia.hdt.shared.utils;

import com.google.common.escape.Escaper;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A convenience class for building Escaper objects.
 */
public final class EscaperBuilder implements EvroliaHelper {

  private final Collection<Character> specialChars;
  private final char escapeChar;

  private boolean escapeWhitespaces;
  private boolean encode;
  private Character openChar;
  private Character closeChar;
  private boolean encloseAll;

  public EscaperBuilder(char escapeChar, Collection<Character> specialChars) {
    this.escapeChar = escapeChar;
    // The escape character is added first so it is always escaped; the given collection is copied
    // and may be null.
    this.specialChars = new ArrayList<>();
    this.specialChars.add(escapeChar);
    if (specialChars != null) {
      this.specialChars.addAll(specialChars);
    }

    escapeWhitespaces = false;
    encode = false;
    openChar = null;
    closeChar = null;
    encloseAll = false;
  }

  public EscaperBuilder setEscapeWhitespaces() {
    escapeWhitespaces = true;
    return this;
  }

  public EscaperBuilder setEncode() {
    encode = true;
    return this;
  }

  /**
   * Allow open and close char to be different.
   */
  public EscaperBuilder setEnclose(char openChar, char closeChar,
                                   boolean encloseAll) {
    // Removing the previous pair keeps replaced enclosing characters out of the special set; on
    // the first call both are null, so nothing matching is present.
    specialChars.remove(this.closeChar);
    specialChars.remove(this.openChar);

    this.openChar = openChar;
    this.closeChar = closeChar;
    this.encloseAll = encloseAll;

    specialChars.add(openChar);
    // When open and close are the same character, it is added only once.
    if (openChar != closeChar) {
      specialChars.add(closeChar);
    }
    return this;
  }

  public EscaperBuilder setEnclose(char enclose, boolean encloseAll) {
    return setEnclose(enclose, enclose, encloseAll);
  }

  public Escaper toEscaper() {
    // Each call builds a new escaper from the current settings, passing the special-character list
    // itself.
    return new QuotingCharEscaper(escapeChar, specialChars, escapeWhitespaces, encode, openChar, closeChar, encloseAll);
  }
}
