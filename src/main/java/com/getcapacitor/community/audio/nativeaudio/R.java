package com.getcapacitor.community.audio.nativeaudio;

public final class R {
  private R() {}

  public static final class id {
    private id() {}

    public static int webview = 2131296585;
  }

  public static final class layout {
    private layout() {}

    public static int bridge_layout_main = 2131492894;
  }

  public static final class string {
    private string() {}

    public static int my_string = 2131689554;
  }
}
