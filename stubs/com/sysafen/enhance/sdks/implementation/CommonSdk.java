// Stand-in for the host ad framework, which cannot be had here: the base of an SDK's shared setup.
package com.sysafen.enhance.sdks.implementation;

public abstract class CommonSdk extends BaseSdk
{
    public abstract boolean isConfigured();
}
