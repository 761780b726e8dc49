/*
 * Stand-in for TakePhoto's permission hook (photo-picking library, not served). The stand-in
 * TakePhoto asks for no permission, so the hook has nothing to answer.
 */
package com.jph.takephoto.permission;

public interface InvokeListener {
}
