// Stand-in for a Fyber (Inneractive) SDK native-ad type (renamed by the decompiler); nothing uses its members.
package com.fyber.inneractive.sdk.h;

public class g_2 {
}
