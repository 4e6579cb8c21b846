package com.renviza.shorelineioticast.DataClass;

import d.b0.a_2;
import d.f0.d.j;
import d.m;

@m(
   d1 = {"\u0000\u0010\n\u0000\n\u0002\u0010\b\n\u0000\n\u0002\u0010\u000e\n\u0002\b\u0002\u001a\u0016\u0010\u0000\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u0003¨\u0006\u0005"},
   d2 = {"compareLengthThenString", "", "a", "", "b", "app_stridepocketportalRelease"},
   mv = {1, 1, 13}
)
public final class BLEScanInfoKt {

   public static final int compareLengthThenString(String a, String b) {
      j.b(a, "a");
      j.b(b, "b");
      return a_2.a(a, b, BLEScanInfoKt$compareLengthThenString$1.INSTANCE, BLEScanInfoKt$compareLengthThenString$2.INSTANCE);
   }
}
