// Stand-in: a small working replacement for the game-platform API (com.mofang.api) that the shell is written against.
package com.mofang.api;

public interface ISrvPartitionDelegate {
}
