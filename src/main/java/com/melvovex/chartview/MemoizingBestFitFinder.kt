/*
 * Caches findBestFit results per (width, interval) pair, so each fit is computed and logged once.
 * Entries are never evicted, so every distinct pair seen stays in memory.
 */
package com.melvovex.chartview

import timber.log.Timber

class MemoizingBestFitFinder {
    private val memo = LinkedHashMap<Pair<Double, Int>, SegmentPair>();

    fun find(width: Double, intervalDuration: Int): SegmentPair {

        val memoKey = Pair(width, intervalDuration)

        return if (memo.containsKey(memoKey)) memo[memoKey]!!
        else {
            val bestFit =
                findBestFit(width, intervalDuration)

            memo[memoKey] = bestFit

            Timber.d("bestFit is ${width} ${intervalDuration} ${bestFit.length} ${bestFit.count}")

            bestFit
        }
    }
}
