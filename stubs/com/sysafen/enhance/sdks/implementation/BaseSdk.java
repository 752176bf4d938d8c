// Stand-in for the host ad framework, which cannot be had here: what every adapter shares, the
// host's entry that starts it, its settings and its log.
package com.sysafen.enhance.sdks.implementation;

import android.util.Log;

import co.enhance.core.DataConsent;

import com.sysafen.enhance.Enhance;

abstract class BaseSdk
{
    public static boolean getBooleanMetadata( String key )
    {
        return Enhance.getBooleanMetadata( key );
    }

    public static String getStringMetadata( String key )
    {
        return Enhance.getStringMetadata( key );
    }

    /** The host starts an adapter here. */
    public void initializeSdk()
    {
        initializeSdkImpl();
    }

    protected abstract void initializeSdkImpl();

    public abstract boolean requiresDataConsent();

    protected abstract void onDataConsentStatusChange( DataConsent.Status oldConsentStatus, DataConsent.Status newConsentStatus );

    public abstract boolean autoConfirmDataConsentOptIn();

    public abstract DataConsent.Type getRecommendedDataConsentType();

    public abstract String getSdkName();

    public abstract String getSdkVersion();

    public abstract String getSdkId();

    protected void logDebug( String message )
    {
        Log.d( getSdkName(), message );
    }

    protected void logError( String message, Throwable error )
    {
        Log.e( getSdkName(), message, error );
    }

    /** What an adapter tells the host, logged so that its output shows it. */
    void tellHost( String event )
    {
        Log.i( getSdkName(), "host: " + event );
    }
}
