package com.renviza.shorelineioticast.DataClass;

import d.f0.c.l;
import d.f0.d.j;
import d.f0.d.k;
import d.m;

@m(
   d1 = {"\u0000\u000e\n\u0000\n\u0002\u0010\b\n\u0000\n\u0002\u0010\u000e\n\u0000\u0010\u0000\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u0003H\n\u00a2\u0006\u0002\b\u0004"},
   d2 = {"<anonymous>", "", "it", "", "invoke"},
   mv = {1, 1, 13}
)
final class BLEScanInfoKt$compareLengthThenString$1 extends k implements l {

   public static final BLEScanInfoKt$compareLengthThenString$1 INSTANCE = new BLEScanInfoKt$compareLengthThenString$1();

   BLEScanInfoKt$compareLengthThenString$1() {
      super(1);
   }

   public final int invoke(String it) {
      j.b(it, "it");
      return it.length();
   }

   @Override
   public Object invoke(Object o) {
      return invoke((String) o);
   }
}
