// Stand-in for the ANT+ plugin library's RequestAccessResult (not served here): the outcome of an access request or a search.
package com.dsi.ant.plugins.antplus.pcc.defines;

public enum RequestAccessResult {
  SUCCESS(0),
  SEARCH_TIMEOUT(1),
  DEPENDENCY_NOT_INSTALLED(2);

  private final int value;

  RequestAccessResult(int value) {
    this.value = value;
  }

  public int getIntValue() {
    return value;
  }
}
