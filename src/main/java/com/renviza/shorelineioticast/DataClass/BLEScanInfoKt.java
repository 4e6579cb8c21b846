package com.renviza.shorelineioticast.DataClass;

import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Metadata;

@Metadata(
   d1 = {"\u0000\u0010\n\u0000\n\u0002\u0010\b\n\u0000\n\u0002\u0010\u000e\n\u0002\b\u0002\u001a\u0016\u0010\u0000\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u0003¨\u0006\u0005"},
   d2 = {"compareLengthThenString", "", "a", "", "b", "app_stridepocketportalRelease"},
   mv = {1, 1, 13}
)
public final class BLEScanInfoKt {

   public static final int compareLengthThenString(String a, String b) {
      Intrinsics.checkParameterIsNotNull(a, "a");
      Intrinsics.checkParameterIsNotNull(b, "b");
      return ComparisonsKt.compareValuesBy(a, b, BLEScanInfoKt$compareLengthThenString$1.INSTANCE, BLEScanInfoKt$compareLengthThenString$2.INSTANCE);
   }
}
