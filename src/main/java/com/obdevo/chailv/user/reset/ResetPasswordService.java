/*
 * Declares an interface in the reset package with no methods.
 */
package com.obdevo.chailv.user.reset;

public interface ResetPasswordService {
}
