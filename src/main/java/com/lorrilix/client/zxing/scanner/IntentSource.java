/*
 * Enumerates the kinds of source an incoming scan request can come from.
 */
package com.lorrilix.client.zxing.scanner;

enum IntentSource {

  NATIVE_APP_INTENT,

  PRODUCT_SEARCH_LINK,

  ZXING_LINK,

  NONE

}
