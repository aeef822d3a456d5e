package kotlin.text

/**
 * Returns `true` if this char sequence is empty or consists solely of whitespace characters.
 */
public fun CharSequence.isBlank(): Boolean =
        length == 0 || indices.all { this[it].isWhitespace() }

/**
 * @param ignoreCase `true` to ignore character case when comparing strings. By default `false`.
 * @return `true` if the specified range in this string matches the specified range in the specified [other] string.
 */
@Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
public fun String.regionMatches(thisOffset: Int, other: String, otherOffset: Int, length: Int, ignoreCase: Boolean = false): Boolean =
        if (!ignoreCase)
            (this as java.lang.String).regionMatches(thisOffset, other, otherOffset, length)
        else
            (this as java.lang.String).regionMatches(ignoreCase, thisOffset, other, otherOffset, length)
