// Stand-in for the host ad framework, which cannot be had here: the data consent types that the
// adapters' consent hooks name.
package co.enhance.core;

public class DataConsent
{
    public enum Status
    {
    }

    public enum Type
    {
        API
    }
}
