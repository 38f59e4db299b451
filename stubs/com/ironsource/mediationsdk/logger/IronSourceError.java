// Stand-in for the ironSource SDK's error (see IronSource.java): FirstFragment reads nothing of it.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
}
