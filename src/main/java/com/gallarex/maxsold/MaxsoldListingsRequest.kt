/*
 * Carries every parameter of one listings search as a single value; nullable fields may be left
 * unset, while limit, country and page number always need a value.
 */
package com.gallarex.maxsold

data class MaxsoldListingsRequest(
    val query: String?,
    val similarityThreshold: Float?,
    val limit: Int,
    val radiusMetres: Int?,
    val lotState: String?,
    val country: String,
    val pageNumber: Int,
    val sort: String?,
    val days: Int?,
    val months: Int?,
    val latitude: Double?,
    val longitude: Double?,
    val priceMin: Int?,
    val priceMax: Int?,
    val bidCountMin: Int?,
    val bidCountMax: Int?
)
