// Stand-in for the ironSource SDK's banner size (see IronSource.java): only the size that
// FirstFragment asks for.
package com.ironsource.mediationsdk;

public class ISBannerSize {

    public static final ISBannerSize BANNER = new ISBannerSize();
}
