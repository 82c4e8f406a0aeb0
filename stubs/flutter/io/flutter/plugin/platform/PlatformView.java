/*
 * Stand-in for the Flutter embedding interface io.flutter.plugin.platform.PlatformView, which
 * cannot be had in this build. A native view that Flutter embeds: getView gives the view to show,
 * dispose releases it when the widget goes away.
 */
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();
}
