package com.zendavel.qnaptutkcontroller;

/** Android app resources */
public final class R {
  public static final class string {
    public static final int app_name = 2131233312;
  }
}
