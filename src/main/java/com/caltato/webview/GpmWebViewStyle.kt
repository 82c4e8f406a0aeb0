/*
 * Enum of web view styles with one constant, FULLSCREEN.
 */
package com.caltato.webview

enum class GpmWebViewStyle {
    FULLSCREEN
}
