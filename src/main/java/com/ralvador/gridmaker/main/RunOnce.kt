/*
 * flags() returns the one map itself, so every caller's writes are seen by all others.
 */
package com.ralvador.gridmaker.main

/**
 * The run-once flags that [GridViewModel] reads and writes, keyed by tile index. They live as long
 * as the process.
 */
object RunOnce {

    private val flags = mutableMapOf<Int, Boolean>()

    fun flags(): MutableMap<Int, Boolean> = flags
}
