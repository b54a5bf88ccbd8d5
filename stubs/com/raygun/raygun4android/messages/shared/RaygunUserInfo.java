// Stand-in for the Raygun client's RaygunUserInfo (Raygun is not served here): the user a crash
// report names.
package com.raygun.raygun4android.messages.shared;

public class RaygunUserInfo {
  private final String identifier;

  public RaygunUserInfo(String identifier) {
    this.identifier = identifier;
  }

  public String getIdentifier() {
    return identifier;
  }
}
