/*
 * Plain int copies of the EChatRichItemUrlType wire numbers, kept in step by hand.
 */
package com.sollezo.javaserver.chatserver.proto;

public interface EChatRichItemUrlTypeValues {
  int EChatRichItemUrlType_WEBPAGE = 1;
  int EChatRichItemUrlType_IMAGE = 2;
}
