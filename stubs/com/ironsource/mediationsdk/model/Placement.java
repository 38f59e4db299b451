// Stand-in for the ironSource SDK's reward placement (see IronSource.java): FirstFragment reads
// nothing of it.
package com.ironsource.mediationsdk.model;

public class Placement {
}
