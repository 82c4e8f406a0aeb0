package com.caltato.webview

import android.app.Activity
import com.caltato.webview.internal.WebViewManager

object GpmWebView {
    /**
     * Opens a URL in the web view.
     *
     * @param activity the activity instance
     * @param url the url string to open
     * @param configuration the configuration options
     * @param schemeList a list of accepted schemes
     * @param eventListener an event listener
     */
    @JvmStatic
    fun showUrl(activity: Activity, url: String, configuration: GpmWebViewConfiguration? = null, schemeList: List<String>? = null, eventListener: GpmWebViewListener? = null) {
        // The null defaults apply only to Kotlin callers. Without @JvmOverloads, Java sees a
        // single signature and must pass all five arguments, using null for the ones it does not
        // need.
        WebViewManager.showUrl(activity, url, configuration, schemeList, eventListener)
    }

    /**
     * Opens an HTML file in the web view.
     *
     * @param activity the activity instance
     * @param filepath the path of the HTML file
     * @param configuration the configuration options
     * @param schemeList a list of accepted schemes
     * @param eventListener an event listener
     */
    @JvmStatic
    fun showHtmlFile(activity: Activity, filepath: String, configuration: GpmWebViewConfiguration? = null, schemeList: List<String>? = null, eventListener: GpmWebViewListener? = null) {
        WebViewManager.showHtmlFile(activity, filepath, configuration, schemeList, eventListener)
    }

    /**
     * Opens an HTML string in the web view.
     *
     * @param activity the activity instance
     * @param htmlString the HTML string to open
     * @param configuration the configuration options
     * @param schemeList a list of accepted schemes
     * @param eventListener an event listener
     */
    @JvmStatic
    fun showHtmlString(activity: Activity, htmlString: String, configuration: GpmWebViewConfiguration? = null, schemeList: List<String>? = null, eventListener: GpmWebViewListener? = null) {
        WebViewManager.showHtmlString(activity, htmlString, configuration, schemeList, eventListener)
    }

    /**
     * Closes the current web view.
     *
     * @param activity the activity instance
     */
    @JvmStatic
    fun close(activity: Activity) {
        WebViewManager.close(activity)
    }

    /**
     * Returns true if the web view is currently active, false otherwise.
     *
     * @return the active state
     */
    @JvmStatic
    fun isActive(): Boolean {
        return WebViewManager.isActive()
    }

    /**
     * Returns true if the web view can navigate back, false otherwise.
     *
     * @return the back navigation state
     */
    @JvmStatic
    fun canGoBack(): Boolean {
        return WebViewManager.canGoBack()
    }

    /**
     * Returns true if the web view can navigate forward, false otherwise.
     *
     * @return the forward navigation state
     */
    @JvmStatic
    fun canGoForward(): Boolean {
        return WebViewManager.canGoForward()
    }

    /**
     * Navigates back in the web view.
     */
    @JvmStatic
    fun goBack() {
        WebViewManager.goBack()
    }

    /**
     * Navigates forward in the web view.
     */
    @JvmStatic
    fun goForward() {
        WebViewManager.goForward()
    }

    /**
     * Sets the position of the web view.
     *
     * @param activity the activity instance
     * @param x the x-coordinate
     * @param y the y-coordinate
     */
    @JvmStatic
    fun setPosition(activity: Activity, x: Int, y: Int) {
        // x and y are handed on exactly as given. Nothing here checks their range or converts
        // their units.
        WebViewManager.setPosition(activity, x, y)
    }

    /**
     * Sets the size of the web view.
     *
     * @param activity the activity instance
     * @param width the width of the web view
     * @param height the height of the web view
     */
    @JvmStatic
    fun setSize(activity: Activity, width: Int, height: Int) {
        WebViewManager.setSize(activity, width, height)
    }

    /**
     * Sets custom margins for the web view.
     *
     * @param activity the activity instance
     * @param left the left margin
     * @param top the top margin
     * @param right the right margin
     * @param bottom the bottom margin
     */
    @JvmStatic
    fun setMargins(activity: Activity, left: Int, top: Int, right: Int, bottom: Int) {
        WebViewManager.setMargins(activity, left, top, right, bottom)
    }

    /**
     * Executes JavaScript code in the web view.
     *
     * @param activity the activity instance
     * @param script the JavaScript code to execute
     */
    @JvmStatic
    fun executeJavaScript(activity: Activity, script: String) {
        // The public name is executeJavaScript, but the manager method is evaluateJavaScript.
        // Search for the latter when tracing a call.
        WebViewManager.evaluateJavaScript(activity, script)
    }

    /**
     * Opens a URL in a web browser.
     *
     * @param activity the activity instance
     * @param url the url string to open
     */
    @JvmStatic
    fun openWebBrowser(activity: Activity, url: String) {
        // Unlike the show calls, this passes no configuration, scheme list or listener. The url is
        // not checked here.
        WebViewManager.openWebBrowser(activity, url)
    }
}
