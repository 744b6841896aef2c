// Stand-in for a Fyber (Inneractive) SDK video-ad type (renamed by the decompiler); nothing uses its members.
package com.fyber.inneractive.sdk.f.b0;

public class r_2 {
}
