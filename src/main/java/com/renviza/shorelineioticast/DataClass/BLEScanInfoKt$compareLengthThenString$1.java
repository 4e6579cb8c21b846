package com.renviza.shorelineioticast.DataClass;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Metadata;

@Metadata(
   d1 = {"\u0000\u000e\n\u0000\n\u0002\u0010\b\n\u0000\n\u0002\u0010\u000e\n\u0000\u0010\u0000\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u0003H\n\u00a2\u0006\u0002\b\u0004"},
   d2 = {"<anonymous>", "", "it", "", "invoke"},
   mv = {1, 1, 13}
)
final class BLEScanInfoKt$compareLengthThenString$1 extends Lambda implements Function1 {

   public static final BLEScanInfoKt$compareLengthThenString$1 INSTANCE = new BLEScanInfoKt$compareLengthThenString$1();

   BLEScanInfoKt$compareLengthThenString$1() {
      super(1);
   }

   public final int invoke(String it) {
      Intrinsics.checkParameterIsNotNull(it, "it");
      return it.length();
   }

   @Override
   public Object invoke(Object o) {
      return invoke((String) o);
   }
}
