package com.renviza.shorelineioticast.DataClass;

import d.f0.c.l;
import d.f0.d.j;
import d.f0.d.k;
import d.m;

@m(
   d1 = {"\u0000\n\n\u0000\n\u0002\u0010\u000e\n\u0002\b\u0002\u0010\u0000\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0003"},
   d2 = {"<anonymous>", "", "it", "invoke"},
   mv = {1, 1, 13}
)
final class BLEScanInfoKt$compareLengthThenString$2 extends k<String> implements l<String, String> {

   public static final BLEScanInfoKt$compareLengthThenString$2 INSTANCE = new BLEScanInfoKt$compareLengthThenString$2();

   BLEScanInfoKt$compareLengthThenString$2() {
      super(1);
   }

   @Override
   public final String invoke(String it) {
      j.b(it, "it");
      return it;
   }
}
