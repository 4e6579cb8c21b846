package com.renviza.shorelineioticast.DataClass;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Metadata;

@Metadata(
   d1 = {"\u0000\n\n\u0000\n\u0002\u0010\u000e\n\u0002\b\u0002\u0010\u0000\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0003"},
   d2 = {"<anonymous>", "", "it", "invoke"},
   mv = {1, 1, 13}
)
final class BLEScanInfoKt$compareLengthThenString$2 extends Lambda<String> implements Function1<String, String> {

   public static final BLEScanInfoKt$compareLengthThenString$2 INSTANCE = new BLEScanInfoKt$compareLengthThenString$2();

   BLEScanInfoKt$compareLengthThenString$2() {
      super(1);
   }

   @Override
   public final String invoke(String it) {
      Intrinsics.checkParameterIsNotNull(it, "it");
      return it;
   }
}
