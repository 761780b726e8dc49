/* Stand-in for the QQ sign-in SDK's browser-auth entry (sign-in SDK, not served): BrowserAuth keeps these by id. */
package com.tencent.open;

public class BrowserAuth$Auth {
}
