// Stand-in for the Kidoz ad SDK, which cannot be had here: how the SDK reports its start.
package com.kidoz.sdk.api.interfaces;

public interface SDKEventListener
{
    void onInitSuccess();

    void onInitError( String msg );
}
