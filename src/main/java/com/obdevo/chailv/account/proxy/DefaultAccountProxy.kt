package com.obdevo.chailv.account.proxy

/**
 *  默认proxy
 */
class DefaultAccountProxy : AccountProxy() {
}
