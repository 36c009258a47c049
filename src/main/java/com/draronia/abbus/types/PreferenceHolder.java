/*
 * Result holding an integer level, default 0, and a text string, default empty.
 */
package com.draronia.abbus.types;

import com.draronia.common.types.ResultType;

public class PreferenceHolder implements ResultType {

  private int level = 0;
  private String text = "";
  
  public int getLevel() {
    return level;
  }

  public void setLevel(int level) {
    this.level = level;
  }

  public String getText() {
    // setText may store null, so a null value is read back as an empty string.
    return text == null ? "" : text;
  }

  public void setText(String text) {
    this.text = text;
  }
}
