// Stand-in for the Kidoz ad SDK, which cannot be had here: what a panel view reports.
package com.kidoz.sdk.api.interfaces;

public interface IOnPanelViewEventListener
{
    void onPanelViewCollapsed();

    void onPanelViewExpanded();

    void onPanelReady();
}
