package com.caltato.webview

import android.graphics.Color
import java.io.Serializable

/**
 * Every field is a var, so a built configuration can still be changed afterwards, and
 * equals/hashCode follow the current values. Serializing it also requires GpmWebViewStyle to be
 * Serializable; otherwise writing fails with NotSerializableException. The constructor is private,
 * so callers get instances from Builder or from copy().
 */
data class GpmWebViewConfiguration private constructor(
    var style: GpmWebViewStyle, var isClearCookie: Boolean, var isClearCache: Boolean, var isNavigationBarVisible: Boolean, var title: String?, var isBackButtonVisible: Boolean, var isForwardButtonVisible: Boolean, var navigationBarColor: Int, var hasPosition: Boolean, var positionX: Int, var positionY: Int, var hasSize: Boolean, var sizeWidth: Int, var sizeHeight: Int, var hasMargins: Boolean, var marginsLeft: Int, var marginsTop: Int, var marginsRight: Int, var marginsBottom: Int, var supportMultipleWindows: Boolean) : Serializable {
    /**
     * The builder is reusable. Each build() call returns a new configuration from the values set
     * so far, and later setter calls leave earlier results unchanged.
     */
    class Builder {

        private var style: GpmWebViewStyle = GpmWebViewStyle.FULLSCREEN

        private var isClearCookie: Boolean = false

        private var isClearCache: Boolean = false

        private var isNavigationBarVisible: Boolean = true

        private var title: String? = null

        private var isBackButtonVisible: Boolean = true

        private var isForwardButtonVisible: Boolean = false

        /**
         * parseColor returns a packed ARGB int, and a six-digit string gets full alpha, so the
         * default is 0xFF4B96E6. It runs every time a Builder is created, so creating one needs
         * the Android framework classes at runtime.
         */
        private var navigationBarColor: Int = Color.parseColor("#4B96E6")

        /**
         * Each has* flag is set independently of the values it guards. For example,
         * positionX(10).positionY(20) on its own leaves hasPosition false: the coordinates are
         * stored but flagged as unset. hasSize and hasMargins work the same way.
         */
        private var hasPosition: Boolean = false

        private var positionX: Int = 0

        private var positionY: Int = 0

        private var hasSize: Boolean = false

        private var sizeWidth: Int = 0

        private var sizeHeight: Int = 0

        private var hasMargins: Boolean = false

        private var marginsLeft: Int = 0

        private var marginsTop: Int = 0

        private var marginsRight: Int = 0

        private var marginsBottom: Int = 0

        private var supportMultipleWindows: Boolean = false

        /**
         * Sets the presentation style of the web view.
         *
         * @param style the presentation style
         */
        fun style(style: GpmWebViewStyle): Builder {
            this.style = style
            return this
        }

        /**
         * Controls if cookies saved for the web view should be cleared.
         *
         * @param isClearCookie true if you want the cookies cleared, false if you want the cookies persisted
         */
        fun isClearCookie(isClearCookie: Boolean): Builder {
            this.isClearCookie = isClearCookie
            return this
        }

        /**
         * Controls if cache saved for the web view should be cleared.
         *
         * @param isClearCache true if you want the cache cleared, false if you want the cache persisted
         */
        fun isClearCache(isClearCache: Boolean): Builder {
            this.isClearCache = isClearCache
            return this
        }

        /**
         * Sets the visibility of the navigation bar.
         *
         * @param isNavigationBarVisible true if you want to show the navigation bar, false if you want to hide the navigation bar
         */
        fun isNavigationBarVisible(isNavigationBarVisible: Boolean): Builder {
            this.isNavigationBarVisible = isNavigationBarVisible
            return this
        }

        /**
         * Sets the title of the navigation bar.
         *
         * @param title the title of the navigation bar
         */
        fun title(title: String?): Builder {
            this.title = title
            return this
        }

        /**
         * Sets the visibility of the back button.
         *
         * @param isBackButtonVisible true if you want to show the back button, false if you want to hide the back button
         */
        fun isBackButtonVisible(isBackButtonVisible: Boolean): Builder {
            this.isBackButtonVisible = isBackButtonVisible
            return this
        }

        /**
         * Sets the visibility of the forward button.
         *
         * @param isForwardButtonVisible true if you want to show the forward button, false if you want to hide the forward button
         */
        fun isForwardButtonVisible(isForwardButtonVisible: Boolean): Builder {
            this.isForwardButtonVisible = isForwardButtonVisible
            return this
        }

        /**
         * Sets the background color of the navigation bar.
         *
         * @param navigationBarColor the color of the navigation bar
         */
        fun navigationBarColor(navigationBarColor: Int): Builder {
            // This expects packed ARGB, not RGB. For example, 0x4B96E6 has alpha 0 and is fully
            // transparent, while 0xFF4B96E6 is opaque.
            this.navigationBarColor = navigationBarColor
            return this
        }

        /**
         * Sets if the web view has custom position.
         *
         * @param hasPosition true if the web view has custom position, false otherwise
         */
        fun hasPosition(hasPosition: Boolean): Builder {
            this.hasPosition = hasPosition
            return this
        }

        /**
         * Sets the x-coordinate of the web view.
         *
         * @param positionX the x-coordinate of the web view
         */
        fun positionX(positionX: Int): Builder {
            this.positionX = positionX
            return this
        }

        /**
         * Sets the y-coordinate of the web view.
         *
         * @param positionY the y-coordinate of the web view
         */
        fun positionY(positionY: Int): Builder {
            this.positionY = positionY
            return this
        }

        /**
         * Sets if the web view has custom size.
         *
         * @param hasSize true if the web view has custom size, false otherwise
         */
        fun hasSize(hasSize: Boolean): Builder {
            this.hasSize = hasSize
            return this
        }

        /**
         * Sets the width of the web view.
         *
         * @param sizeWidth the width of the web view
         */
        fun sizeWidth(sizeWidth: Int): Builder {
            // No range check is done. Zero or negative sizes and margins are stored unchanged.
            this.sizeWidth = sizeWidth
            return this
        }

        /**
         * Sets the height of the web view.
         *
         * @param sizeHeight the height of the web view
         */
        fun sizeHeight(sizeHeight: Int): Builder {
            this.sizeHeight = sizeHeight
            return this
        }

        /**
         * Sets if the web view has custom margins.
         *
         * @param hasMargins true if the web view has custom margins, false otherwise
         */
        fun hasMargins(hasMargins: Boolean): Builder {
            this.hasMargins = hasMargins
            return this
        }

        /**
         * Sets the left margin of the web view.
         *
         * @param marginsLeft the left margin of the web view
         */
        fun marginsLeft(marginsLeft: Int): Builder {
            this.marginsLeft = marginsLeft
            return this
        }

        /**
         * Sets the top margin of the web view.
         *
         * @param marginsTop the top margin of the web view
         */
        fun marginsTop(marginsTop: Int): Builder {
            this.marginsTop = marginsTop
            return this
        }

        /**
         * Sets the right margin of the web view.
         *
         * @param marginsRight the right margin of the web view
         */
        fun marginsRight(marginsRight: Int): Builder {
            this.marginsRight = marginsRight
            return this
        }

        /**
         * Sets the bottom margin of the web view.
         *
         * @param marginsBottom the bottom margin of the web view
         */
        fun marginsBottom(marginsBottom: Int): Builder {
            this.marginsBottom = marginsBottom
            return this
        }

        /**
         * Controls whether to allow multiple windows to be opened.
         *
         * @param supportMultipleWindows true if you want to allow multiple windows to be opened, false otherwise
         */
        fun supportMultipleWindows(supportMultipleWindows: Boolean): Builder {
            this.supportMultipleWindows = supportMultipleWindows
            return this
        }

        /**
         * Builds a new [GpmWebViewConfiguration] with the current configuration.
         */
        fun build(): GpmWebViewConfiguration {
            // The arguments are positional and many share a type (Boolean or Int), so they must
            // stay in constructor order. Swapping two of the same type still compiles but puts the
            // values into the wrong fields.
            return GpmWebViewConfiguration(
                style, isClearCookie, isClearCache, isNavigationBarVisible, title, isBackButtonVisible, isForwardButtonVisible, navigationBarColor, hasPosition, positionX, positionY, hasSize, sizeWidth, sizeHeight, hasMargins, marginsLeft, marginsTop, marginsRight, marginsBottom, supportMultipleWindows
            )
        }
    }
}
