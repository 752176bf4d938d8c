// Stand-in for the host ad framework, which cannot be had here: the base of a rewarded ad adapter.
package com.sysafen.enhance.sdks.implementation;

public abstract class RewardedAdSdk extends BaseSdk
{
}
