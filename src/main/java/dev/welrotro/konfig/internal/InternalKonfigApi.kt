package dev.welrotro.konfig.internal

/**
 * Marks the library's internal declarations, which its public inline functions read.
 */
@RequiresOptIn
@Retention(AnnotationRetention.BINARY)
annotation class InternalKonfigApi
