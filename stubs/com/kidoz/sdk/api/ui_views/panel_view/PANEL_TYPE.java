// Stand-in for the Kidoz ad SDK, which cannot be had here: the edge a panel opens from.
package com.kidoz.sdk.api.ui_views.panel_view;

public enum PANEL_TYPE
{
    TOP,
    BOTTOM
}
