/*
 * Empty marker interface for JavaScript-to-native bridge objects.
 */
package com.ixdevex.pengpeng.webview;

public interface BaseJsAndNative{
}
