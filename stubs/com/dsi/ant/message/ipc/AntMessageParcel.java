// Stand-in for the ANT radio library's AntMessageParcel (not served here): one ANT message, its id
// and its content bytes, as it crosses the channel binder.
package com.dsi.ant.message.ipc;

import android.os.Parcel;
import android.os.Parcelable;

public class AntMessageParcel implements Parcelable {
  private final int messageId;
  private final byte[] messageContent;

  public AntMessageParcel(int messageId, byte[] messageContent) {
    this.messageId = messageId;
    this.messageContent = messageContent;
  }

  public int getMessageId() {
    return messageId;
  }

  public byte[] getMessageContent() {
    return messageContent;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(messageId);
    dest.writeByteArray(messageContent);
  }

  public static final Creator<AntMessageParcel> CREATOR = new Creator<AntMessageParcel>() {
    @Override
    public AntMessageParcel createFromParcel(Parcel source) {
      return new AntMessageParcel(source.readInt(), source.createByteArray());
    }

    @Override
    public AntMessageParcel[] newArray(int size) {
      return new AntMessageParcel[size];
    }
  };
}
