/*
 * Implements the SDK's pay delegate interface and declares no members of its own.
 */
package com.talnolor.shell.delegate;

import com.mofang.api.IPayDelegate;

public class PayDelegate implements IPayDelegate {
}
