package com.melvovex.chartview

const val TEXT_SIZE = 25f
const val X_AXIS_HEIGHT_PCT = 0.09f
const val X_AXIS_TEXT_SIZE_MAX_SP = 16f
const val X_AXIS_TEXT_SIZE_MIN_SP = 10f

// Candidate spacings between x-axis labels, largest first
private val labelSegmentsInSeconds = listOf(
    minutesToSeconds(60),
    minutesToSeconds(45),
    minutesToSeconds(40),
    minutesToSeconds(30),
    minutesToSeconds(25),
    minutesToSeconds(20),
    minutesToSeconds(15),
    minutesToSeconds(12),
    minutesToSeconds(10),
    minutesToSeconds(5),
    minutesToSeconds(4),
    minutesToSeconds(3),
    minutesToSeconds(2),
    60,
    45,
    30,
    20,
    15,
    10,
    5,
    2,
    1
)

private fun getHardCodedCourseForDevelopment(): List<Pair<Int, Int>> {
    return listOf(Pair(0, 100), Pair(100, 200), Pair(200, 200), Pair(300, 100))
}

// Orders segment pairs by how close their total span comes to the target,
// preferring fewer segments on a tie
private fun closestToTarget(target: Int): (SegmentPair, SegmentPair) -> Int {
    // diff reduces to b's span minus a's span. Among fitting pairs the larger span therefore sorts
    // first, and equal spans put fewer segments first.
    return { a, b ->
        val diff = target - a.length * a.count - (target - b.length * b.count)
        if (diff == 0) a.count - b.count else diff
    }
}

private fun genSegmentVariants(numSegments: Int, segmentLength: Int): List<SegmentPair> {
    val variants = ArrayList<SegmentPair>()
    // Never proposes fewer than 3 labels. The ideal count is always at least 4, so this range is
    // never empty.
    for (count in 3..numSegments) {
        variants.add(SegmentPair(segmentLength, count))
    }
    return variants
}

// Picks the label spacing that best fills the interval without exceeding it
internal fun findBestFit(width: Double, intervalDuration: Int): SegmentPair {
    val idealSegmentCount = getIdealSegmentCount(width)
    // Example: width 500 gives an ideal count of 6. For 3600 s, 20 min×3, 15 min×4, 12 min×5 and
    // 10 min×6 all span 3600, and 20 min×3 wins on count.
    val variants = labelSegmentsInSeconds.flatMap { genSegmentVariants(idealSegmentCount, it) }
    val fitting = variants.filter { it.length * it.count <= intervalDuration }
    val sorted = fitting.sortedWith(Comparator(closestToTarget(intervalDuration)))
    // Durations under 3 s fit nothing and fall back to one segment covering the whole duration.
    return if (sorted.size == 0) SegmentPair(intervalDuration, 1) else sorted.first()
}

private fun getIdealSegmentCount(width: Double): Int {
    if (width < 400.0) {
        return 4
    }
    if (width < 768.0) {
        return 6
    }
    if (width < 1024.0) {
        return 8
    }
    return 10
}

private fun minutesToSeconds(min: Int): Int {
    return min * 60
}
