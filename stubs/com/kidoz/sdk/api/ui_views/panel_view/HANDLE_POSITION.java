// Stand-in for the Kidoz ad SDK, which cannot be had here: where a panel's handle sits.
package com.kidoz.sdk.api.ui_views.panel_view;

public enum HANDLE_POSITION
{
    END
}
