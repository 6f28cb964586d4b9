/*
 * Implements the SDK's server partition delegate interface and declares no members of its own.
 */
package com.talnolor.shell.delegate;

import com.mofang.api.ISrvPartitionDelegate;

public class SrvPartitionDelegate implements ISrvPartitionDelegate {
}
