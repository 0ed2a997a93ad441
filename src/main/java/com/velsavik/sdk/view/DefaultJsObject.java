package com.velsavik.sdk.view;

/**
 * The base of the object a page reaches as its JS bridge. Each page adds the methods it exposes
 * (annotated with @JavascriptInterface) in its own subclass.
 */
public class DefaultJsObject {
}
