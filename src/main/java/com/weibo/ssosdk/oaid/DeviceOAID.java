/*
 * Holds a process-wide OAID value and the last provider made by OAIDFactory. getOAID(Context,
 * IGetter) creates the provider and asks it for the ID through the given callback. getOAID() reads
 * whatever value onOAIDGetComplete last stored on the singleton, and returns an empty string until
 * then.
 */
package com.weibo.ssosdk.oaid;

import android.app.Application;
import android.content.Context;

import com.weibo.ssosdk.oaid.impl.OAIDFactory;

public final class DeviceOAID implements IGetter {
  static IOAID oaidImpl;
  private String oaid;
  private Application application;

  private DeviceOAID() {}

  /**
   * The nested holder creates the singleton only when Holder is first touched, as getOAID() does.
   */
  static class Holder {
    static final DeviceOAID INSTANCE = new DeviceOAID();

    private Holder() {}
  }

  public static String getOAID() {
    String oaid = Holder.INSTANCE.oaid;
    if (oaid == null) {
      return "";
    }
    return oaid;
  }

  public static void getOAID(Context context, IGetter getter) {
    try {
      IOAID ioaid = OAIDFactory.create(context);
      oaidImpl = ioaid;
      if (ioaid == null) {
        return;
      }
      ioaid.doGet(getter);
    } catch (Exception e) {
    }
  }

  public static boolean IsSupportedOAID() {
    synchronized (DeviceOAID.class) {
      // Reports whether the factory returned a provider; it does not call supported().
      if (oaidImpl == null) {
        return false;
      }
      return true;
    }
  }

  @Override
  public final void onOAIDGetComplete(String oaid) {
    this.oaid = oaid;
  }

  @Override
  public final void onOAIDGetError(Exception e) {
  }
}
